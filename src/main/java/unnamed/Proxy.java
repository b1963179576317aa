/*
 * An animated sprite built from LevelData that forwards its offset, flip, movement and finish to a
 * wrapped Positionable, so it follows that object instead of keeping its own position.
 */
package unnamed;

public final class Proxy extends AnimatedSprite {

	private Positionable target;

	public final void finish() {
		this.target.finish();
	}

	public final byte getFlip() {
		return this.target.getFlip();
	}

	public final int getOffsetX() {
		return this.target.getX();
	}

	public final int getOffsetY() {
		return this.target.getY();
	}

	public final void translate(int dx, int dy) {
		this.target.move(dx, dy);
	}

	public Proxy(LevelData def, Positionable target) {
		super(def);
		this.target = target;
	}
}
