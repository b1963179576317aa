/*
 * Describes an object with a screen position, a flip value, relative movement and a finish signal.
 */
package unnamed;

public interface Positionable {
	public int getX();

	public int getY();

	public byte getFlip();

	public void move(int x, int y);

	public void finish();
}
