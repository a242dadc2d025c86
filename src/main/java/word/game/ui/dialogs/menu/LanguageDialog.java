/*
 * Language picker shown before any strings exist. Each button saves and queues its language
 * through the screen's setNewLanguage. The dialog then animates out, removes itself and runs
 * languageSelected. That callback can be BaseScreen.languageSelectionComplete, which finishes
 * loading the strings and moves on.
 */
package word.game.ui.dialogs.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Map;

import word.game.config.GameConfig;
import word.game.graphics.NinePatches;
import word.game.managers.ResourceManager;
import word.game.screens.BaseScreen;
import word.game.ui.dialogs.BaseDialog;

/**
 * Lists the available languages by name. A tap sets that language, closes the dialog and then
 * runs languageSelected. No strings are loaded yet, so the dialog has no title.
 */
public class LanguageDialog extends BaseDialog {

    public Runnable languageSelected;

    public LanguageDialog(float screenWidth, float screenHeight, final BaseScreen screen, Runnable languageSelected) {
        super(screenWidth, screenHeight, screen);
        this.languageSelected = languageSelected;

        // One style serves every button. The button labels are language names taken from
        // GameConfig, so they need no strings bundle.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font(ResourceManager.fontSemiBold);
        style.up = new NinePatchDrawable(NinePatches.btn_dialog_up);
        style.down = new NinePatchDrawable(NinePatches.btn_dialog_down);

        Table buttons = new Table();
        for (final Map.Entry<String, String> language : GameConfig.availableLanguages.entrySet()) {
            TextButton button = new TextButton(language.getValue(), style);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Only the first tap counts.
                    setTouchable(Touchable.disabled);
                    screen.setNewLanguage(language.getKey());
                    hide();
                }
            });
            buttons.add(button).width(screenWidth * 0.5f).height(button.getPrefHeight() * 1.5f).pad(10f).row();
        }
        buttons.pack();

        // The content is 70% of the screen wide and taller than the buttons by 5% of the screen
        // height. For example, two 80-pixel rows with 10-pixel padding give 200 pixels of buttons,
        // plus 40 on an 800-high screen.
        content.setSize(screenWidth * 0.7f, buttons.getHeight() + screenHeight * 0.05f);
        // This must follow setSize, because the panel takes content's size at the moment it is
        // made.
        setContentBackground();
        buttons.setPosition((content.getWidth() - buttons.getWidth()) * 0.5f, (content.getHeight() - buttons.getHeight()) * 0.5f);
        content.addActor(buttons);
    }

    @Override
    public void hideAnimFinished() {
        // The dialog is removed first and the callback runs after, so the callback is free to
        // replace the screen.
        remove();
        languageSelected.run();
    }
}
