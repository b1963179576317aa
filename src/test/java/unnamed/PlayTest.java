/*
 * Runs level 1 in the frame-stepped engine and checks the hero's moves, shots and grenades, the
 * monsters that appear as he nears them, and the damage and lost lives they cause. Each test
 * starts from a fresh level after 51 frames, by which time the hero stands on the ground. hero and
 * bullets are static fields of GameScreen, while the monster, bomb and blast Vectors belong to the
 * screen object; all are reached through reflection. heroAt moves the hero to a map x and lets one
 * frame pass.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Playing level 1: the hero's moves, his weapons, the monsters and the lives. */
public class PlayTest {
	/**
	 * GROUND is the standing hero's y: tile row 18 at 16 pixels per tile, plus 8. JUMP and GRENADE
	 * are the key codes of the 9 and 3 keys.
	 */
	private static final int GROUND = 18 * 16 + 8, JUMP = '9', GRENADE = '3';

	private MainGameScene engine;
	private GameScreen game;
	private Fighter hero;

	@Before
	public void levelOne() throws Exception {
		engine = prepared();
		game = level(engine, 0);
		hero = (Fighter) field(GameScreen.class, "hero");
		tick(engine, 51);
	}

	private Vector list(String name) {
		return (Vector) field(game, name);
	}

	/**
	 * Matches a monster's kind by the identity of its animation's sheet and returns the first
	 * match, or null when none of that kind is alive.
	 */
	private Walker monster(int kind) {
		Object sprite = ((LevelData[]) field(game, "monsterSprites"))[kind];
		Vector monsters = list("monsters");
		for (int i = 0; i < monsters.size(); i++) {
			Walker monster = (Walker) monsters.elementAt(i);
			if (field(monster.animation, "sheet") == sprite) {
				return monster;
			}
		}
		return null;
	}

	/** Puts the hero at x with the view on him, as walking there would. */
	private void heroAt(int x) {
		hero.posX = x;
		// scrollCamera(0, 0) brings the view onto the new x; the frame after it lets the level
		// react, which is when nearby monsters spawn.
		game.scrollCamera(0, 0);
		tick(engine, 1);
	}

	@Test
	public void heroLandsThenWalksBothWaysWithTheViewFollowing() {
		assertEquals(GROUND, hero.posY);
		int x = hero.posX;
		// 20 frames right at 8 pixels per frame give +160. The view keeps the hero 80 pixels from
		// its left edge, and the second background layer has scrolled off 0.
		hold(engine, RIGHT, 20);
		assertEquals(x + 160, hero.posX);
		assertEquals(hero.posX - 80, GameScreen.scrollX);
		BackgroundLayer[] backgrounds = (BackgroundLayer[]) field(game, "backgrounds");
		assertNotEquals(0, field(backgrounds[1], "scrollX"));
		// 5 frames left at the same speed: 160 - 40 = 120. stance then reads 1 and the hero is
		// still on GROUND.
		hold(engine, LEFT, 5);
		assertEquals(x + 120, hero.posX);
		assertEquals(hero.posX - 80, GameScreen.scrollX);
		assertEquals(1, hero.stance);
		assertEquals(GROUND, hero.posY);
	}

	@Test
	public void theMapDrawsIndirectTilesWithinTheCallersClip() {
		((TileLayer) field(game, "tileMap")).setTile(4, 18, (short) 0x8001);
		Image screen = Image.createImage(240, 320);
		Graphics g = screen.getGraphics();
		g.setClip(0, 0, 240, 100);
		game.paint(g);
		int[] ground = new int[1];
		screen.getRGB(ground, 0, 1, 120, 300, 1, 1);
		assertEquals(0xFFFFFFFF, ground[0]);
	}

	@Test
	public void imageCacheKeepsWholeImagesAndSpritePartsApart() {
		ImageCache cache = ImageCache.getInstance();
		Image[] whole = cache.loadImages("/hero.anu", 0, 0);
		Image[] part = cache.loadSprite("/hero.anu", 0, 0, 0, 8, 8, 0);
		// Each call with the same file and arguments returns the same array, and the sprite part
		// is cached separately from the whole image.
		assertSame(whole, cache.loadImages("/hero.anu", 0, 0));
		assertSame(part, cache.loadSprite("/hero.anu", 0, 0, 0, 8, 8, 0));
	}

