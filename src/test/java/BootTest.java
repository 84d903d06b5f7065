/*
 * Drives one headless run of the MIDlet from the splash, through loading, into the main menu, then
 * visits the menu's pages and its exit item, and ends with a check of the text parser on its own.
 * The methods run in name order and share the running MIDlet and BoyGameCanvas's static fields, so
 * each test starts where the one before left off. For example, b needs a to have reached the menu,
 * c needs menuIndex at 0, and g ends the MIDlet. Keys go through Harness, which holds each key
 * long enough for the game thread to see it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The start, the loading, the main menu and its pages, in one run of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BootTest {

	@Test
	public void a_splashShowsEachPictureCentredOnWhiteThenLoadsIntoMenu() throws Exception {
		Harness.start();
		Harness.waitForState(11);
		int[] rgb = Harness.paint();
		// In state 11 the corner pixel shows the white background and the centre pixel shows the
		// first picture.
		assertEquals(0xFFFFFF, Harness.pixel(rgb, 2, 2));
		assertEquals(0xCC3333, Harness.pixel(rgb, 88, 110));
		// Fire moves introPhase to the second picture. A second press leaves the splash, passing
		// through state 12 before the menu's state 13.
		Harness.press(Harness.KEY_5);
		assertEquals(2, BoyGameCanvas.introPhase);
		rgb = Harness.paint();
		assertEquals(0x3366CC, Harness.pixel(rgb, 88, 110));
		Harness.press(Harness.KEY_5);
		Harness.waitForState(12);
		Harness.waitForState(13);
		// The loaded menu image store and text panels 6 and 8 must exist, because d opens panel 6
		// and e opens panel 8.
		assertNotNull(BoyGameCanvas.menuImageStores[3].loadRecord(1));
		assertNotNull(BoyGameCanvas.texts[6]);
		assertNotNull(BoyGameCanvas.texts[8]);
		assertEquals(0x669966, Harness.pixel(Harness.paint(), 88, 215));
	}

	@Test
	public void b_defaultTableIsWrittenAndReadBackFromItsStore() throws Exception {
		// Record 1 holds ten int and UTF pairs: scores 1000 down to 100 with names 玩家1 to 玩家10.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(BoyGameCanvas.scoreStore.loadRecord(1)));
		for (int i = 0; i < 10; i++) {
			assertEquals((10 - i) * 100, in.readInt());
			assertEquals("玩家" + (i + 1), in.readUTF());
		}
		// Overwrites the record with scores 5000 down to 4991 and names N0 to N9. Setting
		// nextState to 12 reruns the load, so the last entry read back must be 5000 - 9 = 4991
		// with the name "N9".
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 10; i++) {
			out.writeInt(5000 - i);
			out.writeUTF("N" + i);
		}
		BoyGameCanvas.scoreStore.saveRecord(1, bytes.toByteArray());
		BoyGameCanvas.nextState = 12;
		Harness.waitForState(12);
		Harness.waitForState(13);
		assertEquals(4991, BoyGameCanvas.highScores[9]);
		assertEquals("N9", BoyGameCanvas.highNames[9]);
	}

	@Test
	public void c_menuCyclesBothWays() throws Exception {
		// The menu's five items sit at indices 0 to 4: LEFT from 0 wraps to 4 and RIGHT from 4
		// wraps to 0.
		assertEquals(0, BoyGameCanvas.menuIndex);
		Harness.press(Harness.action(Canvas.LEFT));
		assertEquals(4, BoyGameCanvas.menuIndex);
		Harness.press(Harness.action(Canvas.RIGHT));
		assertEquals(0, BoyGameCanvas.menuIndex);
		Harness.press(Harness.action(Canvas.RIGHT));
		assertEquals(1, BoyGameCanvas.menuIndex);
		Harness.press(Harness.action(Canvas.LEFT));
		assertEquals(0, BoyGameCanvas.menuIndex);
	}

	@Test
	public void d_helpScrollsToItsEndAndGoesBack() throws Exception {
		// Two RIGHTs from item 0 reach item 2, which fire opens as state 15 showing panel 6.
		Harness.press(Harness.action(Canvas.RIGHT));
		Harness.press(Harness.action(Canvas.RIGHT));
		Harness.press(Harness.action(Canvas.FIRE));
		Harness.waitForState(15);
		TextPanel help = BoyGameCanvas.texts[6];
		assertTrue(help.lines.length > help.visibleLines);
		// DOWN is pressed lines.length - visibleLines + 1 times, and atEnd is still false before
		// each press. For example, 20 lines with 8 visible take 13 presses: the first 12 bring
		// topLine to 12 and the 13th only sets atEnd.
		for (int i = 0; i <= help.lines.length - help.visibleLines; i++) {
			assertFalse(help.atEnd);
			Harness.press(Harness.action(Canvas.DOWN));
		}
		assertTrue(help.atEnd);
		assertEquals(help.lines.length - help.visibleLines, help.topLine);
		// A single UP clears atEnd and moves topLine back one line.
		Harness.press(Harness.action(Canvas.UP));
		assertFalse(help.atEnd);
		assertEquals(help.lines.length - help.visibleLines - 1, help.topLine);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitForState(13);
	}

	@Test
	public void e_leftSoftPicksAboutAndRightSoftGoesBack() throws Exception {
		// From item 0, two LEFTs reach item 3. Left soft picks it the way fire does, giving state
		// 18 with page 8 in mode 5.
		Harness.press(Harness.action(Canvas.LEFT));
		Harness.press(Harness.action(Canvas.LEFT));
		assertEquals(3, BoyGameCanvas.menuIndex);
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(18);
		assertEquals(8, BoyGameCanvas.pageText);
		assertEquals(5, BoyGameCanvas.texts[8].mode);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitForState(13);
	}

	@Test
	public void f_tableShowsTenEntriesAndLeftSoftGoesBack() throws Exception {
		// Item 1 opens the table in state 14, where editIndex -1 means no name is being entered.
		// Right soft leaves the state unchanged, and only left soft goes back.
		Harness.press(Harness.action(Canvas.RIGHT));
		assertEquals(1, BoyGameCanvas.menuIndex);
		Harness.press(Harness.action(Canvas.FIRE));
		Harness.waitForState(14);
		assertEquals(-1, BoyGameCanvas.editIndex);
		Harness.paint();
		Harness.press(Harness.RIGHT_SOFT);
		assertEquals(14, BoyGameCanvas.state);
		Harness.press(Harness.LEFT_SOFT);
		Harness.waitForState(13);
	}

	@Test
	public void g_exitItemEndsTheMidlet() throws Exception {
		Harness.press(Harness.action(Canvas.LEFT));
		assertEquals(4, BoyGameCanvas.menuIndex);
		Harness.press(Harness.action(Canvas.FIRE));
		// texts set to null marks the game's teardown. The sleep gives the emulator time to drop
		// the MIDlet before the test checks that it is no longer current.
		Harness.waitFor("the MIDlet to end", new Harness.Condition() {
			public boolean holds() {
				return BoyGameCanvas.texts == null;
			}
		});
		Thread.sleep(500);
		assertNotSame(BoyGameCanvas.app, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void h_textLinesEndOnlyAtAlignedCrLf() throws Exception {
		TextPanel text = new TextPanel();
		// 不 is 0x0D 0x4E and 上 0x0A 0x4E, which are no CR LF; a closing 不 or lone CR ends no line.
		text.parseText(("\uFEFF帮不上\r\n不").getBytes("UTF-16LE"));
		assertEquals(1, text.lines.length);
		assertEquals("帮不上", text.lines[0]);
		text.parseText(("\uFEFF甲\r\n乙\r").getBytes("UTF-16LE"));
		assertEquals(1, text.lines.length);
		assertEquals("甲", text.lines[0]);
	}
}
