/*
 * Runs a daily reward dialog: a gift box card, five day cards, and a claim button that trades
 * places with a watch-video button. A claim first flies the current day's coins from that day's
 * card to the top panel's coin view. The coin callback then opens the gift, which shows rays,
 * glow, glitter and confetti and grants one random slice of GameConfig.slices. A rewarded video
 * hides those effects and clears claimReady, so the next claim only reopens the gift for another
 * slice. The effect actors are built on the first opening and reused after that, and root touch is
 * off while the dialog closes or coins fly.
 */
package word.game.ui.dialogs;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;
import java.util.HashMap;

import word.game.config.ConfigProcessor;
import word.game.config.GameConfig;
import word.game.config.UIConfig;
import word.game.graphics.AtlasRegions;
import word.game.graphics.NinePatches;
import word.game.managers.HintManager;
import word.game.managers.LanguageManager;
import word.game.managers.ResourceManager;
import word.game.model.GameData;
import word.game.screens.BaseScreen;
import word.game.ui.Glitter;
import word.game.ui.ProgressBar;
import word.game.ui.confetti.Confetti;
import word.game.ui.dialogs.iap.ItemContent;
import word.game.ui.dialogs.wheel.LuckyWheel;
import word.game.ui.dialogs.wheel.RewardRevealType;
import word.game.ui.dialogs.wheel.Slice;
import word.game.ui.top_panel.TopPanel;
import word.game.util.RewardedVideoCloseCallback;

/**
 * The listeners and runnables below read and write the public fields of one dialog instance, so
 * they share all of their state through those fields.
 */
public class DailyBonusDialog2 extends BaseDialog {

