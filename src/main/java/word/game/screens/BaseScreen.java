/*
 * Base of the game's screens: a stage in a ScreenViewport that takes input while shown, a clear
 * colour with an optional full-screen image, and helpers the screens share. A language change goes
 * in two steps. setNewLanguage saves the code and queues its strings; later,
 * languageSelectionComplete blocks until they are loaded, stores them in LanguageManager.bundle
 * and moves to the intro screen. Rewards flow through updateCoinsAndHints, which subclasses extend
 * to refresh their own views.
 */
package word.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.Locale;

import word.game.WordConnectGame;
import word.game.config.UIConfig;
import word.game.graphics.NinePatches;
import word.game.managers.HintManager;
import word.game.managers.LanguageManager;
import word.game.managers.ResourceManager;
import word.game.model.GameData;
import word.game.ui.dialogs.iap.ItemContent;
import word.game.ui.dialogs.wheel.RewardRevealType;

public class BaseScreen extends ScreenAdapter {

    public WordConnectGame wordConnectGame;
    public Stage stage;

    /** Set when this start had no saved language, so one is chosen first. */
    public boolean firstStart;

    public Color backgroundColor = UIConfig.INTRO_SCREEN_BACKGROUND_COLOR;
    public Texture background;

    public BaseScreen(WordConnectGame wordConnectGame) {
        this.wordConnectGame = wordConnectGame;
        stage = new Stage(new ScreenViewport());
    }

    /** Runs once a language is chosen: waits for its strings, then opens the intro screen. */
    public Runnable languageSelectionComplete = new Runnable() {
        @Override
        public void run() {
            // finishLoadingAsset blocks until the queued strings are ready, so setNewLanguage must
            // have queued them before this runs.
            LanguageManager.bundle = wordConnectGame.resourceManager.finishLoadingAsset(ResourceManager.LOCALE_PROPERTIES_FILE);
            wordConnectGame.setScreen(new IntroScreen(wordConnectGame));
        }
    };

    /** Saves the chosen language and queues its strings in place of any loaded before. */
    public void setNewLanguage(String localeCode) {
        GameData.preferences().putString(LanguageManager.KEY_SELECTED_LOCALE, localeCode).flush();
        // Any loaded bundle is dropped first. The manager keys assets by file name alone, so
        // loading under the same name would keep the old language's strings.
        if (wordConnectGame.resourceManager.contains(ResourceManager.LOCALE_PROPERTIES_FILE)) {
            wordConnectGame.resourceManager.unload(ResourceManager.LOCALE_PROPERTIES_FILE);
        }
        // The Locale picks the file beside LOCALE_PROPERTIES_FILE: "de" selects
        // i18n/strings_de.properties. Where that file or one of its keys is missing,
        // i18n/strings.properties is used instead.
        wordConnectGame.resourceManager.load(ResourceManager.LOCALE_PROPERTIES_FILE, I18NBundle.class,
                new I18NBundleLoader.I18NBundleParameter(new Locale(localeCode), "UTF-8"));
    }

    /** The colour behind everything and a loaded image stretched over the whole screen. */
    public void setBackground(Color color, String texturePath) {
        backgroundColor = color;
        // get throws for a texture that is not loaded, so the path must be loaded before this is
        // called.
        background = wordConnectGame.resourceManager.get(texturePath, Texture.class);
    }

    /** A short message near the bottom of the screen that fades away by itself. */
    public void showToast(String text) {
        Label.LabelStyle style = new Label.LabelStyle(
                wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class),
                UIConfig.DIALOG_BODY_TEXT_COLOR);
        style.background = new NinePatchDrawable(NinePatches.dialog_bg);
        Label toast = new Label(text, style);
        toast.setAlignment(Align.center);
        toast.pack();
        // The label is centred across the stage and sits 10% up from the bottom; on an
        // 800-pixel-high stage its bottom edge is at y 80.
        toast.setPosition((stage.getWidth() - toast.getWidth()) * 0.5f, stage.getHeight() * 0.1f);
        toast.setTouchable(Touchable.disabled);
        // The toast removes itself after 2.5 seconds, so toasts shown in quick succession overlap
        // only briefly and need no cleanup.
        toast.addAction(Actions.sequence(Actions.delay(2f), Actions.fadeOut(0.5f), Actions.removeActor()));
        stage.addActor(toast);
    }

    /** Adds a reward's coins and reveal hints to the player's. */
    public void updateCoinsAndHints(ItemContent itemContent) {
        // The item's counts are added to the saved ones, so a negative value in the item takes
        // away.
        HintManager.setCoinCount(HintManager.getRemainingCoins() + itemContent.coins);
        HintManager.addReveals(RewardRevealType.SINGLE_RANDOM_REVEAL, itemContent.singleRandomReveal);
        HintManager.addReveals(RewardRevealType.FINGER_REVEAL, itemContent.fingerReveal);
        HintManager.addReveals(RewardRevealType.MULTI_RANDOM_REVEAL, itemContent.multiRandomReveal);
        HintManager.addReveals(RewardRevealType.ROCKET_REVEAL, itemContent.rocketReveal);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        // The screen is cleared first; the image is drawn over the cleared colour, and when there
        // is no image the colour shows on its own.
        ScreenUtils.clear(backgroundColor);
        if (background != null) {
            // The stage's viewport and projection are applied so that the image covers exactly the
            // stage area.
            stage.getViewport().apply();
            Batch batch = stage.getBatch();
            batch.setProjectionMatrix(stage.getCamera().combined);
            batch.begin();
            batch.draw(background, 0, 0, stage.getWidth(), stage.getHeight());
            batch.end();
        }
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so world point (0,0) stays at the bottom-left corner
        // after a resize.
        stage.getViewport().update(width, height, true);
    }

    /** Leaves the stage alone: a screen may still draw its actors after disposing. */
    @Override
    public void dispose() {
    }
}
