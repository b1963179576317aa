/*
 * Starts a new game from the main menu's first entry, through the story screen and the dialogue.
 * Checks that level 1 begins with lives and energy reset, and with stage 1 and 5 lives saved. One
 * test skips both screens with keys; the other lets them run out frame by frame.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** 开始游戏: the story, the dialogue, then level 1 with stage 1 saved and the lives reset. */
public class NewGameTest {
	private static MainGameScene story() throws Exception {
		MainGameScene engine = prepared();
		engine.switchScene("SGSplashScreen", "MainMenu");
		tick(engine, 13);
		press(engine, FIRE);
		assertEquals("IntroScreen", screen(engine).screenName);
		return engine;
	}

	@Test
	public void skippedStoryAndDialogueStartLevelOneAndSaveStageOne() throws Exception {
		MainGameScene engine = story();
		// Lives are lowered first, so reading 5 afterwards shows the reset.
		GameScreen.setLives((byte) 1);
		press(engine, RIGHT_SOFT);
		assertEquals("DialogScreen", screen(engine).screenName);
		// One FIRE for each dialogue line ends the dialogue.
		for (int i = 0; i < GameText.dialogueLines.length; i++) {
			press(engine, FIRE);
		}
		assertEquals("GameScreen", screen(engine).screenName);
		assertEquals(0, GameScreen.levelIndex);
		assertEquals(5, GameScreen.getLives());
		assertEquals(100, Fighter.getEnergy());
		RecordStore stages = RecordStore.openRecordStore("GarciaStagev02", false);
		// Record 1 holds the saved stage and record 2 the lives, the same layout LevelTest loads.
		assertEquals(1, stages.getRecord(1)[0]);
		assertEquals(5, stages.getRecord(2)[0]);
		stages.closeRecordStore();
	}

	@Test
	public void storyAndDialogueRunToTheirEndsWithoutKeys() throws Exception {
		MainGameScene engine = story();
		int frames = 0;
		// frames counts across both waits, so the second cap of 10000 includes the first loop's
		// frames.
		while (screen(engine).screenName == "IntroScreen" && frames++ < 5000) {
			tick(engine, 1);
		}
		assertEquals("DialogScreen", screen(engine).screenName);
		// Taking more than 100 frames shows the story played out instead of ending at once.
		assertTrue(frames > 100);
		while (screen(engine).screenName == "DialogScreen" && frames++ < 10000) {
			tick(engine, 1);
		}
		assertEquals("GameScreen", screen(engine).screenName);
	}
}
