/*
 * Creates the game canvas, shows it, and starts its thread, which loads images and drives
 * repainting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class number extends MIDlet {
	public number() {
		final SCanvas sc = new SCanvas();
		Display.getDisplay(this).setCurrent(sc);
		new Thread(sc).start();
	}
	public void startApp() {}
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}
}
