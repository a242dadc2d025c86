/*
 * Shows a logo and a loading bar while the game's assets load, then decides where to go next.
 * show() builds the bar and logo, then loadAssets() queues atlases, shaders, fonts, sounds and the
 * level background and sets the loading flag. Each render() then calls updateLoading(), which
 * advances the asset manager and widens the bar. At full progress it builds shared styles and
 * helpers once and calls proceedAfterLoading(), which either asks for or applies a language, or
 * shrinks the splash away and opens IntroScreen.
 */
package word.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

import word.game.WordConnectGame;
import word.game.config.ConfigProcessor;
import word.game.config.GameConfig;
import word.game.config.UIConfig;
import word.game.graphics.AtlasRegions;
import word.game.graphics.NinePatches;
import word.game.managers.LanguageManager;
import word.game.managers.ResourceManager;
import word.game.model.GameData;
import word.game.ui.board.CellView;
import word.game.ui.dial.DialButton;
import word.game.ui.dialogs.menu.LanguageDialog;
import word.game.util.UiUtil;

public class SplashScreen extends BaseScreen {

  public Image loadingBackground;
  public Image loadingBar;
  /**
   * Widest the bar can grow inside the background's inner margins; progress from 0 to 1 is scaled
   * by it.
   */
  public float loadingBarMaxWidth;

  /**
   * Holds the background and the bar so both are placed, centred and scaled away as one.
   */
  public Group loadingGroup = new Group();
  public Texture loadingBackgroundTexture;
  public Texture loadingBarTexture;

  public Image logo;
  public Texture logoTexture;

  /**
   * Set by loadAssets() and cleared once progress reaches 1, so render() polls the asset manager
   * only while loading and proceedAfterLoading() runs once.
   */
  public boolean loading;

  public SplashScreen(final WordConnectGame wordConnectGame) {
    super(wordConnectGame);

    // Lets shaders ignore uniforms they don't declare instead of throwing when such a uniform is
    // set.
    ShaderProgram.pedantic = false;
  }

  @Override
  public void dispose() {
    super.dispose();

    // Reached right after loading on first start, or at the end of the exit animation; the bar and
    // its background leave the stage and their textures are freed, while the logo stays.
    loadingBar.remove();
    loadingBackground.remove();

    loadingBackgroundTexture.dispose();
    loadingBarTexture.dispose();
  }

  /**
   * The logo stays on the stage after dispose, behind the language dialog, so its texture is
   * freed only when the game moves on to another screen.
   */
  @Override
  public void hide() {
    super.hide();
    logoTexture.dispose();
  }

  public final void proceedAfterLoading() {
    // With no configured language there is nothing to pick or load a bundle for, so nothing
    // further happens and the splash stays as it is.
    if (GameConfig.availableLanguages == null || GameConfig.availableLanguages.size() == 0) {
      Gdx.app.log("game.log", "No language has been configured in GameConfig.");
      return;
    }
    // if user has selected language before, start the game with that else ask for language
    if (LanguageManager.getSelectedLocaleCode() == null) {
      // The loading bar goes away at once here because the flow continues on this screen, with a
      // dialog or a direct choice.
      dispose();
      // on fresh start, go through splash animation and ask user for language
      firstStart = true;
      // A remote flag can make the device language the default and skip the dialog, but only if
      // the game offers that language.
      if (wordConnectGame.adManager.getRemoteConfigValues().LanguageSelectDefault
          && GameConfig.canUseSystemLanguage(wordConnectGame.appLanguage)) {
        setNewLanguage(wordConnectGame.appLanguage.getLocale());
        languageSelectionComplete.run();
      } else if (GameConfig.availableLanguages.size() > 1) {
        // With several languages the player chooses in a dialog, which is handed the completion
        // callback.
        final LanguageDialog languageDialog =
            new LanguageDialog(
                stage.getWidth(),
                stage.getHeight(),
                this,
                languageSelectionComplete);
        stage.addActor(languageDialog);
        languageDialog.show();
      } else {
        // Exactly one language is left here, since the empty case returned above and more than one
        // took the dialog branch, so this loop runs once.
        for (String language : GameConfig.availableLanguages.keySet()) {
          setNewLanguage(language);
          languageSelectionComplete.run();
        }
      }
    } else {
      // on regular start, go through splash animation and go to intro screen
      LanguageManager.bundle = wordConnectGame.resourceManager.get(ResourceManager.LOCALE_PROPERTIES_FILE, I18NBundle.class);
      // Logo and loading group both wait 0.1 s, then shrink to zero over 0.3 s about the centre
      // origins set in show(), so they vanish together.
      logo.addAction(
          Actions.sequence(
              Actions.delay(0.1f),
              Actions.scaleTo(0, 0, 0.3F, Interpolation.sineIn)));

      loadingGroup.addAction(
          Actions.sequence(
              Actions.delay(0.1f),
              Actions.scaleTo(0, 0, 0.3F, Interpolation.sineIn),
              Actions.run(new Runnable() {
                @Override
                public void run() {
                  // Runs only after the shrink ends, so the bar is freed once it is no longer
                  // visible; setScreen() then calls hide(), which frees the logo texture.
                  dispose();
                  wordConnectGame.setScreen(new IntroScreen(wordConnectGame));
                }
              })));
    }
  }

