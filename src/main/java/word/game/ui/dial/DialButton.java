/*
 * Dial letter group with two shared label styles, for a released and a pressed letter; both start
 * null until they are set.
 */
package word.game.ui.dial;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A letter button of the dial. The dial itself is not part of this build; the letter styles are
 * set once the fonts are loaded.
 */
public class DialButton extends Group {
    public static Label.LabelStyle labelStyleUp;
    public static Label.LabelStyle labelStyleDown;
}
