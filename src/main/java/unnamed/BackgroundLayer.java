/*
 * Tiles one image across a clipped screen rectangle, shifted by a wrapped scroll offset; scroll
 * accumulates the offset that draw reads, and draw restores the caller's clip when done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背景层：在屏幕的一块区域（setSourceRect）内平铺图片，scroll 让图片在区域内循环移动（视差）
 */
public final class BackgroundLayer extends SpriteBase {

	private Image image;
	private int scrollX;
	private int scrollY;

	public BackgroundLayer(Image image) {
		super(image.getWidth(), image.getHeight());
		this.image = image;
	}

	public final void scroll(int dx, int dy) {
		// The double modulo keeps the offset in 0..width-1 even for negative moves: with width 64,
		// offset 0 and dx -10, this gives (-10 + 64) % 64 = 54.
		this.scrollX = ((this.scrollX + dx) % this.width + this.width) % this.width;
		this.scrollY = ((this.scrollY + dy) % this.height + this.height) % this.height;
	}

	public final void draw(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(this.srcX, this.srcY, this.srcW, this.srcH);
		// Starting one offset before the region's edge makes the first tile cover that edge.
		for (int y = this.srcY - this.scrollY; y < this.srcY + this.srcH; y += this.height) {
			for (int x = this.srcX - this.scrollX; x < this.srcX + this.srcW; x += this.width) {
				g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Restoring the saved clip keeps later drawing from being confined to this region.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
