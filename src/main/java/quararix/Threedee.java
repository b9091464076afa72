/*
 * Rotates a triangle mesh with integer fixed-point math, where 1024 stands for 1.0, and paints it
 * through AWT Graphics. The rotation matrix m, the scratch vectors and the last computed normal
 * are static, so all instances share them. rotate post-multiplies that matrix, so turns accumulate
 * across calls until reset. The mesh is either the built-in cube or vertex, face and colour tables
 * read from classpath resources by toggleShape; recalc then reallocates the per-vertex and
 * per-face buffers to the new counts. draw advances the rotation and calls paintSort, which
 * transforms the vertices, orders faces by summed z, skips faces whose normal z is positive and
 * fills the rest in a grey taken from a dot product with the light.
 */
package quararix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*------------------------------------------------------------------------------
 * Threedee.java
 * Some very basic fixed-point 3D: rotates a mesh (the built-in cube or a model
 * loaded from resources) and paints it.
 * ---------------------------------------------------------------------------*/
public final class Threedee {
	/**
	 * Canvas size. h_ and hw_ are computed from the 160 default when the object is built; init(w,
	 * h) later replaces only w_ and h_.
	 */
	public int w_ = 160, h_ = w_, hw_ = h_ * w_;
	/**
	 * Screen-space origin added to every projected point. init() sets it to the canvas centre,
	 * with z set to the height.
	 */
	int screenX=0, screenY=0, screenZ=0;
	static final int scale = 2;
	public static int globalScale = 10;
	public int superScale = 7;
	/**
	 * Per-frame rotation steps about x, y and z. draw reduces them modulo 64 and shifts each left
	 * by 7 to form an angle, so a step of 1 gives table index 1.
	 */
	public int rx_ = -1, ry_ = -1, rz_ = 1;      // -1, -1, 1.
	public int updated = 0;
	public int mode = 12;
	static int shape = 0;

	/**
	 * Cube corners sit at plus or minus 80 on each axis, so each cube edge is 160 vertex units
	 * long.
	 */
	static byte cube_n = -80, cube_p = 80;
	/**
	 * Bit 0 of a corner's index selects +x, bit 1 selects +y and bit 2 selects +z, so corner 5 is
	 * (80, -80, 80).
	 */
	public static final byte mesh_cube_vv[][] = { {cube_n, cube_n, cube_n}, {cube_p, cube_n, cube_n},
		          {cube_n, cube_p, cube_n},
		          {cube_p, cube_p, cube_n}, {cube_n, cube_n, cube_p}, {cube_p, cube_n, cube_p},
		          {cube_n, cube_p, cube_p},
		          {cube_p, cube_p, cube_p}};
	/**
	 * Each cube side is made of two triangles, and each triangle is a triple of corner indices.
	 * The winding of a triangle sets the sign of the normal z that the painters use to skip faces.
	 */
	public static final int mesh_cube_vf[][] = {{0, 2, 3}, {3, 1, 0}, {4, 5, 7},
	          {7, 6, 4},
		          {0, 1, 5}, {5, 4, 0}, {1, 3, 7},
		          {7, 5, 1},
		          {3, 2, 6}, {6, 7, 3}, {2, 0, 4},
		          {4, 6, 2}};
	/* 64-step sine table scaled by 1024; PI is radians * 1024 */
	public static final int PI = 3217;
	/**
	 * Entry k is 1024 times the sine of k/64 of a full turn. Adding 16, a quarter turn, to an
	 * index reads the cosine: for index 32 the sine is 0 and the cosine, read at 48, is -1024.
	 */
	public static final int []sine = {0, 100, 200, 297, 392, 483, 569, 650, 724, 792, 851, 903, 946, 980, 1004, 1019,
		          1024, 1019, 1004, 980, 946, 903, 851, 792, 724, 650, 569, 483, 392, 297, 200, 100,
		          0, -100, -200, -297, -392, -483, -569, -650, -724, -792, -851, -903, -946, -980, -1004,
		          -1019,  -1024, -1019, -1004, -980, -946, -903, -851, -792, -724, -650, -569, -483,
		          -392, -297, -200, -100};

	public static int max(int a, int b) { return a <= b ? b : a; }

	static int init = 0;
	/* Scratch matrices for multMM */
	static int tmpA00, tmpA01, tmpA02, tmpA03, tmpA10, tmpA11, tmpA12, tmpA13, tmpA20, tmpA21,
	       tmpA22, tmpA23, tmpA30, tmpA31, tmpA32, tmpA33, tmpB00, tmpB01, tmpB02,
	       tmpB03, tmpB10, tmpB11, tmpB12, tmpB13, tmpB20, tmpB21, tmpB22, tmpB23;
	static int [] colorbuffer = null;
	static int bound = 16382;
	/**
	 * colormap is static and shared by all instances, while colormapObj belongs to each instance;
	 * init() rebuilds both.
	 */
	static int [] colormap = null; Color [] colormapObj = null;
	static final int colormapsize = 64;
	/**
	 * Current transform, with 1024 = 1.0. Only the upper 3x3 is read by multMM and multMV. Because
	 * it is static, all instances rotate together.
	 */
	static int m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31,
	       m32, m33, sinV, cosV;
	/**
	 * Output buffers that multMV fills for the three corners of a face.
	 */
	static int [] vertA = {0,0,0}, vertB = {0,0,0}, vertC = {0,0,0}, normal={0,0,0};

