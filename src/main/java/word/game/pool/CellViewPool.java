/*
 * Recycles CellView objects; room for 9 at first, at most 50 freed ones kept.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.ui.board.CellView;

public class CellViewPool extends Pool<CellView> {
    public CellViewPool() {
        super(9, 50);
    }

    @Override
    public CellView newObject() {
        return new CellView();
    }
}
