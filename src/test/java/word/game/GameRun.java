/*
 * Starts the game on its own thread in a real LWJGL3 window and lets a test act on it. Calls from
 * the test thread are posted with postRunnable and waited on through a CompletableFuture, so every
 * read and tap runs on the game's thread between frames, and waitFor repeats such calls until a
 * condition holds. Any throwable from the game thread is kept in failure and rethrown by the next
 * wait or by close, and every wait gives up after 20 seconds. Saved state lives in a preferences
 * file, so it must be prepared before start.
 */
package word.game;

import static org.junit.jupiter.api.Assertions.fail;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import word.game.desktop.DesktopAdManager;
import word.game.desktop.DesktopLauncher;
import word.game.managers.AdManager;
import word.game.screens.BaseScreen;
import word.game.screens.IntroScreen;

/**
 * Runs the game in a real window with the desktop launcher's configuration, and drives it from a
 * test: calls run on the game's thread between two frames.
 */
final class GameRun implements AutoCloseable {

    final WordConnectGame game;
    private final Thread thread;
    private volatile Throwable failure;
    /**
     * Captured once the game is created, since Gdx.app is a static that the next run replaces.
     */
    private Application app;

    /** The saved state as a run finds it when it starts; write it only while no run is open. */
    static Preferences savedState() {
        // Each call opens a fresh Preferences object on the same file under the user's home, so
        // values flushed here are what the next run loads.
        return new Lwjgl3Preferences("wordconnect", ".prefs/");
    }

    static void clearSavedState() {
        // delete only returns false when the file is absent, so clearing an already clear state is
        // allowed.
        new File(System.getProperty("user.home"), ".prefs/wordconnect").delete();
    }

    static GameRun start(String systemLanguage) {
        return start(new WordConnectGame(new DesktopAdManager(), () -> systemLanguage));
    }

    static GameRun start(AdManager adManager) {
        return start(new WordConnectGame(adManager, () -> "en"));
    }

    static GameRun start(WordConnectGame game) {
        return new GameRun(game);
    }

    private GameRun(WordConnectGame game) {
        this.game = game;
        thread = new Thread(() -> {
            try {
                // The LWJGL3 application runs its frame loop inside this constructor, so this
                // thread lives until the window closes; anything it throws is kept for the test
                // thread.
                new Lwjgl3Application(game, DesktopLauncher.configuration());
            } catch (Throwable t) {
                failure = t;
            }
        });
        thread.start();
        // Gives the window 20 s to create the game; check rethrows a startup failure at once
        // instead of waiting out the time.
        long end = System.currentTimeMillis() + 20000;
        // The screen is set in create(), after Gdx.app is this run's application.
        while (game.getScreen() == null) {
            check(end);
            sleep(20);
        }
        app = Gdx.app;
    }

    <T> T onGame(Callable<T> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Runs on the game thread before the next frame; completing the future hands the value or
        // the throwable back.
        app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            // get wraps a thrown call in an ExecutionException, so its cause is rethrown; a
            // timeout has no cause and is rethrown as it is.
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    void onGame(Runnable run) {
        onGame(() -> {
            run.run();
            return null;
        });
    }

    /** Waits until the call, run between frames, gives something other than null or false. */
    <T> T waitFor(Callable<T> call) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each poll is its own posted call, so the game renders frames between polls and the
            // awaited state can change.
            T value = onGame(call);
            // Boolean.FALSE counts as not yet, so boolean conditions and nullable lookups share
            // this loop.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            check(end);
            sleep(20);
        }
    }

    BaseScreen screen() {
        return onGame(() -> (BaseScreen) game.getScreen());
    }

    /** Waits for the intro screen. */
    IntroScreen intro() {
        return waitFor(() -> game.getScreen() instanceof IntroScreen ? (IntroScreen) game.getScreen() : null);
    }

    /** Touches the actor's middle and lets go, through the input processor the screen set. */
    void tap(Actor actor) {
        onGame(() -> {
            Stage stage = actor.getStage();
            // Stage coordinates have their origin at the bottom left and screen coordinates at the
            // top left; stageToScreenCoordinates flips y for the input processor.
            Vector2 point = stage.stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f)));
            InputProcessor input = Gdx.input.getInputProcessor();
            // Down and up go through in the same call, so no frame passes between them; both use
            // pointer 0 and button 0.
            input.touchDown((int) point.x, (int) point.y, 0, 0);
            input.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    /** The first actor of the given type on the stage, or null. */
    static <T extends Actor> T find(Stage stage, Class<T> type) {
        List<T> found = findAll(stage.getRoot(), type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The actors of the given type in the group's tree, in drawing order. */
    static <T extends Actor> List<T> findAll(Group group, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first: a matching group comes before its own matching children, so find returns
        // the outermost match first.
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Group) {
                found.addAll(findAll((Group) child, type));
            }
        }
        return found;
    }

    @Override
    public void close() throws InterruptedException {
        // exit ends the frame loop, which lets the game thread leave its constructor; join waits
        // up to 20 s for that.
        app.exit();
        thread.join(20000);
        // A failure during shutdown still fails the test.
        if (failure != null) {
            throw new AssertionError(failure);
        }
    }

    private void check(long end) {
        // A game-thread failure is reported ahead of the timeout, so its real cause shows.
        if (failure != null) {
            throw new AssertionError(failure);
        }
        if (System.currentTimeMillis() > end) {
            fail("timed out");
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