	/**
	 * Working triangle corners and the last normal. normVVV, normV and dotVV read and write these
	 * fields instead of taking arguments, so calls must go in this order: load the corners, call
	 * normVVV, optionally call normV, then call dotVV.
	 */
	static int vaX=0, vaY=0, vaZ=0, vbX=0,vbY=0,vbZ=0,vcX=0,vcY=0,vcZ=0,nx=0,ny=0,nz=0;
	static int edge1X=0,edge1Y=0,edge1Z=0,edge2X=0,edge2Y=0,edge2Z=0;
	/**
	 * The default light points along +z; toggleMode later sets it to (0, 0, -1024).
	 */
	int lightX=0,lightY=0,lightZ=1024;

	/* Current mesh; the cube by default */
	int obj_nv = 8, obj_nf = 12;
	/**
	 * Current mesh: vertices are signed byte triples, faces index into obj_vv, and obj_vc holds
	 * one 0xRRGGBB per face or is null for flat grey.
	 */
	byte obj_vv[][] = mesh_cube_vv;
	int obj_vf[][] = mesh_cube_vf;
	int obj_vc[] = null;
	/**
	 * Holds one transformed vertex for each of the obj_nv vertices. obj_center has one row per
	 * face, and its [2] entry is the depth key. recalc allocates both arrays, and paintSort needs
	 * them allocated.
	 */
	int obj_trans[][] = null;             // Transformed n x 3.
	int obj_norm[][] = null;              // normals for n
	int obj_center[][] = null;

	/**
	 * Angle fed to spin: the z turn uses it directly and the y turn uses a quarter of it.
	 */
	public int rotation_;

	/**
	 * Newton iteration for a fixed-point square root. It returns r with r*r/1024 close to x and
	 * stops once a step changes r by at most 1. For x = 4096 (4.0), r runs 1024, 2560, 2099, 2048
	 * and settles on 2048 (2.0). x << 10 stays in int range only for x below 2^21.
	 */
	public static int sqrt(int x) {
		if (x == 0) { return 0; }
		int r = 0; r = x >= 1024 ? 1024 : 1;
		int i=0;
		do {
			i = (x << 10)/r;
			r = (r + i) >> 1;
			i = i - r; i = i <= 0 ? -i : i;
		} while (i > 1);
		return r;
	}
	/**
	 * Sets the upper 3x3 to the identity, with 1024 on the diagonal, so rotation starts afresh.
	 */
	public static void initIdentity() {
		m00 = m11 = m22 = m33 = 1024;
		m30 = m31 = m32 = 1024; m03 = m13 = m23 = 0;
		m10 = m20 = m21 = m12 = m01 = m02 = 0;
	}
	/**
	 * Face normal as the cross product of (C - A) and (B - A), with each term rounded back to
	 * fixed point. With this order, paintFront and paintSort skip a triangle whose nz comes out
	 * positive.
	 */
	public static void normVVV() {
		edge1X = vcX-vaX; edge1Y = vcY-vaY; edge1Z = vcZ-vaZ;

		edge2X = vbX-vaX; edge2Y = vbY-vaY; edge2Z = vbZ-vaZ;

		// Cross product of the two edges.
		nx = (((edge1Y*edge2Z+512)>>globalScale) - ((edge1Z*edge2Y+512)>> globalScale));
		ny = (((edge1Z*edge2X+512)>>globalScale) - ((edge1X*edge2Z+512)>> globalScale));
		nz = (((edge1X*edge2Y+512)>>globalScale) - ((edge1Y*edge2X+512)>> globalScale));
	}
	/**
	 * Rescales the normal to length 1024. magnitude is the fixed-point length, and s = 2^20 /
	 * magnitude = 1024*1024/length. Each component times s, shifted right by 10, gives
	 * component*1024/length. A zero normal gives s = 0 and stays zero, with no division by zero.
	 */
	public static void normV() {
		int magnitude = Threedee.sqrt( ((nx*nx+512) >>globalScale) + ((ny*ny+512) >>globalScale) + ((nz*nz+512) >> globalScale) );
		int s = 1<<(20);  // constant for fixed-point scaling
		if (magnitude != 0) { s /= magnitude; } else { s = 0; }
		// + binds tighter than >>, so each component becomes (n*s + 512) >> 10, rounded to the
		// nearest value.
		nx = (nx*s)+512>>globalScale; ny = (ny*s)+512>>globalScale; nz = (nz*s)+512>>globalScale;
	}

