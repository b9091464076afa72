/*
 * Builds a throwaway copy of the project's disc folder for each test class and writes images into
 * it.
 */
package quararix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;

/** The tests' own disc: the project's placeholders, given as bluray.vfs.root, with coloured images where a test looks. */
class TestDisc {
	static File images;

	static void create() throws IOException {
		Path root = Files.createTempDirectory("disc");
		Path from = new File("disc").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists each folder before its contents, so each folder is copied, empty,
			// before the files inside it.
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, root.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Anything that reads bluray.vfs.root afterwards sees this copy.
		System.setProperty("bluray.vfs.root", root.toString());
		images = new File(root.toFile(), "BDMV/AUXDATA/images");
	}

	static void png(String path, BufferedImage image) throws IOException {
		// The target folder must already exist in the copied tree, because nothing here creates
		// it.
		ImageIO.write(image, "png", new File(images, path));
	}

	/** A solid image of the colour */
	static void png(String path, int width, int height, int argb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(argb, true));
		g.fillRect(0, 0, width, height);
		png(path, image);
	}

	static void waitFor(String what, long limitMs, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + limitMs;
		// Polls every 10 ms; a condition that is already true returns at once, and one still false
		// after limitMs fails the test.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}
}
