/*
 * Holds one level's animation tables and a Vector of image sets; the arrays start null and are
 * filled by other code, and slicedImages is fixed at construction.
 */
package unnamed;

import java.util.Vector;

public final class LevelData
{
	
	public short[] sequences;
	public short[] frames;
	public short[] parts;
	public short[] imageRects;
	public int[] arcs;
	public int[] lines;
	public int[] rects;
	public int[] roundRects;

	public short[] hitSizes;
	public short[] imageSetStarts;
	public short[] partGroups;
	
	public boolean slicedImages;
	
	public Vector imageSets = new Vector();
	
	public LevelData(boolean slicedImages) {
		this.slicedImages = slicedImages;
	}//end constructor
}//end class
