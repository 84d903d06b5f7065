/*
 * Plays a new game in one run, with the methods taken in name order: level 0's intro, the HUD,
 * shooting the gunner, walking and scrolling, the exit to level 1, and level 3's intro. Each test
 * continues the play the test before left, so c needs the gunner that a's start placed, and f
 * walks on from level 1 as e left it. f sets levelNo so the exit leads on to level 3. The HUD and
 * scroll checks read fields and painted pixels at positions taken from layout and screenW.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game: level 0's intro, play with its HUD, shooting, walking and the exit to level 1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	@Test
	public void a_newGameShowsLevelIntroPagedByFireAndDownThenRightSoftPlays() throws Exception {
		Harness.startToMenu();
		Harness.press(Harness.KEY_5);
		Harness.waitForState(28);
		// Level 0's intro uses panel 1. After the wait, each press of fire or DOWN moves
		// scrollState[0] on by 7, so it goes from 0 to 7 to 14.
		assertEquals(1, BoyGameCanvas.introText);
		TextPanel intro = BoyGameCanvas.texts[1];
		Thread.sleep(500);
		Harness.paint();
		Harness.press(Harness.KEY_5);
		assertEquals(7, intro.scrollState[0]);
		Harness.press(Harness.action(Canvas.DOWN));
		assertEquals(14, intro.scrollState[0]);
		// From the last page of the first part, one press opens the second part at its first page.
		Harness.press(Harness.KEY_5);
		assertEquals(2, intro.topLine);
		assertEquals(0, intro.scrollState[0]);
		Harness.leaveIntro();
		// Leaving the intro sets introRead and keeps levelNo at 0.
		assertTrue(BoyGameCanvas.introRead);
		assertEquals(0, BoyGameCanvas.levelNo);
	}

	@Test
	public void b_hudShowsHealthScoreItemsWeaponAndTimeFromThreeMinutes() throws Exception {
		assertEquals(10, BoyGameCanvas.actors[0][7]);
		assertEquals(3, BoyGameCanvas.playerStats[1]);
		int[] rgb = Harness.paint();
		assertEquals(0x00FFE0, Harness.pixel(rgb, 10, 6));
		// The HUD's boxes are painted at the offsets stored in layout.
		assertEquals(0x00AA00, Harness.pixel(rgb, BoyGameCanvas.layout[4] + 5, BoyGameCanvas.layout[5] + 10));
		assertEquals(0x996633, Harness.pixel(rgb, BoyGameCanvas.layout[6] + 20, BoyGameCanvas.layout[7] + 10));
		// timeLeft holds minutes and seconds and starts at 3:00. The check also accepts 2:51 to
		// 2:59 in case the clock has already ticked, and then the test waits for 2:58.
		assertTrue(BoyGameCanvas.timeLeft[0] == 3 || BoyGameCanvas.timeLeft[0] == 2 && BoyGameCanvas.timeLeft[1] > 50);
		Harness.waitFor("the clock to count down", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.timeLeft[0] == 2 && BoyGameCanvas.timeLeft[1] == 58;
			}
		});
	}

	@Test
	public void c_fireShootsAndFourHitsKillTheGunner() throws Exception {
		assertEquals(1, BoyGameCanvas.actors[1][0]);
		Harness.shootGunner();
		// The shots that down the gunner score 200 in scores[2].
		assertEquals(200, BoyGameCanvas.scores[2]);
		assertTrue(BoyGameCanvas.actors[1][3] == 32);
	}

	@Test
	public void d_theBlockerStandsInTheWayAndTheViewScrollsOncePastTheCentre() throws Exception {
		Harness.hold(Harness.action(Canvas.LEFT), 1500);
		// The wall would stop the hero at 44; the type 4 enemy at column 1 stops it first.
		assertEquals(69, BoyGameCanvas.actorPos[0][2]);
		// The key is held without a release. scrollPos stays 0 until the hero's screen x reaches
		// 79, and after scrolling the hero is kept within screenW / 2 + 5, which is 93 on the
		// 176-pixel screen.
		BoyGameCanvas.app.game.keyPressed(Harness.action(Canvas.RIGHT));
		Harness.waitFor("the hero to walk right", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.actorPos[0][0] >= 79;
			}
		});
		assertEquals(0, BoyGameCanvas.scrollPos[0]);
		Harness.waitFor("the view to scroll", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.scrollPos[0] < 0;
			}
		});
		BoyGameCanvas.app.game.keyReleased(Harness.action(Canvas.RIGHT));
		assertTrue(BoyGameCanvas.actorPos[0][0] <= BoyGameCanvas.screenW / 2 + 5);
	}

	@Test
	public void e_exitOpensResultThenFireGoesOnToNextLevel() throws Exception {
		// The exit banks the level's 200 in scores[1]. Fire then plays level 1, whose map is 18
		// columns wide, and walking right moves the hero.
		Harness.walkRightToExit();
		assertEquals(1, BoyGameCanvas.levelNo);
		assertEquals(200, BoyGameCanvas.scores[1]);
		Harness.paint();
		Harness.press(Harness.KEY_5);
		Harness.waitForState(22);
		assertEquals(1, BoyGameCanvas.levelNo);
		assertEquals(18, BoyGameCanvas.colCount);
		final short startX = BoyGameCanvas.actorPos[0][2];
		Harness.hold(Harness.action(Canvas.RIGHT), 600);
		assertTrue(BoyGameCanvas.actorPos[0][2] > startX);
	}

	@Test
	public void f_levelThreeShowsItsOwnIntroTheSameWay() throws Exception {
		// Level 1's exit then leads to level 3.
		BoyGameCanvas.levelNo = 2;
		Harness.walkRightToExit();
		// Left soft on the result opens state 28 with panel 2 for level 3, and one DOWN moves it
		// on by 7.
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(28);
		assertEquals(2, BoyGameCanvas.introText);
		Thread.sleep(500);
		Harness.press(Harness.action(Canvas.DOWN));
		assertEquals(7, BoyGameCanvas.texts[2].scrollState[0]);
		Harness.leaveIntro();
		assertEquals(3, BoyGameCanvas.levelNo);
	}
}