  public final void loadAssets() {
    // we use a static field of GameData to avoid referencing the wordConnect game object
    GameData.resourceManager = wordConnectGame.resourceManager;

    I18NBundle.setSimpleFormatter(true); // to avoid loading the CLDR data
    // A stored locale is applied before loading starts; with none, the language is set later in
    // proceedAfterLoading().
    String languageCode = LanguageManager.getSelectedLocaleCode();
    if(languageCode != null) {
      setNewLanguage(languageCode);
    }

    // atlas
    ResourceManager.ATLAS_1 = ResourceManager.resolveResolutionAwarePath(ResourceManager.ATLAS_1);
    ResourceManager.ATLAS_2 = ResourceManager.resolveResolutionAwarePath(ResourceManager.ATLAS_2);
    ResourceManager.ATLAS_3 = ResourceManager.resolveResolutionAwarePath(ResourceManager.ATLAS_3);
    ResourceManager.ATLAS_4 = ResourceManager.resolveResolutionAwarePath(ResourceManager.ATLAS_4);

    // load() only queues; the actual loading happens step by step in updateLoading().
    wordConnectGame.resourceManager.load(ResourceManager.ATLAS_1, TextureAtlas.class);
    wordConnectGame.resourceManager.load(ResourceManager.ATLAS_2, TextureAtlas.class);
    wordConnectGame.resourceManager.load(ResourceManager.ATLAS_3, TextureAtlas.class);
    wordConnectGame.resourceManager.load(ResourceManager.ATLAS_4, TextureAtlas.class);

    // shader
    wordConnectGame.resourceManager.load(
        "shader/line.frag",
        ShaderProgram.class,
        new ShaderProgramLoader.ShaderProgramParameter() {
          {
            vertexFile = "shader/vertex.vsh";
          }
        });
    wordConnectGame.resourceManager.load(
        "shader/dial.fsh",
        ShaderProgram.class,
        new ShaderProgramLoader.ShaderProgramParameter() {
          {
            vertexFile = "shader/vertex.vsh";
          }
        });
    wordConnectGame.resourceManager.load(
        "shader/overlay.fsh",
        ShaderProgram.class,
        new ShaderProgramLoader.ShaderProgramParameter() {
          {
            vertexFile = "shader/vertex.vsh";
          }
        });

    // fonts
    ResourceManager.fontSemiBold = ResourceManager.resolveResolutionAwarePath(ResourceManager.fontSemiBold);
    // Fonts follow the same rule as the atlases: resolve the path into the static field, then
    // queue under that path.
    wordConnectGame.resourceManager.load(ResourceManager.fontSemiBold, BitmapFont.class);

    ResourceManager.fontSemiBoldShadow = ResourceManager.resolveResolutionAwarePath(ResourceManager.fontSemiBoldShadow);
    wordConnectGame.resourceManager.load(ResourceManager.fontSemiBoldShadow, BitmapFont.class);

    ResourceManager.fontBlack = ResourceManager.resolveResolutionAwarePath(ResourceManager.fontBlack);
    wordConnectGame.resourceManager.load(ResourceManager.fontBlack, BitmapFont.class);

    ResourceManager.fontBoardAndDialFont = ResourceManager.resolveResolutionAwarePath(ResourceManager.fontBoardAndDialFont);
    wordConnectGame.resourceManager.load(ResourceManager.fontBoardAndDialFont, BitmapFont.class);

    // audio
    wordConnectGame.resourceManager.load("sfx/blast.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/hint.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/monster_jump.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/level_end.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/rocket.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_1.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_2.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_3.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_4.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_5.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_6.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_7.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/SELECT_8.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/spin_click.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/success.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/wheel_spin.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/found_before.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/bonus_word.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/wrong.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/shuffle.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/notification.mp3", Sound.class);
    wordConnectGame.resourceManager.load("sfx/hit_booster.mp3", Sound.class);

    // textures
    ResourceManager.gameBackground = UIConfig.getGameScreenBackgroundImage(
        GameData.findFirstIncompleteLevel());
    // The background depends on the first incomplete level; a null path means no image, so nothing
    // is queued.
    if(ResourceManager.gameBackground != null)
      wordConnectGame.resourceManager.load(ResourceManager.gameBackground, Texture.class);

    // Set last so render() starts polling only once everything is queued.
    loading = true;
  }

