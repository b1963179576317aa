/*
 * Ties the MIDlet lifecycle to a SceneCanvas engine: startApp creates and shows the engine once,
 * then starts a thread whose run drives the engine loop.
 */
package com.sydevo.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SceneCanvas;

/*
application main class
1. user view
2. render engine,such as SceneCanvas
 */
public abstract class SGMIDlet extends MIDlet implements Runnable {

	/**
	 * Static, so shared across instances; the constructor clears it so startApp builds a fresh
	 * engine.
	 */
	private static SceneCanvas engine;

	public SGMIDlet() {
		engine = null;
	}

	public void startApp() {
		if (engine == null) {
			engine = createEngine();
			engine.midlet = this;
			Display dy = Display.getDisplay(this);
			dy.setCurrent(engine);
		}
		Thread thread = new Thread(this);
		thread.start();
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean arg0) {

	}

	public final void exitApp() {
		this.notifyDestroyed();
	}

	public final void run() {
		if (engine != null) {
			// A true result from runLoop ends the application.
			if (engine.runLoop()) {
				this.notifyDestroyed();
			}
		}
	}

	public abstract SceneCanvas createEngine();
}
