package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScene extends BaseScreen
{
	private int frame;
	
	private String[] framePaths = null;
	private Vector frames = null;
	
	private Image image = null;
	private boolean fading;
	private static byte FADE_LENGTH = 13;
	private static byte HOLD_LENGTH = 20;
	
	private int pixels[] = null;
	
	public String nextScene = "";
	
	public SplashScene(String name, SceneCanvas parent) {
		super(name, parent);
	}//end constructor
	
	public final void setFrames(String[] key) {
		if(framePaths==null)
			framePaths = new String[key.length];
		framePaths = key;
		for(int i = 0; i<key.length; i++)
			System.out.println(framePaths[i]);
	}
	
	public final void load() {
		frame = 0;
		fading = false;
		
		//load array of images
		frames = new Vector();
		// The buffer covers the whole screen to match the scan length screenWidth used by drawRGB.
		pixels = new int[screenWidth*screenHeight];
		
		try {
			for(int i = 0;  i<framePaths.length; i++)
				if(framePaths[i]!="")
					frames.addElement(Image.createImage(framePaths[i]));
			//set image
			image = (Image)frames.elementAt(0);
		}catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	public final void handleKey(int key) {
		
	}
	
	public final void releaseKey(int key) {
		
	}
	
	public final void unload() {
		frames = null;
		pixels = null;
	}
	
	public final void update() {
		
		//add to frame
		frame++;
		
		//after fades have passed, switch scene
		if(frame>HOLD_LENGTH+FADE_LENGTH) {
			if(nextScene=="")
				exit();
			else
				goTo(nextScene);
		} else if(frame>HOLD_LENGTH) {
			//start fading
			//get index
			int p = frame-HOLD_LENGTH-1;
			if(p>=FADE_TABLE.length)
				p = FADE_TABLE.length-1;
			
			//apply fade to all pixels
			for(int i=0; i<pixels.length; i++)
				pixels[i] = FADE_TABLE[p];
			
			//if more than one frame
			if(frames.size()>1) {
				//if fade hasn't passed halfway
				if(frame<HOLD_LENGTH+FADE_LENGTH/2) {
					image = (Image)frames.elementAt(0);
				} else { //fade has passed halfway
					fading = true;
					image = (Image)frames.elementAt(1);
				}//end
			} else { //one frame: it fades out
				fading = true;
			}
		}//end
	}
	
	public final void paint(Graphics g) {
		
		//clear background
		g.setColor(0xffffff);
		g.fillRect(0,0,screenWidth,screenHeight);
		
		//draw image
		if(image!=null && frame<HOLD_LENGTH+FADE_LENGTH)
			g.drawImage(image, (screenWidth-image.getWidth())/2, (screenHeight-image.getHeight())/2, Graphics.TOP|Graphics.LEFT);
		
		//draw fade
		if(fading && pixels!=null) {
			// With processAlpha true, the overlay's alpha blends over the image.
			g.drawRGB(pixels,0,screenWidth,0,0,screenWidth,screenHeight,true);
		}
	}
	
	//overlay colours for the fade, from light to opaque black
	private static final int[] FADE_TABLE = {
		0x19000000,
		0x32000000,
		0x4b000000,
		0x64000000,
		0x7d000000,
		0x96000000,
		0xaf000000,
		0xc8000000,
		0xe1000000,
		0xff000000
	};//end table
	
}//end class