  public final void updateLoading() {
    // update() advances the queued loading by a step per call, and getProgress() runs from 0 to 1.
    // Example: with loadingBarMaxWidth 225.44, progress 0.5 gives a bar 112.72 wide.
    wordConnectGame.resourceManager.update();
    float progress = wordConnectGame.resourceManager.getProgress();
    loadingBar.setWidth(loadingBarMaxWidth * progress);

    // Everything queued is loaded at 1; loading is cleared first so this block and
    // proceedAfterLoading() run only once.
    if (progress == 1) {
      loading = false;

      // create helper classes
      AtlasRegions.init(wordConnectGame.resourceManager);
      NinePatches.init(wordConnectGame.resourceManager);

      // update the item IAP mapping
      GameConfig.setUpIAPToItemMapping();

      // Linear filtering smooths the glyphs of these three fonts when they are drawn scaled;
      // fontBlack keeps its loaded filter.
      BitmapFont fontSemiBoldShadow =
          wordConnectGame.resourceManager.get(ResourceManager.fontSemiBoldShadow, BitmapFont.class);
      fontSemiBoldShadow
          .getRegion()
          .getTexture()
          .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

      BitmapFont fontSemiBold =
          wordConnectGame.resourceManager.get(ResourceManager.fontSemiBold, BitmapFont.class);
      fontSemiBold.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

      BitmapFont fontBoardAndDialFont = wordConnectGame.resourceManager.get(ResourceManager.fontBoardAndDialFont, BitmapFont.class);
      fontBoardAndDialFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

      ConfigProcessor.muted = GameData.isGameMuted();

      // label styles for letters int the cell view
      CellView.labelStyleSolved =
          new Label.LabelStyle(fontBoardAndDialFont, UIConfig.GAME_GRID_LETTER_COLOR_SOLVED);
      CellView.labelStyleRevealed =
          new Label.LabelStyle(fontBoardAndDialFont, UIConfig.GAME_GRID_LETTER_COLOR_REVEALED);

      // styles for letters in the dial
      DialButton.labelStyleUp = new Label.LabelStyle();
      DialButton.labelStyleUp.font = fontBoardAndDialFont;

      DialButton.labelStyleDown = new Label.LabelStyle();
      DialButton.labelStyleDown.font = fontBoardAndDialFont;

      proceedAfterLoading();
    }
  }

