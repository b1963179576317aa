/*
 * Plays GameText.dialogueLines as typed text. Each entry is a speaker tag plus a line, and one
 * more character appears every charDelay updates. A key press moves to the next entry on the
 * following update. After the last entry, finishDialog starts level 0 on GameScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogScreen extends BaseScreen {

	public DialogScreen(SceneCanvas engine) {
		super("DialogScreen", engine);
	}

	public final void load() {
		this.dialogIndex = 0;
		this.charIndex = 0;
		this.tickCounter = 0;
		this.advanceRequested = false;

		try {
			this.commanderImage = Image.createImage("/cmd.png");
			this.garciaImage = Image.createImage("/grc.png");
		} catch (Exception ex) {
		}
	}

	public final void handleKey(int keyCode) {
		// This only sets a flag; update applies it on its next call.
		this.advanceRequested = true;
	}

	public final void releaseKey(int keyCode) {
	}

	public final void unload() {
		this.commanderImage = null;
		this.garciaImage = null;
	}

	public final void update() {
		if (this.advanceRequested) {
			this.charIndex = 0;
			this.tickCounter = 0;
			this.dialogIndex++;
			this.advanceRequested = false;
		}

		if (this.dialogIndex >= GameText.dialogueLines.length) {
			finishDialog();
		} else {
			this.tickCounter++;
			if (this.tickCounter >= charDelay) {
				this.tickCounter = 0;
				this.charIndex++;
				// A line is shown in full, with charIndex at length-1, for charDelay ticks before
				// the next entry starts. Example: "abc" with delay 1 shows "a", then "ab", then
				// "abc", then moves on.
				if (this.charIndex >= GameText.dialogueLines[this.dialogIndex][1]
						.length()) {
					this.charIndex = 0;
					this.dialogIndex++;
					if (this.dialogIndex >= GameText.dialogueLines.length) {
						finishDialog();
					}
				}
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);

		if (this.dialogIndex >= GameText.dialogueLines.length) {
			return;
		}

		String speaker = GameText.dialogueLines[this.dialogIndex][0];
		int textX = 0;
		int textY = 0;
		int yOffset = 80;
		String prefix = "";

		// Tag "com" puts a portrait on the left and tag "gar" puts one on the right. Any other tag
		// draws no portrait, uses no prefix and starts the text at y 80.
		if (speaker == "com") {
			g.drawImage(this.commanderImage, 20, 60, 0);
			yOffset += this.commanderImage.getHeight();
			prefix = "司令: ";
			textX = 0;
		} else if (speaker == "gar") {
			int imgX = this.screenWidth - 20 - this.garciaImage.getWidth();
			g.drawImage(this.garciaImage, imgX, 60, 0);
			yOffset += this.garciaImage.getHeight();
			prefix = "罗恩: ";
			textX = 0;
		}

		g.setFont(Fonts.smallFont);
		// Shows the first charIndex+1 characters of the line.
		String visibleText = GameText.dialogueLines[this.dialogIndex][1]
				.substring(0, this.charIndex + 1);
		String displayText = prefix + visibleText;
		String[] lines = TextUtil.wrapText(displayText, Fonts.smallFont,
				this.screenWidth - 30);

		// The skip prompt is drawn only when wrapping produced lines.
		if (lines != null && lines.length > 0) {
			g.setColor(0x00FFFFFF);
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], textX + 10, yOffset, 0);
				yOffset += Fonts.smallFont.getHeight() + 5;
			}

			g.setColor(0x00FF8800);
			g.drawString("任意键跳过", this.screenWidth / 2, this.screenHeight - 10,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Resets to level 0 with full lives, stores 1 as the unlocked stage count through saveStage,
	 * selects stage 0 and then switches to GameScreen.
	 */
	private void finishDialog() {
		GameScreen.levelIndex = 0;
		GameScreen.firstLoad = true;
		GameScreen.resetLives();
		StageSelectScreen.saveStage((byte) (GameScreen.levelIndex + 1));
		StageSelectScreen.setStage(0);
		goTo("GameScreen");
	}

	private Image commanderImage;
	private Image garciaImage;
	private int dialogIndex;
	private int charIndex;
	private int tickCounter;
	/**
	 * Number of updates per revealed character.
	 */
	private static int charDelay = 1;
	private boolean advanceRequested;
}
