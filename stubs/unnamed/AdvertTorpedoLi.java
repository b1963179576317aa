package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
stand-in for the ad SDK (AdvertTorpedoLi), which can't be had:
shows a plain start screen; a key hands over to the game through
startOriginApp(), the right soft key ends the game through destroyOriginApp()
 */
public final class AdvertTorpedoLi extends Canvas {

	private ExtendTorpedoMidlet midlet;

	private AdvertTorpedoLi(ExtendTorpedoMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	public static AdvertTorpedoLi Instance(ExtendTorpedoMidlet midlet) {
		return new AdvertTorpedoLi(midlet);
	}

	public boolean isStartScreen() {
		return true;
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString("AD", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == -7) {
			midlet.destroyOriginApp();
			midlet.notifyDestroyed();
			return;
		}
		// startOriginApp waits for the display to change, which happens on this key thread
		new Thread() {
			public void run() {
				midlet.startOriginApp();
			}
		}.start();
	}
}
