/*
 * Shows the story text scrolling up from the bottom edge, two pixels per update, with black alpha
 * bands that fade the text at the top and bottom. Keys 2 or 3, or scrolling past the last line,
 * switch to DialogScreen. load wraps the text and builds both fade bands, and unload drops them
 * again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends BaseScreen {

	public CreditsScreen(SceneCanvas engine) {
		// Registered under "IntroScreen", and that name is what goTo reports as the source scene.
		super("IntroScreen", engine);
	}

	public final void load() {
		// scrollY starts at screenHeight, so the first line enters from just below the visible
		// area.
		this.startOffset = this.screenHeight;
		// The wrap width leaves a 15 px margin on each side.
		this.textWidth = this.screenWidth - 15 - 15;
		this.topY = 0;
		this.baseY = this.topY + this.startOffset;
		this.lines = new Vector();
		this.scrollY = this.baseY;
		this.firstLine = 0;
		this.frameCount = 0;

		for (int i = 0; i < GameText.storyLines.length; i++) {
			String[] wrapped = TextUtil.wrapText(GameText.storyLines[i],
					this.textFont, this.textWidth);
			// A line that wrapText cannot split is kept whole.
			if (wrapped != null) {
				for (int j = 0; j < wrapped.length; j++) {
					this.lines.addElement(wrapped[j]);
				}
			} else {
				this.lines.addElement(GameText.storyLines[i]);
			}
		}

		// Each band is two text lines tall. Its upper half is opaque black, and the lower half
		// fades toward transparent.
		int fadeHeight = 2 * this.textFont.getHeight();
		int totalPixels = fadeHeight * this.screenWidth;
		this.topGradient = new int[totalPixels];
		this.bottomGradient = new int[totalPixels];

		// This is the alpha step per faded row, placed in the top byte. Example: fadeHeight 24
		// gives 510/24 = 21, so row 13 gets alpha 0xFF-21 = 0xEA, and row 23 gets 0xFF-231 = 0x18.
		int alphaValue = 510 / fadeHeight << 24 & 0xFF000000;
		int pixelIndex = 0;

		for (int row = 0; row < fadeHeight; row++) {
			for (int col = 0; col < this.screenWidth; col++) {
				if (row <= fadeHeight / 2) {
					this.topGradient[pixelIndex] = 0xFF000000;
					// The bottom band is filled from its last pixel backwards, which makes it the
					// top band turned upside down.
					this.bottomGradient[totalPixels - pixelIndex - 1] = 0xFF000000;
				} else {
					this.topGradient[pixelIndex] = 0xFF000000
							- (alphaValue * (row - fadeHeight / 2) & 0xFF000000);
					this.topGradient[pixelIndex] &= 0xFF000000;
					this.bottomGradient[totalPixels - pixelIndex - 1] = this.topGradient[pixelIndex];
				}
				pixelIndex++;
			}
		}
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case 2:
		case 3:
			goTo("DialogScreen");
			break;
		default:
			break;
		}
	}

	public final void releaseKey(int keyCode) {
	}

	public final void unload() {
		this.lines = null;
		this.topGradient = null;
		this.bottomGradient = null;
	}

	public final void update() {
		this.frameCount++;
		if (this.frameCount >= Integer.MAX_VALUE) {
			this.frameCount = 0;
		}
		this.scrollY -= 2;
		// Once the top line has moved a full line height above topY, it is dropped by advancing
		// firstLine. scrollY then jumps back to topY-1. Example: with height 12, scrollY goes from
		// -11 to -13, then resets to -1, where the next line already was.
		if (this.scrollY < this.topY - this.textFont.getHeight()) {
			this.scrollY = this.topY - 1;
			this.firstLine++;
			if (this.firstLine >= this.lines.size()) {
				goTo("DialogScreen");
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);

		// This is how far the text has scrolled since load. Example: 30 px with 12 px lines allows
		// 3 lines. After the first reset the value spans roughly the screen height.
		int yOffset = this.baseY - this.scrollY;
		int maxLines = yOffset / this.textFont.getHeight() + 1;

		g.setFont(Fonts.smallFont);
		g.setColor(0x00FFFFFF);
		int centerX = this.screenWidth / 2;
		int currentY = this.scrollY;

		for (int i = 0; i < maxLines && this.firstLine + i < this.lines.size(); i++) {
			String line = (String) this.lines.elementAt(this.firstLine + i);
			g.drawString(line, centerX, currentY, Graphics.TOP | Graphics.HCENTER);
			currentY += this.textFont.getHeight();
		}

		// The bands are drawn after the text with alpha processing, so they dim the text beneath
		// them.
		if (this.topGradient != null) {
			g.drawRGB(this.topGradient, 0, this.screenWidth, 0, this.topY,
					this.screenWidth, 2 * this.textFont.getHeight(), true);
		}
		if (this.bottomGradient != null) {
			g.drawRGB(this.bottomGradient, 0, this.screenWidth, 0,
					this.screenHeight - 2 * this.textFont.getHeight(),
					this.screenWidth, 2 * this.textFont.getHeight(), true);
		}

		// The orange skip label sits in the bottom-right corner.
		g.setColor(0x00FF8800);
		g.drawString("跳过", this.screenWidth - 10, this.screenHeight - 10,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	private int[] topGradient;
	private int[] bottomGradient;
	private int frameCount;
	private Vector lines;
	private int startOffset;
	private int scrollY;
	private int topY;
	private int textWidth;
	private int baseY;
	private Font textFont = Fonts.smallFont;
	/**
	 * Index in lines of the line currently drawn at scrollY.
	 */
	private int firstLine;

}