    /**
     * Owner of the coin view. flyCoinsToItem moves that view into the dialog for a while, and
     * coinRestoreRunnable gives it back.
     */
    public TopPanel topPanel;
    public DailyBonusDialog2(float screenWidth, float screenHeight, BaseScreen screen, TopPanel topPanel) {
        super(screenWidth, screenHeight, screen);
        this.topPanel = topPanel;
        // The content takes 80% of each screen dimension, and most positions below are fractions
        // of this size, so it must be set before any layout. For example, a 1000x2000 screen gives
        // 800x1600 content.
        content.setSize(screenWidth * 0.8f, screenHeight * 0.8f);
        setContentBackground();

        Label.LabelStyle mediumTextStyle = new Label.LabelStyle(screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class), UIConfig.DIALOG_BODY_TEXT_COLOR);
        setTitleLabel(LanguageManager.get("daily_bonus"));
        setCloseButton();
        closeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Root touch is turned off so no other input lands while the dialog hides.
                // hideAnimFinished turns it back on.
                getStage().getRoot().setTouchable(Touchable.disabled);
                hide();
                screen.wordConnectGame.adManager.logEventFirebase("daily_bonus_close_click");
            }
        });

        Image giftboxClosed = new Image(AtlasRegions.giftbox_closed);
        giftboxClosed.setOrigin(Align.center);
        giftboxClosed.setX((content.getWidth() - giftboxClosed.getWidth()) * 0.5f);
        // The y is the title's y minus 1.3 box heights, so the box's top edge sits 0.3 of its own
        // height below the title's bottom edge.
        giftboxClosed.setY(titleContainer.getY() - giftboxClosed.getHeight() * 1.3f);

        Image waveBadge = new Image(AtlasRegions.wave_badge);

        Group badge = new Group();
        badge.setSize(waveBadge.getWidth(), waveBadge.getHeight());
        badge.setOrigin(Align.center);
        badge.addActor(waveBadge);
        // Centers the badge in the gap to the left of the gift box. With the box at x 300 and a
        // badge 100 wide, x is (300 - 100) * 0.5 = 100, so the badge spans 100 to 200, which is
        // centered in the range 0 to 300.
        badge.setX((giftboxClosed.getX() - badge.getWidth()) * 0.5f);
        badge.setY(giftboxClosed.getY() + (giftboxClosed.getHeight() - badge.getHeight()) * 0.5f);

        Label.LabelStyle labelStyle = new Label.LabelStyle(screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBoldShadow, BitmapFont.class), UIConfig.BWD_BADGE_TEXT_COLOR);
        // The badge always reads "+20" because this amount is fixed here and does not depend on
        // currentDay.
        int amount = 20;
        Label label = new Label("+" + amount, labelStyle);

        label.setAlignment(Align.center);

        label.setX((badge.getWidth() - label.getWidth()) * 0.5f);
        label.setY(badge.getHeight() * 0.15f);
        badge.addActor(label);

        // Positive scene2d rotation is counterclockwise, and the origin was set to the center, so
        // the badge tilts 20 degrees about its middle.
        badge.setRotation(20f);

        progressBar = new ProgressBar(AtlasRegions.bonus_bar_bg, AtlasRegions.bonus_words_bar_track);
        progressBar.setOrigin(Align.center);

        progressBar.setX((content.getWidth() - progressBar.getWidth()) * 0.5f);
        // The bar sits 1.5 of its heights below the gift box's bottom, which leaves a gap of half
        // a bar height. The bar's width is reused below as the width of both buttons.
        progressBar.setY(giftboxClosed.getY() - progressBar.getHeight() * 1.5f);

        Image card2 = new Image(NinePatches.iap_card2);
        card2.setColor(UIConfig.IAP_CARD_CENTER_BG_COLOR);
        card2.setOrigin(Align.center);

        bodyGroup = new Group();
        bodyGroup.addActor(card2);
        bodyGroup.setWidth(content.getWidth() * 0.9f);
        bodyGroup.setHeight(content.getHeight() * 0.55f);
        bodyGroup.setOrigin(Align.center);
        bodyGroup.setColor(Color.BLACK);

        bodyGroup.setX((content.getWidth() - bodyGroup.getWidth()) * 0.5f);
        // The body's bottom edge is at 20% of the content height, and its height is 55%, so its
        // top reaches 75% of the content.
        bodyGroup.setY(content.getHeight() * 0.2f );

        giftGroup = new Group();
        giftOpen = new Image(AtlasRegions.gift_box_open);
        giftLid = new Image(AtlasRegions.gift_box_lid);

        giftGroup.setOrigin(Align.center);
        giftGroup.setSize(giftOpen.getWidth(), giftOpen.getHeight());
        giftGroup.setX((bodyGroup.getWidth() - giftGroup.getWidth()) * 0.5f);

        // Stored so that resetDialog can put the gift back after an opening moves it. With content
        // y at 0, a body 880 high and a gift 200 high, the result is 880 - 500 = 380.
        giftBaseY = content.getY() + bodyGroup.getHeight() - giftGroup.getHeight() * 2.5f;

        giftGroup.setY(giftBaseY);
        giftGroup.addActor(giftOpen);

        giftLid.setX((giftOpen.getWidth() - giftLid.getWidth()) * 0.5f);
        giftGroup.addActor(giftLid);
        // The lid rests at 40% of the open box's height. openGift slides it up, and resetDialog
        // restores these same two coordinates.
        giftLid.setY(giftOpen.getHeight() * 0.4f);

        // The wheel is used only for its rewardTypeToIconMappingBig lookup in showRewardSlice.
        // That is why it stays hidden and gets a runnable that does nothing.
        wheel = new LuckyWheel(noopRunnable, screen.wordConnectGame.resourceManager);
        wheel.setVisible(false);

        descLabel = new Label(LanguageManager.get("daily_bonus_desc"), mediumTextStyle);
        descLabel.setFontScale(1f);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.center);

        // The label is a child of bodyGroup, so this y is in body coordinates. The label wraps
        // within the full body width and centers each line.
        descLabel.setY((content.getY() + bodyGroup.getHeight()) * 1.1f);
        descLabel.setX(0);
        descLabel.setWidth(bodyGroup.getWidth());

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class);
        buttonStyle.up = new NinePatchDrawable(NinePatches.btn_dialog_up);
        buttonStyle.down = new NinePatchDrawable(NinePatches.btn_dialog_down);
        buttonStyle.disabled = new NinePatchDrawable(NinePatches.btn_dialog_disabled);

        claimButton = new TextButton(" " + LanguageManager.get("reward_get"), buttonStyle);
        claimButton.setWidth(progressBar.getWidth());
        claimButton.setOrigin(Align.center);

        watchAdButton = new TextButton(" " + LanguageManager.get("open_more"), buttonStyle);
        watchAdButton.setWidth(progressBar.getWidth());
        watchAdButton.setOrigin(Align.center);

        // Both buttons are given the same slot, since both widths equal the progress bar's width.
        // With the body at y 320 and a button 80 high, y is (320 + 80) * 0.75 = 300. Only one of
        // the two buttons is visible at a time.
        claimButton.setX(bodyGroup.getX() + (bodyGroup.getWidth() - claimButton.getWidth()) * 0.5f);
        claimButton.setY((bodyGroup.getY() + claimButton.getHeight()) * 0.75f);
        claimButton.addListener(claimListener);

        // The centering uses claimButton's width. This gives the same x as the claim button
        // because both buttons were set to progressBar's width.
        watchAdButton.setX(bodyGroup.getX() + (bodyGroup.getWidth() - claimButton.getWidth()) * 0.5f);
        watchAdButton.setY((bodyGroup.getY() + watchAdButton.getHeight()) * 0.75f);
        watchAdButton.addListener(watchAdListener);

        videoIcon = new Image(AtlasRegions.ic_video);
        videoIcon.setScale(0.9f);
        videoIcon.setX(watchAdButton.getWidth() * 0.1f);
        videoIcon.setY((watchAdButton.getHeight() - videoIcon.getHeight()) * 0.5725f);
        // As a child of the button, the icon moves and hides together with it. It is placed at 10%
        // of the button's width from the left edge.
        watchAdButton.addActor(videoIcon);

        bodyGroup.addActor(giftGroup);
        bodyGroup.addActor(descLabel);

        itemRow = new Group();
        itemRow.setWidth(content.getWidth());
        itemRow.setX(content.getX());
        itemRow.setY(content.getY());

        Image rowBackground = new Image(NinePatches.iap_card2);
        rowBackground.setColor(UIConfig.BWD_WORDS_BG_COLOR);
        rowBackground.setOrigin(Align.center);
        rowBackground.setWidth(content.getWidth() / 6.5f);

        String day = LanguageManager.get("day");

        // The day is read before the day cards are built, because createDayItem highlights the
        // card whose number matches it. With the default of 0, or with any value above 5, no card
        // is highlighted and claiming flies no coins.
        currentDay = GameData.preferences().getInteger("KEY_DAILY_BONUS_SHOW_COUNT", 0);

        day1Item = createDayItem(new DailyBonusItem(day, AtlasRegions.coins1, 1));
        float y = content.getHeight() * 0.02f;
        // The first card starts 2% of the content width in from content's x. With content 800
        // wide, that is 16 units in.
        day1Item.setX(content.getX() + content.getWidth() * 0.02f);
        day1Item.setY(y);

        day2Item = createDayItem(new DailyBonusItem(day, AtlasRegions.coins2, 2));
        // Each card starts 1.1 card widths after the one before it. With cards 142.1 wide, the
        // offsets from content's x are 16, 172.3, 328.6, 484.9 and 641.2, so the last card ends at
        // 783.3, inside the 800 width.
        day2Item.setX(day1Item.getX() + day1Item.getWidth() + day1Item.getWidth() * 0.1f);
        day2Item.setY(y);

        day3Item = createDayItem(new DailyBonusItem(day, AtlasRegions.coins3, 3));
        day3Item.setX(day2Item.getX() + day2Item.getWidth() + day2Item.getWidth() * 0.1f);
        day3Item.setY(y);

        day4Item = createDayItem(new DailyBonusItem(day, AtlasRegions.coins4, 4));
        day4Item.setX(day3Item.getX() + day3Item.getWidth() + day3Item.getWidth() * 0.1f);
        day4Item.setY(y);

        day5Item = createDayItem(new DailyBonusItem(day, AtlasRegions.coins5, 5));
        day5Item.setX(day4Item.getX() + day4Item.getWidth() + day4Item.getWidth() * 0.1f);
        day5Item.setY(y);


        itemRow.addActor(day1Item);
        itemRow.addActor(day2Item);
        itemRow.addActor(day3Item);
        itemRow.addActor(day4Item);
        itemRow.addActor(day5Item);

        // Scene2d draws children in the order they are added. The body card is therefore drawn
        // under the buttons, and the day row is added last, so it is drawn on top.
        content.addActor(bodyGroup);
        content.addActor(claimButton);
        content.addActor(watchAdButton);

        // The watch button stays hidden until coinAnimationFinished shows it, so the claim button
        // is the only action at first.
        watchAdButton.setVisible(false);
        content.addActor(itemRow);

        // The background is sized only now, because the body's width and height were set above.
        card2.setSize(bodyGroup.getWidth(), bodyGroup.getHeight());


        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class);
        titleLabelStyle.fontColor = UIConfig.BWD_WORDS_TITLE_COLOR;
        Label titleLabel = new Label(LanguageManager.get("extra_words_in_this_level"), titleLabelStyle);
        titleLabel.setFontScale(0.8f);
        titleLabel.setAlignment(Align.center);
        float wrapWidth = bodyGroup.getWidth() * 0.9f;
        titleLabel.setWidth(wrapWidth);
        titleLabel.setWrap(true);

        Table titleTable = new Table();
        titleTable.setWidth(wrapWidth);
        titleTable.add(titleLabel).width(wrapWidth);
        // pack computes the table's height from the wrapped label. That height is needed for the y
        // just below and for the scroll pane's height.
        titleTable.pack();
        titleTable.setX((bodyGroup.getWidth() - titleTable.getWidth()) * 0.5f);
        // The table's top sits 5% of its own height below the body's top edge.
        titleTable.setY(bodyGroup.getHeight() - titleTable.getHeight() * 1.05f);

        Label.LabelStyle extraWordsLabelStyle = new Label.LabelStyle(screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class), UIConfig.BWD_WORDS_TEXT_COLOR);

        // The label starts with a single space as its text.
        extraWordsLabel = new Label(" ", extraWordsLabelStyle);
        extraWordsLabel.setAlignment(Align.center);
        extraWordsLabel.setWrap(true);
        if (extraWordsLabel.getWidth() > bodyGroup.getWidth()) {
            extraWordsLabel.setFontScale(bodyGroup.getWidth() * 0.9f);
        }

        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.vScrollKnob = new TextureRegionDrawable(AtlasRegions.rect);
        ScrollPane scrollPane = new ScrollPane(extraWordsLabel, style);
        scrollPane.setScrollbarsVisible(false);
        // The pane spans the body's width. Its height is 90% of the title table's y, so it ends
        // below the title.
        scrollPane.setSize(bodyGroup.getWidth(), titleTable.getY() * 0.9f);
        scrollPane.setY(bodyGroup.getHeight() * 0.03f);
        // Zero fade and delay together with hidden scrollbars mean no scroll knob ever appears
        // while scrolling.
        scrollPane.setupFadeScrollBars(0f, 0f);
        bodyGroup.addActor(scrollPane);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The dialog is drawn first, so the confetti rendered below appears on top of all of it.
        super.draw(batch, parentAlpha);

        Color c = getColor();
        for (Image ray : rayImages) {
            if (ray != null && ray.isVisible()) {
                // The day-card rays turn 0.5 degrees on each draw call, so their speed follows the
                // frame rate: at 60 frames per second that is 30 degrees per second. The gift rays
                // are not in rayImages and are not turned here.
                ray.setRotation(ray.getRotation() + 0.5f);
            }
        }

        if (confetti != null && confetti.running) {
            if (content != null) {
                // The batch is tinted with the dialog's color and the content's alpha, so the
                // confetti fades in and out together with the content.
                batch.setColor(c.r, c.g, c.b, content.getColor().a);
            }
            confetti.render(batch);
        }
    }

    // True until a rewarded video has been watched; afterwards the claim button only opens the gift again.
    public boolean claimReady = true;
    public ChangeListener claimListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent changeEvent, Actor actor) {
            if (claimReady) {
                // Only days 1 to 5 map to a card. Any other currentDay skips the coin flight but
                // still logs the click.
                switch (currentDay) {
                    case 1:
                        flyCoinsToItem(day1Item);
                        break;

                    case 2:
                        flyCoinsToItem(day2Item);
                        break;

                    case 3:
                        flyCoinsToItem(day3Item);
                        break;

                    case 4:
                        flyCoinsToItem(day4Item);
                        break;

                    case 5:
                        flyCoinsToItem(day5Item);
                        break;

                    default:
                }
                screen.wordConnectGame.adManager.logEventFirebase("daily_bonus_claim_click");
            }
            else {
                claimButton.setVisible(false);
                // Delay 0.3 s, squash to 70% height over 0.2 s, then rise to 30% of the free
                // content height while stretching to 150% over 0.15 s. After a further 0.1 s wait,
                // openGift runs, 0.75 s after the click.
                giftGroup
                        .addAction(new SequenceAction(
                                Actions.delay(0.3f),
                                Actions.scaleTo(1f, 0.7f, 0.2f),
                                Actions.parallel(
                                        Actions.moveTo(giftGroup.getX(), (content.getHeight() - giftGroup.getHeight()) * 0.3f, 0.15f, Interpolation.sineIn),
                                        Actions.scaleTo(1f, 1.5f, 0.15f, Interpolation.sineIn)
                                ),
                                Actions.delay(0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        openGift();
                                        startConfetti();
                                    }
                                })
                        ));
            }
        }
    };

    /**
     * Runs the same gift opening as the claim's second branch, with no check of claimReady and no
     * coin flight.
     */
    public ChangeListener dismissListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            claimButton.setVisible(false);
            giftGroup
                    .addAction(new SequenceAction(
                            Actions.delay(0.3f),
                            Actions.scaleTo(1f, 0.7f, 0.2f),
                            Actions.parallel(
                                    Actions.moveTo(giftGroup.getX(), (content.getHeight() - giftGroup.getHeight()) * 0.3f, 0.15f, Interpolation.sineIn),
                                    Actions.scaleTo(1f, 1.5f, 0.15f, Interpolation.sineIn)
                            ),
                            Actions.delay(0.1f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    openGift();
                                    startConfetti();
                                }
                            })
                    ));
        }
    };

    public ChangeListener watchAdListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Without a loaded rewarded ad, a toast is shown and no state changes.
            if (!screen.wordConnectGame.adManager.isRewardedAdLoaded()) {
                screen.showToast(LanguageManager.get("no_video"));
            }
            else {
                HashMap<String, String> params = new HashMap<>();

                params.put("lang", LanguageManager.getSelectedLocaleCode());
                // The event carries the selected locale and the first incomplete level as strings.
                params.put("level", Integer.toString(GameData.findFirstIncompleteLevel()));
                screen.wordConnectGame.adManager.logEventFirebase("open_reward_daily", params);
                // rewardedVideoClosed receives the outcome when the ad closes.
                screen.wordConnectGame.adManager.showRewardedAd(rewardedVideoClosed);
            }
        }
    };


    protected RewardedVideoCloseCallback rewardedVideoClosed = new RewardedVideoCloseCallback() {
        @Override
        public void closed(boolean rewarded) {
            // A video closed without a reward leaves the watch button showing and claimReady
            // unchanged.
            if (rewarded) {
                watchAdButton.setVisible(false);
                claimButton.setVisible(true);
                // Clearing this sends the next claim click into the reopen branch, so no second
                // coin flight happens.
                claimReady = false;
                resetDialog();
            }
        }
    };

    /**
     * This runs only after a first gift opening. It dereferences confetti, glitters, rays,
     * rewardIcon, rewardCountLabel and glowImage, and those are created only by openGift and
     * startConfetti.
     */
    public final void resetDialog() {
        confetti.running = false;
        for (Glitter g : glitters) {
            g.running = false;
            // Clearing actions stops the forever flicker and swing loops, which would otherwise
            // keep running on hidden actors.
            g.clearActions();
            g.setVisible(false);
        }

        for (Image r : rays) {
            r.clearActions();
            r.setVisible(false);
        }

        rewardIcon.setVisible(false);
        rewardCountLabel.setVisible(false);
        glowImage.setVisible(false);

        getStage().getRoot().setTouchable(Touchable.enabled);

        // Returns the gift to the spot where the constructor put it, so the next opening starts
        // from the same place.
        giftGroup.setY(giftBaseY);
        giftOpen.setY(0);
        giftLid.setX((giftOpen.getWidth() - giftLid.getWidth()) * 0.5f);
        giftLid.setY(giftOpen.getHeight() * 0.4f);
    }

    /**
     * Runs when the coin animation ends. The coins themselves are added later, in
     * coinRestoreRunnable, once the coin view has faded.
     */
    public Runnable coinAnimationFinished = new Runnable() {
        @Override public void run() {
            // The 0.1 s fade hides the coin view before coinRestoreRunnable puts it back into the
            // top panel.
            topPanel.coinView.addAction(new SequenceAction(
                    Actions.fadeOut(0.1f),
                    Actions.run(coinRestoreRunnable)));

            // The buttons swap, so after a claim the player is offered the video instead.
            watchAdButton.setVisible(true);
            claimButton.setVisible(false);

            giftGroup
                    .addAction(new SequenceAction(
                            Actions.delay(0.3f),
                            Actions.scaleTo(1f, 0.7f, 0.2f),
                            Actions.parallel(
                                    Actions.moveTo(giftGroup.getX(), (content.getHeight() - giftGroup.getHeight()) * 0.3f, 0.15f, Interpolation.sineIn),
                                    Actions.scaleTo(1f, 1.5f, 0.15f, Interpolation.sineIn)
                            ),
                            Actions.delay(0.1f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    openGift();
                                    startConfetti();
                                }
                            })
                    ));

        }
    };

    /**
     * Undoes flyCoinsToItem: the coin view goes back to the top panel at its saved position, fully
     * opaque, with its plus control enabled again.
     */
    public Runnable coinRestoreRunnable = new Runnable() {
        @Override
        public void run() {
            topPanel.coinView.remove();
            topPanel.coinView.setPosition(coinViewX, coinViewY);
            if (topPanel.coinView.plus != null) {
                topPanel.coinView.plus.setDisabled(false);
            }
            // The fade has left alpha at 0, so it is reset before the view is reattached.
            topPanel.coinView.getColor().a = 1f;
            topPanel.addActor(topPanel.coinView);
            topPanel.coinView.cancel(false);
            // Adds the amount stored by flyCoinsToItem. On day 2, 100 coins become 120, and the
            // view then shows the new total.
            HintManager.setCoinCount(HintManager.getRemainingCoins() + claimedCoins);
            topPanel.coinView.update(HintManager.getRemainingCoins());
            // Input comes back only here, after the coins are credited.
            getStage().getRoot().setTouchable(Touchable.enabled);

        }
    };

    public Runnable noopRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    public Array<Glitter> glitters;
    public Confetti confetti;

    public Array<Image> rayImages = new Array<>();

    public final void openGift() {
        // The lid's parent is giftGroup, so the lid rises to the content's height in the group's
        // coordinates over 0.3 s. That carries it well above the box.
        giftLid
                .addAction(Actions.moveTo(giftLid.getX(), content.getHeight(), 0.3f, Interpolation.sineIn));
        // Takes the gift from the 150% stretch left by the opening sequence back to normal height
        // in 0.1 s.
        giftGroup.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sineIn));

        showGiftEffects();

        // The sound plays only when ConfigProcessor.muted is false.
        if (!ConfigProcessor.muted) {
            screen.wordConnectGame.resourceManager.get("sfx/wheel_spin.mp3", Sound.class).play(1f);
        }

    }

    public Array<Image> rays;
    public Image glowImage;
    public Image rewardIcon;
    public Label rewardCountLabel;
    public Slice currentSlice;
    public Label.LabelStyle rewardCountStyle;

    public final void showGiftEffects() {
        // The 25 rays are built only on the first opening. Later openings reuse them, and
        // resetDialog hides them.
        if (rays == null) {
            rays = new Array<>();

            TextureRegionDrawable rayRegionDrawable = new TextureRegionDrawable(AtlasRegions.gift_ray);
            for (int i = 0; i < 25; i++) {
                Image image = new Image(rayRegionDrawable);
                // With the origin at the bottom, each ray pivots around its base at the box mouth
                // when it rotates.
                image.setOrigin(Align.bottom);

                image.setX(giftOpen.getX() + (giftOpen.getWidth() - image.getWidth()) * 0.485f);
                image.setY(giftOpen.getY() + giftOpen.getHeight() * 0.4f * 1.4f);

                giftGroup.addActor(image);

                rays.add(image);
            }
        }

        for (int i = 0; i < rays.size; i++) {
            Image ray = rays.get(i);
            // Each opening picks fresh angles and lengths. Every ray starts at +51 or -51 degrees,
            // at 100% to 180% of its length, and fully transparent.
            float rotation = MathUtils.randomBoolean() ? 51f : -51f;
            float oppositeRotation = -rotation;

            ray.setRotation(rotation);
            ray.setScaleY(MathUtils.random(1f, 1.8f));
            ray.getColor().a = 0f;
            ray.setVisible(true);

            ray.addAction(
                    new SequenceAction(
                            Actions.delay(i * 0.1f),
                            Actions.alpha(MathUtils.random(0.4f, 0.8f)),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // This loop swings the ray between its start angle and the
                                    // mirrored angle, taking 2 to 3 s for each half.
                                    ray.addAction(
                                            Actions.forever(
                                                    Actions.sequence(
                                                            Actions.rotateTo(oppositeRotation, MathUtils.random(2f, 3f)),
                                                            Actions.rotateTo(rotation, MathUtils.random(2f, 3f))
                                                    )
                                            )
                                    );

                                    // This loop runs in parallel with the swing, fading the ray
                                    // out and back to a random alpha.
                                    ray.addAction(
                                            Actions.forever(
                                                    Actions.sequence(
                                                            Actions.delay(MathUtils.random(0.5f, 1.5f)),
                                                            Actions.fadeOut(0.5f),
                                                            Actions.delay(MathUtils.random(0.5f, 1f)),
                                                            Actions.alpha(MathUtils.random(0.4f, 0.8f), 0.5f)
                                                    )
                                            )
                                    );
                                }
                            }))
            );
        }

        if (glowImage == null) {
            glowImage = new Image(AtlasRegions.gift_glow);
            giftGroup.addActor(glowImage);
        } else {
            glowImage.setVisible(true);
        }
        // The glow is repositioned on every opening, whether it was just created or reused.
        glowImage.setX(giftOpen.getX() + giftOpen.getWidth() * 0.05f);
        glowImage.setY(giftOpen.getY() + giftOpen.getHeight() * 0.545f);


        // Runs after the rays and glow so that the reward icon and count, added later, draw above
        // them on the first opening.
        showRewardSlice();

        if (glitters == null) {
            glitters = new Array<>();
            for (int i = 0; i < 10; i++) {
                // Each of the 10 glitters covers the gift's width and twice its height, starting
                // at the open box's y.
                Glitter glitter = new Glitter(0, giftOpen.getY(), giftGroup.getWidth(), giftGroup.getHeight() * 2);
                glitter.setName("s");
                giftGroup.addActor(glitter);
                glitters.add(glitter);
            }
        }

        for (Glitter g : glitters) {
            g.running = true;
            g.setVisible(true);
        }

    }

    public final void showRewardSlice() {
        // The index is 0 to 6, so GameConfig.slices needs at least seven entries, and only the
        // first seven can be picked.
        int sliceIndex = MathUtils.random.nextInt(7);

        final Slice slice = GameConfig.slices[sliceIndex];
        currentSlice = slice;
        if (rewardIcon == null) {
            rewardIcon = new Image(wheel.rewardTypeToIconMappingBig.get(slice.reward));
            giftGroup.addActor(rewardIcon);
        } else {
            Drawable drawable = wheel.rewardTypeToIconMappingBig.get(slice.reward);
            rewardIcon.setDrawable(drawable);
            // Changing the drawable does not resize an Image, so the size is set again to fit the
            // new icon.
            rewardIcon.setSize(drawable.getMinWidth(), drawable.getMinHeight());
            rewardIcon.setVisible(true);
        }

        rewardIcon.setOrigin(Align.bottom);
        rewardIcon.setScale(0);

        rewardIcon.setX((giftGroup.getWidth() - rewardIcon.getWidth()) * 0.5f);
        rewardIcon.setY(giftGroup.getHeight() * 0.4f);

        rewardIcon.addAction(
                new SequenceAction(
                        Actions.delay(0.3f),
                        Actions.parallel(
                                Actions.moveTo(rewardIcon.getX(), giftGroup.getHeight() * 0.8f),
                                Actions.scaleTo(0.8f, 0.8f, 0.5f, word.game.actions.Interpolation.backOut)
                        )
                )
        );

        if (rewardCountLabel == null) {
            rewardCountStyle = new Label.LabelStyle();
            rewardCountStyle.font = screen.wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class);
            Sprite sprite = new Sprite(AtlasRegions.reward_count_bg);
            sprite.setColor(UIConfig.WHEEL_DIALOG_REWARD_COUNT_BACKGROUND_COLOR);
            rewardCountStyle.background = new SpriteDrawable(sprite);
            rewardCountStyle.fontColor = UIConfig.WHEEL_DIALOG_REWARD_COUNT_TEXT_COLOR;
            rewardCountLabel = new Label(" ", rewardCountStyle);
            rewardCountLabel.setAlignment(Align.center);

            giftGroup.addActor(rewardCountLabel);
        } else {
            rewardCountLabel.setVisible(true);
        }

        rewardCountLabel.setX((giftGroup.getWidth() - rewardCountLabel.getWidth()) * 0.5f);
        // The count starts at the icon's starting y and then falls, with a bounce, to 0.8 gift
        // heights below the group over 1 s.
        rewardCountLabel.setY(rewardIcon.getY());
        rewardCountLabel.setText(currentSlice.text);
        rewardCountLabel.setVisible(true);

        rewardCountLabel
                .addAction(
                        Actions.moveTo(rewardCountLabel.getX(), -giftGroup.getHeight() * 0.8f, 1f, Interpolation.bounceOut)
                );

        // The reward is granted as soon as it is revealed, before any of the reveal animations
        // finish.
        grantReward();

    }

    /**
     * Copies the slice quantity into the field of ItemContent that matches its reward type. Any
     * other type leaves the object as constructed before it is passed to updateCoinsAndHints.
     */
    public final void grantReward() {
        Slice slice = currentSlice;
        ItemContent itemContent = new ItemContent();
        if (slice.reward == RewardRevealType.COINS) {
            itemContent.coins = slice.quantity;
        }
        else if (slice.reward == RewardRevealType.SINGLE_RANDOM_REVEAL) {
            itemContent.singleRandomReveal = slice.quantity;
        }
        else if (slice.reward == RewardRevealType.FINGER_REVEAL) {
            itemContent.fingerReveal = slice.quantity;
        }
        else if (slice.reward == RewardRevealType.MULTI_RANDOM_REVEAL) {
            itemContent.multiRandomReveal = slice.quantity;
        }
        else if (slice.reward == RewardRevealType.ROCKET_REVEAL) {
            itemContent.rocketReveal = slice.quantity;
        }
        screen.updateCoinsAndHints(itemContent);
    }

    public final void startConfetti() {
        if (confetti == null) {
            // The confetti is built once with the content's size and then restarted by setting
            // running. draw renders it only while running is true.
            confetti = new Confetti(content.getWidth(), content.getHeight(), 100);
        }
        confetti.running = true;
    }

    /**
     * Set by createDayItem to 3% of the content width, and added on both sides of each card.
     */
    public float cardPadding = 0;

    public ProgressBar progressBar;

    public Group bodyGroup;
    public Group giftGroup;
    public Image giftOpen;
    public Image giftLid;
    public float giftBaseY;
    public LuckyWheel wheel;

    public Label descLabel;
    public TextButton claimButton;
    public TextButton watchAdButton;
    public Image videoIcon;

    public Group itemRow;

    /**
     * Copied from preferences in the constructor. It selects the highlighted card, the card the
     * coins fly from, and the coin amount.
     */
    public int currentDay;

    public Group day1Item;
    public Group day2Item;
    public Group day3Item;
    public Group day4Item;
    public Group day5Item;

    /**
     * Builds one card from its parts: an outer background, an inner panel highlighted on the
     * current day, a title label, a ray and a coin image. Each call also adds the ray to
     * rayImages.
     */
    public final Group createDayItem(DailyBonusItem item) {
        Group group = new Group();

        Image bg1 = new Image(NinePatches.iap_card1);
        bg1.setColor(UIConfig.IAP_CARD_BG_COLOR);
        group.addActor(bg1);

        Image bg2 = new Image(NinePatches.iap_card2);
        if (item.day == currentDay) {
            // The current day's inner panel uses the selection glow color, and the other days use
            // the plain card center color.
            bg2.setColor(UIConfig.LANGUAGE_DIALOG_SELECTION_GLOW_COLOR);
        }
        else {
            bg2.setColor(UIConfig.IAP_CARD_CENTER_BG_COLOR);
        }
        group.addActor(bg2);

        Image coin = new Image(item.coinImage);

        rayImage = new Image(AtlasRegions.box_rays);
        // rayImages keeps every card's ray for the rotation in draw, while rayImage is left
        // holding the last card's ray.
        rayImages.add(rayImage);
        rayImage.setOrigin(Align.center);

        coin.setScale(0.7f);
        coin.setAlign(Align.center);

        rayImage.setScale(0.4f);

        Label.LabelStyle labelStyle = new Label.LabelStyle(GameData.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class), UIConfig.IAP_CARD_TITLE_TEXT_COLOR);

        Label label = new Label(item.dayTitle + item.day, labelStyle);
        label.setAlignment(Align.center);

        label.setFontScale(0.7f);

        group.addActor(label);


        cardPadding = content.getWidth() * 0.03f;
        // With content of 800x1600, a card is 800 / 8.5 + 2 * 24 = 142.1 wide and 272 high.
        group.setWidth((content.getWidth() / 8.5f) + cardPadding * 2);
        group.setHeight(content.getHeight() * 0.17f);

        bg1.setSize(group.getWidth(), group.getHeight());


        label.setX((group.getWidth() - label.getWidth()) * 0.5f);
        label.setY(group.getHeight() - label.getHeight() * 1.2f);

        // The inner panel's height reaches half a label height below the label.
        float h = label.getY() - label.getHeight() * 0.5f;

        // The panel takes 75% of the card's width, is centered by a 12.5% inset, and starts 10% of
        // the way up.
        bg2.setSize(bg1.getWidth() - bg1.getWidth() * 0.25f, h);
        bg2.setX(bg1.getX() + bg1.getWidth() * 0.125f);
        bg2.setY(bg1.getY() + bg1.getHeight() * 0.1f);

        // The coin is scaled by 0.7 around its bottom-left origin, so its scaled width is what
        // gets centered in the panel.
        coin.setX(bg2.getX() + (bg2.getWidth() - coin.getWidth() * 0.7f) / 2f);
        coin.setY(bg2.getY() + bg2.getHeight() * 0.25f);

        rayImage.setX(-bg2.getWidth() * 1.1f);
        rayImage.setY(-bg2.getHeight() * 0.7f);
        // Added before the coin, so the ray draws behind it.
        group.addActor(rayImage);

        group.addActor(coin);

        return group;
    }

    public Label extraWordsLabel;

    @Override
    public void show() {
        super.show();
        int totalWords = GameData.getExtraWordsCount();
        int total = 50;

        // The progress is the number of extra words over a fixed total of 50. For example, 15
        // words give 0.3.
        float progress = (float) totalWords / total;
        updateViewWithData(progress, totalWords, total);
    }

    public Image rayImage;

    /**
     * The coin view's position in the top panel, saved by flyCoinsToItem and restored by
     * coinRestoreRunnable.
     */
    public float coinViewX;
    public float coinViewY;

    @Override
    public void hideAnimFinished() {
        super.hideAnimFinished();
        // Undoes the touch lock set by the close button, then takes the dialog off the stage.
        getStage().getRoot().setTouchable(Touchable.enabled);
        remove();
    }

    @Override
    public void openAnimFinished() {
        super.openAnimFinished();
        getStage().getRoot().setTouchable(Touchable.enabled);
    }

    public final void flyCoinsToItem(Group item) {
        // Input stays off while the coins fly, so no second claim or close can start until
        // coinRestoreRunnable turns it back on.
        getStage().getRoot().setTouchable(Touchable.disabled);
        // The original position is saved so the view can be returned after the flight.
        coinViewX = topPanel.coinView.getX();
        coinViewY = topPanel.coinView.getY();

        // The view's own origin is converted into content coordinates, so it stays in the same
        // place on screen when it is moved under content.
        Vector2 localPos = topPanel.coinView.localToActorCoordinates(content, new Vector2());

        topPanel.coinView.remove();
        topPanel.coinView.setPosition(localPos.x, localPos.y);
        if (topPanel.coinView.plus != null) {
            // The plus control is disabled while the view is borrowed, and coinRestoreRunnable
            // enables it again.
            topPanel.coinView.plus.setDisabled(true);
        }
        content.addActor(topPanel.coinView);

        // The target is the card's horizontal center, 35% of the way up, given in the coin view's
        // coordinates for createCoinAnimation.
        Vector2 pos = item.localToActorCoordinates(topPanel.coinView, new Vector2(item.getOriginX() + item.getWidth() * 0.5f, item.getOriginY() + item.getHeight() * 0.35f));

        // Coins granted for days 1 to 5.
        int amount = Arrays.asList(10, 20, 30, 40, 50).get(currentDay - 1);
        // Stored because coinAnimationFinished and coinRestoreRunnable receive no amount. On day 3
        // the index is 2, so 30 coins.
        claimedCoins = amount;
        topPanel.coinView.createCoinAnimation(amount, pos.x, pos.y, coinAnimationFinished);

    }

    /**
     * The amount of the last coin flight, added to the coin count by coinRestoreRunnable.
     */
    public int claimedCoins;

    /**
     * Called by show with the progress ratio, the extra word count and the total of 50.
     */
    public void updateViewWithData(float progress, int count, int total) {}
}
