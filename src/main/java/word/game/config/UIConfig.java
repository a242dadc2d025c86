/*
 * Look-and-feel constants: the colours of screens, text, dialogs, cards and the wheel, and the
 * background image paths. The colours are shared instances, so a caller that changes one in place
 * changes it for every user. BaseDialog takes DIALOG_OVERLAY_COLOR's alpha as the target of its
 * fade-in. Both image getters give the same path whatever their argument.
 */
package word.game.config;

import com.badlogic.gdx.graphics.Color;

import word.game.WordConnectGame;

public class UIConfig {

    public static final Color INTRO_SCREEN_BACKGROUND_COLOR = new Color(0.16f, 0.24f, 0.43f, 1f);
    public static final Color LOADING_BAR_COLOR = new Color(0.98f, 0.6f, 0.16f, 1f);

    /**
     * This is the library's shared Color.WHITE instance, not a copy.
     */
    public static final Color GAME_GRID_LETTER_COLOR_SOLVED = Color.WHITE;
    public static final Color GAME_GRID_LETTER_COLOR_REVEALED = new Color(0.35f, 0.35f, 0.45f, 1f);

    /**
     * Black at 0.6 alpha; the dialog overlay fades in to exactly this alpha, not to full opacity.
     */
    public static final Color DIALOG_OVERLAY_COLOR = new Color(0f, 0f, 0f, 0.6f);
    public static final Color DIALOG_BODY_TEXT_COLOR = new Color(0.25f, 0.2f, 0.2f, 1f);
    public static final Color TOP_PANEL_TEXT_COLOR = Color.WHITE;

    public static final Color IAP_CARD_BG_COLOR = new Color(0.33f, 0.5f, 0.8f, 1f);
    public static final Color IAP_CARD_CENTER_BG_COLOR = new Color(0.85f, 0.9f, 1f, 1f);
    public static final Color IAP_CARD_TITLE_TEXT_COLOR = Color.WHITE;
    public static final Color LANGUAGE_DIALOG_SELECTION_GLOW_COLOR = new Color(1f, 0.85f, 0.2f, 1f);

    public static final Color BWD_BADGE_TEXT_COLOR = Color.WHITE;
    public static final Color BWD_WORDS_BG_COLOR = new Color(0.9f, 0.85f, 0.75f, 1f);
    public static final Color BWD_WORDS_TITLE_COLOR = new Color(0.2f, 0.3f, 0.6f, 1f);
    public static final Color BWD_WORDS_TEXT_COLOR = new Color(0.25f, 0.2f, 0.2f, 1f);

    public static final Color WHEEL_DIALOG_REWARD_COUNT_BACKGROUND_COLOR = new Color(0.15f, 0.2f, 0.45f, 1f);
    public static final Color WHEEL_DIALOG_REWARD_COUNT_TEXT_COLOR = Color.WHITE;

    /** The splash and intro screens' background image. */
    public static String getIntroScreenBackgroundImage(WordConnectGame game) {
        // The game argument is not read; every caller gets the same path.
        return "textures/background.png";
    }

    /** The game screen's background image for the given level; one image serves every level. */
    public static String getGameScreenBackgroundImage(int level) {
        return "textures/background.png";
    }
}
