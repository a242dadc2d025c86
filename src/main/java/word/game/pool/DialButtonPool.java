/*
 * Recycles DialButton objects; room for 5 at first, at most 8 freed ones kept for reuse.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.ui.dial.DialButton;

public class DialButtonPool extends Pool<DialButton> {
    public DialButtonPool() {
        super(5, 8);
    }

    @Override
    public DialButton newObject() {
        return new DialButton();
    }
}
