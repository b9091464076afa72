/*
 * Precomputes, for every screen pixel, a tile index into a 15x15 grid, laid out along rings and
 * spokes so the picture looks like a tunnel. Each frame, draw looks up every pixel's tile through
 * the wormTexturePosition permutation and copies the matching wormTexture entry. The four shift
 * methods then rotate that permutation by directionX and directionY, so the texture scrolls
 * without recomputing wormImg.
 */
package quararix;

import quararix.GL.MathFP;

public class Wormhole extends Quararix {


    int[] wormEffect;
    int[] wormImg;

    int[] wormTexture; //textures for wormhole
    int[] wormTexture2;

    int[] reg = new int[15];
    int[] reg2 = new int[15];
    /**
     * Starts as the identity 0..224; the cyclic shifts only move entries, so it stays a
     * permutation.
     */
    int[] wormTexturePosition = new int[225]; // use 15x15

    int pixelIndexLength;

    double stage = 0.05D;

    public Wormhole(int rw, int rh) {

        debug("Wormhole():: initialize");

        pixelIndexLength = rw * rh;

        wormImg = new int[rw * rh];

        for (int i = 0; i < wormTexturePosition.length; i++) {
            wormTexturePosition[i] = i;
        }

        int SPOKES, divider;

        // Pixel count picks the detail, e.g. 320x240 = 76800 gives 1378 spokes and divider 4, so
        // each tile spans 4 spokes and 4 rings.
        if ( (rh*rw) <= (160*120) ) {
            SPOKES = 780;
            divider = 2;
        } else if ( (rh*rw) <= (320*240) ) {
            SPOKES = 1378;
            divider = 4;
        } else if ( (rh*rw) <= (480*360) ) {
            SPOKES = 2636;
            divider = 8;
        } else {
            SPOKES = 2636;
            divider = 8;
        }

        float[] spokeCalc = new float[SPOKES];
        float[] spokeCosCalc = new float[SPOKES];
        float[] spokeSinCalc = new float[SPOKES];

        int XCENTER = rw / 2,
        YCENTER = rh / 2 -(rh/3);
        final int DIVS=SPOKES / 2;
        for (int i = 0;
                i < SPOKES;
                i++) {
            spokeCalc[i] = 6.2831855F * i / SPOKES;// macro calc for spoke calc
            spokeCosCalc[i] = (float) Math.cos(spokeCalc[i]);// macro calc for spoke cos calc
            spokeSinCalc[i] = (float) Math.sin(spokeCalc[i]);// macro calc for spoke sin calc
        }



        for (int j = 0;
                j < DIVS;
                j++) {
            // At j = 0 the log is negative infinity, which pushes y to infinity so the bounds test
            // below drops that ring.
            final float z = -1.0F + (float) Math.log(2.0 * j / DIVS);
            final float divCalcX = (float) rw * j / DIVS;
            final float divCalcY = (float) rh * j / DIVS;

            for (int i = 0;
                    i < SPOKES;
                    i++) {

                float x = (divCalcX * spokeCosCalc[i]); //divCalc(division calculation)
                float y = (divCalcY * spokeSinCalc[i]);

                y -= (float) ( (rh/5) * z);
                x += XCENTER;
                y += YCENTER;

                // Points with x == rw or y == rh pass this test, and the clamp below keeps their
                // index inside wormImg.
                if ( (x >= 0) && (x <= rw) && (y >= 0) && (y <= rh) ) {
                   int wormTexturewidth = 15;
                   // The ring term picks the row (15 entries per row) and goes into the sum as is;
                   // the spoke term is passed through color; the sum is masked to 8 bits.
                   int back = (color(i / divider % wormTexturewidth) + wormTexturewidth * (j / divider  % wormTexturewidth)) & 0xff;
                   wormImg[ MathFP.clamp((int) x + (int) y * rw, 0, (rw * rh)-1)] = back;
                }

            }
        }

        wormTexture = getImageArray("/images/wormhole1.png"); //load wormhole texture

        debug("Wormhole():: end initialize");
    }

    public static double log2(double x) {
        return 6 * (x - 1) / (x + 1 + 4 * Math.sqrt(x));
    }

    void draw(int[] renderBuffer) {

        // Only the permutation changes between frames, so this loop alone animates the tunnel.
        for (int i = 0; i < pixelIndexLength; i++) {
            renderBuffer[i] = wormTexture[ wormTexturePosition[wormImg[i] & 0xff] ];
        }

        // Positive directionY runs shiftdown and negative runs shiftup, each |directionY| times;
        // directionX likewise picks right or left; zero moves nothing.
        shiftdown();
        shiftup();
        shiftright();
        shiftleft();
        
    }//eo draw()


    /**
     * Steps current toward target without overshooting, e.g. current 10, target 12, step 5 gives
     * 12.
     */
    float rgb(float current, float target, float step) {
        if (current < target) {
            current += step;
            if (current > target) {
                current = target;
            }
        } else if (current > target) {
            current -= step;
            if (current < target) {
                current = target;
            }
        }
        return current;
    }
    
void shiftup(){
    
    // Each pass saves the top row in reg, moves the other 14 rows up, then writes reg into the
    // last row.
    for (int i = directionY; i < 0; i++){
    
        for (int k = 0; k < 15; k++) {
                reg[k] = wormTexturePosition[k];
        }
        for (int k = 15; k < 225; k++){
              wormTexturePosition[k-15]=wormTexturePosition[k];
        }
        for (int k = 0; k < 15; k++) {
                wormTexturePosition[k+210]=reg[k];   // top row wraps to the bottom
        }
	}
}//eo shiftup

void shiftright(){
      //shift right worm
    for(int j=0;j < directionX; j++){

        for(int k=0;k<15;k++){
            // The last column is saved before the row moves right, then written back at column 0.
            reg[k]=wormTexturePosition[15*k + 14];
            for(int i=14;i>0;i--){
                wormTexturePosition[15*k+i]=wormTexturePosition[15*k+(i-1)];
            }
            wormTexturePosition[15*k]=reg[k];
        }
    }

}//eo shiftright

void shiftleft(){
      //shift left worm
    for(int j=directionX;j < 0 ; j++){

        for(int k=0;k<15;k++){
            reg[k]=wormTexturePosition[15*k];
            for(int i=0;i<14;i++){
                wormTexturePosition[15*k+i]=wormTexturePosition[15*k+(i+1)];
            }
            wormTexturePosition[15*k+14]=reg[k];
        }
    }
}//eo shiftleft

void shiftdown(){
    //shift down worm

      for(int i=0;i < directionY;i++){

        for(int k=0;k<15;k++){
            // The bottom row is saved first, because the backward copy overwrites it.
            reg[k]=wormTexturePosition[k+210];
        }
        for(int k=209;k>=0;k--){
            wormTexturePosition[k+15]=wormTexturePosition[k];
        }
        for(int k=0;k<15;k++){
            wormTexturePosition[k]=reg[k];
        }
    }
}//eo shiftdown

}
