/*
 * The game's single asset manager, holding the paths of its atlases, fonts and strings.
 * introBackground and gameBackground start null, and IntroScreen draws a background image only
 * once introBackground holds a path.
 */
package word.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

public class ResourceManager extends AssetManager {

    public static String ATLAS_1 = "atlas/atlas1.atlas";
    public static String ATLAS_2 = "atlas/atlas2.atlas";
    public static String ATLAS_3 = "atlas/atlas3.atlas";
    public static String ATLAS_4 = "atlas/atlas4.atlas";

    public static String fontSemiBold = "fonts/semibold.fnt";
    public static String fontSemiBoldShadow = "fonts/semibold_shadow.fnt";
    public static String fontBlack = "fonts/black.fnt";
    public static String fontBoardAndDialFont = "fonts/board_and_dial.fnt";

    /** The strings of the chosen language: i18n/strings_[code].properties. */
    public static final String LOCALE_PROPERTIES_FILE = "i18n/strings";

    public static String introBackground;
    public static String gameBackground;

    /**
     * On a screen taller than 1280 pixels, the copy of the asset under hd/ when there is one;
     * else the asset itself.
     */
    public static String resolveResolutionAwarePath(String path) {
        String hdPath = "hd/" + path;
        // For example, a 1920-pixel-tall window with hd/atlas/atlas1.atlas present gives that
        // path. At a height of 1280 or below, the plain path comes back unchanged.
        return Gdx.graphics.getHeight() > 1280 && Gdx.files.internal(hdPath).exists() ? hdPath : path;
    }
}
