/*
 * Static game settings: the offered languages, the reward slices and the table from product id to
 * reward. The language map decides both what the language dialog lists and whether the device
 * language can be taken as it is. The iapToItem map starts empty, so setUpIAPToItemMapping must
 * run once before it is read.
 */
package word.game.config;

import java.util.HashMap;
import java.util.LinkedHashMap;

import word.game.AppLanguage;
import word.game.ui.dialogs.iap.ItemContent;
import word.game.ui.dialogs.wheel.RewardRevealType;
import word.game.ui.dialogs.wheel.Slice;

public class GameConfig {

    /** Language code to its name, in the order the language dialog lists them. */
    public static LinkedHashMap<String, String> availableLanguages = new LinkedHashMap<>();

    static {
        availableLanguages.put("en", "English");
        availableLanguages.put("de", "Deutsch");
    }

    /** True when the device's language is one the game offers. */
    public static boolean canUseSystemLanguage(AppLanguage appLanguage) {
        // Only an exact key matches, so a code like "en_US" does not match "en", and a null code
        // gives false.
        return availableLanguages.containsKey(appLanguage.getLocale());
    }

    /** The rewards of the lucky wheel and the daily gift. */
    public static Slice[] slices = {
            new Slice(RewardRevealType.COINS, 25, "25"),
            new Slice(RewardRevealType.SINGLE_RANDOM_REVEAL, 1, "x1"),
            new Slice(RewardRevealType.COINS, 50, "50"),
            new Slice(RewardRevealType.FINGER_REVEAL, 1, "x1"),
            new Slice(RewardRevealType.MULTI_RANDOM_REVEAL, 1, "x1"),
            new Slice(RewardRevealType.COINS, 100, "100"),
            new Slice(RewardRevealType.ROCKET_REVEAL, 1, "x1"),
    };

    /** In-app product id to what buying it grants. The store itself is not part of this build. */
    public static final HashMap<String, ItemContent> iapToItem = new HashMap<>();

    public static void setUpIAPToItemMapping() {
        // Each pack maps "coins_<n>" to n coins, so 250 gives "coins_250" with 250 coins and no
        // reveals. Calling this twice replaces the entries rather than adding more.
        for (int coins : new int[] {250, 1000}) {
            ItemContent item = new ItemContent();
            item.coins = coins;
            iapToItem.put("coins_" + coins, item);
        }
    }
}
