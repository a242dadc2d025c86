/*
 * Recycles CellModel objects; room for 9 at first, at most 50 freed ones kept.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.model.CellModel;

public class CellModelPool extends Pool<CellModel> {
    public CellModelPool() {
        super(9, 50);
    }

    @Override
    public CellModel newObject() {
        return new CellModel();
    }
}
