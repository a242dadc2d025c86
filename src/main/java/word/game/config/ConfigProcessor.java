/*
 * Global audio state, shared across screens as one static flag.
 */
package word.game.config;

public class ConfigProcessor {
    /** No sound is played while set; read from the preferences once the assets are loaded. */
    public static boolean muted;
}
