/*
 * Checks each effect against images that the test writes itself. disc() builds the test disc and
 * stores a half-white mask, position-coded images, solid images and a constant fire tile where the
 * effects read them. Each test builds one effect, draws into int arrays, and asserts pixels that
 * follow from those images, or that a second draw differs from the first. Static Quararix fields
 * that some effects use are set before those effects are built.
 */
package quararix;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static quararix.TestDisc.png;
import static quararix.TestDisc.waitFor;

/** Each effect builds its frame from the test's own images */
public class EffectsTest {
	/**
	 * Half of 960 by 540 in each direction.
	 */
	static final int W = 480, H = 270;

	@BeforeClass
	public static void disc() throws Exception {
		TestDisc.create();
		// The left half stays transparent and the right half is opaque white; the plasma test
		// samples column 10 outside the mask and column 400 inside it.
		BufferedImage mask = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
		for (int x = W / 2; x < W; x++)
			for (int y = 0; y < H; y++)
				mask.setRGB(x, y, 0xFFFFFFFF);
		png("cube.png", mask);
		png("seamless/tex4_256.png", indexed(256, 256));
		png("art/doubleSkull.png", indexed(960, 540));
		png("wormhole1.png", indexed(15, 15));
		png("twister/logo.png", 128, 128, 0xFFC00000);
		png("twister/java.png", 128, 128, 0xFF0000C0);
		png("land.png", 512, 512, 0xFF00FF00);
		png("height.png", 512, 512, 0xFFC8C8C8);
		png("quad.png", 4, 4, 0xFF123456);
		// 480 times 256 big-endian ints, all 255.
		DataOutputStream tile = new DataOutputStream(new FileOutputStream(new File(TestDisc.images, "perline_fire_480_256.dat")));
		for (int i = 0; i < 480 * 256; i++)
			tile.writeInt(255);
		tile.close();
	}

