/*
 * Runs the MIDlet in the headless emulator, with keys delivered as the phone delivers them and
 * real time passing between frames. Checks the two ways out of the start screen and the main
 * menu's exit entry. The right soft key on the start screen ends the MIDlet. Any other key hands
 * over to the engine, which shows the splash and then the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MIDlet's life on the phone: the ad's start screen, its calls into the game, and the exit. */
public class StartTest {
	@Test
	public void adScreenHandsOverToSplashThenMainMenu() throws Exception {
		start(true);
		assertTrue(shown() instanceof AdvertTorpedoLi);
		press(FIRE);
		await("the engine is shown", () -> shown() instanceof MainGameScene);
		assertEquals("SGSplashScreen", screen().screenName);
		awaitScreen("MainMenu");
	}

	@Test
	public void adExitDestroysTheGame() throws Exception {
		ExtendTorpedoMidlet midlet = start(true);
		press(RIGHT_SOFT);
		await("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertFalse(shown() instanceof MainGameScene);
	}

	@Test
	public void exitInMainMenuFadesOutStopsTheEngineAndEndsTheMidlet() throws Exception {
		MainGameScene engine = toMainMenu();
		ExtendTorpedoMidlet midlet = (ExtendTorpedoMidlet) MIDletBridge.getCurrentMIDlet();
		// UP from the first entry wraps to the last, the exit. Three frames later the menu is
		// fading out while the MIDlet still runs; afterwards it ends with the engine's running
		// flag cleared.
		press(UP);
		press(FIRE);
		waitFrames(3);
		assertTrue((Boolean) field(screen(engine), "fadingOut"));
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		await("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertFalse((Boolean) field(engine, "running"));
	}
}
