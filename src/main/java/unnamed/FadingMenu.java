/*
 * A menu screen that renders its images and every item label once into an off-screen buffer in
 * load, then each frame blits that buffer and redraws only the highlighted label. update runs
 * three phases that share fadeStep: a fade-in overlay of falling alpha, idle selection driven by
 * handleKey, and, after confirmation, either a jump to the screen named by the item's value or
 * closing black bars followed by exit. Items must be added before load, since load is where the
 * labels are drawn.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FadingMenu extends BaseScreen {

	/**
	 * Kept in step with the three vectors by addItem. The wrap-around in selectNext and
	 * selectPrevious takes a modulo by it, so navigation needs at least one item.
	 */
	private byte itemCount;          // total number of items

	// state
	private boolean chosen;
    private boolean fadingIn = true;
	private boolean fadingOut = false;
    private int fadeStep;
    private Image buffer;
    private Graphics bufferGraphics;

	/**
	 * Opaque black falling towards transparent, indexed by fadeStep during the fade-in. The
	 * leading opaque entries keep the screen fully black for the first steps.
	 */
	private static final int[] FADE_ALPHAS = {
		0xFF000000, 0xFF000000, 0xFF000000, 0xE1000000,
		0xC8000000, 0xAF000000, 0x96000000,
		0x7D000000, 0x64000000, 0x4B000000,
		0x32000000, 0x19000000
    };
	
	private int[] pixels;

    private int itemSpacing;

	/**
	 * labels, values and payloads are parallel. One index gives an item's text and its target
	 * screen name, where an empty name means fade out and exit.
	 */
	private Vector<String> labels = new Vector<>();
	private Vector<String> values = new Vector<>();
	private Vector payloads = new Vector();

	// menu resources
	public String backgroundPath = "";
	public String topPath = "";
	public String bottomPath = "";
	private String selectionPath = "";

	private Image backgroundImage = null;
	private Image topImage = null;
	private Image bottomImage = null;
	private Image selectionImage = null;

	// styling / layout
	private int selectedIndex;
	private int normalColor = 0xFFFFFF;   // white
	private int selectedColor = 0xFFAA00; // orange
	public int topY = 10;
	public int listTopY = 20;

	public FadingMenu(String name, SceneCanvas owner) {
		super(name, owner);
	}

	// Navigation helpers
	private void selectNext() {
		selectedIndex = (selectedIndex + 1) % itemCount;
	}

	private void selectPrevious() {
		// Adding itemCount - 1 instead of subtracting 1 keeps the operand non-negative. From index
		// 0 with four items this gives (0 + 3) % 4 = 3, which wraps to the last item.
		selectedIndex = (selectedIndex + itemCount - 1) % itemCount;
	}

	// hands the next screen this menu's name, the screen it returns to
	private void prepareNext(String name) {
		BaseScreen next = findScreen(name);
		if (next != null) {
			next.backScreen = screenName;
		}
	}

	public final void addItem(String itemText, String itemValue, Object payload) {
		labels.addElement(itemText);
		values.addElement(itemValue);
		payloads.addElement(payload);
		itemCount++;
	}

	public final void load() {
		try {
			if (backgroundPath != "") {
				backgroundImage = Image.createImage(backgroundPath);
			}
			if (topPath != "") {
				topImage = Image.createImage(topPath);
			}
			if (bottomPath != "") {
				bottomImage = Image.createImage(bottomPath);
			}
			if (selectionPath != "") {
				selectionImage = Image.createImage(selectionPath);
			}

			chosen = false;

			int size = labels.size();
			// Each row is the font height plus a quarter of it. With a 16-pixel font the spacing
			// is 4 and the row is 20 pixels, so item 2 starts at listTopY + 40. paint uses the
			// same itemSpacing to place the highlight.
			itemSpacing = Fonts.mediumFont.getHeight() / 4;
			int rowHeight = Fonts.mediumFont.getHeight() + itemSpacing;

			buffer = Image.createImage(super.screenWidth, super.screenHeight);
            bufferGraphics = buffer.getGraphics();

            if (backgroundImage != null) {
				bufferGraphics.drawImage(backgroundImage, 0, 0, 0);
			}
			if (topImage != null) {
				bufferGraphics.drawImage(topImage, super.screenWidth / 2, this.topY, Graphics.TOP | Graphics.HCENTER);
			}
			if (bottomImage != null) {
				bufferGraphics.drawImage(bottomImage, super.screenWidth / 2, super.screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
			}

			bufferGraphics.setFont(Fonts.mediumFont);
			int y = this.listTopY;
			int index = 0;  
            while (index < size) {
				// Every label is baked in normalColor with a 2-pixel black outline. paint later
				// overdraws only the selected one.
				drawOutlinedText(labels.elementAt(index), bufferGraphics, super.screenWidth / 2, y, 2, normalColor, 0, Graphics.TOP | Graphics.HCENTER);
                y += rowHeight; index++;
            }

            // The overlay starts fully opaque so the first painted frame is black.
            if (fadingIn) {
                pixels = new int[super.screenWidth * super.screenHeight];
                for (int i = 0; i < pixels.length; i++) {
					pixels[i] = FADE_ALPHAS[0];
				}
            }

			// unload original images (keep buffer and selectionImage)
			topImage = null;
			backgroundImage = null;
			bottomImage = null;
			this.fadeStep = 0;
		} catch (Exception e) {
		}
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
			// Once code 3 sets chosen, codes 6 and 7 are ignored, so the selection stays fixed
			// while update acts on it.
			case 3:
                this.chosen = true;
                break;
			case 6:
				if (chosen) {
					return;
				}
				selectPrevious();
				break;
			case 7:
				if (chosen) {
					return;
				}
				selectNext();
				break;
		}
	}

	private void drawOutlinedText(String text, Graphics g, int x, int y, int outline, int textColor, int outlineColor, int anchor) {
		g.setColor(outlineColor);
		// Draws the text at every offset in a (2*outline+1) square, which is 25 copies for outline
		// 2, then draws one copy in textColor on top.
		for (int x2 = x - outline; x2 <= x + outline; x2++) {
			for (int y2 = y - outline; y2 <= y + outline; y2++) {
				g.drawString(text, x2, y2, anchor);
			}
		}
		g.setColor(textColor);
		g.drawString(text, x, y, anchor);
	}

	public final void releaseKey(int keyCode) {
	}

	public final void unload() {
		selectionImage = null;
		buffer = null;
		bufferGraphics = null;
		pixels = null;
		chosen = false;
	}

	public final void update() {
		if (fadingIn) {
            this.fadeStep++;
            final int fadeSteps = 12;
            // Steps 1 to 12 repaint the overlay, and step 12 is clamped to the last index, 11.
            // Step 13 drops the overlay and the menu becomes interactive.
            if (fadeStep > fadeSteps) {
                pixels = null;
                fadingIn = false;
                return;
            } else {
                int idx = this.fadeStep;
                if (idx >= FADE_ALPHAS.length) idx = FADE_ALPHAS.length - 1;
                final int alpha = FADE_ALPHAS[idx];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = alpha;
                }
            }
        } else if (fadingOut) {
            this.fadeStep++;
            final int steps = 12;
            if (fadeStep > steps) {
                this.exit();
            }
		} else if (!chosen) {
			// nothing chosen yet
		} else {
			String targetPath = values.elementAt(selectedIndex);
			if (targetPath == "") {
				this.fadingOut = true;
				this.fadeStep = 0;
				return;
			} else {
				prepareNext(targetPath);
				goTo(targetPath);
			}
		}
	}

	public final void paint(Graphics g) {
		if (buffer != null) {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
        if (fadingIn) {
            if (pixels != null) {
                g.drawRGB(pixels, 0, super.screenWidth, 0, 0, super.screenWidth, super.screenHeight, true);
            }
        } else if (fadingOut) {
            final int fadeSteps = 12;
            // Bars close in from the top and the bottom. On a 240-pixel screen sliceHeight is 20.
            // At fadeStep 6, covered is 120 and each band is 60. At step 12 each band is 120,
            // which fills the screen.
            int sliceHeight = super.screenHeight / fadeSteps;
            int effectiveStep = fadeSteps - fadeStep;
            int covered = effectiveStep * sliceHeight;
            int band = (super.screenHeight - covered) / 2;

            g.setColor(0);
            g.fillRect(0, 0, super.screenWidth, band);
            g.fillRect(0, super.screenHeight - band, super.screenWidth, band);
        } else {
			g.setFont(Fonts.mediumFont);
			int rowHeight = Fonts.mediumFont.getHeight() + itemSpacing;
			int y = listTopY + selectedIndex * rowHeight;

			String selectedLabel = labels.elementAt(selectedIndex);
			drawOutlinedText(selectedLabel, g, super.screenWidth / 2, y, 0, selectedColor, 0, Graphics.TOP | Graphics.HCENTER);

			if (selectionImage != null) {
				int lineWidth = Fonts.mediumFont.charsWidth(selectedLabel.toCharArray(), 0, selectedLabel.length());
				// With a TOP|RIGHT anchor, the image's right edge sits 3 pixels left of the
				// centred label's left edge, and the image is centred vertically on the font
				// height.
				int ix = (super.screenWidth - lineWidth) / 2 - 3;
				int verticalOffset = (Fonts.mediumFont.getHeight() - selectionImage.getHeight()) / 2;
				g.drawImage(selectionImage, ix, y + verticalOffset, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}
}
