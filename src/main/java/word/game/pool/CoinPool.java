/*
 * Recycles Coin objects using the libGDX Pool defaults for capacity and free limit.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.ui.top_panel.Coin;

public class CoinPool extends Pool<Coin> {
    @Override
    public Coin newObject() {
        return new Coin();
    }
}
