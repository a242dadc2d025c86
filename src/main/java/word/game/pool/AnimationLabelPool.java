/*
 * Recycles AnimationLabel objects; starts with room for 6 and keeps at most 50 freed ones.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.ui.board.AnimationLabel;

public class AnimationLabelPool extends Pool<AnimationLabel> {
    public AnimationLabelPool() {
        super(6, 50);
    }

    @Override
    public AnimationLabel newObject() {
        return new AnimationLabel();
    }
}