	@Test
	public void heroCrouchesAndJumpsBackToTheGround() {
		engine.keyPressed(DOWN);
		tick(engine, 2);
		// Holding DOWN sets action 6, and releasing it returns to action 0.
		assertEquals(6, field(hero, "currentAction"));
		engine.keyReleased(DOWN);
		tick(engine, 1);
		assertEquals(0, field(hero, "currentAction"));
		press(engine, JUMP);
		int top = GROUND;
		for (int i = 0; i < 20; i++) {
			tick(engine, 1);
			top = Math.min(top, hero.posY);
		}
		// Within 20 frames the jump rises at least 50 pixels and lands back on GROUND.
		assertTrue(top <= GROUND - 50);
		assertEquals(GROUND, hero.posY);
	}

	@Test
	public void heroFiresForwardAndUp() {
		Vector bullets = (Vector) field(GameScreen.class, "bullets");
		engine.keyPressed(FIRE);
		tick(engine, 1);
		engine.keyReleased(FIRE);
		// One frame of FIRE makes one bullet with direction 0, 29 pixels above GROUND, moving 25
		// pixels per frame; it has left the list after 20 more frames.
		assertEquals(1, bullets.size());
		Bullet forward = (Bullet) bullets.elementAt(0);
		assertEquals(0, forward.direction);
		assertEquals(GROUND - 29, forward.posY);
		int x = forward.posX;
		tick(engine, 1);
		assertEquals(x + 25, forward.posX);
		tick(engine, 20);
		assertEquals(0, bullets.size());
		engine.keyPressed(UP);
		engine.keyPressed(FIRE);
		tick(engine, 1);
		engine.keyReleased(FIRE);
		engine.keyReleased(UP);
		Bullet up = (Bullet) bullets.elementAt(0);
		// With UP held, the bullet has direction 2 and climbs 25 pixels per frame.
		assertEquals(2, up.direction);
		int y = up.posY;
		tick(engine, 1);
		assertEquals(y - 25, up.posY);
	}

	@Test
	public void grenadeFliesAndExplodesOnTheGround() {
		press(engine, GRENADE);
		Vector bombs = list("bombs");
		Vector blasts = list("bombBlasts");
		// press holds the key for one frame and ticks one more, so the bomb is already out. It
		// lands within 20 frames as one blast on GROUND ahead of the hero, and the blast is gone
		// 12 frames later.
		assertEquals(1, bombs.size());
		for (int i = 0; i < 20 && bombs.size() > 0; i++) {
			tick(engine, 1);
		}
		assertEquals(0, bombs.size());
		assertEquals(1, blasts.size());
		Actor blast = (Actor) blasts.elementAt(0);
		assertEquals(GROUND, blast.posY);
		assertTrue(blast.posX > hero.posX + 10);
		tick(engine, 12);
		assertEquals(0, blasts.size());
	}

	@Test
	public void grenadeAtTheMapsRightEdgeFliesOneStepAFrame() {
		heroAt(920);
		press(engine, GRENADE);
		Enemy bomb = (Enemy) list("bombs").elementAt(0);
		tick(engine, 4);
		// Four frames after a throw from x 920, the bomb is at 960 and is still a bomb rather than
		// a blast.
		assertEquals(960, bomb.posX);
		assertTrue(list("bombs").contains(bomb));
	}

	@Test
	public void monstersSpawnAsTheHeroNearsAndWalk() {
		// A kind-7 monster is alive from the start. Kind 0 appears with the hero at 22 * 16 - 230
		// but not at 22 * 16 - 250.
		assertNotNull(monster(7));
		assertNull(monster(0));
		heroAt(22 * 16 - 250);
		assertNull(monster(0));
		heroAt(22 * 16 - 230);
		Walker tiger = monster(0);
		assertNotNull(tiger);
		heroAt(22 * 16 - 150);
		int x = (Integer) field(tiger, "posX");
		tick(engine, 3);
		// Once near, the monster walks towards smaller x, 6 pixels over 3 frames.
		assertEquals(x - 6, field(tiger, "posX"));
	}

