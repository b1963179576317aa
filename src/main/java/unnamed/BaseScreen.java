/*
 * Base class for the screens a SceneCanvas runs. The constructor caches the canvas size, and
 * subclasses supply the load, unload, key, update and paint callbacks. goTo, findScreen and exit
 * forward to the canvas; they do nothing, or return null, when no canvas was given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {

	public BaseScreen(String name, SceneCanvas engine) {
		this.screenName = name;
		this.engine = engine;
		this.screenWidth = engine.getWidth();
		this.screenHeight = engine.getHeight();
		this.backScreen = "";
	}

	public final void goTo(String name) {
		if (this.engine != null) {
			// Both this screen's registered name and the target name are handed to the canvas.
			this.engine.switchScene(this.screenName, name);
		}
	}

	public final BaseScreen findScreen(String name) {
		if (this.engine != null) {
			return this.engine.findScene(name);
		} else {
			return null;
		}
	}

	public final void exit() {
		if (this.engine != null) {
			this.engine.stop();
		}
	}

	public abstract void load();

	public abstract void unload();

	public abstract void handleKey(int key);

	public abstract void releaseKey(int key);

	public abstract void paint(Graphics g);

	public abstract void update();
	
	public String screenName;
	
	private SceneCanvas engine;
	
	public int screenWidth;
	public int screenHeight;
	public String backScreen;
}
