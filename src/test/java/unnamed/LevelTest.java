/*
 * Plays whole levels in the frame-stepped engine and checks what follows the end of level 1, the
 * stage select's choices and the pay screen before stage 2. Progress is read back from the record
 * stores. In "GarciaStagev02", records 1 to 3 hold the highest stage, the lives and the energy, as
 * the third test loads them. Record 1 of "Garciav01" is read after payments.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Finishing a level, the stage select, and the pay wall in front of stages 2 to 5. */
public class LevelTest {
	/**
	 * PaymentClient.paid is static and shared by every test, so it is cleared after each one.
	 */
	@After
	public void billingAnswersUnpaidAgain() {
		PaymentClient.paid = false;
	}

	/** Walks right, firing, until the level ends or the game is over. */
	private static void walkToTheEnd(MainGameScene engine, GameScreen game) {
		engine.keyPressed(RIGHT);
		engine.keyPressed(FIRE);
		// The 2000-frame cap ends the walk if the level never finishes, so the following assertion
		// fails instead of hanging.
		for (int i = 0; i < 2000 && !(Boolean) field(game, "levelComplete") && !(Boolean) field(game, "gameOver"); i++) {
			tick(engine, 1);
		}
		engine.keyReleased(FIRE);
		engine.keyReleased(RIGHT);
		// One frame after the release lets the engine see both keys up.
		tick(engine, 1);
	}

	private static int record(String store, int id) throws Exception {
		RecordStore records = RecordStore.openRecordStore(store, false);
		// Only the first byte is read, because each value is kept as a one-byte record; record ids
		// start at 1.
		int value = records.getRecord(id)[0];
		records.closeRecordStore();
		return value;
	}

	@Test
	public void finishingLevelOneUnlocksAndSavesStageTwoThenShowsTheStageSelect() throws Exception {
		MainGameScene engine = prepared();
		// Starting with stage 1 saved, finishing level 1 must raise the highest stage to 2.
		StageSelectScreen.saveStage((byte) 1);
		GameScreen game = level(engine, 0);
		walkToTheEnd(engine, game);
		assertTrue((Boolean) field(game, "levelComplete"));
		press(engine, FIRE);
		assertEquals("RouteScreen", screen(engine).screenName);
		assertEquals(1, GameScreen.levelIndex);
		assertEquals(2, StageSelectScreen.getStageMax());
		assertEquals(2, record("GarciaStagev02", 1));
		// selectedStage counts from 0, so 1 is stage 2, matching levelIndex 1.
		assertEquals(1, field(StageSelectScreen.class, "selectedStage"));
	}

	@Test
	public void everyLevelPlaysFromItsStartToItsEnd() throws Exception {
		// Levels 2 to 5 are behind the pay screen; with paid set, it accepts payments.
		PaymentClient.paid = true;
		for (int index = 0; index < 5; index++) {
			MainGameScene engine = prepared();
			GameScreen game = level(engine, index);
			// For those levels, one frame brings up the pay screen and two accepted payments open
			// the level, as the last test shows.
			if (index > 0) {
				tick(engine, 1);
				press(engine, RIGHT_SOFT);
				press(engine, RIGHT_SOFT);
			}
			walkToTheEnd(engine, game);
			assertTrue("level " + (index + 1), (Boolean) field(game, "levelComplete"));
		}
	}

	@Test
	public void stageSelectChoosesAmongTheStagesKeptFromAnEarlierRun() throws Exception {
		prepared();
		// The records are added in order, so ids 1, 2 and 3 hold highest stage 3, lives 2 and
		// energy 40. prepared(false) keeps them for the new run.
		RecordStore records = RecordStore.openRecordStore("GarciaStagev02", true);
		records.addRecord(new byte[] {3}, 0, 1);
		records.addRecord(new byte[] {2}, 0, 1);
		records.addRecord(new byte[] {40}, 0, 1);
		records.closeRecordStore();
		MainGameScene engine = prepared(false);
		assertEquals(3, StageSelectScreen.getStageMax());
		assertEquals(2, GameScreen.getLives());
		assertEquals(40, Fighter.getEnergy());
		engine.switchScene("SGSplashScreen", "RouteScreen");
		// With three stages, two LEFTs reach 2 and a third wraps to 0. Two RIGHTs from 0 wrap back
		// to 1.
		press(engine, LEFT);
		press(engine, LEFT);
		assertEquals(2, field(StageSelectScreen.class, "selectedStage"));
		press(engine, LEFT);
		assertEquals(0, field(StageSelectScreen.class, "selectedStage"));
		press(engine, RIGHT);
		press(engine, RIGHT);
		assertEquals(1, field(StageSelectScreen.class, "selectedStage"));
		press(engine, RIGHT_SOFT);
		assertEquals("MainMenu", screen(engine).screenName);
		// selectedStage is static, so re-entering the stage select keeps 1, and LEFT_SOFT starts
		// that stage on the press itself.
		engine.switchScene("MainMenu", "RouteScreen");
		engine.keyPressed(LEFT_SOFT);
		assertEquals("GameScreen", screen(engine).screenName);
		assertEquals(1, GameScreen.levelIndex);
	}

	@Test
	public void payWallRefusesUnpaidThenTwoPaymentsPlayStageTwo() throws Exception {
		MainGameScene engine = prepared();
		level(engine, 1);
		// While unpaid, the pay screen replaces level 2 after one frame.
		tick(engine, 1);
		assertEquals("PayScreen", screen(engine).screenName);
		// A refused payment keeps the pay screen and leaves record 1 of "Garciav01" at 0.
		press(engine, RIGHT_SOFT);
		assertEquals("PayScreen", screen(engine).screenName);
		assertEquals(0, record("Garciav01", 1));
		press(engine, LEFT_SOFT);
		assertEquals("MainMenu", screen(engine).screenName);
		PaymentClient.paid = true;
		level(engine, 1);
		tick(engine, 1);
		// Once paid, the first accepted payment still leaves the pay screen up. The second opens
		// the game, and the record then reads 2.
		press(engine, RIGHT_SOFT);
		assertEquals("PayScreen", screen(engine).screenName);
		press(engine, RIGHT_SOFT);
		assertEquals("GameScreen", screen(engine).screenName);
		assertEquals(2, record("Garciav01", 1));
		tick(engine, 5);
		assertEquals("GameScreen", screen(engine).screenName);
		// A new PayScreen also reports the unlock, so it outlives the screen that took the
		// payments.
		assertTrue(new PayScreen(engine).isUnlocked());
	}
}
