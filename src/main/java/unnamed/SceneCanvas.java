package unnamed;

import com.sydevo.game.SGMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class SceneCanvas extends KeyCanvas
{
	public SGMIDlet midlet;
	private Vector scenes = new Vector(); 
	private BaseScreen current = null;
	private boolean running = true;
	
	private boolean switching = false;
	
	public SceneCanvas(byte type, boolean commands) {
        super(type, commands);
        setFullScreenMode(true);
    }//end constructor 
	
	private boolean showFps = false;
	private int fps = 0;
	public final void paint(Graphics g) {
		if(switching)
			return;
		
		if(current!=null)
		{
			//draw scene
			current.paint(g);
			
			//draw fps
			if(showFps) {
				int oldColor = g.getColor();
				Font old = g.getFont();
				g.setColor(0xffffff);
				g.setFont(Fonts.largeFont);
				String sfps = Integer.toString(fps);
				g.drawString(sfps, getWidth(), 0, Graphics.TOP|Graphics.RIGHT);
				g.setColor(oldColor);
				g.setFont(old);
			}//end if fps
			
		}//end if has scene
		
	}//end paint
	
	public final boolean runLoop() {
		//get desired delay per frame
		int desired = getFrameDelay();
		if(desired<=0)
			desired = 10;
		
		//prepare scene
		prepare();
		
		//variables for measuring speed etc
		long delta = 0, cdelta = 0, sdelta = 0;
		long frames = 0;
		long fs = System.currentTimeMillis();
		
		//main run loop
		while(running) {
			
			//get time we started
			delta = System.currentTimeMillis();
			
			
			//paint and clear screen, process scene tick
			//last operation before we sleep
			if(!switching && current!=null) {
				current.update();
				frames++;
				repaint();
				serviceRepaints();
			}
			
			
			
			//get current time
			cdelta = System.currentTimeMillis();
			
			//calculate fps
			if(cdelta-fs>=1000) { //1000ms = 1s
				fps = (int)frames;
				frames = 0;
				fs = cdelta;
			}
			
			//calculate sleep time
			sdelta = desired-(cdelta-delta);
			
			//if we sleep for more than 0ms, let other
			//threads run
			if(sdelta>0) {
				try {
					Thread.sleep(sdelta);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
		}// end main loop
		
	return true;
	} //end runLoop
	
	public abstract int getFrameDelay();
	public abstract void prepare();
	
	
	
	public final void firePressed(int keyCode) {
		if(!switching && current!=null)
			current.handleKey(keyCode);
	}//end firePressed
	
	public final void fireReleased(int keyCode) {
		if(!switching && current!=null)
			current.releaseKey(keyCode);
	}//end fireReleased
	
	public final void switchScene(String src,String dst) {
		BaseScreen oldScene = null;
		BaseScreen newScene = null;
		BaseScreen lookup;
		for(int i = 0; i<scenes.size(); i++) {
			lookup = (BaseScreen)scenes.elementAt(i);
			if(lookup.screenName==src)
				oldScene = lookup;
			else if(lookup.screenName==dst)
				newScene = lookup;
			else
				continue;
			//if we've found both scenes
			//there's no point continuing
			if(oldScene!=null && newScene!=null) {
				break;
			}
		}//end for each scene
		
		//switch lock
		switching = true;
		//make sure both scenes found
		if(oldScene!=null && newScene!=null) {
			//switch scene pointer
			newScene.load();
			current = newScene;
			oldScene.unload();
		}//end if all found
		//switch lock
		switching = false;
	}//end switchScene
	
	public final BaseScreen findScene(String name) {
		BaseScreen results = null;
		BaseScreen lookup;
		for(int i = 0; i<scenes.size(); i++) {
			lookup = (BaseScreen)scenes.elementAt(i);
			//if equal
			if(lookup.screenName==name) {
				results = lookup;
				break;
			}
		}//end for scenes
		
		//return results
		return results;
	}//end findScene
	
	public final void stop() {
		running = false;
		if(midlet!=null)
			midlet.exitApp();
	}//end stop
	
	public final void addScene(BaseScreen s) {
		//add scene to the list, the first one added is loaded and made current
		scenes.addElement(s);
		if(scenes.size()==1) {
			s.load();
			current = s;
		}
		
	}//end addScene
	
	public final void setScene(BaseScreen s) {
		//sets scene pointer, unloading the old scene
		//and loading the new one if it's found
		BaseScreen lookup;
		BaseScreen newScene = null;
		for(int i = 0; i<scenes.size(); i++) {
			lookup = (BaseScreen)scenes.elementAt(i);
			//if equal
			if(lookup.screenName==s.screenName) {
				newScene = lookup;
				break;
			}
		}//end for scenes
		
		//switch lock
		switching = true;
		//make sure scene is valid
		if(newScene!=null) {
			//make sure we unload old scene
			if(current!=null)
				current.unload();
			//load scene
			newScene.load();
		}//end if success
		//switch scene
		current = newScene;
		//switch lock
		switching = false;
		
	}// end setScene
	
}//end SceneCanvas
