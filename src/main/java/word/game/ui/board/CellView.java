/*
 * Board cell group with two shared label styles, for solved and for revealed letters. Both start
 * null and must be set before any cell label uses them.
 */
package word.game.ui.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A letter cell of the game board. The board itself is not part of this build; the letter styles
 * are set once the fonts are loaded.
 */
public class CellView extends Group {
    public static Label.LabelStyle labelStyleSolved;
    public static Label.LabelStyle labelStyleRevealed;
}