	/* Dot product of the given vector with the normal, fixed point with 1024 = 1.0 */
	public static int dotVV(int x, int y, int z) {
		return ((x*nx+512) >> globalScale) + ((y*ny+512) >> globalScale) + ((z*nz+512) >> globalScale);
	}
	/**
	 * m becomes m * tmpA, so each new rotation acts on the vertex before the earlier ones, that
	 * is, in the object's own axes.
	 */
	public static void multMM() {
		// Multiplies the upper 3x3 of the current matrix by tmpA.
		tmpB00 = m00; tmpB01 = m01; tmpB02 = m02;
		tmpB10 = m10; tmpB11 = m11; tmpB12 = m12;
		tmpB20 = m20; tmpB21 = m21; tmpB22 = m22;

		// tmpB holds the old rows because each assignment below overwrites an entry of m that
		// later products still need. Each of the three products is rounded separately.
		m00 = ((tmpB00*tmpA00+512) >> globalScale) + ((tmpB01*tmpA10+512) >> globalScale) + ((tmpB02*tmpA20+512) >> globalScale);
		m01 = ((tmpB00*tmpA01+512) >> globalScale) + ((tmpB01*tmpA11+512) >> globalScale) + ((tmpB02*tmpA21+512) >> globalScale);
		m02 = ((tmpB00*tmpA02+512) >> globalScale) + ((tmpB01*tmpA12+512) >> globalScale) + ((tmpB02*tmpA22+512) >> globalScale);
		m10 = ((tmpB10*tmpA00+512) >> globalScale) + ((tmpB11*tmpA10+512) >> globalScale) + ((tmpB12*tmpA20+512) >> globalScale);
		m11 = ((tmpB10*tmpA01+512) >> globalScale) + ((tmpB11*tmpA11+512) >> globalScale) + ((tmpB12*tmpA21+512) >> globalScale);
		m12 = ((tmpB10*tmpA02+512) >> globalScale) + ((tmpB11*tmpA12+512) >> globalScale) + ((tmpB12*tmpA22+512) >> globalScale);
		m20 = ((tmpB20*tmpA00+512) >> globalScale) + ((tmpB21*tmpA10+512) >> globalScale) + ((tmpB22*tmpA20+512) >> globalScale);
		m21 = ((tmpB20*tmpA01+512) >> globalScale) + ((tmpB21*tmpA11+512) >> globalScale) + ((tmpB22*tmpA21+512) >> globalScale);
		m22 = ((tmpB20*tmpA02+512) >> globalScale) + ((tmpB21*tmpA12+512) >> globalScale) + ((tmpB22*tmpA22+512) >> globalScale);
		return;
	}

	/* param ['x' = m00, 'y' = m01, 'z' = m02], res [0,1,2] */
	public static void multMV(byte param [], int res[]) {
		// Shifts by 2 rather than 10, so the result is in 256ths of a vertex unit. With the
		// identity, coordinate 80 becomes 20480, plus 128 of rounding from each of the three
		// terms, giving 20864.
		res[0] = ((param[0]*m00+512) >> 2) + ((param[1]*m01+512) >> 2) + ((param[2]*m02+512) >> 2);
		res[1] = ((param[0]*m10+512) >> 2) + ((param[1]*m11+512) >> 2) + ((param[2]*m12+512) >> 2);
		res[2] = ((param[0]*m20+512) >> 2) + ((param[1]*m21+512) >> 2) + ((param[2]*m22+512) >> 2);
	}
	/* Same as multMV */
	public static void multMV_va(byte param [], int res[]) {
		res[0] = ((param[0]*m00 + 512) >> 2) + ((param[1]*m01 + 512) >> 2) + ((param[2]*m02 + 512) >> 2);
		res[1] = ((param[0]*m10 + 512) >> 2) + ((param[1]*m11 + 512) >> 2) + ((param[2]*m12 + 512) >> 2);
		res[2] = ((param[0]*m20 + 512) >> 2) + ((param[1]*m21 + 512) >> 2) + ((param[2]*m22 + 512) >> 2);
		return;
	}
	/**
	 * Turns the shared matrix by z about the z axis, then by y about y, then by x about x. Each
	 * angle is in radians times 1024, where a full turn is 6434, and is quantised to the 64-step
	 * sine table. A zero angle skips its multiply.
	 */
	public static void rotate(int x, int y, int z) {
		// -- rotZ, or roll
		if (z != 0) {
			// The angle modulo a full turn is mapped to a table index 0..63, and the cosine is
			// read a quarter turn later. For z = 3217 (half a turn) the index is 205888 / 6434 =
			// 32, so sinV = 0 and cosV = sine[48] = -1024. Angles below 101 map to index 0, which
			// means no turn.
			sinV = ((z%6434)<<6)/6434; cosV = sinV + 16; sinV = sine[sinV%64]; cosV = sine[cosV%64];

			tmpA00 = cosV; tmpA01 = -sinV;
			tmpA10 = sinV; tmpA11 = cosV;
			tmpA02 = tmpA12 = tmpA20 = tmpA21 = 0; tmpA22 = 1024;
			multMM();
		}
		// -- rotY, or pan
		if (y != 0) {
			sinV = ((y%6434)<<6)/6434; cosV = sinV + 16; sinV = sine[sinV%64]; cosV = sine[cosV%64];

			tmpA00 = cosV; tmpA02 = -sinV; tmpA20 = sinV; tmpA22 = cosV;
			tmpA01 = tmpA21 = tmpA10 = tmpA12 = 0; tmpA11 = 1024;
			multMM();
		}
		// -- rotX, or tilt
		if (x != 0) {
			sinV = ((x%6434)<<6)/6434; cosV = sinV + 16; sinV = sine[sinV%64]; cosV = sine[cosV%64];

			tmpA00 = 1024;
			tmpA11 = cosV; tmpA12 = -sinV;
			tmpA21 = sinV; tmpA22 = cosV;
			tmpA01 = tmpA02 = tmpA20 = tmpA10 = 0;
			multMM();
		}
	}
	/**
	 * Projects one vertex of the current mesh to screen coordinates. multMV gives 256ths, the
	 * rounded shift by 10 gives quarters of a unit, and the shift left by 2 returns units snapped
	 * to multiples of 4. y is negated so that +y points up on screen. For x = 80 under the
	 * identity: 20864, then 21376 >> 10 = 20, then 80 + screenX.
	 */
	public void coord(int index, int []res)
	{
		multMV(obj_vv[index], res);
		res[0] = res[0] + 512; res[1] = res[1] + 512; res[2] = res[2] + 512;
		res[0] = (res[0]>>globalScale);
		res[1] = (res[1]>>globalScale);
		res[2] = (res[2]>>globalScale);
		res[0] = (res[0]<<2) + screenX; res[1] = -(res[1]<<2) + screenY; res[2]=(res[2]<<2) + screenZ;
	}

