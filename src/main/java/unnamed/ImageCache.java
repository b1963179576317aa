package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageCache
{
	
	/**
	 * paths and frameSets are parallel: the path at index i names the frame set at index i, so
	 * both must grow and shrink together.
	 */
	private Vector paths;
	private Vector frameSets;
	/**
	 * spritePaths and rgbSets are parallel too; each rgbSets element is a Vector of CacheEntry
	 * objects cut from the sheet at the same index.
	 */
	private Vector spritePaths; //paths of rgbSets, apart from paths of frameSets
	private Vector rgbSets;
	
	private static ImageCache instance;
	private ImageCache() {
		paths = new Vector();
		frameSets = new Vector();
		spritePaths = new Vector();
		rgbSets = new Vector();
	}//end constructor
	
	public final static ImageCache getInstance() {
		if(instance==null)
			instance = new ImageCache();
		return instance;
	}//end getInstance
	
	public final void clear() {
		paths.removeAllElements();
		frameSets.removeAllElements();
		spritePaths.removeAllElements();
		rgbSets.removeAllElements();
	}//end clear
	
	
	/**
	 * Any path not listed resolves to an empty string; pack is not read.
	 */
	private String resolvePath(String path, int pack) {
		String rp = "";
		
		if(path.equals("/hero.anu"))
			rp = "/hero.png";
		else if(path.equals("/bullet.anu"))
			rp = "/bullet.png";
		else if(path.equals("/tiger.anu"))
			rp = "/tiger.png";
		else if(path.equals("/abo.anu"))
			rp = "/abo.png";
		else if(path.equals("/croc.anu"))
			rp = "/croc.png";
		else if(path.equals("/pig.anu"))
			rp = "/pig.png";
		else if(path.equals("/snake.anu"))
			rp = "/snake.png";
		else if(path.equals("/sol1.anu"))
			rp = "/soldier.png";
		else if(path.equals("/sol2.anu"))
			rp = "/soldier.png";
		else if(path.equals("/blast.anu"))
			rp = "/blast.png";
		else if(path.equals("/guide.anu"))
			rp = "/guide.png";
		else if(path.equals("/bomb.anu"))
			rp = "/bomb.png";
		else if(path.equals("/bombblast.anu"))
			rp = "/bombblast.png";
		
		//else... return explicitly translated path
		return rp;
	}
	
	
	public final Image[] loadImages(String path, int pack, int format) {
		Image[] checker = null;
		//first get real path
		String rp = resolvePath(path, pack);
		
		//now lookup in vector
		String icp = "";
		for(int i = 0; i<paths.size(); i++) {
			icp = (String)paths.elementAt(i);
			// Matching ignores case, so paths that differ only in case share one cached set.
			if(icp.equalsIgnoreCase(rp)) {
				//image found in cache! return cache
				checker = (Image[])frameSets.elementAt(i);
				return checker;
			}//end if
		}//end for each
		
		//now we know image is not cached, let's cache it
		Image bi = null;
		try {
			bi = Image.createImage(rp);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// A failed load caches nothing, so a later call tries again and the parallel vectors stay
		// the same length.
		if(bi==null)
			return null;
		
		paths.addElement(rp);
		// Slot 0 is the image, slot 1 is mirrored, and slot 2 stays null unless format is 2 or 3.
		Image[] frames = new Image[3];
		frames[0] = bi;
		
		//create mirrored sprites
		frames[1] = Image.createImage(bi, 0,0,bi.getWidth(),bi.getHeight(), Sprite.TRANS_MIRROR);
		//create vertically flipped image only if format allows it
		if(format==3 || format==2)
			frames[2] = Image.createImage(bi, 0,0,bi.getWidth(),bi.getHeight(), Sprite.TRANS_MIRROR_ROT180);
		
		//store full imageset
		frameSets.addElement(frames);
		
		return frames;
	}//end loadImages
	
	public final Image[] loadSprite(String path, int pack, int ox, int oy, int w, int h, int format) {
		//first get the real path
		String rp = resolvePath(path,pack);
		Vector channels = null;
		CacheEntry entry;
		//get all sprites that share the same path
		for(int i = 0; i<spritePaths.size(); i++) {
			path = (String)spritePaths.elementAt(i);
			// One sheet can hold many sprites; an entry is matched by path and source rectangle
			// only.
			if(path.equalsIgnoreCase(rp)) {
				//get sprites in this channel
				channels = (Vector)rgbSets.elementAt(i);
				for(int j = 0; j<channels.size(); j++) {
					//get sprite
					entry = (CacheEntry)channels.elementAt(j);
					//compare: if found, return set!
					if(entry.srcX == ox && entry.srcY == oy && entry.width==w && entry.height==h) {
						return entry.images;
					} //end if
				}
			}//end if
		}//end for
		
		//create missing channel
		if(channels==null) {
			// A channel is added only when no stored path matched rp.
			spritePaths.addElement(rp);
			channels = new Vector();
			rgbSets.addElement(channels);
		}//end if we need channel
		
		//create sprite cache entry
		entry = new CacheEntry(ox, oy,w,h);
		channels.addElement(entry);
		
		//now get original image
		Image bi = null;
		try {
			bi = Image.createImage(rp);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// One buffer serves all three frames; each getRGB call refills all w*h pixels with scan
		// length w.
		int[] rgb = new int[w*h]; //for processing
		
		//get sprite and set frame
		bi.getRGB(rgb,0, w, ox,oy, w, h);
		//remove transparency
		for(int i=0; i<rgb.length; i++)
			if((rgb[i]&0xffffff)==0xff00ff)
				rgb[i] = rgb[i]&0xffffff;
		
		// Pixels whose colour is 0xff00ff had their alpha cleared above, for example 0xffff00ff
		// became 0x00ff00ff, so with processAlpha true they draw transparent.
		entry.images[0] = Image.createRGBImage(rgb,w,h,true);
		
		//get flipped sprite FLIP_HORIZONTAL
		Image mirrored = Image.createImage(bi, ox,oy, w,h, Sprite.TRANS_MIRROR);
		//get rgb and store
		mirrored.getRGB(rgb,0, w, 0,0, w, h);
		//remove transparency
		for(int i=0; i<rgb.length; i++)
			if((rgb[i]&0xffffff)==0xff00ff)
				rgb[i] = rgb[i]&0xffffff;
		
		//create image from rgb array
		entry.images[1] = Image.createRGBImage(rgb,w,h,true);
		
		//FLIP_VERTICAL if possible
		if(format==3||format==2) {
			// Cropping and transforming happen in one call, so the result is read back from 0,0.
			Image flipped = Image.createImage(bi, ox,oy, w,h, Sprite.TRANS_MIRROR_ROT180);
			flipped.getRGB(rgb,0, w, 0,0, w, h);
			//remove transparency
			for(int i=0; i<rgb.length; i++)
				if((rgb[i]&0xffffff)==0xff00ff) {
					rgb[i] = rgb[i]&0xffffff;
			}//end if
			//create image from rgb array
			entry.images[2] = Image.createRGBImage(rgb,w,h,true);
		}//end flip vertical
		
		//return sprite images
		return entry.images;
	}//end loadSprite
	
	/**
	 * One cached rectangle of a sprite sheet, keyed by its source position and size.
	 */
	private static final class CacheEntry
	{
		int srcX;
		int srcY;
		int width;
		int height;
		Image[] images;
		
		CacheEntry(int x, int y, int w, int h)
		{
			this.srcX = x;
			this.srcY = y;
			this.width = w;
			this.height = h;
			images = new Image[3]; //normal, FLIP_HORIZONTAL, FLIP_VERTICAL
		}//end constructor
		
	}//end

}//end class
