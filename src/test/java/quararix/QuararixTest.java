/*
 * Calls Quararix helpers directly on one Xlet instance that is never started, against a test disc
 * holding a two-pixel image. The static q is shared, so state that one test sets, such as part,
 * popupMenu or runningPart, is still there in the next.
 */
package quararix;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;

import org.dvb.event.UserEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import quararix.scenes.Popup;
import quararix.scenes.Skull;

import static org.junit.Assert.*;
import static quararix.TestDisc.waitFor;

/** Quararix's helpers and rules, on an Xlet that is not started */
public class QuararixTest {
	/**
	 * Created at class load, before disc() has set the disc root.
	 */
	static Quararix q = new Quararix();

	@BeforeClass
	public static void disc() throws Exception {
		TestDisc.create();
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		// The second pixel is half-transparent, so the loaders must keep alpha.
		image.setRGB(1, 0, 0x8000FF00);
		TestDisc.png("two.png", image);
	}

	static void press(int code) {
		// Goes straight to the Xlet's handler rather than through the event manager.
		q.userEventReceived(new UserEvent(KeyEvent.KEY_PRESSED, code));
	}

	@Test
	public void debugRenderDrawsTheOverlay() {
		BufferedImage screen = new BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB);
		q.debugRender(screen.getGraphics());
		int green = 0;
		for (int y = 0; y < 420; y++)
			for (int x = 0; x < 400; x++)
				if (screen.getRGB(x, y) == 0xFF00FF00)
					green++;
		assertTrue(green > 100);
	}

	@Test
	public void playSoundStartsAPlayerAndMediaTimeRunsFromStart() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures standard output to find the player's log line, then restores it.
		System.setOut(new PrintStream(log, true));
		q.playSound("bd://SOUND:01");
		System.setOut(out);
		assertTrue(log.toString().contains("Player:: start bd://SOUND:01"));

		assertEquals(-1, q.getMediaTimeMS(null));
		Player player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00000"));
		player.start();
		long time = q.getMediaTimeMS(player);
		assertTrue(time >= -2000 && time < -1900);
		Thread.sleep(300);
		assertTrue(q.getMediaTimeMS(player) >= time + 300);
	}

	@Test
	public void fadeNextFadesThenMovesOnToTheNextPart() throws Exception {
		BufferedImage screen = new BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB);
		screen.getGraphics().fillRect(0, 0, 960, 540);
		assertFalse(q.fadeNext(screen.getGraphics(), 1000, 0));
		assertEquals(0xFF000000, screen.getRGB(480, 270));

		q.popupMenu = new Popup(); // the running Xlet's menu
		long start = System.currentTimeMillis();
		// fadeNext is polled until it returns true; by then at least 1400 ms have passed, part has
		// moved to 2 and an image fade is set up.
		waitFor("the fade to end", 3000, () -> q.fadeNext(screen.getGraphics(), 1000, 1001));
		assertTrue(System.currentTimeMillis() - start >= 1400);
		assertEquals(2, q.part);
		assertNotNull(q.imageFadeEffect);
	}

	@Test
	public void colourHelpers() {
		assertEquals(0x010203, q.color(1, 2, 3));
		assertEquals(0x04010203, q.color(1, 2, 3, 4));
		assertEquals(0x050505, q.color(5));
		assertEquals(0xFF302010, q.addColor(0x201008, 0x101008));
		// Channels add and saturate: 0x80 + 0x90 and 0x10 + 0xFF both give 0xFF, and alpha is set
		// to 0xFF.
		assertEquals(0xFFFFFF30, q.addColor(0x801020, 0x90FF10));
		assertEquals((byte) 0xFF, q.colorIndex(255, 255, 255));
		// Red goes in bits 0-2, green in bits 3-5 and blue in bits 6-7: 0xE0 red gives 7, 0xE0
		// green gives 7 << 3, and 0xC0 blue gives 3 << 6.
		assertEquals(7, q.colorIndex(0xE0, 0, 0));
		assertEquals(0x38, q.colorIndex(0, 0xE0, 0));
		assertEquals((byte) 0xC0, q.colorIndex(0, 0, 0xC0));
	}

	@Test
	public void reescalaArrayScalesByNearestPixel() {
		int[] scaled = Quararix.reescalaArray(new int[] {1, 2, 3, 4}, 2, 2, 4, 2);
		assertArrayEquals(new int[] {1, 1, 2, 2, 3, 3, 4, 4}, scaled);
		// Shrinking to 1 by 1 keeps the top-left pixel.
		assertArrayEquals(new int[] {1}, Quararix.reescalaArray(new int[] {1, 2, 3, 4}, 2, 2, 1, 1));
	}

	@Test
	public void discLoadersReadUnderAuxdata() throws Exception {
		DataOutputStream data = new DataOutputStream(new FileOutputStream(new File(TestDisc.images, "ints.dat")));
		data.writeInt(1);
		data.writeInt(-1);
		data.writeInt(-256);
		data.writeInt(65536);
		data.close();
		// The file sits under BDMV/AUXDATA/images but is asked for as /images/..., and its ints
		// are read big-endian.
		assertArrayEquals(new int[] {1, -1, -256, 65536}, q.loadInts("/images/ints.dat"));

		int[] pixels = {0xFFFF0000, 0x8000FF00};
		assertArrayEquals(pixels, q.getImageArray("/images/two.png"));
		assertArrayEquals(pixels, q.getImageArrayOld("/images/two.png"));
		assertEquals(2, q.getImageDisc("/images/two.png").getWidth(null));
	}

	@Test
	public void imageLoaderIsReadyForAMissingFile() throws Exception {
		ImageLoader loader = new ImageLoader("/images/missing.png", true, q);
		loader.load();
		waitFor("ready", 5000, loader::ready);
		// ImageLoader becomes ready even when the file is missing, and leaves pixels null.
		assertNull(loader.getPixels());
	}

	@Test
	public void easingBeforeDuringAndAfter() {
		float[] times = {0, 250, 500, 750, 1200};
		float[] values = {10, 16.25f, 60, 103.75f, 110};
		for (int i = 0; i < times.length; i++) {
			// Both ease in and out by a cube: at 250 of 1000 ms, 4 × 0.25³ = 0.0625 of the span of
			// 100 gives 16.25; times past the duration give the end value.
			assertEquals(values[i], Popup.ease(10, 110, 1000, times[i]), 0.001);
			assertEquals(values[i], Skull.ease(10, 110, 1000, times[i]), 0.001);
		}
	}

	@Test
	public void keysOutsideTheirPartsLeaveTheRunningPartAlone() {
		Quararix.runningPart = 5;
		press(0x193);
		press(0x196);
		press(KeyEvent.VK_ENTER);
		// At part 5, the keys 0x193, 0x196 and Enter leave runningPart alone; at part 1, Left
		// stops at the lower bound.
		assertEquals(5, Quararix.runningPart);
		Quararix.runningPart = 1;
		press(KeyEvent.VK_LEFT);
		assertEquals(1, Quararix.runningPart);
		press(KeyEvent.VK_RIGHT);
		assertEquals(2, Quararix.runningPart);
	}
}
