/*
 * Draws a cooling-fire effect into the first rw * (rh / 2) pixels of renderBuffer. Each draw
 * copies one row of a loaded seed tile into the row just past the visible area. It then replaces
 * every pixel with the average of itself and the three pixels in the row below, minus one, and
 * maps the result through a 256-entry flame palette. makeTile separately builds a tiling noise
 * array of values 0 to 255.
 */
package quararix;

import quararix.GL.Noise3;

import java.util.Random;

public class Fire extends Quararix {
	double ns = 0.015D;
	double tt=0;

	/**
	 * Static, so every instance shares and overwrites one heat buffer.
	 */
	public static int[] fire_buffer;
	int flame_palette[];

	int pong;
   int pongDir = 1; 

   int tile[];

   int rwQ; 
   int rhQ; 
	int widthLeft;
	int widthRight;
	int fire_length;

   public Random generator = new Random();

	public Fire(){
 		debug("Fire():: initialize");
            flame_palette = new int[256];


            fire_length = rw * (rh/2);
            widthLeft = rw-1;
            widthRight = rw+1;
         // Adds one seed row of rw past the visible area plus one entry, so reading index + rw + 1
         // for the last pixel (fire_length - 1) stays in bounds.
         fire_buffer = new int[ fire_length + widthRight ];


 		debug("Fire():: generate flame color palette"); 


        // Four 64-entry bands: black to red with rising alpha, red to yellow, yellow to white,
        // then white. i << 2 spreads 0..63 over 0..252.
        for (int i = 0; i < 64; ++i) { 
            flame_palette[i] = color( i<<2, 0, 0, i<<2);
            flame_palette[i + 64] = color( 0xFF, i<<2, 0, 0xFF);
            flame_palette[i + 128] = color( 0xFF, 0xFF, i<<2, 0xFF);
            flame_palette[i + 192] = color( 0xFF, 0xFF, 0xFF, 0xFF);
        }

      tile = loadInts("/images/perline_fire_480_256.dat");
 		debug("Fire():: end initialize");
 		}


 int[] makeTile( int w, int h) {
 	int[] tile;
 	tile = new int[w*h];
 	Noise3 noise3 = new Noise3();


         for (int x = 0; x < w; ++x) {
            for (int y = 0; y < h; ++y) {
                // using bilinear interpolation
                double u = (double)x/(double)w;
                double v = (double)y/(double)h; 
                double noise00 = noise3.noise3(x * ns, y * ns, 0);
                double noise01 = noise3.noise3(x * ns, (y+h) * ns, tt);
                double noise10 = noise3.noise3((x+w) * ns, y * ns, tt);
                double noise11 = noise3.noise3((x+w) * ns, (y+h) * ns, tt);
                // Blends four samples offset by w and h so that values near opposite edges line up
                // and the tile can repeat without seams.
                double noisea = u * v * noise00 + u * (1 - v) * noise01 + (1 - u) * v * noise10 + (1 - u) * (1 - v) * noise11;
                // remap to the range [0, 255]
                int value = (int)((255.0D * noisea)) & 255;

             // write value
                 tile[x + y * w] =  value;
            }
         }
         return tile;
       }

   public void draw(int renderBuffer[]){

			// pong & 0xFF cycles through 256 seed rows of width rw, so the tile must hold at least
			// 256 * rw values.
			System.arraycopy( tile,  (pong++ & 0xFF) * rw, fire_buffer, fire_length, rw);

		 	for (int currentPixelIndex = 0; currentPixelIndex < fire_length ; currentPixelIndex++) { 
            int average = ( fire_buffer[currentPixelIndex] +
                            fire_buffer[currentPixelIndex + widthLeft] +
                            fire_buffer[currentPixelIndex + rw] +
                            fire_buffer[currentPixelIndex + widthRight] ) >> 2;
               // Subtracting one cools the flame as it rises, and the clamp keeps the palette
               // index non-negative. Averages stay at or below 255 as long as the seed values do.
               fire_buffer[currentPixelIndex] = average - 1;
				if ( fire_buffer[currentPixelIndex] < 0 ) { fire_buffer[currentPixelIndex] = 0; }
            int colour = flame_palette[fire_buffer[currentPixelIndex]];
            renderBuffer[currentPixelIndex] = colour;
        }
 }
}