	public void paintFlush(Graphics g) {
	}
	/**
	 * Draws the three edges of every face, with no culling or sorting, in the face's palette
	 * colour or in light grey. Dividing by 2^superScale (128) gives twice the object units, so
	 * cube corner 80 lands (20864 + 512) >> 7 = 167 pixels from the centre, about twice as far as
	 * in coord.
	 */
	public void paintLine(Graphics g)
	{
		int fcol = 0xe0e0e0; // flat color.
		for (int i = 0; i < obj_nf; i ++)
		{
			// Transformed coordinates
			multMV(obj_vv[obj_vf[i][0]], vertA);
			multMV(obj_vv[obj_vf[i][1]], vertB);
			multMV(obj_vv[obj_vf[i][2]], vertC);
			vaX = vertA[0]; vaY = vertA[1]; vaZ = vertA[2];
			vbX = vertB[0]; vbY = vertB[1]; vbZ = vertB[2];
			vcX = vertC[0]; vcY = vertC[1]; vcZ = vertC[2];
			vaX = vaX + 512; vaY = vaY + 512; vaZ = vaZ + 512;
			vaX = (vaX>>superScale); vaY = (vaY>>superScale); vaZ=(vaZ>>superScale);
			vaX += screenX; vaY = -vaY + screenY; vaZ=vaZ + screenZ;
			vbX = vbX + 512; vbY = vbY + 512; vbZ = vbZ + 512;
			vbX = (vbX>>superScale); vbY = (vbY>>superScale); vbZ=(vbZ>> superScale);
			vbX += screenX; vbY = -vbY + screenY; vbZ=vbZ + screenZ;
			vcX = vcX + 512; vcY = vcY + 512; vcZ = vcZ + 512;
			vcX = (vcX>>superScale); vcY = (vcY>>superScale); vcZ=(vcZ>>superScale);
			vcX += screenX; vcY = -vcY + screenY; vcZ=vcZ + screenZ;

			// obj_vc has one entry per face index, so its order must follow obj_vf; swapArray
			// keeps the two in step.
			if (obj_vc != null) { fcol = obj_vc[i]; }

			g.setColor(new Color(fcol));

			g.drawLine(vaX,vaY,vbX,vbY); g.drawLine(vaX,vaY,vcX,vcY); g.drawLine(vcX,vcY,vbX,vbY);
		}
	}
	/**
	 * Fills every face in one grey (224) with no culling or depth order, so faces overlap in face
	 * order. The projection is the same as in coord.
	 */
	public void paintFlat(Graphics g) {
		int fcol = 0xe0;
		for (int i = 0; i < obj_nf; i ++)
		{
			// Transformed coordinates
			multMV(obj_vv[obj_vf[i][0]], vertA);
			multMV(obj_vv[obj_vf[i][1]], vertB);
			multMV(obj_vv[obj_vf[i][2]], vertC);
			vaX = vertA[0]; vaY = vertA[1]; vaZ = vertA[2];
			vbX = vertB[0]; vbY = vertB[1]; vbZ = vertB[2];
			vcX = vertC[0]; vcY = vertC[1]; vcZ = vertC[2];
			vaX = vaX + 512; vaY = vaY + 512; vaZ = vaZ + 512;
			vaX = (vaX>>globalScale); vaY = (vaY>>globalScale); vaZ=(vaZ >> globalScale);
			vaX = (vaX<<2) + screenX; vaY = -(vaY<<2) + screenY; vaZ=(vaZ<<2) + screenZ;
			vbX = vbX + 512; vbY = vbY + 512; vbZ = vbZ + 512;
			vbX = (vbX>>globalScale); vbY = (vbY>>globalScale); vbZ=(vbZ >> globalScale);
			vbX = (vbX<<2) + screenX; vbY = -(vbY<<2) + screenY; vbZ=(vbZ<<2) + screenZ;
			vcX = vcX + 512; vcY = vcY + 512; vcZ = vcZ + 512;
			vcX = (vcX>>globalScale); vcY = (vcY>>globalScale); vcZ=(vcZ >> globalScale);
			vcX = (vcX<<2) + screenX; vcY = -(vcY<<2) + screenY; vcZ=(vcZ<<2) + screenZ;

			g.setColor(new Color(fcol,fcol,fcol));
			int [] r = {vaX,vbX,vcX}, t = {vaY,vbY,vcY};
			g.fillPolygon(r,t,3);
		}

	}
	/* Outlines front-facing faces only. */
	public void paintFront(Graphics g) {
		for (int i = 0; i < obj_nf; i ++)
		{
			// Transformed coordinates
			multMV(obj_vv[obj_vf[i][0]], vertA);
			multMV(obj_vv[obj_vf[i][1]], vertB);
			multMV(obj_vv[obj_vf[i][2]], vertC);
			vaX = vertA[0]; vaY = vertA[1]; vaZ = vertA[2];
			vbX = vertB[0]; vbY = vertB[1]; vbZ = vertB[2];
			vcX = vertC[0]; vcY = vertC[1]; vcZ = vertC[2];
			// normVVV works on the 256ths from multMV, before scaling down, so its sign is taken
			// at full precision. nz > 0 marks a back face, which is skipped.
			normVVV();
			if (nz > 0) { continue; } else {
				/* Scale down, *4 and move to the screen centre. */
				vaX = vaX + 512; vaY = vaY + 512; vaZ = vaZ + 512;
				vaX = (vaX>>globalScale); vaY = (vaY>>globalScale); vaZ=(vaZ >> globalScale);
				vaX = (vaX<<2) + screenX; vaY = -(vaY<<2) + screenY; vaZ=(vaZ<<2) + screenZ;
				vbX = vbX + 512; vbY = vbY + 512; vbZ = vbZ + 512;
				vbX = (vbX>>globalScale); vbY = (vbY>>globalScale); vbZ=(vbZ >> globalScale);
				vbX = (vbX<<2) + screenX; vbY = -(vbY<<2) + screenY; vbZ=(vbZ<<2) + screenZ;
				vcX = vcX + 512; vcY = vcY + 512; vcZ = vcZ + 512;
				vcX = (vcX>>globalScale); vcY = (vcY>>globalScale); vcZ=(vcZ >> globalScale);
				vcX = (vcX<<2) + screenX; vcY = -(vcY<<2) + screenY; vcZ=(vcZ<<2) + screenZ;
				g.drawLine(vaX,vaY,vbX,vbY); g.drawLine(vaX,vaY,vcX,vcY); g.drawLine(vcX,vcY,vbX,vbY);
			}
		}
	}
	// Depth-sorted, flat-shaded fill of the front-facing faces.
	public void paintSort(Graphics g) {
		// Do transform for all coords first.
		for (int i = 0; i < obj_nv; i ++) { multMV(obj_vv[i], obj_trans[i]); }
		// Sum the z depths of each face for sorting.
		for (int i = 0; i < obj_nf; i ++) {
			vaX = obj_trans[obj_vf[i][0]][0]; vaY = obj_trans[obj_vf[i][0]][1]; vaZ = obj_trans[obj_vf[i][0]][2];
			vbX = obj_trans[obj_vf[i][1]][0]; vbY = obj_trans[obj_vf[i][1]][1]; vbZ = obj_trans[obj_vf[i][1]][2];
			vcX = obj_trans[obj_vf[i][2]][0]; vcY = obj_trans[obj_vf[i][2]][1]; vcZ = obj_trans[obj_vf[i][2]][2];
			// The key is the sum of the corners' z values in 256ths. For the untransformed cube
			// triangle with corners 0, 2 and 3, each z is -20096, so the key is -60288.
			obj_center[i][2] = vaZ+vbZ+vcZ;
		}	// /3 not needed as average z depth is only used to compare.


		// Sorts the faces into ascending key order in place, permuting obj_vf and obj_vc along
		// with them. The order carries over to the next frame, and when the cube is active the
		// sort rewrites the shared static mesh_cube_vf.
		quickSort(obj_center, 0, obj_nf-1);

		// Draw the sorted faces.
		for (int i = 0; i < obj_nf; i ++) {
			// Faces are drawn in ascending key order, so each later face paints over earlier ones
			// where they overlap.
			vaX = obj_trans[obj_vf[i][0]][0]; vaY = obj_trans[obj_vf[i][0]][1]; vaZ = obj_trans[obj_vf[i][0]][2];
			vbX = obj_trans[obj_vf[i][1]][0]; vbY = obj_trans[obj_vf[i][1]][1]; vbZ = obj_trans[obj_vf[i][1]][2];
			vcX = obj_trans[obj_vf[i][2]][0]; vcY = obj_trans[obj_vf[i][2]][1]; vcZ = obj_trans[obj_vf[i][2]][2];
			normVVV();
			// Front-facing faces only.
			if (nz > 0) { continue; }
			else {
				// Each part of the raw cross product is divided by 256 (shift right by 10, then
				// left by 2) before normV squares it. Direction is kept because normV rescales the
				// length anyway.
				nx = (nx+512>>globalScale) << 2; ny = (ny+512>>globalScale) << 2; nz = (nz+512>>globalScale) << 2;
				normV();
				// Brightness: the unit normal dotted with the light gives -1024..1024, and << 6 >>
				// 10 maps that to -64..64, clamped to 0..63. With normal and light both (0, 0,
				// -1024) the dot is 1024, which becomes 64 and then 63. Faces turned away from the
				// light clamp to 0, which is black.
				int bv00 = dotVV(lightX,lightY,lightZ) << 6>>10; if (bv00 >= 64) { bv00 = 63; } if (bv00 < 0) { bv00 = 0; }
				vaX = vaX + 512; vaY = vaY + 512; vaZ = vaZ + 512;
				// Uses the superScale projection, as in paintLine.
				vaX = (vaX>>superScale); vaY = (vaY>>superScale); vaZ=(vaZ >> superScale);
				vaX += screenX; vaY = -vaY + screenY; vaZ=vaZ + screenZ;
				vbX = vbX + 512; vbY = vbY + 512; vbZ = vbZ + 512;
				vbX = (vbX>>superScale); vbY = (vbY>>superScale); vbZ=(vbZ>> superScale);
				vbX += screenX; vbY = -vbY + screenY; vbZ=vbZ + screenZ;
				vcX = vcX + 512; vcY = vcY + 512; vcZ = vcZ + 512;
				vcX = (vcX>>superScale); vcY = (vcY>>superScale); vcZ=(vcZ>>superScale);
				vcX += screenX; vcY = -vcY + screenY; vcZ=vcZ + screenZ;
				g.setColor(new Color(bv00, bv00, bv00));
				// The fill is drawn 150 pixels to the right of screenX.
				final Polygon p = new Polygon(); p.addPoint(vaX+150,vaY); p.addPoint(vbX+150,vbY); p.addPoint(vcX+150,vcY); g.fillPolygon(p);
			}}
	}
	// Scanline fill of a triangle: the vertices are sorted by y, then the upper
	// and lower halves are filled with horizontal lines between the edges.
	protected void fillTriangle(int r1, int c1, int r2, int c2, int r3, int c3, Graphics g)
	{
		int rt, ct, r_a, c_a, r_b, c_b, r_c, c_c;
		// After these three compare-swaps, c1 <= c2 <= c3 holds, with each r moving together with
		// its c.
		if(c1>c2) { rt=r1; r1=r2; r2=rt; ct=c1; c1=c2; c2=ct; }
		if(c2>c3) { rt=r2; r2=r3; r3=rt; ct=c2; c2=c3; c3=ct; }
		if(c1>c2) { rt=r1; r1=r2; r2=rt; ct=c1; c1=c2; c2=ct; }

		// Edge a runs from corner 1 to corner 2, edge b from 1 to 3 and edge c from 2 to 3, each
		// stored as a change in r over a change in c. A zero-height edge gets a divisor of 1 to
		// avoid dividing by zero, and its loop then runs zero times.
		if(c2-c1>0) { r_a=r2-r1; c_a=c2-c1; } else { r_a=r2-r1; c_a=1; }
		if(c3-c1>0) { r_b=r3-r1; c_b=c3-c1; } else { r_b=0; c_b=1; }
		if(c3-c2>0) { r_c=r3-r2; c_c=c3-c2; } else { r_c=0; c_c=1; }
		int c1_a = c2-c1, c1_b = c3-c2;

		// Doubling both numerator and divisor makes (2*r*i + c) / (2*c) add one half before
		// truncating, which rounds positive offsets to the nearest pixel.
		int r_aas = r_a*2;
		int c_aas = c_a*2;
		int r_bbs = r_b*2;
		int c_bbs = c_b*2;
		int r_ccs = r_c*2;
		int c_ccs = c_c*2;

		// The sign of r2 - r1 picks which edge supplies the first endpoint of each span. Rows run
		// from c1 up to, but not including, c3.
		if(r1<r2){

			// For corners (0,0), (10,10) and (0,20), edge b has an r change of 0, so rt stays 0.
			// Edge a gives ct = (20*i + 10) / 20 = i, so row i spans 0..i.
			for(int i=0;i<c1_a;i++) {
				rt=(r_bbs*i+c_b)/c_bbs+r1;
				ct=(r_aas*i+c_a)/c_aas+r1;
				drawHorizontalLine(rt, ct, c1+i, g);
			}

			for(int j=0; j<c1_b;j++) {
				rt=(r_bbs*(j+c1_a)+c_b)/c_bbs+r1;
				ct=(r_ccs*j+c_c)/c_ccs+r2;
				drawHorizontalLine(rt, ct, c2+j, g);
			}

		}
		else{

			for(int i=0;i<c1_a;i++) {
				rt=(r_aas*i+c_a)/c_aas+r1;
				ct=(r_bbs*i+c_b)/c_bbs+r1;
				drawHorizontalLine(rt, ct, c1+i, g);
			}

			for(int j=0; j<c1_b;j++) {
				rt=(r_ccs*j+c_c)/c_ccs+r2;
				ct=(r_bbs*(j+c1_a)+c_b)/c_bbs+r1;
				drawHorizontalLine(rt, ct, c2+j, g);
			}
		}
	}
	/**
	 * Draws a span on row r from x = c to x = d. fillTriangle passes its r values as c and d, and
	 * its c value as the row.
	 */
	protected void drawHorizontalLine(int c, int d, int r, Graphics g)
	{
		g.drawLine(c, r, d, r);
	}
	/**
	 * Swaps the key rows by reference, the faces at i and j by value, and their colours. This
	 * keeps row i of key, obj_vf and obj_vc describing the same face.
	 */
	private void swapArray(int [][]a, int i, int j) {
		int [] tmpRow = a[i]; a[i] = a[j]; a[j] = tmpRow;
		int tmp = obj_vf[i][0]; obj_vf[i][0] = obj_vf[j][0]; obj_vf[j][0] = tmp;
		tmp = obj_vf[i][1]; obj_vf[i][1] = obj_vf[j][1]; obj_vf[j][1] = tmp;
		tmp = obj_vf[i][2]; obj_vf[i][2] = obj_vf[j][2]; obj_vf[j][2] = tmp;
		if (obj_vc != null) { tmp = obj_vc[i]; obj_vc[i] = obj_vc[j]; obj_vc[j] = tmp; }
	}
	/* Sorts rows by their [2] value, swapping the faces and colors alongside. */
	protected void quickSort(int [][]key, int lo0, int hi0) {
		// Hoare-style partition around the middle row. midk holds the pivot row by reference, and
		// swapArray moves references, so the pivot value stays fixed even after its row moves. A
		// range of one row or fewer, including 0..-1 for an empty mesh, returns at once.
		int lo = lo0;   int hi = hi0;
		int []midk = null;
		if ( hi0 > lo0) {
			midk = key[ ( lo0 + hi0 ) / 2 ];
			while( lo <= hi ) {
				while( ( lo < hi0 ) && ( key[lo][2] < midk[2] ) ) { ++lo; }
				while( ( hi > lo0 ) && ( midk[2] < key[hi][2] ) ) { --hi; }
				if( lo <= hi ) { swapArray(key, lo, hi); ++lo; --hi; }
			}
			if( lo0 < hi ) { quickSort( key, lo0, hi ); }
			if( lo < hi0 ) { quickSort( key, lo, hi0 ); }
		}
	}
	/**
	 * Builds a 160 x 160 view: init() centres the view and resets the rotation, then recalc sizes
	 * the buffers. This constructor does not call toggleMode, so the light keeps lightZ = 1024.
	 */
	public Threedee() { init(); recalc(); }
	/**
	 * Splits the resource's bytes, in order, into nvt signed (x, y, z) triples, each axis in
	 * -128..127. The caller's count must match the file, because the data does not state it.
	 */
	private byte[][] loadModel(String res, int nvt) {
		byte[] tV = new byte[nvt];
		try { tV = loadBytes(res); } catch (IOException io) { }
		byte [][] tVv = new byte[nvt][3];  int c = 0; int x = 0;
		while (c < nvt*3) { for (int j = 0; j < 3; j++) { tVv[x][j] = tV[c]; c++; } x ++; }
		return tVv;
	}
	private int[][] loadFace(String res, int nft) {
		byte[] tV = new byte[nft];
		try { tV = loadBytes(res); } catch (IOException io) { }
		int [][] tVv = new int[nft][3];  int c = 0; int x = 0;
		// Each stored byte plus 127 is a vertex index, so byte -127 means vertex 0 and byte 127
		// means vertex 254.
		while (c < nft*3) { for (int j = 0; j < 3; j++) { tVv[x][j] = tV[c]+127; c++; } x ++; }
		return tVv;
	}
	private int[] loadColor(String res, int nft) {
		byte[] tV = new byte[nft];
		try { tV = loadBytes(res); } catch (IOException io) { }
		int colorByte[] = new int[nft];  int c = 0; int x = 0;
		// Uses three bytes per face, each raised by 127 into a colour channel, and packs them as
		// 0xRRGGBB. Bytes -127 and 127 give channel values 0 and 254.
		while (c < nft*3) { int r = tV[c++] + 127, g = tV[c++]+127, b = tV[c++]+127; colorByte[x++] = r<<16 | g<<8 | b;  }
		return colorByte;
	}
	/**
	 * Reads the named classpath resource to its end, one byte at a time, and returns the whole
	 * content.
	 */
	private byte[] loadBytes(String name) throws IOException {
		InputStream is = getClass().getResourceAsStream(name);
		ByteArrayOutputStream        o = new ByteArrayOutputStream();
		int           c;
		while((c = is.read()) != -1)          o.write(c);
		byte[] data = o.toByteArray();
		o.close();
		is.close();
		return data;
	}



