/*
 * Pooled coin image; reset drops its actions so a reused coin starts without the flight sequence
 * it was freed with.
 */
package word.game.ui.top_panel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import word.game.graphics.AtlasRegions;

/**
 * A coin of the coin animation, kept in a CoinPool between flights.
 */
public class Coin extends Image implements Pool.Poolable {

    public Coin() {
        super(AtlasRegions.coin);
    }

    @Override
    public void reset() {
        clearActions();
    }
}
