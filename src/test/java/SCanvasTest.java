/*
 * Starts the game in MicroEmulator's headless launcher, then drives its canvas by calling the
 * command and key handlers and painting into an offscreen image, reading and writing the canvas's
 * static fields by reflection. Tests run in name order and share one canvas, so the first test
 * sees the title state left by startup; play restarts the game before each later scenario.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// MicroEmulator の Headless で MIDlet を起動し、SCanvas のハンドラでゲームを操作する
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SCanvasTest {
	private static SCanvas sc;
	private static Graphics g;

	@BeforeClass
	public static void startMidlet() throws Exception {
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "number"});
		// Polls up to 100 times at 50 ms, about five seconds, for the title scene before taking
		// the current displayable.
		for (int i = 0; i < 100 && (Character) get("scene") != 'T'; i++) Thread.sleep(50);
		sc = (SCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		g = Image.createImage(120, 120).getGraphics();
	}

	private static Field field(String name) throws Exception {
		Field f = SCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
	/**
	 * The fields are static, so null serves as the instance.
	 */
	private static Object get(String name) throws Exception { return field(name).get(null); }
	private static void set(String name, Object value) throws Exception { field(name).set(null, value); }
	/**
	 * The copy keeps a snapshot, so later comparisons are not against the live array.
	 */
	private static int[] row() throws Exception { return ((int[]) get("numList")).clone(); }

	private static void play(int[] row, int x) throws Exception {
		// Restarts the game to scene P, then replaces the row and cursor with the test's own
		// values.
		sc.commandAction(null, sc);
		set("numList", row);
		set("chrX", x);
	}

	@Test
	public void a_startShowsTitleAndIgnoresKeys() throws Exception {
		assertEquals('T', get("scene"));
		int[] before = row();
		sc.keyPressed(Canvas.KEY_NUM6);
		sc.keyPressed(Canvas.KEY_NUM8);
		sc.paint(g);
		assertEquals('T', get("scene"));
		assertArrayEquals(before, row());
		assertEquals(0, get("chrX"));
	}

	@Test
	public void b_startCommandStartsAndRestarts() throws Exception {
		sc.commandAction(null, sc);
		assertEquals('P', get("scene"));
		assertEquals(1, get("chrX"));
		set("scene", 'M');
		set("chrX", 7);
		sc.commandAction(null, sc);
		assertEquals('P', get("scene"));
		assertEquals(1, get("chrX"));
	}

	@Test
	public void c_cursorWraps() throws Exception {
		play(new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, 0);
		sc.keyPressed(sc.getKeyCode(Canvas.LEFT));
		sc.paint(g);
		assertEquals(9, get("chrX"));
		sc.keyPressed(Canvas.KEY_NUM6);
		sc.paint(g);
		assertEquals(0, get("chrX"));
	}

	@Test
	public void d_addAndSubtractChangeNeighboursOnce() throws Exception {
		play(new int[]{5, 9, 1, 1, 1, 1, 1, 1, 0, 0}, 0);
		synchronized (sc) {
			sc.keyPressed(Canvas.KEY_NUM8);
			sc.keyPressed(Canvas.KEY_NUM2);	// 次のフレームまでは無視される
		}
		sc.paint(g);
		// From cursor 0, key 8 adds one to both neighbours: index 1 goes 9 to 0 and index 9 goes 0
		// to 1.
		assertArrayEquals(new int[]{5, 0, 1, 1, 1, 1, 1, 1, 0, 1}, row());
		set("chrX", 9);
		sc.keyPressed(sc.getKeyCode(Canvas.DOWN));
		sc.paint(g);
		// From cursor 9, DOWN subtracts one from indices 8 and 0: 0 becomes 9 and 5 becomes 4.
		assertArrayEquals(new int[]{4, 0, 1, 1, 1, 1, 1, 1, 9, 1}, row());
	}

	@Test
	public void e_orderedRowClears() throws Exception {
		play(new int[]{0, 1, 2, 3, 3, 5, 5, 7, 8, 9}, 5);
		sc.paint(g);
		assertEquals('P', get("scene"));
		// UP turns indices 4 and 6 into 4 and 6, giving 0 to 9 in order.
		sc.keyPressed(sc.getKeyCode(Canvas.UP));
		sc.paint(g);
		assertEquals('M', get("scene"));
	}
}
