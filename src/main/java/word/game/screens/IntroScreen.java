/*
 * The first screen after loading. It draws the intro background when one is set, a welcome line in
 * the chosen language and the top panel, then offers the daily bonus at most once per calendar
 * day. LanguageManager.bundle must be set before show runs, because the welcome text comes from
 * it. Rewards taken here also refresh the top panel's coin count.
 */
package word.game.screens;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.time.LocalDate;

import word.game.WordConnectGame;
import word.game.config.UIConfig;
import word.game.managers.HintManager;
import word.game.managers.LanguageManager;
import word.game.managers.ResourceManager;
import word.game.model.GameData;
import word.game.ui.dialogs.DailyBonusDialog2;
import word.game.ui.dialogs.iap.ItemContent;
import word.game.ui.top_panel.TopPanel;

public class IntroScreen extends BaseScreen {

    public TopPanel topPanel;

    public IntroScreen(WordConnectGame wordConnectGame) {
        super(wordConnectGame);
    }

    @Override
    public void show() {
        super.show();
        if (ResourceManager.introBackground != null) {
            setBackground(UIConfig.INTRO_SCREEN_BACKGROUND_COLOR, ResourceManager.introBackground);
        }

        Label welcome = new Label(LanguageManager.get("welcome"), new Label.LabelStyle(
                wordConnectGame.resourceManager.get(ResourceManager.fontSemiBoldShadow, BitmapFont.class),
                UIConfig.TOP_PANEL_TEXT_COLOR));
        welcome.setPosition((stage.getWidth() - welcome.getWidth()) * 0.5f, stage.getHeight() * 0.6f);
        stage.addActor(welcome);

        // The panel is created before the bonus dialog, which receives it and is added to the
        // stage after it, so the dialog draws on top.
        topPanel = new TopPanel(this);
        stage.addActor(topPanel);

        showDailyBonus();
    }

    /**
     * On the day's first visit, moves on to the next of the five bonus days (after day 5 comes
     * day 1 again) and opens the daily bonus dialog.
     */
    public void showDailyBonus() {
        Preferences preferences = GameData.preferences();
        // Today's date in the device's time zone, compared as text with the saved one; any change
        // of day, including a clock set back, counts as a new day.
        String today = LocalDate.now().toString();
        if (today.equals(preferences.getString("KEY_DAILY_BONUS_DATE", null))) {
            return;
        }
        // The saved count cycles from 1 to 5: 0 gives day 1, 4 gives day 5, and 5 gives 5 % 5 + 1
        // = 1 again.
        int day = preferences.getInteger("KEY_DAILY_BONUS_SHOW_COUNT", 0) % 5 + 1;
        preferences.putInteger("KEY_DAILY_BONUS_SHOW_COUNT", day);
        // The day is saved before the dialog opens, so leaving the screen at this point still uses
        // up that day's bonus.
        preferences.putString("KEY_DAILY_BONUS_DATE", today).flush();

        DailyBonusDialog2 dialog = new DailyBonusDialog2(stage.getWidth(), stage.getHeight(), this, topPanel);
        stage.addActor(dialog);
        dialog.show();
    }

    /** Also shows the new coin count in the top panel. */
    @Override
    public void updateCoinsAndHints(ItemContent itemContent) {
        super.updateCoinsAndHints(itemContent);
        // topPanel is only set in show, so this must not be called before show.
        topPanel.coinView.update(HintManager.getRemainingCoins());
    }
}