	/**
	 * Sets rotation_ for spin, then init(w, h) centres the view and selects mode 12 with the light
	 * at (0, 0, -1024). init() afterwards sets ry_ and rz_ to 1, so an object built here starts
	 * out turning about y and z.
	 */
	public Threedee(int w, int h) {
		rz_ = 0;
		rotation_ = 64;

		init(w, h);
	}
	public void init(int w, int h) {
		w_ = w;
		h_ = h;
		this.init();
		this.toggleMode(12);
	}
	public void init() {

		this.screenX = w_/2; this.screenY = h_/2; this.screenZ = h_;

		colormap = new int [colormapsize];  colormapObj = new Color[colormapsize];

		// ln2 = 64 / 20 = 3 in integer division, so entry i is grey level 3*(i + 1), from 3 up to
		// 192 at entry 63.
		int ln2 = colormapsize/20; int lv = 0;
		for (int i = 0; i < colormapsize; i ++)
		{
			lv += ln2;
			colormap[i] = lv | (lv<<8) | (lv<<16);
			colormapObj[i] = new Color(lv, lv, lv);
		}

		// [Y] = [[m00, m01, m02][m10, m11, m12][m20, m21, m22]][X]
		this.reset();
		// reset has just zeroed all three steps; y and z are then set to one step each, so draw
		// keeps turning the object.
		ry_ = 1; rz_ = 1;
	}

