/*
 * Loads a mesh and its texture once, then draws one turning frame per call. loadModel fills
 * vertices, texCoords and faces from the OBJ text, takes radius from the farthest vertex and loads
 * the texture on the calling thread. renderModel needs loadModel to have run first, because the
 * arrays are null until then. Each renderModel call rotates and projects every vertex, clears the
 * buffer to black, and fills each front-facing triangle with texture colours picked by barycentric
 * weights.
 */
package quararix;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
GLSample's renderer: a textured triangle mesh, read from a Wavefront OBJ resource
(v, vt and f lines), turned a step each frame and drawn into Quararix.renderBuffer.
*/
public class GameCanvas extends Quararix {
	float[][] vertices;
	float[][] texCoords;
	/** Each face: vertex and texture coordinate index of its three corners */
	int[][] faces;
	/**
	 * Only grows from 1, so it is at least 1; the camera sits at three times it.
	 */
	float radius = 1;

	int[] texture;
	int textureWidth;
	int textureHeight;

	/**
	 * In radians, plus 0.05 per frame; the x rotation uses half of it.
	 */
	float angle = 0;

	public GameCanvas(int width, int height) {
	}

	public void loadModel(String modelPath, String texturePath) {
		debug("GameCanvas():: load model " + modelPath);
		ArrayList<float[]> v = new ArrayList<float[]>();
		ArrayList<float[]> vt = new ArrayList<float[]>();
		ArrayList<int[]> f = new ArrayList<int[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(modelPath)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// For f 1/1 2/2 3/3 4/4 the fan stores {0,0,1,1,2,2} and {0,0,2,2,3,3}; lines with
				// any other first token, blank lines included, are skipped.
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) {
					v.add(new float[] {Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])});
				} else if (t[0].equals("vt")) {
					vt.add(new float[] {Float.parseFloat(t[1]), Float.parseFloat(t[2])});
				} else if (t[0].equals("f")) {
					// polygons are split into a fan of triangles
					for (int i = 2; i + 1 < t.length; i++)
						f.add(new int[] {index(t[1], 0), index(t[1], 1), index(t[i], 0), index(t[i], 1), index(t[i + 1], 0), index(t[i + 1], 1)});
				}
			}
		} catch (Exception e) {
			debug("GameCanvas():: could not load " + modelPath);
		}
		// Reached after a failure too, keeping whatever was read; an empty model draws only the
		// black background.
		vertices = v.toArray(new float[0][]);
		texCoords = vt.toArray(new float[0][]);
		faces = f.toArray(new int[0][]);
		for (float[] p : vertices)
			radius = Math.max(radius, (float) Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]));

		ImageLoader textureLoader = new ImageLoader(texturePath, true, this);
		// Runs on this thread instead of being started, so the image is loaded and its pixels
		// grabbed before loadModel goes on.
		textureLoader.run();
		Image image = textureLoader.getImage();
		int[] pixels = textureLoader.getPixels();
		if (pixels == null) // missing or broken: the model is drawn white
			createTextureArray(new int[] {0xFFFFFFFF}, 1, 1);
		else
			createTextureArray(pixels, image.getWidth(null), image.getHeight(null));
		debug("GameCanvas():: " + vertices.length + " vertices, " + faces.length + " triangles");
	}

	/** Zero-based index of part (0 vertex, 1 texture coordinate) of a face corner such as 3/2/1 */
	int index(String corner, int part) {
		String[] parts = corner.split("/");
		// 3/2/1 gives 2 for part 0 and 1 for part 1; 3//1 or a bare 3 gives -1 for part 1, which
		// texCoord turns into (0, 0).
		return part < parts.length && parts[part].length() > 0 ? Integer.parseInt(parts[part]) - 1 : -1;
	}

	public void createTextureArray(int[] pixels, int width, int height) {
		texture = pixels;
		textureWidth = width;
		textureHeight = height;
	}

	public void renderModel(int rw, int rh) {
		angle += 0.05f;
		float sinY = (float) Math.sin(angle), cosY = (float) Math.cos(angle);
		float sinX = (float) Math.sin(angle / 2), cosX = (float) Math.cos(angle / 2);

		// turn about the y then the x axis, and project in perspective
		float[][] screen = new float[vertices.length][2];
		for (int i = 0; i < vertices.length; i++) {
			float[] p = vertices[i];
			float x = p[0] * cosY + p[2] * sinY;
			float z = p[2] * cosY - p[0] * sinY;
			float y = p[1] * cosX - z * sinX;
			z = p[1] * sinX + z * cosX;
			// After rotation |z| is at most radius, so the divisor stays positive. With rh 270,
			// radius 1 and z 0, scale is 108.
			float scale = 1.2f * rh / (z + 3 * radius);
			screen[i][0] = rw / 2 + x * scale;
			screen[i][1] = rh / 2 - y * scale;
		}

		int[] target = Quararix.renderBuffer;
		Arrays.fill(target, 0, rw * rh, 0xFF000000);
		for (int[] face : faces) {
			float[] a = screen[face[0]], b = screen[face[2]], c = screen[face[4]];
			// Twice the signed screen area; zero-area triangles are skipped along with back faces.
			float area = (b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1]);
			if (area >= 0)
				continue; // back face: its corners run clockwise on screen
			float[] ta = texCoord(face[1]), tb = texCoord(face[3]), tc = texCoord(face[5]);
			int minX = Math.max(0, (int) Math.min(a[0], Math.min(b[0], c[0])));
			int maxX = Math.min(rw - 1, (int) Math.max(a[0], Math.max(b[0], c[0])));
			int minY = Math.max(0, (int) Math.min(a[1], Math.min(b[1], c[1])));
			int maxY = Math.min(rh - 1, (int) Math.max(a[1], Math.max(b[1], c[1])));
			for (int y = minY; y <= maxY; y++) {
				for (int x = minX; x <= maxX; x++) {
					float px = x + 0.5f, py = y + 0.5f;
					// Each weight is a sub-triangle's signed area over the whole, so all three are
					// non-negative only inside the triangle or on an edge.
					float wa = ((b[0] - px) * (c[1] - py) - (c[0] - px) * (b[1] - py)) / area;
					float wb = ((c[0] - px) * (a[1] - py) - (a[0] - px) * (c[1] - py)) / area;
					float wc = 1 - wa - wb;
					if (wa < 0 || wb < 0 || wc < 0)
						continue;
					float u = wa * ta[0] + wb * tb[0] + wc * tc[0];
					float v = wa * ta[1] + wb * tb[1] + wc * tc[1];
					// floorMod wraps coordinates outside 0..1, so u 1.0 lands on column 0; v is
					// flipped because texture row 0 is v 1.
					int tx = Math.floorMod((int) (u * textureWidth), textureWidth);
					int ty = Math.floorMod((int) ((1 - v) * textureHeight), textureHeight);
					target[y * rw + x] = texture[ty * textureWidth + tx];
				}
			}
		}
	}

	float[] texCoord(int index) {
		return index >= 0 && index < texCoords.length ? texCoords[index] : new float[2];
	}
}
