/*
 * Immutable: all three fields are final and set only in the constructor, so one slice can be held
 * and granted more than once.
 */
package word.game.ui.dialogs.wheel;

/**
 * One reward of the wheel: its type, how many, and the text shown with its icon.
 */
public class Slice {
    public final RewardRevealType reward;
    public final int quantity;
    public final String text;

    public Slice(RewardRevealType reward, int quantity, String text) {
        this.reward = reward;
        this.quantity = quantity;
        this.text = text;
    }
}
