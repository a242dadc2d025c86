/*
 * The five kinds of reward a slice can grant, each with a big icon in LuckyWheel.
 */
package word.game.ui.dialogs.wheel;

public enum RewardRevealType {
    COINS,
    SINGLE_RANDOM_REVEAL,
    FINGER_REVEAL,
    MULTI_RANDOM_REVEAL,
    ROCKET_REVEAL
}
