/*
 * Applies a glitch effect to an ARGB image. Each colour channel is read from a randomly shifted
 * pixel, odd rows are darkened as scan lines, and a band of rows that moves down each frame is
 * dimmed. The three-argument draw and drawFast add the jump field to the shake amount, so raising
 * jump gives a burst that then fades: geometrically in draw, linearly in drawFast, which also
 * brightens the image. Every method writes renderBuffer in order from index 0.
 */
package quararix;

import quararix.GL.MathFP;

public class Distort extends Quararix {
	int barY1 = 10;
	int barY2 = 20;

	int currentImageData[];
	int currentImageDataLength;
	public float jump=0;

	public Distort(){
 		debug("Distort():: initialize");

      // Last valid pixel index, used to clamp the shifted reads into the image.
      currentImageDataLength = rw * rh - 1;
 		debug("Distort():: end initialize");
    
    }

   void draw(int renderBuffer[]){
   int offRed, offGreen, offBlue;
   int colDiv, strips;
   // Offsets are 0, 2 or 4 pixels.
   offRed = (int)( java.lang.Math.random() * 3 ) * 2;
   offGreen = (int)( java.lang.Math.random() * 3 ) * 2;
   offBlue = (int)( java.lang.Math.random() * 3 ) * 2;
   if ( barY2 > rh / 2 ) { barY1 = 10; barY2 = 20; }
      int i=0;
      ++barY1; ++barY2;
      for (int y=1;y<rh/2;++y)
      {
         // Inside the bar, 50 is subtracted from 0xFF to make a mask that clears bits rather than
         // subtracting: 0xFF & 0xCD keeps 205, while 0x32 & 0xCD gives 0.
         colDiv = ( y < barY2 ) && ( y > barY1 ) ? 50 : 0;
         strips = ( y % 2 ) * 16;
         // Only rw/2 columns of rows 1 to rh/2 - 1 are read, yet i advances continuously, so the
         // output is packed into the start of renderBuffer.
         for (int x=0;x<rw/2;++x) {
            int a = 0xff;
            int r = ( currentImageData[ i + offRed ] >> (16)) & (0xFF - colDiv);
            int g = ( currentImageData[ i + offGreen ] >> (8)) & (0xFF - colDiv);
            int b = ( currentImageData[ i + offBlue ] >> (0)) & (0xFF - colDiv);

            r = MathFP.clamp(r - strips,0 ,255); 
            g = MathFP.clamp(g - strips,0 ,255); 
            b = MathFP.clamp(b - strips,0 ,255); 

            renderBuffer[i++] = color( r, g , b , a );

        }
    }
}

   public void draw(int renderBuffer[], int currentImageData[], int shake){
   int offRed, offGreen, offBlue;
   int colDiv, strips;
   offRed = (int)( java.lang.Math.random() * (shake+jump) ) * 2;
   offGreen = (int)( java.lang.Math.random() * (shake+jump) ) * 2;
   offBlue = (int)( java.lang.Math.random() * (shake+jump) ) * 2;

   // jump falls by 20% per call, for example 10, 8, 6.4, and is zeroed once it reaches 0.01 or
   // less.
   jump = (float)(jump * 0.80D);

   if(jump<=0.01f) jump=0;
   // The bar leaves 29 rows strictly between its bounds, moves 3 rows per frame and restarts at
   // the top once it passes the bottom.
   if ( barY2 > rh ) { barY1 = 0; barY2 = 30; }
      int i=0;
          barY1+=3; barY2+=3;
      for (int y=0;y<rh;++y)
      {
         colDiv = ( y < barY2 ) && ( y > barY1 ) ? 15 : 0;
         strips = ( y % 2 ) * 64;
         for (int x=0;x<rw;++x) {
            int r = (((currentImageData[ MathFP.clamp(i + offRed,0, currentImageDataLength) ] >> (16)) & 0xFF) - colDiv);
            int g = (((currentImageData[ MathFP.clamp(i + offGreen,0, currentImageDataLength) ] >> (8)) & 0xFF) - colDiv);
            int b = (((currentImageData[ MathFP.clamp(i + offBlue,0, currentImageDataLength) ] >> (0)) & 0xFF)  - colDiv);
            // Alpha comes from the same shifted pixel as red.
            int a = (((currentImageData[ MathFP.clamp(i + offRed,0, currentImageDataLength) ] >> (24)) & 0xFF) );

            r = MathFP.clamp(r - strips,0 ,255); 
            g = MathFP.clamp(g - strips,0 ,255); 
            b = MathFP.clamp(b - strips,0 ,255); 

            renderBuffer[i++] = color( r,g,b,a);
        }
    }
}

void drawFast(int renderBuffer[], int currentImageData[], int shake){
   int offRed, offGreen, offBlue;
   int strips;

   int bright;

   offRed = (int)( java.lang.Math.random() * (shake+jump) ) * 2;
   offGreen = (int)( java.lang.Math.random() * (shake+jump) ) * 2;
   offBlue = (int)( java.lang.Math.random() * (shake+jump) ) * 2;

   // jump falls linearly and its remainder brightens every channel: jump 5 becomes 4.2, which adds
   // 84 before clamping.
   jump = (float)(jump - 0.80D);
   if(jump<0.0f) jump = 0.0f;
         bright =(int)(jump*20);


      int i=0;
      for (int y=0;y<rh;++y)
      {

         strips = ( y % 2 ) * 16;

         for (int x=0;x<rw;++x) {

            int r = (bright + (((currentImageData[ MathFP.clamp(i + offRed,0, currentImageDataLength) ] >> (16)) & 0xFF) ));
            int g = (bright + (((currentImageData[ MathFP.clamp(i + offGreen,0, currentImageDataLength) ] >> (8)) & 0xFF) ));
            int b = (bright + (((currentImageData[ MathFP.clamp(i + offBlue,0, currentImageDataLength) ] >> (0)) & 0xFF)  ));
            // Here alpha is read from the unshifted pixel.
            int a = (((currentImageData[ i ] >> (24)) & 0xFF) );

            r = MathFP.clamp(r - strips,0 ,255); 
            g = MathFP.clamp(g - strips,0 ,255); 
            b = MathFP.clamp(b - strips,0 ,255); 

            renderBuffer[i++] = color( r,g,b,a);
        }
    }
}
}
