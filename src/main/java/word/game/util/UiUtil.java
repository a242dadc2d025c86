/*
 * Screen-shape helper that reads the current window size from Gdx.graphics.
 */
package word.game.util;

import com.badlogic.gdx.Gdx;

public class UiUtil {
    /** True in landscape: the screen is wider than it is tall. */
    public static boolean isScreenWide() {
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
    }
}
