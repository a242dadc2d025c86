/*
 * Builds the top bar twice as tall as the coin counter and pins it to the stage's top edge, with
 * the counter showing HintManager's remaining coins. The counter is right-aligned with a gap of
 * 0.2 of its width: a 200-wide counter on a 1080-wide stage lands at x = 1080 - 240 = 840.
 */
package word.game.ui.top_panel;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;

import word.game.managers.HintManager;
import word.game.managers.ResourceManager;
import word.game.screens.BaseScreen;

/**
 * The bar along the top of the screen, with the player's coin count at its right.
 */
public class TopPanel extends Group {

    public CoinView coinView;

    public TopPanel(BaseScreen screen) {
        coinView = new CoinView(screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class));
        coinView.update(HintManager.getRemainingCoins());

        setSize(screen.stage.getWidth(), coinView.getHeight() * 2f);
        setY(screen.stage.getHeight() - getHeight());
        coinView.setPosition(getWidth() - coinView.getWidth() * 1.2f, (getHeight() - coinView.getHeight()) * 0.5f);
        addActor(coinView);
    }
}
