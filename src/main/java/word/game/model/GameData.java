/*
 * Shared access to the preferences file named "wordconnect" and a few values in it. Each value has
 * a default for a fresh install: level 1, not muted, and no extra words.
 */
package word.game.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import word.game.managers.ResourceManager;

public class GameData {

    public static ResourceManager resourceManager;

    /** The game's saved state. */
    public static Preferences preferences() {
        return Gdx.app.getPreferences("wordconnect");
    }

    /** The first level not yet solved, counted from 1. */
    public static int findFirstIncompleteLevel() {
        return preferences().getInteger("KEY_LEVEL", 1);
    }

    public static boolean isGameMuted() {
        return preferences().getBoolean("KEY_MUTED", false);
    }

    public static int getExtraWordsCount() {
        return preferences().getInteger("KEY_EXTRA_WORDS", 0);
    }
}
