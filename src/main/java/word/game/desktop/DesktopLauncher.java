/*
 * Desktop entry point: starts the game in an LWJGL3 window, with an ad service for the desktop and
 * the JVM's default locale standing in for the device language.
 */
package word.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.Locale;

import word.game.WordConnectGame;

public class DesktopLauncher {
    public static void main(String[] args) {
        // getLanguage gives the bare language code, such as "de", which is the form the keys of
        // GameConfig.availableLanguages take.
        new Lwjgl3Application(
                new WordConnectGame(new DesktopAdManager(), () -> Locale.getDefault().getLanguage()),
                configuration());
    }

    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Word game");
        // A portrait window, like a phone's screen.
        config.setWindowedMode(480, 800);
        config.setForegroundFPS(60);
        return config;
    }
}
