/*
 * A two-layer bar sized by its background image, with the track image centred on top. It holds no
 * progress value of its own.
 */
package word.game.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A bar: the track centred on its background, at the background's size.
 */
public class ProgressBar extends Group {

    public ProgressBar(TextureRegion background, TextureRegion track) {
        Image backgroundImage = new Image(background);
        Image trackImage = new Image(track);
        setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
        // For example, a 200x40 background and a 180x20 track place the track at (10, 10).
        trackImage.setPosition((getWidth() - trackImage.getWidth()) * 0.5f, (getHeight() - trackImage.getHeight()) * 0.5f);
        addActor(backgroundImage);
        addActor(trackImage);
    }
}
