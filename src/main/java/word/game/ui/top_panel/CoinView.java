/*
 * Shows the coin count as an icon plus a label and plays the coin-flight animation.
 * createCoinAnimation takes coins from coinPool, tracks them in flyingCoins and stores the
 * callback. Each coin's action sequence ends in land, which frees that coin, and the last landing
 * calls cancel(true) to run the callback once. Calling cancel directly stops a flight early, so
 * flyingCoins and animationFinished are state shared by these three methods.
 */
package word.game.ui.top_panel;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import word.game.config.UIConfig;
import word.game.graphics.AtlasRegions;
import word.game.pool.CoinPool;

/**
 * The coin counter: a coin icon and the count.
 */
public class CoinView extends Group {

    /** Opens the shop; this build has no shop, so it stays null. */
    public Button plus;

    public Image icon;
    public Label label;
    public CoinPool coinPool = new CoinPool();
    public Array<Coin> flyingCoins = new Array<>();
    public Runnable animationFinished;

    public CoinView(BitmapFont font) {
        icon = new Image(AtlasRegions.coin);
        label = new Label("0", new Label.LabelStyle(font, UIConfig.TOP_PANEL_TEXT_COLOR));
        // The label starts 0.3 icon widths past the icon's right edge and is centred on the icon's
        // height.
        label.setPosition(icon.getWidth() * 1.3f, (icon.getHeight() - label.getHeight()) * 0.5f);
        // The width is fixed at four icon widths whatever the count, so TopPanel can place the
        // view before any text is set.
        setSize(icon.getWidth() * 4f, icon.getHeight());
        addActor(icon);
        addActor(label);
    }

    public void update(int coins) {
        label.setText(Integer.toString(coins));
    }

    /**
     * Flies coins one after another from the counter's icon to (x, y), in this counter's
     * coordinates. Each coin goes back to the pool on landing; when the last one lands,
     * animationFinished runs once.
     */
    public void createCoinAnimation(int amount, float x, float y, Runnable animationFinished) {
        this.animationFinished = animationFinished;
        // One flying coin per 5 coins, kept between 1 and 10: 12 gives 2, 3 gives 1, and 100 gives
        // 10.
        int count = Math.max(1, Math.min(amount / 5, 10));
        for (int i = 0; i < count; i++) {
            final Coin coin = coinPool.obtain();
            coin.setPosition(icon.getX(), icon.getY());
            addActor(coin);
            flyingCoins.add(coin);
            // Coin i waits i * 0.08 s, then flies 0.6 s so that its centre ends on (x, y); with 10
            // coins the last one lands after 0.72 + 0.6 = 1.32 s. A second call while coins still
            // fly replaces the stored callback.
            coin.addAction(Actions.sequence(
                    Actions.delay(i * 0.08f),
                    Actions.moveTo(x - coin.getWidth() * 0.5f, y - coin.getHeight() * 0.5f, 0.6f, Interpolation.sineIn),
                    Actions.run(() -> land(coin))));
        }
    }

    public void land(Coin coin) {
        coin.remove();
        // The coin leaves flyingCoins before it is freed, so the cancel that follows cannot free
        // it a second time.
        flyingCoins.removeValue(coin, true);
        coinPool.free(coin);
        if (flyingCoins.isEmpty()) {
            cancel(true);
        }
    }

    /**
     * Stops any coins still in flight and returns them to the pool. The pending animationFinished
     * runs only when runCallback is set.
     */
    public void cancel(boolean runCallback) {
        for (Coin coin : flyingCoins) {
            coin.remove();
            coinPool.free(coin);
        }
        flyingCoins.clear();
        // The callback is taken and cleared before it runs, so a callback that starts a new
        // animation keeps its own new callback.
        Runnable finished = animationFinished;
        animationFinished = null;
        if (runCallback && finished != null) {
            finished.run();
        }
    }
}
