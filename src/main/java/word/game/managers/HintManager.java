/*
 * Reads and writes the coin and hint counts directly in the preferences, flushing after every
 * write so the counts are on disk at once.
 */
package word.game.managers;

import word.game.model.GameData;
import word.game.ui.dialogs.wheel.RewardRevealType;

/**
 * The player's coins and reveal hints, kept in the preferences.
 */
public class HintManager {

    public static int getRemainingCoins() {
        return GameData.preferences().getInteger("KEY_COINS", 0);
    }

    public static void setCoinCount(int coins) {
        GameData.preferences().putInteger("KEY_COINS", coins).flush();
    }

    public static int getRevealCount(RewardRevealType type) {
        // There is one key per reward kind, built from the enum constant's name, so renaming a
        // constant loses its saved count.
        return GameData.preferences().getInteger("KEY_" + type.name(), 0);
    }

    public static void addReveals(RewardRevealType type, int count) {
        GameData.preferences().putInteger("KEY_" + type.name(), getRevealCount(type) + count).flush();
    }
}
