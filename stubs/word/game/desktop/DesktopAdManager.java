/*
 * Stand-in for the ad, analytics and remote-config services, which are not part of this build:
 * remote config comes from the system property LanguageSelectDefault, analytics events go to
 * the log, and a rewarded video is always loaded and rewarded on the next frame.
 */
package word.game.desktop;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

import word.game.managers.AdManager;
import word.game.util.RewardedVideoCloseCallback;

public class DesktopAdManager implements AdManager {

    @Override
    public RemoteConfigValues getRemoteConfigValues() {
        RemoteConfigValues values = new RemoteConfigValues();
        values.LanguageSelectDefault = Boolean.getBoolean("LanguageSelectDefault");
        return values;
    }

    @Override
    public void logEventFirebase(String event) {
        Gdx.app.log("analytics", event);
    }

    @Override
    public void logEventFirebase(String event, HashMap<String, String> params) {
        Gdx.app.log("analytics", event + " " + params);
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return true;
    }

    @Override
    public void showRewardedAd(final RewardedVideoCloseCallback callback) {
        Gdx.app.postRunnable(() -> callback.closed(true));
    }
}
