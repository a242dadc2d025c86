/*
 * Builds, from ATLAS_1, the stretchable frames used by dialogs, cards and buttons. init must run
 * after that atlas is loaded and before any dialog is built, or these fields are null.
 */
package word.game.graphics;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import word.game.managers.ResourceManager;

/**
 * The stretchable panels and buttons, made once the atlases are loaded.
 */
public class NinePatches {

    public static NinePatch dialog_bg;
    public static NinePatch iap_card1;
    public static NinePatch iap_card2;
    public static NinePatch btn_dialog_up;
    public static NinePatch btn_dialog_down;
    public static NinePatch btn_dialog_disabled;

    public static void init(ResourceManager resourceManager) {
        TextureAtlas atlas1 = resourceManager.get(ResourceManager.ATLAS_1, TextureAtlas.class);
        // createPatch needs a region that was packed with split data; it throws for a name that is
        // missing or has no splits.
        dialog_bg = atlas1.createPatch("dialog_bg");
        iap_card1 = atlas1.createPatch("iap_card1");
        iap_card2 = atlas1.createPatch("iap_card2");
        btn_dialog_up = atlas1.createPatch("btn_dialog_up");
        btn_dialog_down = atlas1.createPatch("btn_dialog_down");
        btn_dialog_disabled = atlas1.createPatch("btn_dialog_disabled");
    }
}
