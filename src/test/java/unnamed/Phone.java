package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/** The phone for the tests: MicroEmulator with no window, a 240x320 screen and record stores in memory. */
final class Phone {
	/**
	 * Raw key codes passed to keyPressed; RIGHT_SOFT is the -7 the ad screen checks for.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private static Common emulator;

	/** Starts the MIDlet as the phone does; with fresh record stores when asked. */
	static ExtendTorpedoMidlet start(boolean freshStores) throws Exception {
		// The emulator is built once per JVM; later starts reuse it and only restart the MIDlet.
		if (emulator == null) {
			emulator = (Common) field(new Headless(), "emulator");
			// Record stores live in memory and the device screen is 240x320.
			emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
					"--appclassloader", "system", "unnamed.ExtendTorpedoMidlet")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
		}
		// Without this, records from an earlier test stay, which prepared(false) relies on.
		if (freshStores) {
			((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
		}
		emulator.initMIDlet(true);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// Waits up to 20 seconds for the MIDlet's first screen.
		await("the MIDlet shows its first screen", () -> Display.getDisplay(midlet).getCurrent() != null);
		return (ExtendTorpedoMidlet) midlet;
	}

	/** Starts the game and passes the ad and the splash: the main menu is up. */
	static MainGameScene toMainMenu() throws Exception {
		start(true);
		press(FIRE);
		await("the engine is shown", () -> shown() instanceof MainGameScene);
		awaitScreen("MainMenu");
		// Sleeps 14 x 100 + 50 = 1450 ms so the main menu's fade in is over.
		waitFrames(14);
		return (MainGameScene) shown();
	}

	/** The game's engine with all its screens joined as the MIDlet joins them, stepped frame by frame by the test. */
	static MainGameScene prepared() throws Exception {
		return prepared(true);
	}

	static MainGameScene prepared(boolean freshStores) throws Exception {
		start(freshStores);
		// This engine is not put on the display; tests step it themselves with tick.
		MainGameScene engine = new MainGameScene((byte) 1);
		engine.prepare();
		return engine;
	}

	/** One frame of the game loop per step: the current screen updates, then the engine paints. */
	static void tick(SceneCanvas engine, int frames) {
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < frames; i++) {
			// The screen updates before the engine paints, the order the game loop keeps.
			screen(engine).update();
			engine.paint(g);
		}
	}

	static void hold(SceneCanvas engine, int key, int frames) {
		engine.keyPressed(key);
		tick(engine, frames);
		engine.keyReleased(key);
		// One frame after the release lets the screen see the key go up.
		tick(engine, 1);
	}

	static void press(SceneCanvas engine, int key) {
		hold(engine, key, 1);
	}

	/** Moves a menu's highlight down and chooses. */
	static void choose(SceneCanvas engine, int downs) {
		for (int i = 0; i < downs; i++) {
			press(engine, DOWN);
		}
		press(engine, FIRE);
	}

	/** Enters a level the way the stage select does. */
	static GameScreen level(MainGameScene engine, int index) {
		// Both statics must be set before the switch, which reads them.
		GameScreen.levelIndex = index;
		GameScreen.firstLoad = true;
		engine.switchScene(screen(engine).screenName, "GameScreen");
		return (GameScreen) screen(engine);
	}

	static BaseScreen screen(SceneCanvas engine) {
		return (BaseScreen) field(engine, "current");
	}

	static Displayable shown() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static BaseScreen screen() {
		Displayable d = shown();
		// Null while the display shows something other than a SceneCanvas, such as the ad screen.
		return d instanceof SceneCanvas ? screen((SceneCanvas) d) : null;
	}

	/** Presses and releases a key the way the phone delivers it, holding it for some frames. */
	static void hold(int key, int frames) {
		// Keys go through the emulator's display, so timing depends on real sleeps, not ticks.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		waitFrames(frames);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		waitFrames(1);
	}

	static void press(int key) {
		hold(key, 2);
	}

	static void waitFrames(int frames) {
		try {
			// For example waitFrames(2) sleeps 250 ms.
			Thread.sleep(100L * frames + 50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition) throws Exception {
		// Polls every 20 ms and gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting until " + what);
			}
			Thread.sleep(20);
		}
	}

	static void awaitScreen(String name) throws Exception {
		await("screen " + name + " is shown", () -> screen() != null && name.equals(screen().screenName));
	}

	static Object field(Object owner, String name) {
		try {
			// A Class owner means a static field, read with a null instance.
			Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(owner instanceof Class ? null : owner);
				} catch (NoSuchFieldException e) {
					// Walks up the superclasses so inherited fields are found; none found
					// rethrows, wrapped in RuntimeException.
					c = c.getSuperclass();
					if (c == null) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
