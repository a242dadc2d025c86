/*
 * Checks the first steps of a launch: the splash screen loads, then the language is asked for
 * through the language dialog or taken from saved state, from the system language or from the only
 * language offered, before the intro opens. Each test clears saved state and the
 * LanguageSelectDefault system property, so it starts as a first launch.
 * GameConfig.availableLanguages is a static shared by every run, so the test that changes it
 * restores it in finally.
 */
package word.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static word.game.GameRun.find;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import word.game.config.GameConfig;
import word.game.managers.LanguageManager;
import word.game.screens.SplashScreen;
import word.game.ui.dialogs.menu.LanguageDialog;

class StartTest {

    @BeforeEach
    void firstStart() {
        GameRun.clearSavedState();
        System.clearProperty("LanguageSelectDefault");
    }

    static SplashScreen splash(GameRun run) {
        // The cast assumes the screen right after start is still the splash.
        return (SplashScreen) run.screen();
    }

    static String bundleLanguage(GameRun run) {
        // Reads the language of the loaded resource bundle, which shows what the game actually
        // switched to.
        return run.onGame(() -> LanguageManager.bundle.getLocale().getLanguage());
    }

    @Test
    void firstStartLoadsThenTheChosenLanguageOpensTheIntro() throws Exception {
        try (GameRun run = GameRun.start("en")) {
            SplashScreen splash = splash(run);
            assertTrue(run.onGame(() -> splash.logo.hasParent() && splash.loadingBar.hasParent()));
            LanguageDialog dialog = run.waitFor(() -> find(splash.stage, LanguageDialog.class));
            // The dialog appears only once loading ends, with the loading bar at its full width.
            assertTrue(splash.loadingBarMaxWidth > 0);
            assertEquals(splash.loadingBarMaxWidth, splash.loadingBar.getWidth());

            List<TextButton> buttons = run.onGame(() -> GameRun.findAll(dialog, TextButton.class));
            // The buttons follow the order of availableLanguages, and no locale is saved before a
            // choice.
            assertEquals(List.of("English", "Deutsch"), run.onGame(() -> {
                List<String> names = new ArrayList<>();
                buttons.forEach(button -> names.add(button.getText().toString()));
                return names;
            }));
            assertNull(run.onGame(LanguageManager::getSelectedLocaleCode));

            // Tapping Deutsch saves de, loads the German bundle and removes the dialog on the way
            // to the intro.
            run.tap(buttons.get(1));
            run.intro();
            assertEquals("de", run.onGame(LanguageManager::getSelectedLocaleCode));
            assertEquals("de", bundleLanguage(run));
            assertEquals("Willkommen!", run.onGame(() -> LanguageManager.get("welcome")));
            assertFalse(run.onGame(dialog::hasParent));
        }
    }

    @Test
    void remoteDefaultTakesTheSystemLanguageOnlyWhenTheGameOffersIt() throws Exception {
        // With the property set, a system language the game offers is taken without asking, and de
        // is offered.
        System.setProperty("LanguageSelectDefault", "true");
        try (GameRun run = GameRun.start("de")) {
            SplashScreen splash = splash(run);
            run.intro();
            assertNull(run.onGame(() -> find(splash.stage, LanguageDialog.class)));
            assertEquals("de", bundleLanguage(run));
        }
        GameRun.clearSavedState();
        // fr is not offered, so the dialog is shown even though the property is still set.
        try (GameRun run = GameRun.start("fr")) {
            SplashScreen splash = splash(run);
            run.waitFor(() -> find(splash.stage, LanguageDialog.class));
        }
    }

    @Test
    void laterStartShrinksTheSplashAwayIntoTheSavedLanguage() throws Exception {
        // A saved de wins over the system en; the splash shrinks its logo and loading group to
        // zero scale instead of asking.
        GameRun.savedState().putString(LanguageManager.KEY_SELECTED_LOCALE, "de").flush();
        try (GameRun run = GameRun.start("en")) {
            SplashScreen splash = splash(run);
            run.intro();
            assertEquals(0f, splash.logo.getScaleX());
            assertEquals(0f, splash.loadingGroup.getScaleY());
            assertNull(run.onGame(() -> find(splash.stage, LanguageDialog.class)));
            assertEquals("de", bundleLanguage(run));
        }
    }

    @Test
    void oneLanguageIsTakenWithoutAskingAndNoneStaysOnTheSplash() throws Exception {
        LinkedHashMap<String, String> shipped = GameConfig.availableLanguages;
        try {
            // With one language offered, it is taken without the dialog.
            GameConfig.availableLanguages = new LinkedHashMap<>();
            GameConfig.availableLanguages.put("de", "Deutsch");
            try (GameRun run = GameRun.start("en")) {
                SplashScreen splash = splash(run);
                run.intro();
                assertNull(run.onGame(() -> find(splash.stage, LanguageDialog.class)));
                assertEquals("de", bundleLanguage(run));
            }

            GameRun.clearSavedState();
            // With none offered, the splash finishes loading but stays, and no locale is saved.
            GameConfig.availableLanguages.clear();
            try (GameRun run = GameRun.start("en")) {
                SplashScreen splash = splash(run);
                run.waitFor(() -> !splash.loading && splash.loadingBar.getWidth() > 0);
                assertEquals(splash, run.screen());
                assertNull(run.onGame(LanguageManager::getSelectedLocaleCode));
            }
        } finally {
            // Restores the shared static so later tests see the shipped languages.
            GameConfig.availableLanguages = shipped;
        }
    }
}
