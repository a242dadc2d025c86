/*
 * Immutable value for one card of the daily bonus; its day follows the same 1-to-5 cycle that
 * IntroScreen.showDailyBonus saves.
 */
package word.game.ui.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One day of the daily bonus: its title, the coins shown on its card, and its number, 1 to 5.
 */
public class DailyBonusItem {
    public final String dayTitle;
    public final TextureRegion coinImage;
    public final int day;

    public DailyBonusItem(String dayTitle, TextureRegion coinImage, int day) {
        this.dayTitle = dayTitle;
        this.coinImage = coinImage;
        this.day = day;
    }
}
