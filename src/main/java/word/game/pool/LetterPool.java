/*
 * Recycles Letter objects; room for 8 at first, at most 32 freed ones kept.
 */
package word.game.pool;

import com.badlogic.gdx.utils.Pool;

import word.game.ui.preview.Letter;

public class LetterPool extends Pool<Letter> {
    public LetterPool(){
        super(8,32);
    }

    @Override
    public Letter newObject() {
        return new Letter();
    }
}
