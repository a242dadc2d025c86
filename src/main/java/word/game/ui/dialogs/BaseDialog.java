/*
 * Base for modal dialogs: a full-screen overlay plus a content group that subclasses first size
 * and then fill using the helpers for panel, title and close button. The helpers read content's
 * size at the moment they are called, so content.setSize must come before them. show centres and
 * animates the content in, then calls openAnimFinished. hide animates it out, then calls
 * hideAnimFinished, which subclasses override to remove the dialog or act on a choice.
 */
package word.game.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import word.game.actions.Interpolation;
import word.game.config.UIConfig;
import word.game.graphics.AtlasRegions;
import word.game.graphics.NinePatches;
import word.game.managers.ResourceManager;
import word.game.screens.BaseScreen;

/**
 * A full-screen dialog: a dimmed overlay with a content panel that subclasses size and fill, in
 * content's own coordinates. The panel is centred when the dialog is shown.
 */
public class BaseDialog extends Group {

    public BaseScreen screen;
    public Image overlay;
    public Group content = new Group();
    public Container<Label> titleContainer;
    public TextButton closeButton;

    public BaseDialog(float screenWidth, float screenHeight, BaseScreen screen) {
        this.screen = screen;
        setSize(screenWidth, screenHeight);
        // The overlay is touchable and sits above everything beneath the dialog, so taps outside
        // the content do not reach the actors behind it.
        overlay = new Image(AtlasRegions.rect);
        overlay.setSize(screenWidth, screenHeight);
        overlay.setColor(UIConfig.DIALOG_OVERLAY_COLOR);
        addActor(overlay);
        addActor(content);
    }

    public BitmapFont font(String fontPath) {
        return screen.wordConnectGame.resourceManager.get(fontPath, BitmapFont.class);
    }

    /** A panel behind the content, at content's size. */
    public void setContentBackground() {
        Image background = new Image(NinePatches.dialog_bg);
        background.setSize(content.getWidth(), content.getHeight());
        // Index 0 puts the panel behind anything already added to content.
        content.addActorAt(0, background);
    }

    /** The title, centred along the top of the content. */
    public void setTitleLabel(String title) {
        titleContainer = new Container<>(new Label(title,
                new Label.LabelStyle(font(ResourceManager.fontSemiBoldShadow), UIConfig.DIALOG_BODY_TEXT_COLOR)));
        // The strip is two and a half times the text height, so a 40-pixel label gives a 100-pixel
        // strip, with the container centring the label inside it.
        titleContainer.setSize(content.getWidth(), titleContainer.getActor().getPrefHeight() * 2.5f);
        titleContainer.setY(content.getHeight() - titleContainer.getHeight());
        content.addActor(titleContainer);
    }

    /** A close button at the content's top right; subclasses add what it does. */
    public void setCloseButton() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = font(ResourceManager.fontSemiBold);
        style.up = new TextureRegionDrawable(AtlasRegions.btn_close);
        // The pressed look is the same image tinted grey.
        style.down = ((TextureRegionDrawable) style.up).tint(Color.GRAY);
        closeButton = new TextButton("X", style);
        // The button is inset from the top-right corner by 30% of its own size.
        closeButton.setPosition(content.getWidth() - closeButton.getWidth() * 1.3f,
                content.getHeight() - closeButton.getHeight() * 1.3f);
        content.addActor(closeButton);
    }

    /** Centres the content, fades the overlay in and grows the content in. */
    public void show() {
        // Content is centred at show time, so it must already be sized.
        content.setPosition((getWidth() - content.getWidth()) * 0.5f, (getHeight() - content.getHeight()) * 0.5f);
        content.setOrigin(Align.center);
        content.setScale(0.5f);
        // Both alphas are set to zero directly, so the fade starts from invisible even when the
        // dialog is shown again after a hide.
        content.getColor().a = 0f;
        overlay.getColor().a = 0f;
        overlay.addAction(Actions.alpha(UIConfig.DIALOG_OVERLAY_COLOR.a, 0.2f));
        content.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.2f), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.backOut)),
                Actions.run(this::openAnimFinished)));
    }

    /** Fades the overlay and the content out; the dialog stays on the stage. */
    public void hide() {
        // The dialog stays on the stage, so a subclass that wants it gone removes it in
        // hideAnimFinished; otherwise it can be shown again.
        overlay.addAction(Actions.fadeOut(0.2f));
        content.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0.5f, 0.5f, 0.2f)),
                Actions.run(this::hideAnimFinished)));
    }

    public void openAnimFinished() {
    }

    public void hideAnimFinished() {
    }
}
