/*
 * Puts an advert screen from AdvertTorpedoLi in front of the game: startApp shows that screen when
 * it reports a start screen, and startOriginApp later switches to the game display, starting the
 * game first if it has not been shown.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ExtendTorpedoMidlet extends Garcia {
	
	Displayable originCanvas;
	AdvertTorpedoLi advSlip;

	public ExtendTorpedoMidlet() {
		
		this.advSlip = AdvertTorpedoLi.Instance(this);
		// Remembers whatever is current at construction, which is null if nothing has been shown
		// yet.
		this.originCanvas = Display.getDisplay(this).getCurrent();
	}

	public void destroyApp(boolean arg0) {
		super.destroyApp(arg0);
	}

	public void pauseApp() {
		super.pauseApp();
	}

	public void startApp() {
		Displayable currentDisplay = Display
				.getDisplay(this).getCurrent();
		if (this.originCanvas == this.advSlip) {
			super.startApp();
		} else {
			if (currentDisplay != null) {
				if (this.originCanvas == null) {
					this.originCanvas = currentDisplay;
				}
			}
			if (advSlip.isStartScreen()) {
				Display.getDisplay(this).setCurrent(this.advSlip);
			} else {
				super.startApp();
			}
		}

	}

	public void startOriginApp() {
		if (this.originCanvas == null) {
			super.startApp();
			this.originCanvas = Display.getDisplay(this)
					.getCurrent();
			// Waits until the current displayable is no longer the advert screen.
			while (this.originCanvas == this.advSlip) {
				this.originCanvas = Display.getDisplay(this)
						.getCurrent();
			}
		}
		Display.getDisplay(this).setCurrent(this.originCanvas);
		if (!this.originCanvas.isShown()) {
			super.startApp();
		}
	}

	public void destroyOriginApp() {
		this.destroyApp(true);
	}

}
