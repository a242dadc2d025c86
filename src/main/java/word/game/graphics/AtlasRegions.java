/*
 * Static holder for named regions of four texture atlases. init must run after the manager has
 * finished loading ATLAS_1 to ATLAS_4, because get throws for an asset that is not loaded. It must
 * also run before any actor that reads these fields is built, since every field is null until
 * then. The regions belong to atlases the manager owns, so they stay valid only while those
 * atlases are loaded.
 */
package word.game.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import word.game.managers.ResourceManager;

/**
 * The atlas regions the game draws, looked up once the atlases are loaded.
 */
public class AtlasRegions {

    /**
     * A plain rectangle that users tint; the dialog overlay and the confetti bits are both drawn
     * with it.
     */
    public static AtlasRegion rect;
    public static AtlasRegion btn_close;
    public static AtlasRegion ic_video;
    public static AtlasRegion bonus_bar_bg;
    public static AtlasRegion bonus_words_bar_track;

    public static AtlasRegion giftbox_closed;
    public static AtlasRegion gift_box_open;
    public static AtlasRegion gift_box_lid;
    public static AtlasRegion gift_glow;
    public static AtlasRegion gift_ray;
    public static AtlasRegion box_rays;
    public static AtlasRegion wave_badge;
    public static AtlasRegion reward_count_bg;
    public static AtlasRegion glitter;

    public static AtlasRegion coin;
    public static AtlasRegion coins1;
    public static AtlasRegion coins2;
    public static AtlasRegion coins3;
    public static AtlasRegion coins4;
    public static AtlasRegion coins5;

    /**
     * Wheel icons, named after the reward kinds used in GameConfig.slices.
     */
    public static AtlasRegion wheel_coins;
    public static AtlasRegion wheel_single_random_reveal;
    public static AtlasRegion wheel_finger_reveal;
    public static AtlasRegion wheel_multi_random_reveal;
    public static AtlasRegion wheel_rocket_reveal;

    public static void init(ResourceManager resourceManager) {
        // findRegion returns null for a name the atlas lacks, so a misspelt name only shows up
        // later, where that region is drawn.
        TextureAtlas atlas1 = resourceManager.get(ResourceManager.ATLAS_1, TextureAtlas.class);
        rect = atlas1.findRegion("rect");
        btn_close = atlas1.findRegion("btn_close");
        ic_video = atlas1.findRegion("ic_video");
        bonus_bar_bg = atlas1.findRegion("bonus_bar_bg");
        bonus_words_bar_track = atlas1.findRegion("bonus_words_bar_track");

        // Each group reads only from its own atlas; moving a region into another atlas means
        // moving its line to that atlas's group.
        TextureAtlas atlas2 = resourceManager.get(ResourceManager.ATLAS_2, TextureAtlas.class);
        giftbox_closed = atlas2.findRegion("giftbox_closed");
        gift_box_open = atlas2.findRegion("gift_box_open");
        gift_box_lid = atlas2.findRegion("gift_box_lid");
        gift_glow = atlas2.findRegion("gift_glow");
        gift_ray = atlas2.findRegion("gift_ray");
        box_rays = atlas2.findRegion("box_rays");
        wave_badge = atlas2.findRegion("wave_badge");
        reward_count_bg = atlas2.findRegion("reward_count_bg");
        glitter = atlas2.findRegion("glitter");

        TextureAtlas atlas3 = resourceManager.get(ResourceManager.ATLAS_3, TextureAtlas.class);
        coin = atlas3.findRegion("coin");
        coins1 = atlas3.findRegion("coins1");
        coins2 = atlas3.findRegion("coins2");
        coins3 = atlas3.findRegion("coins3");
        coins4 = atlas3.findRegion("coins4");
        coins5 = atlas3.findRegion("coins5");

        TextureAtlas atlas4 = resourceManager.get(ResourceManager.ATLAS_4, TextureAtlas.class);
        wheel_coins = atlas4.findRegion("wheel_coins");
        wheel_single_random_reveal = atlas4.findRegion("wheel_single_random_reveal");
        wheel_finger_reveal = atlas4.findRegion("wheel_finger_reveal");
        wheel_multi_random_reveal = atlas4.findRegion("wheel_multi_random_reveal");
        wheel_rocket_reveal = atlas4.findRegion("wheel_rocket_reveal");
    }
}