	@Test
	public void bulletsHurtAMonsterUntilItDies() {
		heroAt(22 * 16 - 100);
		Walker tiger = monster(0);
		engine.keyPressed(FIRE);
		tick(engine, 4);
		engine.keyReleased(FIRE);
		tick(engine, 1);
		// Four frames of fire from 100 pixels short of 22 * 16 wound the monster without killing
		// it and leave it in state 3; 20 more frames of fire remove it.
		assertTrue(tiger.health < 100 && tiger.health > 0);
		assertEquals(3, field(tiger, "state"));
		hold(engine, FIRE, 20);
		assertFalse(list("monsters").contains(tiger));
	}

	@Test
	public void grenadeBlastKillsAMonster() {
		heroAt(22 * 16 - 60);
		Walker tiger = monster(0);
		press(engine, GRENADE);
		// A grenade from 60 pixels short removes the monster within 30 frames, leaving it in state
		// 4.
		for (int i = 0; i < 30 && list("monsters").contains(tiger); i++) {
			tick(engine, 1);
		}
		assertFalse(list("monsters").contains(tiger));
		assertEquals(4, field(tiger, "state"));
	}

	@Test
	public void meleeRifleAndHeavyShotsLowerTheEnergy() {
		heroAt(22 * 16 - 20);
		tick(engine, 12);
		// Standing 20 pixels short of 22 * 16, the hero loses energy within 12 frames.
		assertTrue(Fighter.getEnergy() < 100);
		// Energy is refilled, so the next hit is measured alone: exactly 20 near 34 * 16.
		Fighter.setEnergy((byte) 100);
		heroAt(34 * 16 - 110);
		for (int i = 0; i < 15 && Fighter.getEnergy() == 100; i++) {
			tick(engine, 1);
		}
		assertEquals(80, Fighter.getEnergy());
		int lives = GameScreen.getLives();
		heroAt(48 * 16 - 150);
		for (int i = 0; i < 30 && GameScreen.getLives() == lives; i++) {
			tick(engine, 1);
		}
		// Near 48 * 16 a hit costs a whole life and starts the hero dying.
		assertEquals(lives - 1, GameScreen.getLives());
		assertTrue(hero.isDying());
	}

	@Test
	public void emptyEnergyCostsALifeAndNoLivesLeftIsGameOver() {
		Fighter.setEnergy((byte) 0);
		tick(engine, 1);
		// Zero energy costs one of the five lives on the next frame. After 12 frames of dying, the
		// hero is back with 100 energy.
		assertEquals(4, GameScreen.getLives());
		assertTrue(hero.isDying());
		tick(engine, 12);
		assertFalse(hero.isDying());
		assertEquals(100, Fighter.getEnergy());
		GameScreen.setLives((byte) 1);
		Fighter.setEnergy((byte) 0);
		tick(engine, 1);
		// With one life left, zero energy sets gameOver. RIGHT leaves the game screen up, while
		// FIRE goes to the main menu on the press itself.
		assertTrue((Boolean) field(game, "gameOver"));
		press(engine, RIGHT);
		assertEquals("GameScreen", screen(engine).screenName);
		engine.keyPressed(FIRE);
		tick(engine, 1);
		assertEquals("MainMenu", screen(engine).screenName);
		engine.keyReleased(FIRE);
		// FIRE was pressed and released on the way to the menu. No bullets after 5 frames of the
		// new level shows that the key is not carried over.
		level(engine, 0);
		tick(engine, 5);
		assertEquals("a new game starts with no key down", 0, ((Vector) field(GameScreen.class, "bullets")).size());
	}

	@Test
	public void respawnTakesTheViewAndTheBackgroundsBackToTheWall() {
		heroAt(400);
		BackgroundLayer hills = ((BackgroundLayer[]) field(game, "backgrounds"))[1];
		int hillsX = (Integer) field(hills, "scrollX");
		Fighter.setEnergy((byte) 0);
		tick(engine, 12);
		// Respawn after 12 frames puts the hero at 22 * 16 with the view 80 pixels behind him. The
		// hill layer's scrollX moves to (old + 78) mod 80.
		assertEquals(22 * 16, hero.posX);
		assertEquals(hero.posX - 80, GameScreen.scrollX);
		assertEquals((hillsX + 78) % 80, field(hills, "scrollX"));
	}
}
