/*
 * Starts a game, visits help through the in-game menu and returns to the level with right soft. It
 * then walks to the exit and plays level 1, checking that it loads 18 columns and that walking
 * right moves the hero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ResumeTest {

	@Test
	public void levelAfterAVisitToHelpIsBuiltAndPlayed() throws Exception {
		Harness.startGame();
		Harness.press(Harness.LEFT_SOFT);
		Harness.pickMenu(2);
		Harness.waitForState(15);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitForState(22);
		Harness.walkRightToExit();
		Harness.press(Harness.KEY_5);
		Harness.waitForState(22);
		assertEquals(1, BoyGameCanvas.levelNo);
		assertEquals(18, BoyGameCanvas.colCount);
		short x = BoyGameCanvas.actorPos[0][2];
		Harness.hold(Harness.action(Canvas.RIGHT), 600);
		assertTrue(BoyGameCanvas.actorPos[0][2] > x);
	}
}
