package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/** The game menu, opened with the left soft key in the game. */
public class GameMenuTest {
	private static void choose(MainGameScene engine, int downs) {
		press(engine, LEFT_SOFT);
		assertEquals("GameMenuScreen", screen(engine).screenName);
		tick(engine, 13);
		for (int i = 0; i < downs; i++) {
			press(engine, DOWN);
		}
		press(engine, FIRE);
	}

	@Test
	public void resumeLoadAndQuitEachLeadWhereTheySay() throws Exception {
		MainGameScene engine = prepared();
		level(engine, 0);
		tick(engine, 51);
		hold(engine, RIGHT, 5);
		Fighter hero = (Fighter) field(GameScreen.class, "hero");
		int x = hero.posX;
		choose(engine, 0);
		assertEquals("GameScreen", screen(engine).screenName);
		assertEquals(x, hero.posX);
		choose(engine, 1);
		assertEquals("RouteScreen", screen(engine).screenName);
		press(engine, FIRE);
		assertEquals("GameScreen", screen(engine).screenName);
		// the menu keeps its highlight on 载入游戏
		choose(engine, 1);
		assertEquals("MainMenu", screen(engine).screenName);
	}
}
