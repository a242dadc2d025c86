/*
 * Root of the game: holds the asset manager and the platform's ad and language services, which
 * every screen reaches through it, starts on the splash screen, and frees the loaded assets when
 * the application closes.
 */
package word.game;

import com.badlogic.gdx.Game;

import word.game.managers.AdManager;
import word.game.managers.ResourceManager;
import word.game.screens.SplashScreen;

public class WordConnectGame extends Game {

    public ResourceManager resourceManager = new ResourceManager();
    public final AdManager adManager;
    public final AppLanguage appLanguage;

    public WordConnectGame(AdManager adManager, AppLanguage appLanguage) {
        this.adManager = adManager;
        this.appLanguage = appLanguage;
    }

    @Override
    public void create() {
        setScreen(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        // The base class hides the current screen first; only then does the manager free every
        // asset it holds.
        super.dispose();
        resourceManager.dispose();
    }
}
