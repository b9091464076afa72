/*
 * Runs the real Xlet through the launcher once for the whole class and walks it through its parts,
 * so each test starts from the state the previous one left. launch() writes coloured images where
 * each part reads them and captures standard output. Tests can then wait on player log lines and
 * on pixels of buffer2 while the Xlet keeps running on its own.
 */
package quararix;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import player.Launcher;

import static org.junit.Assert.*;
import static quararix.TestDisc.png;
import static quararix.TestDisc.waitFor;

/** The Xlet as the player runs it, part after part: one Xlet for the whole class, the tests in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XletTest {
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;
	/**
	 * LOGO comes from the logo image; GRID and TITLE come from no test image, so they are drawn by
	 * the Xlet.
	 */
	static final int LOGO = 0xFFFF00FF, GRID = 0xFF00C3EB, TITLE = 0xFFAEAE93;

	static Quararix xlet;
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	static long launched;

	@BeforeClass
	public static void launch() throws Exception {
		TestDisc.create();
		BufferedImage logo = new BufferedImage(96, 54, BufferedImage.TYPE_INT_ARGB);
		// Only the first pixel is coloured; aStart expects that colour at (5, 5) of the screen
		// once the logo has faded in.
		logo.setRGB(0, 0, LOGO);
		png("art/slidetroImages/0.png", logo);
		png("art/slidetroImages/recursion.png", 16, 9, RED);
		png("art/slidetroImages/1_and_a_half.png", 16, 9, WHITE);
		png("art/slidetroImages/FamousInVegasBlue_10.png", 16, 9, BLUE);
		png("art/slidetroImages/FamousInVegasRed_10.png", 16, 9, RED);
		png("art/slidetroImages/intro/1.png", 16, 9, BLUE);
		png("skull/eyes.png", 16, 16, GREEN);
		for (String overlay : new String[] {"skull", "lids", "close"})
			png("skull/" + overlay + ".png", 16, 16, 0);
		// 24 cells of 122 pixels, each filled with cell(index), so a single pixel tells which cell
		// the popup strip shows.
		BufferedImage strip = new BufferedImage(2928, 100, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 2928; x++)
			for (int y = 0; y < 100; y++)
				strip.setRGB(x, y, cell(x / 122));
		png("popup2.png", strip);
		DataOutputStream tile = new DataOutputStream(new FileOutputStream(new File(TestDisc.images, "perline_fire_480_256.dat")));
		for (int i = 0; i < 480 * 256; i++)
			tile.writeInt(255);
		tile.close();

		// Redirected before launch so every log line is captured; it is never restored.
		System.setOut(new PrintStream(log, true));
		// The part 2 test measures from this moment.
		launched = System.currentTimeMillis();
		xlet = (Quararix) Launcher.launch("quararix.Quararix");
	}

	static int cell(int index) {
		// Index 0 gives 0xFF00000A and index 3 gives 0xFF000028, a distinct blue value for each
		// cell.
		return 0xFF000000 | (index + 1) * 10;
	}

	static int pixel(int x, int y) {
		return xlet.buffer2.getRGB(x, y);
	}

	static void press(int code) {
		// Goes through the event manager, as the player delivers keys, so after destroyXlet it
		// shows whether the Xlet still listens.
		EventManager.getInstance().keyPressed(new UserEvent(KeyEvent.KEY_PRESSED, code));
	}

	@Test
	public void aStartShowsPartOneFadingIn() throws Exception {
		Container scene = xlet.getParent();
		assertTrue(scene.isShowing());
		assertEquals(new Dimension(960, 540), scene.getSize());
		assertEquals(1, Quararix.runningPart);
		waitFor("playlist 00000", 5000, () -> log.toString().contains("Player:: start bd://PLAYLIST:00000"));
		waitFor("part 1 loaded", 5000, () -> xlet.retrolineEffect.ready);
		// A colour that is neither black nor the logo colour means the fade is under way.
		waitFor("the logo fading in", 5000, () -> pixel(5, 5) != BLACK && pixel(5, 5) != LOGO);
		waitFor("the logo faded in", 5000, () -> pixel(5, 5) == LOGO);
		assertEquals(GRID, pixel(100, 270));
		waitFor("the popup menu loaded", 5000, () -> xlet.popupMenu.ready);
	}

	@Test
	public void bIntroHandsOnToPartTwo() throws Exception {
		waitFor("part 2", 30000, () -> xlet.part == 2);
		// Part 2 may not start before about 17 seconds after launch.
		assertTrue(System.currentTimeMillis() - launched >= 16900);
		assertEquals(2, Quararix.runningPart);
	}

	@Test
	public void cSlideShowsItsImageThenFadesToTheNextPart() throws Exception {
		waitFor("recursion.png", 5000, () -> pixel(480, 270) == RED);
		// runningPart changes at once; part follows only after the fade.
		press(KeyEvent.VK_RIGHT);
		assertEquals(3, Quararix.runningPart);
		waitFor("part 3", 5000, () -> xlet.part == 3);
		assertEquals(BLACK, pixel(480, 270));
	}

	@Test
	public void dSkullBurnsAndTheColourKeysTurnItsEyes() throws Exception {
		waitFor("the skull loaded", 5000, () -> xlet.skullEffect.ready);
		long shown = System.currentTimeMillis();
		waitFor("fire", 5000, () -> (pixel(5, 535) >> 16 & 0xFF) > 200);
		Thread.sleep(11000 - (System.currentTimeMillis() - shown)); // its scripted opening
		assertNotEquals(GREEN, pixel(275, 200));
		press(0x195); // yellow: look to one side
		waitFor("the eyes at 269", 3000, () -> pixel(275, 200) == GREEN);
		assertEquals(3, Quararix.runningPart);
	}

	@Test
	public void eMetalSkinPlaysItsPlaylistAndHandsOnToPartFive() throws Exception {
		press(KeyEvent.VK_RIGHT);
		waitFor("part 4", 5000, () -> xlet.part == 4);
		waitFor("playlist 00001", 5000, () -> log.toString().contains("Player:: start bd://PLAYLIST:00001"));
		waitFor("intro/1.png", 5000, () -> pixel(480, 100) == BLUE);
		// Allows up to a minute for part 4 to hand on to part 5 by itself.
		waitFor("part 5", 60000, () -> xlet.part == 5);
		assertEquals(5, Quararix.runningPart);
	}

	@Test
	public void fPopupMenuTurnsAndRunsTheChosenPart() throws Exception {
		press(0x31);
		// 0x31 brings up the strip with cell 3 at (480, 90). Right turns it by one cell but leaves
		// runningPart at 5 until Enter runs the chosen part, here 2.
		waitFor("the strip", 3000, () -> pixel(480, 90) == cell(3));
		press(KeyEvent.VK_RIGHT);
		waitFor("the strip turned", 3000, () -> pixel(480, 90) == cell(4));
		assertEquals(5, Quararix.runningPart);
		press(KeyEvent.VK_ENTER);
		assertEquals(2, Quararix.runningPart);
		waitFor("part 2", 5000, () -> xlet.part == 2);
	}

	@Test
	public void gInfoPanelShowsTheTitle() throws Exception {
		waitFor("recursion.png", 5000, () -> pixel(480, 270) == RED);
		press(0x62);
		waitFor("the title", 3000, () -> {
			for (int y = 415; y < 470; y++)
				for (int x = 20; x < 300; x++)
					if (pixel(x, y) == TITLE)
						return true;
			return false;
		});
		// The title shown is the entry at the menu's running position.
		assertEquals("Recursion", xlet.popupMenu.partSelectedTitle[xlet.popupMenu.runningPosition][0]);
	}

	@Test
	public void hColourKeysReloadPart23() throws Exception {
		// Setting runningPart directly is enough for the Xlet to switch parts.
		Quararix.runningPart = 23;
		waitFor("part 23", 5000, () -> xlet.part == 23);
		waitFor("the blue variant", 5000, () -> pixel(480, 270) == BLUE);
		Thread.sleep(1500); // its fade in over
		press(0x193);
		// An in-between colour shows that the red variant fades in rather than cutting in.
		waitFor("the red variant fading in", 5000, () -> pixel(480, 270) != BLUE && pixel(480, 270) != RED);
		waitFor("the red variant", 5000, () -> pixel(480, 270) == RED);
	}

	@Test
	public void iArrowsStepThePartWithinBounds() {
		press(KeyEvent.VK_RIGHT);
		// 24 is the upper bound, so Right stops there.
		assertEquals(24, Quararix.runningPart);
		press(KeyEvent.VK_RIGHT);
		assertEquals(24, Quararix.runningPart);
		press(KeyEvent.VK_LEFT);
		assertEquals(23, Quararix.runningPart);
	}

	@Test
	public void jPauseHidesAndDestroyTakesItOffTheScene() throws Exception {
		Container scene = xlet.getParent();
		xlet.pauseXlet();
		assertFalse(xlet.isVisible());
		xlet.destroyXlet(true);
		assertNull(xlet.getParent());
		assertEquals(0, scene.getComponentCount());

		// With the Xlet destroyed, runningPart stays at 23.
		press(KeyEvent.VK_LEFT); // the keys no longer reach it
		assertEquals(23, Quararix.runningPart);
		// Ends once no thread has Quararix.run on its stack.
		waitFor("its worker to end", 3000, () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals("quararix.Quararix") && frame.getMethodName().equals("run"))));
	}
}