	/** Each pixel holds its own position: y in bits 10-19, x in bits 0-9, or its index when narrow */
	static BufferedImage indexed(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, 0xFF000000 | (width == 256 ? y << 8 : width < 20 ? y * width : y << 10) + x);
		return image;
	}

	@Test
	public void plasmaCyclesInsideTheMask() {
		Plasma plasma = new Plasma(W, H);
		int[] frame = new int[W * H], later = new int[W * H];
		plasma.draw(0, frame);
		plasma.draw(16 * 64, later);
		int outside = 100 * W + 10, inside = 100 * W + 400;
		// Outside the mask the colour is fixed and does not move between times 0 and 1024; inside
		// it differs from outside and changes over time.
		assertEquals(plasma.color(43, 38, 36, 255), frame[outside]);
		assertEquals(frame[outside], later[outside]);
		assertNotEquals(frame[outside], frame[inside]);
		assertNotEquals(frame[inside], later[inside]);
	}

	@Test
	public void deformLooksUpTheTextureAndEveryStyleWarpsItsOwnWay() throws Exception {
		Deform deform = new Deform("/images/seamless/tex4_256.png", 6, W, H);
		deform.start();
		waitFor("the look-up table", 10000, deform::ready);
		int[] frame = new int[W * H], later = new int[W * H];
		deform.draw(0, frame);
		deform.draw(8, later);
		for (int i = 0; i < W * H; i++)
			assertEquals(((frame[i] & 0xFFFF) + 257) & 0xFFFF, later[i] & 0xFFFF);

		HashSet<Integer> styles = new HashSet<Integer>();
		for (int style = 1; style <= 11; style++) {
			// Each style is rebuilt at 48 by 27 and only the first 48 × 27 entries are hashed;
			// eleven distinct hashes mean eleven different warps.
			deform.createLUT(style, 48, 27);
			deform.draw(0, frame);
			styles.add(Arrays.hashCode(Arrays.copyOf(frame, 48 * 27)));
		}
		assertEquals(11, styles.size());
	}

	@Test
	public void fireBurnsUpFromTheTileAndMakeTileUsesNoise() {
		Fire fire = new Fire();
		// A buffer of half the frame height, so row 134 is its last row.
		int[] frame = new int[W * H / 2];
		for (int i = 0; i < 30; i++)
			fire.draw(frame);
		// After 30 frames the left end of row 10 is still 0, while the bottom centre has full red
		// and full alpha.
		assertEquals(0, frame[10 * W]);
		assertEquals(0xFF, frame[134 * W + 240] >> 16 & 0xFF);
		assertEquals(0xFF, frame[134 * W + 240] >>> 24);

		int[] tile = fire.makeTile(64, 32);
		assertEquals(64 * 32, tile.length);
		assertTrue(Arrays.stream(tile).allMatch(v -> v >= 0 && v <= 255));
		assertTrue(Arrays.stream(tile).distinct().count() > 20);
	}

	@Test
	public void distortSplitsTheChannelsWithARollingBarAndScanlines() {
		Distort distort = new Distort();
		int[] image = new int[W * H], frame = new int[W * H];
		Arrays.fill(image, 0xFF804020);
		distort.draw(frame, image, 0);
		// One draw of a flat 0xFF804020 image keeps row 0 and changes rows 1 and 16; a second draw
		// restores row 16, so the effect changes between calls.
		assertEquals(0xFF804020, frame[0]);
		assertEquals(0xFF400000, frame[W]);
		assertEquals(0xFF713111, frame[16 * W]);
		distort.draw(frame, image, 0);
		assertEquals(0xFF804020, frame[16 * W]);

		for (int i = 0; i < W; i++)
			image[i] = 0xFF000000 | i << 16 | i << 8 | i;
		distort.draw(frame, image, 3);
		for (int x = 0; x < 200; x++)
			for (int shift = 0; shift <= 16; shift += 8)
				assertTrue(Arrays.asList(0, 2, 4).contains((frame[x] >> shift & 0xFF) - x));
	}

	@Test
	public void lensMagnifiesTheBackgroundAndBounces() {
		Lens lens = new Lens();
		int[] frame = new int[256 * 256];
		lens.draw(frame);
		// Read as position codes, the corner shows row 128, column 0, and the centre shows row
		// 256, column 128. Column 78 of the centre row shows column 106, nearer the middle, so the
		// view is magnified.
		assertEquals(128 << 10, frame[0] & 0xFFFFF);
		assertEquals(128 + 128 << 10 | 128, frame[128 * 256 + 128] & 0xFFFFF);
		assertEquals(128 + 128 << 10 | 106, frame[128 * 256 + 78] & 0xFFFFF);

		lens.bounce();
		lens.bounce();
		lens.draw(frame);
		assertEquals(129 << 10 | 4, frame[0] & 0xFFFFF);
		for (int i = 0; i < 400; i++)
			lens.bounce();
		// After 400 more bounces the x velocity has turned negative.
		assertTrue(lens.ball_xv < 0);
	}

	@Test
	public void metaballsGlowAroundTheirBlobsAndMove() {
		Metaball metaball = new Metaball(W, H);
		int[] frame = new int[W * H];
		metaball.draw(frame);
		assertEquals(0xA5000000, frame[metaball.blob_py[0] * W + metaball.blob_px[0]]);
		assertEquals(0x00FF0000, frame[W * H - 1]);
		int[] first = frame.clone();
		metaball.draw(frame);
		assertFalse(Arrays.equals(first, frame));
	}

	@Test
	public void twisterDrawsATexturedBarThatTurns() {
		Twister twister = new Twister();
		int[] frame = new int[W * H];
		twister.draw(0, frame);
		boolean logo = false, java = false;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int c = frame[y * W + x];
				if (c != 0) {
					// Every painted pixel lies in columns 152 to 279, a 128-wide bar, and both
					// textures appear: red-dominant from logo.png and blue-dominant from java.png.
					assertTrue(x >= 152 && x < 280);
					logo |= (c >> 16 & 0xFF) > (c & 0xFF);
					java |= (c & 0xFF) > (c >> 16 & 0xFF);
				}
			}
		assertTrue(logo && java);
		int[] first = frame.clone();
		twister.draw(0, frame);
		assertFalse(Arrays.equals(first, frame));
	}

	@Test
	public void voxelDrawsTheLandUnderTheSky() {
		Voxel voxel = new Voxel();
		int[] frame = new int[W * H];
		voxel.draw(frame);
		assertEquals(0xFF000000, frame[0]);
		assertEquals(0xFF00FF00, frame[(H - 1) * W + W / 2]);
	}

	@Test
	public void wormholeTurnsItsTextureByTheDirections() {
		// The directions are static and set before construction, so they hold from the first draw.
		Quararix.directionX = 1;
		Quararix.directionY = -1;
		Wormhole wormhole = new Wormhole(W, H);
		int[] frame = new int[W * H];
		wormhole.draw(frame);
		for (int i = 0; i < W * H; i++)
			assertEquals(0xFF000000 | wormhole.wormImg[i] & 0xFF, frame[i]);
		assertEquals(29, wormhole.wormTexturePosition[0]); // up one row, right one column

		Quararix.directionX = -1;
		Quararix.directionY = 1;
		wormhole = new Wormhole(W, H);
		wormhole.draw(frame);
		assertEquals(211, wormhole.wormTexturePosition[0]); // down one row, left one column
	}

	@Test
	public void glSampleDrawsTheTexturedModelAndCullsItsBack() {
		// The renderer writes into the static Quararix.renderBuffer, so the buffer must exist
		// first.
		Quararix.renderBuffer = new int[W * H];
		GLSample sample = new GLSample(W, H, "/quad.obj", "/images/quad.png");
		sample.draw(W, H);
		assertEquals(0xFF123456, Quararix.renderBuffer[H / 2 * W + W / 2]);
		assertEquals(0xFF000000, Quararix.renderBuffer[0]);
		sample.tex(new int[] {0xFF654321}, 1, 1);
		sample.draw(W, H);
		assertEquals(0xFF654321, Quararix.renderBuffer[H / 2 * W + W / 2]);
		// After 40 more frames the quad faces away and is culled, leaving only black.
		for (int i = 0; i < 40; i++)
			sample.draw(W, H);
		assertTrue(Arrays.stream(Quararix.renderBuffer).allMatch(c -> c == 0xFF000000));
	}

	@Test
	public void threedeeTurnsAndPaintsDepthSortedFaces() {
		Threedee threedee = new Threedee(160, 160);
		BufferedImage screen = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB), later = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		screen.getGraphics().fillRect(0, 0, W, H);
		later.getGraphics().fillRect(0, 0, W, H);
		threedee.draw(screen.getGraphics());
		for (int i = 1; i < threedee.obj_nf; i++)
			assertTrue(threedee.obj_center[i - 1][2] <= threedee.obj_center[i][2]);
		threedee.draw(later.getGraphics());
		int painted = 0, changed = 0;
		for (int x = 0; x < W; x++)
			for (int y = 0; y < H; y++) {
				painted += screen.getRGB(x, y) != 0xFFFFFFFF ? 1 : 0;
				changed += screen.getRGB(x, y) != later.getRGB(x, y) ? 1 : 0;
			}
		assertTrue(painted > 1000 && changed > 100);
		new Threedee().draw(screen.getGraphics());

		// Shape 2 has 80 faces; the last one has all-zero indices and grey colour 0x7F7F7F.
		threedee.toggleShape(2);
		assertEquals(80, threedee.obj_vf.length);
		assertArrayEquals(new int[] {0, 0, 0}, threedee.obj_vf[79]);
		assertEquals(0x7F7F7F, threedee.obj_vc[79]);
		threedee.draw(screen.getGraphics());
	}
}
