/*
 * Game MIDlet whose engine is a MainGameScene built with argument 1.
 */
package unnamed;

import com.sydevo.game.SGMIDlet;

public class Garcia extends SGMIDlet {

	public Garcia() {
		
	}

	public final SceneCanvas createEngine() {
		return new MainGameScene((byte) 1);
	}
}
