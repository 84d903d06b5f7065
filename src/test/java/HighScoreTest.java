/*
 * Sends a finished game's score to the high-score table in one MIDlet run, with the methods taken
 * in name order. a downs the gunner for 200 points, which beats the table's last entry of 100 and
 * opens the name form at index 9. The form's OK command stores the cleaned name in memory and in
 * record 1. b then starts a new game from the menu that a left and loses with no points. That
 * score is below all ten entries, so the canvas stays shown without a form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** A finished game's score reaches the high-score table through the name form. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest {

	/**
	 * The clock is set to 0:01 so it runs out straight away and gives the losing state 24. Any key
	 * then returns to the menu, and item 1 opens the table, where editIndex shows whether the
	 * score earned a place.
	 */
	static void loseOnTheClockThenOpenTheTable() throws Exception {
		BoyGameCanvas.timeLeft[0] = 0;
		BoyGameCanvas.timeLeft[1] = 1;
		Harness.waitForState(24);
		Harness.press(Harness.KEY_5);
		Harness.pickMenu(1);
		Harness.waitForState(14);
	}

	@Test
	public void a_scoreAboveAnEntryOpensTheNameFormAndOkStoresTheName() throws Exception {
		Harness.startGame();
		Harness.shootGunner();
		int score = BoyGameCanvas.scores[1] + BoyGameCanvas.scores[2];
		assertEquals(200, score);
		loseOnTheClockThenOpenTheTable();
		assertEquals(9, BoyGameCanvas.editIndex);
		assertSame(BoyGameCanvas.nameForm, BoyGameCanvas.app.display.getCurrent());
		// The command is sent through the emulator's display access as if OK had been pressed. Per
		// the assertion, " A\nB" is stored as "A B", with the leading space dropped and the line
		// break turned into a space.
		BoyGameCanvas.nameField.setString(" A\nB");
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(BoyGameCanvas.nameOk, BoyGameCanvas.nameForm);
		assertEquals("A B", BoyGameCanvas.highNames[9]);
		Harness.waitFor("the game canvas to show again", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.app.display.getCurrent() == BoyGameCanvas.app.game;
			}
		});
		// Nine int and UTF pairs are skipped so the tenth entry can be read back.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BoyGameCanvas.scoreStore.loadRecord(1)));
		for (int i = 0; i < 9; i++) {
			in.readInt();
			in.readUTF();
		}
		assertEquals(score, in.readInt());
		assertEquals("A B", in.readUTF());
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(13);
	}

	@Test
	public void b_scoreBelowAllTenOpensNoForm() throws Exception {
		Harness.newGame();
		loseOnTheClockThenOpenTheTable();
		assertEquals(-1, BoyGameCanvas.editIndex);
		assertSame(BoyGameCanvas.app.game, BoyGameCanvas.app.display.getCurrent());
	}
}
