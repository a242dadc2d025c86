/*
 * Drives the real game through GameRun to check the daily bonus dialog end to end: which day card
 * is highlighted, the claim that flies the day's coins and opens a gift, the rewarded-video
 * replay, closing, muting and persistence across restarts. Each test starts from cleared saved
 * state with English already chosen, so the splash goes straight to the intro, which opens the
 * dialog. The helpers read game state only through run.onGame, so no actor is touched off the game
 * thread.
 */
package word.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static word.game.GameRun.find;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import word.game.config.GameConfig;
import word.game.config.UIConfig;
import word.game.desktop.DesktopAdManager;
import word.game.managers.HintManager;
import word.game.managers.LanguageManager;
import word.game.managers.ResourceManager;
import word.game.screens.IntroScreen;
import word.game.ui.Glitter;
import word.game.ui.dialogs.DailyBonusDialog2;
import word.game.ui.dialogs.wheel.RewardRevealType;
import word.game.ui.dialogs.wheel.Slice;

class DailyBonusTest {

    /** Counts how often the wheel sound is played. */
    static class CountingResourceManager extends ResourceManager {
        /**
         * Counts calls to play on the wheel spin sound; that sound is the only asset wrapped.
         */
        int wheelSpinPlays;

        /**
         * Loads through the superclass, then wraps only the wheel spin sound in a dynamic Sound
         * proxy that forwards every call to the real sound; every other asset is returned exactly
         * as loaded.
         */
        @Override
        public synchronized <T> T get(String fileName, Class<T> type) {
            T asset = super.get(fileName, type);
            if (!fileName.equals("sfx/wheel_spin.mp3")) {
                return asset;
            }
            return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Sound.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("play")) {
                            // Any play overload counts, whatever volume, pitch or pan it is given.
                            wheelSpinPlays++;
                        }
                        // Forwarding keeps the sound audible and hands play's sound id back to the
                        // caller.
                        return method.invoke(asset, args);
                    }));
        }
    }

    @BeforeEach
    void languageChosenBefore() {
        // Deleting the preferences file makes every test a first start, apart from what the test
        // writes itself.
        GameRun.clearSavedState();
        // A saved locale lets the splash skip the language dialog and go straight to the intro.
        GameRun.savedState().putString(LanguageManager.KEY_SELECTED_LOCALE, "en").flush();
    }

    /** The dialog the intro screen opened, once its opening animation is over. */
    static DailyBonusDialog2 dialog(GameRun run) {
        IntroScreen intro = run.intro();
        DailyBonusDialog2 dialog = run.onGame(() -> find(intro.stage, DailyBonusDialog2.class));
        // The dialog's content animates in; waiting for its actions to end keeps taps off a moving
        // button.
        run.waitFor(() -> !dialog.content.hasActions());
        return dialog;
    }

    static Color cardColor(Group dayItem) {
        // Child 1 of a day card carries the colour that the tests compare to tell the current day.
        return dayItem.getChild(1).getColor();
    }

    static Map<RewardRevealType, Integer> rewards(GameRun run) {
        return run.onGame(() -> {
            Map<RewardRevealType, Integer> counts = new EnumMap<>(RewardRevealType.class);
            for (RewardRevealType type : RewardRevealType.values()) {
                // Coins come from the remaining-coin total and every other type from its reveal
                // count, so one map covers all five types.
                counts.put(type, type == RewardRevealType.COINS ? HintManager.getRemainingCoins() : HintManager.getRevealCount(type));
            }
            return counts;
        });
    }

    /** Claims the day's coins and waits until the gift has opened. */
    static Slice claim(GameRun run, DailyBonusDialog2 dialog) {
        run.tap(dialog.claimButton);
        // Polls until a slice is set and the confetti is running, then returns that slice for the
        // caller's arithmetic.
        return run.waitFor(() -> dialog.currentSlice != null && dialog.confetti != null && dialog.confetti.running ? dialog.currentSlice : null);
    }

    @Test
    void claimFliesTheDayCoinsThenTheGiftGrantsARewardThatARestartKeeps() throws Exception {
        CountingResourceManager resources = new CountingResourceManager();
        WordConnectGame game = new WordConnectGame(new DesktopAdManager(), () -> "en");
        // The counting manager replaces the game's own before the run starts, so the wheel sound
        // is counted from its first load.
        game.resourceManager = resources;
        int coins;
        try (GameRun run = GameRun.start(game)) {
            DailyBonusDialog2 dialog = dialog(run);
            // Fresh state means day 1: five cards, the first glowing, the second in the plain card
            // colour, and no video button yet.
            assertEquals(1, dialog.currentDay);
            assertEquals(5, dialog.itemRow.getChildren().size);
            assertEquals(UIConfig.LANGUAGE_DIALOG_SELECTION_GLOW_COLOR, cardColor(dialog.day1Item));
            assertEquals(UIConfig.IAP_CARD_CENTER_BG_COLOR, cardColor(dialog.day2Item));
            assertFalse(dialog.watchAdButton.isVisible());

            Slice slice = claim(run, dialog);
            Map<RewardRevealType, Integer> rewards = rewards(run);
            // Day 1 adds 10 coins to the starting zero; a gift of 20 coins would make 30, while
            // any other gift leaves 10 and raises its own count instead.
            coins = 10 + (slice.reward == RewardRevealType.COINS ? slice.quantity : 0);
            assertEquals(coins, rewards.get(RewardRevealType.COINS));
            if (slice.reward != RewardRevealType.COINS) {
                assertEquals(slice.quantity, rewards.get(slice.reward));
            }
            assertEquals(Integer.toString(coins), run.onGame(() -> dialog.topPanel.coinView.label.getText().toString()));
            assertEquals(dialog.topPanel, dialog.topPanel.coinView.getParent());
            // Every flight has landed: the 10 day coins flew as 10 / 5 = 2 coins, and both are
            // back in the pool.
            assertTrue(dialog.topPanel.coinView.flyingCoins.isEmpty());
            assertEquals(2, dialog.topPanel.coinView.coinPool.getFree());

            assertEquals(25, dialog.rays.size);
            assertTrue(run.onGame(() -> dialog.rays.get(0).isVisible() && dialog.glowImage.isVisible()));
            for (Glitter glitter : dialog.glitters) {
                assertTrue(glitter.running);
            }
            assertTrue(dialog.rewardIcon.isVisible());
            assertEquals(slice.text, run.onGame(() -> dialog.rewardCountLabel.getText().toString()));
            // Once the gift is open, the claim button gives way to the video button, and the wheel
            // sound played exactly once.
            assertTrue(dialog.watchAdButton.isVisible());
            assertFalse(dialog.claimButton.isVisible());
            assertEquals(1, resources.wheelSpinPlays);
        }

        // A second start on the same day opens no dialog, yet the counter still shows the coins,
        // so the reward was saved.
        try (GameRun run = GameRun.start("en")) {
            IntroScreen intro = run.intro();
            assertNull(run.onGame(() -> find(intro.stage, DailyBonusDialog2.class)));
            assertEquals(Integer.toString(coins), run.onGame(() -> intro.topPanel.coinView.label.getText().toString()));
        }
    }

    @Test
    void aSecondClaimAndACloseWhileTheCoinsFlyAreIgnored() throws Exception {
        try (GameRun run = GameRun.start("en")) {
            DailyBonusDialog2 dialog = dialog(run);
            // The counter's position is recorded to check that no animation leaves it moved.
            Vector2 counter = run.onGame(() -> new Vector2(dialog.topPanel.coinView.getX(), dialog.topPanel.coinView.getY()));
            run.tap(dialog.claimButton);
            // The second claim and the close arrive while the coins are still in flight and must
            // change nothing.
            run.tap(dialog.claimButton);
            run.tap(dialog.closeButton);
            Slice slice = run.waitFor(() -> dialog.confetti != null && dialog.confetti.running ? dialog.currentSlice : null);
            // The dialog is still open and the coins were added once: 10 plus any coin gift, not
            // twice that.
            assertTrue(dialog.hasParent());
            assertEquals(counter, run.onGame(() -> new Vector2(dialog.topPanel.coinView.getX(), dialog.topPanel.coinView.getY())));
            assertEquals(10 + (slice.reward == RewardRevealType.COINS ? slice.quantity : 0), rewards(run).get(RewardRevealType.COINS));
        }
    }

    @Test
    void nextDayHighlightsTheNextCardAndDayFiveIsFollowedByDayOne() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        // A show count of 1 dated yesterday makes today day 2.
        GameRun.savedState().putInteger("KEY_DAILY_BONUS_SHOW_COUNT", 1).putString("KEY_DAILY_BONUS_DATE", yesterday).flush();
        try (GameRun run = GameRun.start("en")) {
            DailyBonusDialog2 dialog = dialog(run);
            assertEquals(2, dialog.currentDay);
            assertEquals(UIConfig.LANGUAGE_DIALOG_SELECTION_GLOW_COLOR, cardColor(dialog.day2Item));
            assertEquals(UIConfig.IAP_CARD_CENTER_BG_COLOR, cardColor(dialog.day1Item));
        }
        // After day 5 the count wraps, so yesterday's count of 5 gives day 1 again.
        GameRun.savedState().putInteger("KEY_DAILY_BONUS_SHOW_COUNT", 5).putString("KEY_DAILY_BONUS_DATE", yesterday).flush();
        try (GameRun run = GameRun.start("en")) {
            assertEquals(1, dialog(run).currentDay);
        }
    }

    @Test
    void aRewardedVideoBringsBackTheClaimButtonWhichOpensTheGiftAgain() throws Exception {
        try (GameRun run = GameRun.start("en")) {
            DailyBonusDialog2 dialog = dialog(run);
            claim(run, dialog);
            Map<RewardRevealType, Integer> before = rewards(run);

            // Watching the video resets the dialog: the claim button returns, the gift is hidden,
            // the confetti stops and claimReady is false.
            run.tap(dialog.watchAdButton);
            run.waitFor(() -> dialog.claimButton.isVisible());
            assertFalse(dialog.claimReady);
            assertFalse(dialog.watchAdButton.isVisible());
            assertFalse(dialog.rewardIcon.isVisible());
            assertFalse(dialog.confetti.running);

            run.tap(dialog.claimButton);
            Slice slice = run.waitFor(() -> dialog.rewardIcon.isVisible() ? dialog.currentSlice : null);
            assertTrue(dialog.confetti.running);
            // The second gift adds to the first: 2 finger reveals on top of 2 already held would
            // make 4.
            assertEquals(before.get(slice.reward) + slice.quantity, rewards(run).get(slice.reward));
        }
    }

    @Test
    void withNoVideoLoadedAToastShowsAndTheButtonsStay() throws Exception {
        // An ad manager that never reports a loaded video.
        DesktopAdManager noVideo = new DesktopAdManager() {
            @Override
            public boolean isRewardedAdLoaded() {
                return false;
            }
        };
        try (GameRun run = GameRun.start(noVideo)) {
            DailyBonusDialog2 dialog = dialog(run);
            claim(run, dialog);
            run.tap(dialog.watchAdButton);
            // The toast is found by its localized no_video text anywhere under the dialog's stage.
            Label toast = run.waitFor(() -> {
                for (Label label : GameRun.findAll(dialog.getStage().getRoot(), Label.class)) {
                    if (label.getText().toString().equals(LanguageManager.get("no_video"))) {
                        return label;
                    }
                }
                return null;
            });
            // The toast belongs to the screen's stage, the dialog stays ready to claim with only
            // the video button shown, and claimReady stays true.
            assertEquals(dialog.screen.stage, toast.getStage());
            assertTrue(dialog.watchAdButton.isVisible());
            assertFalse(dialog.claimButton.isVisible());
            assertTrue(dialog.claimReady);
        }
    }

    @Test
    void theCloseButtonClosesTheDialogAndTheIntroTakesInputAgain() throws Exception {
        try (GameRun run = GameRun.start("en")) {
            DailyBonusDialog2 dialog = dialog(run);
            IntroScreen intro = run.intro();
            run.tap(dialog.closeButton);
            run.waitFor(() -> !dialog.hasParent());
            // Closing must give input back to the intro: its root is touchable again and its stage
            // is again the input processor.
            assertEquals(Touchable.enabled, intro.stage.getRoot().getTouchable());
            assertEquals(intro.stage, run.onGame(() -> Gdx.input.getInputProcessor()));
        }
    }

    @Test
    void aMutedGamePlaysNoWheelSound() throws Exception {
        // KEY_MUTED is saved before the start, so the claim must not play the wheel sound at all.
        GameRun.savedState().putBoolean("KEY_MUTED", true).flush();
        CountingResourceManager resources = new CountingResourceManager();
        WordConnectGame game = new WordConnectGame(new DesktopAdManager(), () -> "en");
        game.resourceManager = resources;
        try (GameRun run = GameRun.start(game)) {
            claim(run, dialog(run));
            assertEquals(0, resources.wheelSpinPlays);
        }
    }

    @Test
    void aDayOutsideOneToFiveGrantsNothingAndEachRewardTypeReachesItsCount() throws Exception {
        // Day 6 is outside 1 to 5, and the date is today as after a claim, so the intro opens no
        // dialog and the test builds and shows one itself.
        GameRun.savedState().putInteger("KEY_DAILY_BONUS_SHOW_COUNT", 6).putString("KEY_DAILY_BONUS_DATE", LocalDate.now().toString()).flush();
        try (GameRun run = GameRun.start("en")) {
            IntroScreen intro = run.intro();
            DailyBonusDialog2 dialog = run.onGame(() -> {
                DailyBonusDialog2 opened = new DailyBonusDialog2(intro.stage.getWidth(), intro.stage.getHeight(), intro, intro.topPanel);
                intro.stage.addActor(opened);
                opened.show();
                return opened;
            });
            run.waitFor(() -> !dialog.content.hasActions());
            // No card carries the highlight colour for day 6.
            for (Group card : new Group[] {dialog.day1Item, dialog.day2Item, dialog.day3Item, dialog.day4Item, dialog.day5Item}) {
                assertNotEquals(UIConfig.LANGUAGE_DIALOG_SELECTION_GLOW_COLOR, cardColor(card));
            }
            run.tap(dialog.claimButton);
            // A fixed wait long enough for a coin flight; afterwards zero coins, no slice and no
            // video button show that nothing was granted.
            Thread.sleep(1500);
            assertEquals(0, run.onGame(HintManager::getRemainingCoins));
            assertNull(dialog.currentSlice);
            assertTrue(dialog.claimButton.isVisible());
            assertFalse(dialog.watchAdButton.isVisible());

            Map<RewardRevealType, Integer> expected = new EnumMap<>(RewardRevealType.class);
            for (RewardRevealType type : RewardRevealType.values()) {
                expected.put(type, 0);
            }
            // Each slice in GameConfig.slices is granted directly through grantReward while
            // expected sums the same quantities per type, so several slices of one type add up.
            for (Slice slice : GameConfig.slices) {
                expected.merge(slice.reward, slice.quantity, Integer::sum);
                run.onGame(() -> {
                    dialog.currentSlice = slice;
                    dialog.grantReward();
                });
            }
            assertEquals(expected, rewards(run));
            // The intro's counter label follows the coins granted this way.
            assertEquals(Integer.toString(expected.get(RewardRevealType.COINS)),
                    run.onGame(() -> intro.topPanel.coinView.label.getText().toString()));
        }
    }
}
