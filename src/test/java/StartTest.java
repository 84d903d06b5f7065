/*
 * Starts the MIDlet and checks that the splash state and the canvas both use the full 176 by 220
 * screen.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void midletStartsIntoSplashOnFullScreen() throws Exception {
		Harness.start();
		Harness.waitForState(11);
		assertEquals(176, BoyGameCanvas.screenW);
		assertEquals(220, BoyGameCanvas.screenH);
		assertEquals(176, BoyGameCanvas.app.game.getWidth());
		assertEquals(220, BoyGameCanvas.app.game.getHeight());
	}
}
