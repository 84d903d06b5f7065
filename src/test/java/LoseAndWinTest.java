/*
 * Checks the three ways a game ends, in one MIDlet run with the methods taken in name order:
 * health running out, the clock reaching 0:00, and finishing level 7. a starts the game, while b
 * and c each begin a new game from the menu the previous test returned to. c sets levelNo so the
 * next exit leads to the last level. It then checks the totals on the winning screen in state 25.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The ends of a game: health gone, the clock at 0:00, and level 7 completed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoseAndWinTest {

	@Test
	public void a_healthGoneLosesAndAnyKeyGoesToTheMenu() throws Exception {
		Harness.startGame();
		// With health at 1 the next hit ends the game: the hero's actors[0][3] goes to 32 as a
		// downed enemy's does. Back in the menu, menuItems[0] is 1, the start item, because no
		// game is left to resume.
		BoyGameCanvas.actors[0][7] = 1;
		Harness.waitForState(24);
		assertEquals(32, BoyGameCanvas.actors[0][3]);
		Harness.paint();
		Harness.press(Harness.KEY_3);
		Harness.waitForState(13);
		assertEquals(1, BoyGameCanvas.menuItems[0]);
	}

	@Test
	public void b_clockAtZeroLoses() throws Exception {
		Harness.newGame();
		BoyGameCanvas.timeLeft[0] = 0;
		BoyGameCanvas.timeLeft[1] = 1;
		Harness.waitForState(24);
		assertEquals(0, BoyGameCanvas.timeLeft[1]);
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(13);
	}

	@Test
	public void c_completingLevelSevenWins() throws Exception {
		Harness.newGame();
		// Level 0's exit then leads to level 7.
		BoyGameCanvas.levelNo = 6;
		Harness.walkRightToExit();
		assertEquals(7, BoyGameCanvas.levelNo);
		Harness.press(Harness.KEY_5);
		Harness.waitForState(22);
		// Level 7's map is 20 columns wide. After its exit, right soft opens state 25, where the
		// total in scores[0] equals the banked scores[1] and includes the gunner's 200.
		assertEquals(20, BoyGameCanvas.colCount);
		Harness.walkRightToExit();
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitForState(25);
		assertEquals(BoyGameCanvas.scores[1], BoyGameCanvas.scores[0]);
		assertTrue(BoyGameCanvas.scores[0] >= 200);
		Harness.paint();
		Harness.press(Harness.KEY_5);
		Harness.waitForState(13);
	}
}
