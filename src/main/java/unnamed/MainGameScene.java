/*
 * Builds every screen once in prepare and registers each with the scene host. Screens are linked
 * by name: menu items and back targets refer to scenes by the names given to their constructors,
 * such as "MainMenu", "GameScreen" or "HelpScreen". The splash screen is shown first and hands
 * over to "MainMenu".
 */
package unnamed;

public final class MainGameScene extends SceneCanvas {
    private FadingMenu gameMenu;
    private GameScreen gameView;
    private FadingMenu mainMenu;
    private SplashScene splashScreen;
    private TextPage aboutScreen;
    private TextPage helpScreen;
    private StageSelectScreen routeScreen;
    private DialogScreen dialogScreen;
    private CreditsScreen introScreen;
    private PayScreen loadScreen;

    public MainGameScene(byte delay) {
        super(delay, false);
    }

    public final int getFrameDelay() {
        // Always returns 100, whatever delay was passed to the constructor.
        return 100;
    }

    public final void prepare() {
        this.gameMenu = new FadingMenu("GameMenuScreen", this);
        this.gameMenu.backgroundPath = "/b.png";
        this.gameMenu.listTopY = 120;
        this.gameMenu.bottomPath = "/c.gif";
        // Each item pairs a label with the name of the scene to open. That name must match a
        // registered scene, or the item has nowhere to go.
        this.gameMenu.addItem("返回游戏", "GameScreen", (String)null);
        this.gameMenu.addItem("载入游戏", "RouteScreen", (String)null);
        this.gameMenu.addItem("退出游戏", "MainMenu", (String)null);
        this.addScene(this.gameMenu);
        this.gameView = new GameScreen(this);
        this.addScene(this.gameView);
        this.mainMenu = new FadingMenu("MainMenu", this);
        this.mainMenu.backgroundPath = "/b.png";
        this.mainMenu.topPath = "/t.png";
        this.mainMenu.topY = 30;
        this.mainMenu.listTopY = 130;
        this.mainMenu.bottomPath = "/c.gif";
        this.mainMenu.addItem("开始游戏", "IntroScreen", (String)null);
        this.mainMenu.addItem("继续游戏", "RouteScreen", (String)null);
        this.mainMenu.addItem("游戏宝典", "HelpScreen", (String)null);
        this.mainMenu.addItem("关于游戏", "AboutScreen", (String)null);
        this.mainMenu.addItem("退出游戏", "", (String)null);
        this.addScene(this.mainMenu);
        this.splashScreen = new SplashScene("SGSplashScreen", this);
        this.splashScreen.setFrames(new String[]{"/logo.png"});
        this.splashScreen.nextScene = "MainMenu";
        this.addScene(this.splashScreen);
        // Both text pages share the background, back target and soft-key labels. They differ only
        // in title and the GameText lines shown.
        this.aboutScreen = new TextPage("AboutScreen", this);
        this.aboutScreen.backScreen = "MainMenu";
        this.aboutScreen.backgroundPath = "/b.png";
        this.aboutScreen.lines = GameText.creditLines;
        this.aboutScreen.setSoftKeys("返回", "上页", "下页");
        this.aboutScreen.title = "关于游戏";
        this.addScene(this.aboutScreen);
        this.helpScreen = new TextPage("HelpScreen", this);
        this.helpScreen.backScreen = "MainMenu";
        this.helpScreen.backgroundPath = "/b.png";
        this.helpScreen.lines = GameText.controlHints;
        this.helpScreen.setSoftKeys("返回", "上页", "下页");
        this.helpScreen.title = "游戏宝典";
        this.addScene(this.helpScreen);
        this.routeScreen = new StageSelectScreen(this);
        this.addScene(this.routeScreen);
        this.dialogScreen = new DialogScreen(this);
        this.addScene(this.dialogScreen);
        this.introScreen = new CreditsScreen(this);
        this.addScene(this.introScreen);
        this.loadScreen = new PayScreen(this);
        this.addScene(this.loadScreen);
        // Called after every addScene, so all scenes reachable by name are already registered when
        // the splash screen starts.
        this.setScene(this.splashScreen);
    }
}
