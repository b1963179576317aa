/*
 * Opens the main menu straight from the splash scene in the frame-stepped engine. Checks its
 * fade-in and how the highlight moves and wraps over five entries. Also checks which screen FIRE
 * opens for the first four entries and how the help text turns its pages.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

/** The main menu and the text pages it leads to. */
public class MenuTest {
	private static MainGameScene mainMenu() throws Exception {
		MainGameScene engine = prepared();
		engine.switchScene("SGSplashScreen", "MainMenu");
		return engine;
	}

	@Test
	public void menuFadesInThenMovesTheHighlightAndWraps() throws Exception {
		MainGameScene engine = mainMenu();
		BaseScreen menu = screen(engine);
		assertTrue((Boolean) field(menu, "fadingIn"));
		// fadingIn is set right after the switch and cleared within 13 frames.
		tick(engine, 13);
		assertFalse((Boolean) field(menu, "fadingIn"));
		press(engine, DOWN);
		press(engine, DOWN);
		assertEquals(2, field(menu, "selectedIndex"));
		// From 2, three UPs pass 1 and 0 and wrap to 4, the last entry; one DOWN then wraps back
		// to 0.
		press(engine, UP);
		press(engine, UP);
		press(engine, UP);
		assertEquals(4, field(menu, "selectedIndex"));
		press(engine, DOWN);
		assertEquals(0, field(menu, "selectedIndex"));
	}

	@Test
	public void fireGoesToTheChosenItemsScreen() throws Exception {
		// Only the first four entries are tried here; StartTest covers the last entry, which ends
		// the MIDlet.
		String[] targets = {"IntroScreen", "RouteScreen", "HelpScreen", "AboutScreen"};
		for (int item = 0; item < targets.length; item++) {
			MainGameScene engine = mainMenu();
			tick(engine, 13);
			choose(engine, item);
			assertEquals(targets[item], screen(engine).screenName);
		}
	}

	@Test
	public void textPagesTurnWithinTheirPagesAndGoBack() throws Exception {
		MainGameScene engine = mainMenu();
		tick(engine, 13);
		choose(engine, 2);
		TextPage help = (TextPage) screen(engine);
		int pages = (Integer) field(help, "pageCount");
		assertTrue(pages > 1);
		// UP on the first page stays at 0, and extra DOWNs stop at the last page instead of
		// wrapping.
		press(engine, UP);
		assertEquals(0, field(help, "currentPage"));
		for (int i = 0; i < pages + 2; i++) {
			press(engine, DOWN);
		}
		assertEquals(pages - 1, field(help, "currentPage"));
		press(engine, UP);
		assertEquals(pages - 2, field(help, "currentPage"));
		// RIGHT_SOFT goes back to the main menu.
		press(engine, RIGHT_SOFT);
		assertEquals("MainMenu", screen(engine).screenName);
	}
}
