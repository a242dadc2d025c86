/*
 * Shared easing curves for scene2d actions, such as the bounce with which dialogs grow in.
 */
package word.game.actions;

public class Interpolation {
    /** Overshoots the target a little, then settles back on it. */
    public static final com.badlogic.gdx.math.Interpolation backOut =
            new com.badlogic.gdx.math.Interpolation.SwingOut(1.70158f);
}