  @Override
  public void render(float delta) {
    super.render(delta);

    // True only between loadAssets() and full progress.
    if (loading) {
      updateLoading();
    }
  }

  @Override
  public void show() {
    super.show();

    // background
    ResourceManager.introBackground = UIConfig.getIntroScreenBackgroundImage(wordConnectGame);
    // The intro background is loaded synchronously, since finishLoading() blocks until the queue
    // is empty, so it is on screen behind the bar from the first frame.
    if(ResourceManager.introBackground != null)
    {
      wordConnectGame.resourceManager.load(ResourceManager.introBackground, Texture.class);
      wordConnectGame.resourceManager.finishLoading();

      setBackground(UIConfig.INTRO_SCREEN_BACKGROUND_COLOR, ResourceManager.introBackground);

    }


    // loading bar background
    loadingBackgroundTexture = new Texture(Gdx.files.internal("textures/loading_bg.png"));
    // A third of the width on each side stays unstretched; for example, a 30-pixel texture keeps
    // 10-pixel corners and stretches the middle 10.
    int margin = loadingBackgroundTexture.getWidth() / 3;
    NinePatch ninePatch =
        new NinePatch(loadingBackgroundTexture, margin, margin, margin, margin);
    loadingBackground = new Image(ninePatch);

    // portrait or wide screen
    if (UiUtil.isScreenWide()) loadingBackground.setWidth(stage.getWidth() * 0.3f);
    else loadingBackground.setWidth(stage.getWidth() * 0.5f);
    // Width is 30% of the stage on wide screens and 50% otherwise; height scales with screen
    // density, so density 2 gives 70.
    loadingBackground.setHeight(Gdx.graphics.getDensity() * 35);

    // The group takes the background's size, so the origin set next is its centre, which the
    // shrink in proceedAfterLoading() uses.
    loadingGroup.addActor(loadingBackground);
    loadingGroup.setSize(loadingBackground.getWidth(), loadingBackground.getHeight());
    loadingGroup.setOrigin(Align.center);
    // Centred horizontally, with its bottom edge at 20% of the stage height.
    loadingGroup.setX((stage.getWidth() - loadingGroup.getWidth()) * 0.5f);
    loadingGroup.setY(stage.getHeight() * 0.2f);
    stage.addActor(loadingGroup);

    // loading bar
    loadingBarTexture = new Texture(Gdx.files.internal("textures/loading.png"));
    margin = loadingBarTexture.getWidth() / 3;
    ninePatch = new NinePatch(loadingBarTexture, margin, margin, margin, margin);
    loadingBar = new Image(ninePatch);
    loadingBar.setColor(UIConfig.LOADING_BAR_COLOR);
    // Starts empty; updateLoading() sets the width from progress.
    loadingBar.setWidth(0);
    loadingBar.setHeight(loadingBackground.getHeight() * 0.8f);
    loadingGroup.addActor(loadingBar);

    // The bar is 80% of the background's height, so the gap is 20%, and 0.52 of that gap becomes
    // the left and bottom inset. Example: a 240 by 70 background gives a 56-high bar, an inset of
    // 7.28 and loadingBarMaxWidth 240 - 14.56 = 225.44.
    float barMargin = (loadingBackground.getHeight() - loadingBar.getHeight()) * 0.52f;
    loadingBar.setPosition(barMargin, barMargin);

    loadingBarMaxWidth = loadingGroup.getWidth() - barMargin * 2;

    // region logo
    logoTexture = new Texture(Gdx.files.internal("textures/logo_menu.png"));
    logo = new Image(logoTexture);
    // The logo is drawn at four times its texture size, centred horizontally with its bottom edge
    // at mid-stage.
    logo.setHeight(logo.getHeight() * 4);
    logo.setWidth(logo.getWidth() * 4);
    logo.setOrigin(Align.center);
    logo.setX((stage.getWidth() - logo.getWidth()) * 0.5f);
    logo.setY(stage.getHeight() * 0.5f);
    stage.addActor(logo);
    // endregion
    loadAssets();
  }
}
