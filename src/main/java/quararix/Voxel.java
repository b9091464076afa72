package quararix;

import java.util.Arrays;

public final class Voxel extends Quararix { 

    //MAP SETTINGS
    static final float PI = 3.141593f;
    static final int RENDERWIDTH = 480; //RENDERHEIGHT is 9/16 of RENDERWIDTH
    static final int RENDERHEIGHT = 270;//eg (1280x720)
    /**
     * Must stay a power of two with MAPSHIFT equal to its log2, because coordinates wrap with the
     * MAPWIDTH_MIN_1 mask and rows are indexed by shifting.
     */
    static final int MAPWIDTH = 512; //map size, DON'T CHANGE

    static final int MAPWIDTH_MIN_1 = MAPWIDTH - 1;//mask for wrapping map coordinates
    static final int MAPSIZE = MAPWIDTH * MAPWIDTH;//number of map cells

    static final int MAPSHIFT = 9;//6 for MAPWIDTH == 64 and so on

    int[] sinTable;//sine lookup table which will generate in constructor
    int[] cosTable;//cosine lookup table which will generate in constructor
    int[] heightMap; //the map pixels
    int[] texelMap; //texture colors

    int[] colorLut;

    int playerX = 0;//player X position
    int playerY = 0;//player Y position
    int playerZ = 350 << 12;//player Z position
    int playerDistance = 567296;//player distance
    public int playerSpeed = 5; //player speed
    int playerAngle = 0;//player direction //0 = start face north
    public int angleSpeed = 0;

    int viewportHeight = 100 << 12;//z 'viewport' position constant
    public int frameC = 0;//frame count related to camera manipulation

