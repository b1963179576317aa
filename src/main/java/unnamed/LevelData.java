package unnamed;

import java.util.Vector;

public final class LevelData
{
	
	public short[] startX;
	public short[] startY;
	public short[] endX;
	public short[] endY;
	public int[] widths;
	public int[] heights;
	public int[] offsetX;
	public int[] offsetY;

	public short[] speedX;
	public short[] speedY;
	public short[] flags;
	
	public boolean looping;
	
	public Vector events = new Vector();
	
	public LevelData(boolean looping) {
		this.looping = looping;
	}//end constructor
}//end class
