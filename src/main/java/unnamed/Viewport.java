/*
 * Collects sprites and draws them as seen through a movable window. Each sprite is shifted by
 * minus offsetX/offsetY plus the destination point, drawn, and then shifted back, so it keeps its
 * own coordinates between frames. setViewport sets the window offset and the clip size. The
 * Integer.MAX_VALUE defaults add no extra clipping.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Viewport {

	private Vector sprites = new Vector();

	public int offsetX;
	public int offsetY;

	public int clipWidth = Integer.MAX_VALUE;
	public int clipHeight = Integer.MAX_VALUE;

	public int savedClipX;
	public int savedClipY;
	public int savedClipWidth;
	public int savedClipHeight;

	public int spriteBoundsX;
	public int spriteBoundsY;
	public int spriteBoundsWidth;
	public int spriteBoundsHeight;

	public final void addSprite(SpriteBase sprite) {
		if (sprite == null) {
			return;
		}

		sprites.addElement(sprite);
	}

	public final void paint(Graphics g, int destX, int destY) {
		// Quick exit
		if (sprites.size() == 0) return;

		// Save current clipping
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipHeight = g.getClipHeight();
		savedClipWidth = g.getClipWidth();

		// Set the viewport clipping
		g.clipRect(0, 0, clipWidth, clipHeight);

		for (int i = 0; i < sprites.size(); i++) {
			// Get the sprite
			SpriteBase sprite = (SpriteBase)sprites.elementAt(i);

			// Backup the sprite bounds
			this.spriteBoundsX = sprite.srcX;
			this.spriteBoundsY = sprite.srcY;
			this.spriteBoundsWidth = sprite.srcW;
			this.spriteBoundsHeight = sprite.srcH;

			// Modify the sprite bounds and position
			sprite.setPosition(sprite.posX - this.offsetX + destX, sprite.posY - this.offsetY + destY);
			sprite.setSourceRect(this.spriteBoundsX - this.offsetX, this.spriteBoundsY - this.offsetY, this.spriteBoundsWidth, this.spriteBoundsHeight);

			// Draw
			sprite.draw(g);

			// Restore the sprite bounds and position
			sprite.setPosition(sprite.posX + this.offsetX - destX, sprite.posY + this.offsetY - destY);
			sprite.setSourceRect(this.spriteBoundsX, this.spriteBoundsY, this.spriteBoundsWidth, this.spriteBoundsHeight);
		}

		// Restore the graphics context
		g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
	}

	public final void clear() {
		sprites.removeAllElements();
	}

	public final void setViewport(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}

		this.offsetX = x;
		this.offsetY = y;

		this.clipWidth = width;
		this.clipHeight = height;
	}

	public Viewport() {
		clipWidth = Integer.MAX_VALUE;

		this.sprites = new Vector();
	}
}
