/*
 * Platform services the game calls for ads, analytics and remote settings; each launcher supplies
 * its own implementation, such as the desktop one.
 */
package word.game.managers;

import java.util.HashMap;

import word.game.util.RewardedVideoCloseCallback;

/**
 * The ad, analytics and remote-config services, handed in by the platform's launcher.
 */
public interface AdManager {

    RemoteConfigValues getRemoteConfigValues();

    void logEventFirebase(String event);

    void logEventFirebase(String event, HashMap<String, String> params);

    boolean isRewardedAdLoaded();

    /** Shows a rewarded video; the callback hears whether the reward was earned. */
    void showRewardedAd(RewardedVideoCloseCallback callback);

    /**
     * A plain value holder; a field left unset reads as false.
     */
    class RemoteConfigValues {
        /** Take the device language on a first start instead of asking for one. */
        public boolean LanguageSelectDefault;
    }
}
