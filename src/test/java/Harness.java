import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in-process the way the host does, headless, and drives it through the game
 * canvas's key handlers.
 */
public class Harness {

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	public interface Condition {
		boolean holds();
	}

	public static void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Base"});
		waitFor("the game canvas", new Condition() {
			public boolean holds() {
				return BoyGameCanvas.app != null && BoyGameCanvas.state != 0;
			}
		});
	}

	/** Starts the MIDlet and skips the splash pictures into the main menu. */
	public static void startToMenu() throws Exception {
		start();
		waitForState(11);
		press(KEY_5);
		press(KEY_5);
		waitForState(13);
	}

	public static final int KEY_0 = 48, KEY_1 = 49, KEY_3 = 51, KEY_5 = 53;

	/** From the menu's start item through level 0's intro into play. */
	public static void startGame() throws Exception {
		startToMenu();
		newGame();
	}

	/** Picks the menu's start item and goes through level 0's intro into play. */
	public static void newGame() throws Exception {
		pickMenu(0);
		waitFor("level 0's intro", new Condition() {
			public boolean holds() {
				return BoyGameCanvas.nextState == -1 && BoyGameCanvas.state == 28 && BoyGameCanvas.tick >= 0;
			}
		});
		leaveIntro();
	}

	/** Right soft until the intro gives way to play: a press shorter than two frames only hides the text. */
	public static void leaveIntro() throws Exception {
		for (int presses = 0; presses < 5 && BoyGameCanvas.state == 28; presses++) {
			press(RIGHT_SOFT);
		}
		waitForState(22);
	}

	/** Moves to the menu item at index and picks it with fire. */
	public static void pickMenu(int index) throws Exception {
		waitForState(13);
		while (BoyGameCanvas.menuIndex != index) {
			press(action(Canvas.RIGHT));
		}
		press(KEY_5);
	}

	/** Fires at level 0's gunner, which stands right of the hero, until it goes down. */
	public static void shootGunner() throws Exception {
		for (int shots = 0; shots < 30 && BoyGameCanvas.actors[1][3] != 32; shots++) {
			press(KEY_5);
			Thread.sleep(300);
		}
	}

	/** Walks the hero right to the exit, shooting the enemies that stand ahead in its row. */
	public static void walkRightToExit() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (BoyGameCanvas.state == 22 && BoyGameCanvas.nextState != 23) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the hero did not reach the exit");
			}
			hold(enemyAhead() ? KEY_5 : action(Canvas.RIGHT), 300);
		}
		waitForState(23);
	}

	private static boolean enemyAhead() {
		short[] hero = BoyGameCanvas.actorPos[0];
		for (int i = 1; i < BoyGameCanvas.actorCount; i++) {
			byte[] actor = BoyGameCanvas.actors[i];
			short[] pos = BoyGameCanvas.actorPos[i];
			if (actor[0] >= 1 && actor[0] <= 3 && actor[3] < 32 && actor[1] > 0
					&& Math.abs(pos[3] - hero[3]) < 24 && pos[2] > hero[2]) {
				return true;
			}
		}
		return false;
	}

	/** The host's key code for a game action such as Canvas.RIGHT. */
	public static int action(int gameAction) {
		return BoyGameCanvas.app.game.getKeyCode(gameAction);
	}

	public static void waitFor(String what, Condition condition) throws Exception {
		waitFor(what, condition, 30000);
	}

	public static void waitFor(String what, Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (state " + BoyGameCanvas.state + ")");
			}
			Thread.sleep(20);
		}
	}

	public static void waitForState(final int state) throws Exception {
		waitFor("state " + state, new Condition() {
			public boolean holds() {
				return BoyGameCanvas.state == state && BoyGameCanvas.nextState == -1;
			}
		});
	}

	/** Holds the key for about two frames, so the game thread sees it. */
	public static void press(int key) throws Exception {
		hold(key, 250);
	}

	public static void hold(int key, long millis) throws Exception {
		BoyGameCanvas.app.game.keyPressed(key);
		Thread.sleep(millis);
		BoyGameCanvas.app.game.keyReleased(key);
		Thread.sleep(150);
	}

	/** Paints the canvas as it stands into an image and returns its ARGB pixels, row by row. */
	public static int[] paint() {
		Image image = Image.createImage(BoyGameCanvas.screenW, BoyGameCanvas.screenH);
		BoyGameCanvas.app.game.paint(image.getGraphics());
		int[] rgb = new int[BoyGameCanvas.screenW * BoyGameCanvas.screenH];
		image.getRGB(rgb, 0, BoyGameCanvas.screenW, 0, 0, BoyGameCanvas.screenW, BoyGameCanvas.screenH);
		return rgb;
	}

	public static int pixel(int[] rgb, int x, int y) {
		return rgb[y * BoyGameCanvas.screenW + x] & 0xFFFFFF;
	}

}
