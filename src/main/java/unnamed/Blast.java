/*
 * Blast effect: a Proxy animation built from the level data and this object, advanced by update
 * and drawn by draw, with finish marking it done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Blast implements Positionable
{
	public AnimatedSprite animation;
	public int x;
	public int y;
	
	public boolean finished;
	
	public Blast(LevelData level) {
		animation = new Proxy(level, this);
		setState(0);
		this.finished = false;
	}//end constructor
	
	public final void setState(int state) {
		animation.setSequence(state);
		animation.loopStart = -1;
	}
	
	public final void finish() {
		finished = true;
	}//end finish
	
	//implements positionable interface
	public final int getX() {
		// Converts world x to screen x by subtracting the shared scroll offset, e.g. x=120 with
		// scrollX=100 gives 20.
		return x-GameScreen.scrollX;
	}
	public final int getY() {
		return y-GameScreen.scrollY;
	}
	public final byte getFlip() {
		return 0;
	}
	public final void move(int dx, int dy) {
		x+=dx;
		y+=dy;
	}
	
	public final void update() {
		animation.advance();
	}
	
	public final void draw(Graphics g) {
		animation.drawParts(g);
	}//end draw
	
}//end class