	/**
	 * Sets the shared matrix back to the identity and stops all per-frame turning. Because m is
	 * static, this affects every instance.
	 */
	public void reset() {

		initIdentity();
		rz_ = 0; ry_ = 0; rx_ = 0;

	}
	/**
	 * Replaces the mesh. Vertex and face counts are fixed in each case and must match the resource
	 * files, which are read again on every call. Any other value, including 0 and anything above
	 * 8, selects the cube and sets shape to 0. toggleShape() therefore cycles 0 through 8 and
	 * wraps, showing the cube at both 0 and 1.
	 */
	public void toggleShape(int s) {
		shape = s;
		switch(s)
		{
		case 1:
			obj_nv = 8; obj_nf = 12;
			obj_vv = mesh_cube_vv; obj_vf = mesh_cube_vf; obj_vc = null;
			obj_trans = null; obj_center = null; break;
		case 2:
			obj_nv = 42; obj_nf = 80;
			obj_vv = loadModel("/models/star/star.vert", 42); obj_vf = loadFace("/models/star/star.face", obj_nf);
			obj_vc = loadColor("/models/star/star.pal", obj_nf);
			obj_trans = null; obj_center = null; break;
		case 3:
			obj_nv = 156; obj_nf = 308;
			obj_vv = loadModel("/models/logo/logo.vert", 156); obj_vf = loadFace("/models/logo/logo.face", obj_nf);
			obj_vc = null;
			obj_trans = null; obj_center = null; break;
		case 4:
			obj_nv = 180; obj_nf = 360;
			obj_vv = loadModel("/models/torus_knot/torus_knot.vert", 180);
			obj_vf = loadFace("/models/torus_knot/torus_knot.face", obj_nf);
			obj_vc = loadColor("/models/torus_knot/torus_knot.pal", obj_nf);
			obj_trans = null; obj_center = null;  break;
		case 5:
			obj_nv = 122; obj_nf = 208;
			obj_vv = loadModel("/models/teapot/teapot.vert", 122);
			obj_vf = loadFace("/models/teapot/teapot.face", obj_nf);
			obj_vc = null;
			obj_trans = null; obj_center = null;  break;
		case 6:
			obj_nv = 57; obj_nf = 110;
			obj_vv = loadModel("/models/cup/cup.vert", 57);
			obj_vf = loadFace("/models/cup/cup.face", obj_nf);
			obj_vc = loadColor("/models/cup/cup.pal", obj_nf);
			obj_trans = null; obj_center = null;  break;
		case 7:
			obj_nv = 91; obj_nf = 182;
			obj_vv = loadModel("/models/torus/torus.vert", 91);
			obj_vf = loadFace("/models/torus/torus.face", obj_nf);
			obj_vc = loadColor("/models/torus/torus.pal", obj_nf);
			obj_trans = null; obj_center = null;  break;
		case 8:
			obj_nv = 68; obj_nf = 132;
			obj_vv = loadModel("/models/cheese/cheese.vert", 68);
			obj_vf = loadFace("/models/cheese/cheese.face", obj_nf);
			obj_vc = loadColor("/models/cheese/cheese.pal", obj_nf);
			obj_trans = null; obj_center = null;  break;

		default:
			obj_nv = 8; obj_nf = 12;
			obj_vv = mesh_cube_vv; obj_vf = mesh_cube_vf; obj_vc = null;
			obj_trans = null; obj_center = null; shape = 0; break;
		}
		// obj_trans and obj_center were nulled above; recalc reallocates them for the new counts
		// before paintSort indexes them.
		this.recalc();
	}
	public void toggleShape() { this.toggleShape(1+shape); }
	public void toggleMode() { this.toggleMode(mode+1); }
	/**
	 * Allocates fresh buffers sized to obj_nv and obj_nf, which also restarts the depth keys at
	 * zero.
	 */
	public void recalc() { System.gc(); obj_trans = new int[obj_nv][3]; obj_center = new int[obj_nf][3]; }
	/* Sets the light and the mode. */
	public void toggleMode(int m) {
		// The light points along -z, the side that the faces kept by paintSort point to, so those
		// faces get a positive dot.
		lightX=0; lightY=0; lightZ=-1024;

		mode = m;
		this.recalc();
	}
	/**
	 * Reduces each step modulo 64 and applies it as a further turn of the shared matrix; step 1
	 * becomes angle 128, which is table index 1, about a 64th of a turn. It then counts the frame
	 * in updated and always paints through paintSort.
	 */
	public void draw(Graphics g) {
		rx_ = rx_ % 64; ry_ = ry_ % 64; rz_ = rz_ % 64;
		this.rotate(rx_<<7, ry_<<7, rz_<<7);
		updated ++;
		this.paintSort(g);
	}
	public void spin()
	{
		// Passes raw angles rather than table steps. With rotation_ = 64, y gets 16 and z gets 64;
		// both are below 101, so both map to index 0 and the turn is the identity.
		this.rotate(rx_, rotation_>>2, rotation_);
	}
}
