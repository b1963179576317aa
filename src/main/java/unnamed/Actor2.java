package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor2 implements Positionable
{
	public AnimatedSprite behavior;
	public int x;
	public int y;
	
	public boolean active;
	
	public Actor2(LevelData level) {
		behavior = new Proxy(level, this);
		setState(0);
		this.active = false;
	}//end constructor
	
	public final void setState(int state) {
		behavior.setSequence(state);
		behavior.loopStart = -1;
	}
	
	public final void finish() {
		active = true;
	}//end finish
	
	//implements positionable interface
	public final int getX() {
		return x-GameScreen.scrollX;
	}
	public final int getY() {
		return y-GameScreen.scrollY;
	}
	public final byte getType() {
		return 0;
	}
	public final void move(int dx, int dy) {
		x+=dx;
		y+=dy;
	}
	
	public final void update() {
		behavior.advance();
	}
	
	public final void draw(Graphics g) {
		behavior.drawParts(g);
	}//end draw
	
}//end class
