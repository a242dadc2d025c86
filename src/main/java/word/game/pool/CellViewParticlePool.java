/*
 * Recycles CellViewParticle objects; room for 24 at first, and at most 64 freed ones kept for
 * reuse.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.ui.board.CellViewParticle;

public class CellViewParticlePool extends Pool<CellViewParticle> {
    public CellViewParticlePool()
    {
        super(24,64);
    }

    @Override
    public CellViewParticle newObject() {
        return new CellViewParticle();
    }
}
