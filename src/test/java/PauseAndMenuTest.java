/*
 * Covers the two pause screens and the menu opened during play, in one run with the methods taken
 * in name order. a starts the game and b continues it. c and f return to the menu without a game,
 * so d and g start again from there. When a game is running, the menu's first item is 6, resume,
 * rather than 1, start. The checks on the hero's x show that a pause or a visit to a page leaves
 * the level as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The two pause screens and the menu opened during a game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseAndMenuTest {

	@Test
	public void a_rightSoftPausesWithRedSquareTowardTheExitAndAnyKeyResumesTheRunningGame() throws Exception {
		Harness.startGame();
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitForState(27);
		short x = BoyGameCanvas.actorPos[0][2];
		// The exit (column 14, row 3) is right of the hero and above its foot.
		assertEquals(0xFF0000, Harness.pixel(Harness.paint(), BoyGameCanvas.screenW - 5, 5));
		// After the wait the screen is still in state 27, so the pause does not end by itself.
		// KEY_1 + 1 is key 2, one of the any keys that resume.
		Thread.sleep(300);
		assertEquals(27, BoyGameCanvas.state);
		Harness.press(Harness.KEY_1 + 1);
		Harness.waitForState(22);
		assertEquals(x, BoyGameCanvas.actorPos[0][2]);
		// The resumed game still runs: the menu offers to resume it.
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(13);
		assertEquals(6, BoyGameCanvas.menuItems[0]);
		Harness.pickMenu(0);
		Harness.waitForState(22);
		assertEquals(x, BoyGameCanvas.actorPos[0][2]);
	}

	@Test
	public void b_keyZeroPausesAndOnlyKeyZeroResumes() throws Exception {
		Harness.press(Harness.KEY_0);
		Harness.waitForState(26);
		Harness.paint();
		// KEY_5 and left soft both leave state 26 as it is.
		Harness.press(Harness.KEY_5);
		Harness.press(Harness.LEFT_SOFT);
		assertEquals(26, BoyGameCanvas.state);
		Harness.press(Harness.KEY_0);
		Harness.waitForState(22);
	}

	@Test
	public void c_leftSoftOnPauseGoesToTheMenu() throws Exception {
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitForState(27);
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(13);
		assertEquals(1, BoyGameCanvas.menuItems[0]);
	}

	@Test
	public void d_leftSoftOpensMenuWithResumeThatReturnsToTheLevel() throws Exception {
		Harness.newGame();
		short x = BoyGameCanvas.actorPos[0][2];
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(13);
		assertEquals(6, BoyGameCanvas.menuItems[0]);
		assertEquals(1, BoyGameCanvas.menuItems[1]);
		Harness.paint();
		Harness.pickMenu(0);
		Harness.waitForState(22);
		assertEquals(x, BoyGameCanvas.actorPos[0][2]);
	}

	@Test
	public void e_helpAboutAndTableReturnToTheRunningLevel() throws Exception {
		byte[] map = BoyGameCanvas.tileMap;
		// Each row gives a menu item, the state its page opens in, and the key that leaves it. The
		// same tileMap array afterwards shows the level was not rebuilt.
		int[][] pages = {{2, 15, Harness.RIGHT_SOFT}, {3, 18, Harness.RIGHT_SOFT}, {1, 14, Harness.LEFT_SOFT}};
		for (int i = 0; i < pages.length; i++) {
			Harness.press(Harness.LEFT_SOFT);
			Harness.pickMenu(pages[i][0]);
			Harness.waitForState(pages[i][1]);
			Harness.press(pages[i][2]);
			Harness.waitForState(22);
			assertSame(map, BoyGameCanvas.tileMap);
		}
	}

	@Test
	public void f_exitItemAbandonsTheGame() throws Exception {
		Harness.press(Harness.LEFT_SOFT);
		Harness.pickMenu(4);
		Harness.waitFor("the menu without the game", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.state == 13 && BoyGameCanvas.menuItems[0] == 1;
			}
		});
		// Abandoning the game also resets the menu cursor to item 0.
		assertEquals(0, BoyGameCanvas.menuIndex);
	}

	@Test
	public void g_startAfterLeavingLevelZeroShowsItsIntroAgain() throws Exception {
		// After abandoning the game, start shows level 0's intro in state 28 again.
		Harness.pickMenu(0);
		Harness.waitForState(28);
		assertEquals(0, BoyGameCanvas.levelNo);
	}
}
