/*
 * Maps each reward type to the big icon the daily bonus shows for it, built once in the
 * constructor from atlas regions. The Group itself is given no children or actions here, so it
 * draws nothing, and callers read rewardTypeToIconMappingBig directly.
 */
package word.game.ui.dialogs.wheel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;

import word.game.graphics.AtlasRegions;
import word.game.managers.ResourceManager;

/**
 * The lucky wheel's reward icons. The wheel's face and spin are not part of this build: the
 * daily bonus keeps the wheel hidden and only shows its icons, so spinFinished never runs.
 */
public class LuckyWheel extends Group {

    /**
     * Filled for all five RewardRevealType values, so a lookup by any type finds a drawable; the
     * map is public, and nothing here stops a caller from replacing entries.
     */
    public ObjectMap<RewardRevealType, Drawable> rewardTypeToIconMappingBig = new ObjectMap<>();

    public LuckyWheel(Runnable spinFinished, ResourceManager resourceManager) {
        rewardTypeToIconMappingBig.put(RewardRevealType.COINS, new TextureRegionDrawable(AtlasRegions.wheel_coins));
        rewardTypeToIconMappingBig.put(RewardRevealType.SINGLE_RANDOM_REVEAL, new TextureRegionDrawable(AtlasRegions.wheel_single_random_reveal));
        rewardTypeToIconMappingBig.put(RewardRevealType.FINGER_REVEAL, new TextureRegionDrawable(AtlasRegions.wheel_finger_reveal));
        rewardTypeToIconMappingBig.put(RewardRevealType.MULTI_RANDOM_REVEAL, new TextureRegionDrawable(AtlasRegions.wheel_multi_random_reveal));
        rewardTypeToIconMappingBig.put(RewardRevealType.ROCKET_REVEAL, new TextureRegionDrawable(AtlasRegions.wheel_rocket_reveal));
    }
}
