/*
 * Receives the close of a rewarded video together with the rewarded flag.
 */
package word.game.util;

public interface RewardedVideoCloseCallback {
    void closed(boolean rewarded);
}
