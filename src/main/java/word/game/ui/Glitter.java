/*
 * A sparkle image that, while running is set, waits a random time of up to half a second, grows in
 * and shrinks away, then jumps to a new random spot in its area and repeats. Clearing running
 * stops it once the current twinkle ends.
 */
package word.game.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import word.game.graphics.AtlasRegions;

/**
 * A sparkle that, while running, keeps twinkling at random spots of its area.
 */
public class Glitter extends Image {

    public boolean running;
    public float areaX, areaY, areaWidth, areaHeight;

    public Glitter(float x, float y, float width, float height) {
        super(AtlasRegions.glitter);
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
        setOrigin(Align.center);
        setScale(0f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running && !hasActions()) {
            // The random offsets keep the whole image inside the area. An area smaller than the
            // image gives negative offsets, which place the image partly outside it.
            setPosition(areaX + MathUtils.random(areaWidth - getWidth()), areaY + MathUtils.random(areaHeight - getHeight()));
            addAction(Actions.sequence(
                    Actions.delay(MathUtils.random(0.5f)),
                    Actions.scaleTo(1f, 1f, 0.3f),
                    Actions.scaleTo(0f, 0f, 0.3f)));
        }
    }
}
