/*
 * Plays level 1 in the frame-stepped engine, opens the in-game menu with the left soft key and
 * checks where its entries lead. Entry 0 resumes with the hero where he stood. Entry 1 opens the
 * stage select, and FIRE there re-enters the game.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/** The game menu, opened with the left soft key in the game. */
public class GameMenuTest {
	/**
	 * Waits 13 frames before moving the highlight, the same wait MenuTest gives the main menu to
	 * finish fading in.
	 */
	private static void fromGameMenu(MainGameScene engine, int downs) {
		press(engine, LEFT_SOFT);
		assertEquals("GameMenuScreen", screen(engine).screenName);
		tick(engine, 13);
		choose(engine, downs);
	}

	@Test
	public void resumeLoadAndQuitEachLeadWhereTheySay() throws Exception {
		MainGameScene engine = prepared();
		level(engine, 0);
		tick(engine, 51);
		hold(engine, RIGHT, 5);
		// hero is a static field of GameScreen, so it is read through the class; his x shows that
		// resuming leaves him in place.
		Fighter hero = (Fighter) field(GameScreen.class, "hero");
		int x = hero.posX;
		fromGameMenu(engine, 0);
		assertEquals("GameScreen", screen(engine).screenName);
		assertEquals(x, hero.posX);
		fromGameMenu(engine, 1);
		assertEquals("RouteScreen", screen(engine).screenName);
		press(engine, FIRE);
		assertEquals("GameScreen", screen(engine).screenName);
		// the menu keeps its highlight on 载入游戏
		fromGameMenu(engine, 1);
		// The highlight stayed on entry 1, so one more DOWN lands on entry 2, which leads to the
		// main menu.
		assertEquals("MainMenu", screen(engine).screenName);
	}
}