    public Voxel() {
        debug("Voxel():: initialize");
        //load up heightmap and texel map
        texelMap = getImageArray("/images/land.png");
        
        heightMap = new int[MAPSIZE];
        int[] heightBytes = getImageArray("/images/height.png");
        for (int h = 0; h < MAPSIZE; h++) {
            // Keeps only the lowest 8 bits of each pixel, so heights run 0..255; the image needs
            // at least MAPSIZE pixels.
            int height = 0xFF & heightBytes[h];
            heightMap[h] = height;
        }

        //sine and cosine tables
        sinTable = new int[3600];//3600 = 360.0 * 10, the 0.1 accuracy gives you smooth rotations
        cosTable = new int[3600];
        //make the sin/cos tables, used for rotations
        for (int i = 0; i < 3600; i++) {
            sinTable[i] = toFP((float) Math.sin(2 * PI * i / 3600));//float to Fixed point, *4096
            cosTable[i] = toFP((float) Math.cos(2 * PI * i / 3600));//same
        }

        //lookup...n^2
        colorLut = new int[256 * 256];
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 256; j++) {
                // Entry (i << 8) + j is i scaled by j/256 and rounded; e.g. i = 200, j = 128 gives
                // 100.
                int idx = (i << 8) + j;
                float c = (float) i * j / 256f;
                colorLut[idx] = Math.round(c);
            }
        }
        debug("Voxel():: end initialize");
    }
    
    void draw(int[] renderBuffer) {

        // The single wrap below keeps the angle in 0..3599 only while angleSpeed stays within plus
        // or minus 3600.
        playerAngle+=angleSpeed;

        //safety
        if(playerAngle<0) {
            playerAngle += 3600;
        }
        else if(playerAngle>=3600) {
            playerAngle -= 3600;
        }
        
        //// Speed & Angle ////
        if(frameC>18) {
            // Once frameC passes 18, speed and turn rate return to these defaults, so outside
            // changes to them last about 19 frames.
            playerSpeed = 3;
            angleSpeed = 0;
            frameC = 0;
        }
        //// END Speed & Angle ////

        frameC++;

        //// Camera Rotation ////
        int cos = cosTable[playerAngle];//note: 3600 / 10 = 360 degrees
        // These form a unit vector in 12-bit fixed point (4096 = 1.0), so adding them times
        // playerSpeed moves playerSpeed map cells per frame.
        int sin = sinTable[playerAngle];

        //### MOVEMENT ###
        playerX += cos * playerSpeed;
        playerY += sin * playerSpeed;
        render2(playerX, playerY, playerZ, playerAngle, playerDistance, renderBuffer);

    }//eo draw()

    public void render2(int eyeX, int eyeY, int eyeZ, int arc, int dpk, int[] renderBuffer) {

        // Columns whose terrain never reaches the top keep this opaque black.
        Arrays.fill(renderBuffer, 0xFF000000);

        // These set up parameters for the fence rendering
        // arc is the direction the player is facing
        // dpk is the distance and player eye position
        // ------------
        // arc is the angle of the center of the screen,
        // 240 is half the horizontal field of view
        int colAngle = arc - 240;    // angle of the leftmost column
        // The 480 columns step one tenth of a degree each, so the view spans 48 degrees centered
        // on arc; this wraps the left edge into 0..3599.
        if (colAngle < 0) colAngle += 3600;
        int col = 0;    // current render column
        int pitch = eyeZ - viewportHeight;    // eye height above the viewport
        // With the default dpk of 567296 (138.5), this is (4096 << 12) / 567296 = 29.
        int invdpk = div(4096, dpk);// distance step per row
        
        do {// for each screen column:
            // renderBuffer must hold at least RENDERWIDTH * RENDERHEIGHT pixels; each column fills
            // from the bottom row upward.
            int bufIndex = 480*(RENDERHEIGHT-1) + col;//starting pixel index at the bottom row

            // fetch direction vector
            int cosA = cosTable[colAngle];
            int sinA = sinTable[colAngle];
            int z = eyeZ;// initial z position - eye level
            int x = eyeX;            // x and y position
            int y = eyeY;
            int dz = 0;    // Start distance from player eye
            // The default pitch 250 << 12 over the default dpk gives about 7393, roughly 1.8.
            int m = div(pitch, dpk);
            // move along the direction vector, front to back, drawing
            // the fence without fog
            for (int i = 0; i < 224; i++) {
                // Each step advances one map cell along the column's direction.
                y += sinA;
                x += cosA;
                z -= m;// calculate new height
                dz += invdpk;// update distance table
                int xm = (x >> 12) & MAPWIDTH_MIN_1;//precalculate indexes, wrapping around
                int ym = (y >> 12) & MAPWIDTH_MIN_1;
                int idx = (ym << MAPSHIFT) + xm;//calculate index in maps
                int hi = heightMap[idx]<<12;

                // draw this slice of the fence if it's higher than the map
                for (; hi > z && bufIndex>0; z += dz) {
                    int texel = texelMap[idx];
                    renderBuffer[bufIndex] = texel;
                    bufIndex-=RENDERWIDTH;
                    m -= invdpk;
                }
                if (bufIndex<0) break;//once we reach the top we stop rendering fence
            }//=>

            // continue rendering this slice, now fading into the distance
            for (int i = 0; i < 256; i++) {
                y += sinA;
                x += cosA;
                z -= m;// calculate new height
                dz += invdpk;// update distance table
                int xm = (x >> 12) & MAPWIDTH_MIN_1;//precalculate indexes, wrapping around
                int ym = (y >> 12) & MAPWIDTH_MIN_1;
                int idx = (ym << MAPSHIFT) + xm;//calculate index in maps
                int hi = heightMap[idx]<<12;
                while (hi > z && bufIndex>0) {//while higher than map
                    int texel = texelMap[idx];//fog enabled
                    texel = blend(texel, 0xff000000, i << 0);
                    renderBuffer[bufIndex] = texel;
                    bufIndex-=RENDERWIDTH;
                    z += dz;
                    m -= invdpk;
                }
                // don't draw any more
                if (bufIndex<0) break;
            }

            // draw the next screen column
            if (++col == RENDERWIDTH) break;
            colAngle++;
            if (colAngle >= 3600) colAngle = 0;
        }//=>
        while(true);
    }//eo render2()

    // mixes two ARGB colors, mix = 0 gives 'from', mix = 255 gives nearly 'to'
    private final int blend(int from, int to, int mix){
        // mix must be 0..255, otherwise the lookup index leaves colorLut.
        int r1 = (from & 0xff0000) >> 16;
        int r2 = (to & 0xff0000) >> 16;
        // Addition binds tighter than the shift, so both scaled parts are summed before moving
        // into the red byte.
        int r = colorLut[(r1 << 8) + (255 - mix)] + colorLut[(r2 << 8) + mix] << 16;
        int g1 = (from & 0xff00) >> 8;
        int g2 = (to & 0xff00) >> 8;
        int g = colorLut[(g1 << 8) + (255 - mix)] + colorLut[(g2 << 8) + mix] << 8;
        int b1 = from & 0xff;
        int b2 = to & 0xff;
        int b = colorLut[(b1 << 8) + (255 - mix)] + colorLut[(b2 << 8) + mix];
        return 0xff000000 + r + g + b;
    }

    /**
     * Fixed-point num * 4096 / den with 12 fractional bits; den must be nonzero, and a multiple of
     * 4096 takes the plain integer path.
     */
    public static int div(int num, int den) {
        boolean flag = false;
        if (den==4096) return num;
        if ((den & 0x0fff) == 0) return num / (den>>12);
        if (num < 0) { num = -num; flag = true; }
        if (den < 0) { den = -den; flag = !flag; }

        byte shift = 0;
        // The shift grows with num so that num << (12 - shift) stays inside an int, giving up low
        // bits of precision.
        if (num>413695) shift += 3;
        if (num>4100095) shift += 1;
        if (num>8257535) shift += 2;
        if (num>32833535) shift += 2;
        if (num > 132120575) shift += 2;

        if (shift > 0) {
            int offset = 2 << (shift - 1);
            num += offset;
            den += offset;
        }
        int quotient = ((num << (12 - shift)) / (den>>shift) );
        return flag ? -quotient : quotient;
    }//div
    
    public static int toFP(float f) {
        float absf = Math.abs(f);
        int whole = Math.round(absf);
        // round can round up, leaving frac negative; e.g. 0.7 gives whole 1, frac -3000, result
        // 4096 - 1228 = 2868.
        int frac = Math.round((absf - whole) * 10000);
        int result = ((whole << 12) + ((frac << 12) / 10000));
        if (f < 0) result = -1 * result;
        return result;
    }
}//eo class Voxel
