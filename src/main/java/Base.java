/*
 * Shows the game canvas when the MIDlet starts and runs it as a Runnable on its own thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Base extends MIDlet {

	public Display display = Display.getDisplay(this);// 得到系统资源Display

	public BoyGameCanvas game = new BoyGameCanvas(this);// 主画面游戏线程

	private Thread thread;

	public void startApp() {
		// The null check means a startApp after a pause does not start a second game thread; only
		// the canvas is shown again.
		if (thread == null) {
			thread = new Thread(game);
			thread.start();
		}
		display.setCurrent(game);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		this.notifyDestroyed();
	}
}
