/*
 * Recycles Word objects; room for 5 at first, at most 15 freed ones kept.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.model.Word;

public class WordPool extends Pool<Word> {
    public WordPool() {
        super(5, 15);
    }

    @Override
    public Word newObject() {
        return new Word();
    }
}
