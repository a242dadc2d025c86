/*
 * Gives the chosen language's code and its strings; bundle must be set before get is called.
 */
package word.game.managers;

import com.badlogic.gdx.utils.I18NBundle;

import word.game.model.GameData;

public class LanguageManager {

    public static final String KEY_SELECTED_LOCALE = "KEY_SELECTED_LOCALE";

    /** The strings of the chosen language, set once they are loaded. */
    public static I18NBundle bundle;

    /** The language code the player chose, or null before the first choice. */
    public static String getSelectedLocaleCode() {
        return GameData.preferences().getString(KEY_SELECTED_LOCALE, null);
    }

    public static String get(String key) {
        // A null bundle makes this throw, and the bundle throws MissingResourceException for an
        // unknown key.
        return bundle.get(key);
    }
}
