/*
 * Places an animated model, built from level data, at a world position. update advances the
 * model's animation and paint draws its parts. getX and getY report screen coordinates by
 * subtracting the GameScreen scroll offset from the stored world position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor implements Positionable {
	
	public Actor(LevelData data) {
		this.model = new Proxy(data, this);
		this.setAction(0);
		this.finished = false;
	}

	public final void setAction(int action) {
		this.model.setSequence(action);
		this.model.loopStart = -1;
	}

	public final void finish() {
		this.finished = true;
	}

	public final int getX() {
		return this.posX - GameScreen.scrollX;
	}

	public final int getY() {
		return this.posY - GameScreen.scrollY;
	}

	public final byte getFlip() {
		return 0;
	}

	public final void move(int deltaX, int deltaY) {
		this.posX += deltaX;
		this.posY += deltaY;
	}

	public final void update() {
		this.model.advance();
	}

	public final void paint(Graphics g) {
		this.model.drawParts(g);
	}

	/**
	 * Takes the model's first hit part and adds the world position to its first two entries.
	 * Returns null when the model reports no hit parts.
	 */
	public final int[] getHitBox() {
		if (this.model.countHitParts() > 0) {
			int points[] = this.model.getHitPart(0);
			points[0] += this.posX;
			points[1] += this.posY;
			return points;
		}
		return null;
	}

	public AnimatedSprite model;
	public int posX;
	public int posY;
	public boolean finished;
}
