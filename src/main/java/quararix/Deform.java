/*
 * Renders a texture deformation effect (tunnels, vortices and similar) through per-pixel lookup
 * tables built once. start launches a thread whose run loads the texture, then calls createLUT,
 * and only then sets ready. draw reads tile_bitmap and the tables, so it should only be called
 * once ready() returns true. Each frame, draw adds a time offset to the stored coordinates and
 * reads a 65536-entry texture addressed as 256 rows of 256.
 */
package quararix;

public class Deform extends Quararix implements Runnable {
	private Thread	thread;
	
	/**
	 * Set by run only after both the texture and the tables exist.
	 */
	private boolean ready = false;
	private boolean running = false;
	/**
	 * Per-pixel tables indexed row by row as j * width + i; draw shifts u left by 8 bits and adds
	 * v.
	 */
	public int mLUTu[];
  public int mLUTv[];
  public int mLUTb[];

  int baseEffect = 6;
  String texturePath = "/images/seamless/tex4_256.png"; 
  public int[] tile_bitmap;
  public int pixelIndexLength;

  int effectWidth,effectHeight;

	public Deform( String path, int effect, int width, int height) {
		debug("Deform():: initialize");
    texturePath = path;
		baseEffect = effect;
		effectWidth = width;
		effectHeight = height;

 	}

	public boolean ready(){
		return ready;
	}

  public void start(){ 
  	debug("Deform():: thread start");
    thread  = new Thread(this);
    thread.start();
  }

  public void run(){
			debug("Deform():: thread process"); 
  		debug("Deform():: load texture"); 
      tile_bitmap = getImageArray(texturePath);
      debug("Deform():: create LUT"); 
      createLUT( baseEffect, effectWidth, effectHeight);
      ready = true;
	}

  public void createLUT( int effectStyle, int width, int height) {
    mLUTu = new int[width*height];
    mLUTv = new int[width*height];
    mLUTb = new int[width*height];
    pixelIndexLength = width * height;

    int index = 0;

    double x, y, r, a, u, v, bright;
    double pre_calc1, pre_calc2;
    for (int j=0; j<height; ++j) {
      // Maps rows and columns to [-1, 1) so the effect is centred: with width 320, i = 0 gives x =
      // -1.0 and i = 160 gives x = 0.0.
      y = -1.0 + 2.0 * j / height;
      for (int i=0; i<width; ++i) {
        x = -1.0 + 2.0 * i / width;
        // At the exact centre r is 0, so styles dividing by r produce infinity or NaN, which the
        // int cast below turns into an int extreme, or 0 for NaN.
        r = Math.sqrt(x * x + y * y);
        a = Math.atan2(y, x);

        switch (effectStyle) {
          case 1: // Unreal Tunnel
            u = Math.cos(a) / r;
            v = Math.sin(a) / r;
            bright = -10.0 * (2.0 / (6.0 * r + 3.0 * x));
            break;
          case 2: // Tunnel
            pre_calc1 = a + Math.cos(3.0 * r);
            pre_calc2 = Math.pow(r, 0.2);
            v = Math.sin(pre_calc1) / pre_calc2;
            u = Math.cos(pre_calc1) / pre_calc2;
            bright = 0.0;
            break;
          case 3: // Tunnel
            v = 2.0 / (6.0 * r + 3.0 * x);
            u = a * 3.0 / Math.PI;
            bright = 15.0 * -v;
            break;
          case 4: // Tunnel
            v = -0.4 / r + 0.1 * Math.sin(8.0 * a);
            u = 0.5 + 0.5 * a / Math.PI;      
            bright = 0.0;
            break;
          case 5: // Orange
            u = (0.02 * y + 0.03) * Math.cos(a * 3.0) / r;
            v = (0.02 * y + 0.03) * Math.sin(a * 3.0) / r;
            bright = 0.0;
            break;
          case 6: // Water
            u = (1.0 / (r + 0.5 + 0.5 * Math.sin(5.0 * a)));
            v = a * 3.0 / Math.PI; 
            bright = 0.0;
            break;
          case 7: // A-Bomb Vortex
            u = 0.1 * x / (0.11 + r * 0.5);
            v = 0.1 * y / (0.11 + r * 0.5);      
            bright = 0.0;
            break;
          case 8: // Speed 
            u = x / Math.abs(y);
            v = 1.0 / Math.abs(y);
            bright = 8.0 * v * 8.0;
          break;
          case 9: // Shield
            u = 0.5 * a / Math.PI;
            v = Math.sin(2.0 * r);      
            bright = 0.0;
          break;
          case 10: // Nautilus
            v = Math.pow(r, 0.1);
            u = 1.0 * a / Math.PI + r;
            bright = 0.0;
          break;
          case 11: // Blackwhite shooting stars
            pre_calc1 = Math.sqrt(4.0 - 4.0 * r * r);
            pre_calc2 = r * r + 1.0;
            v = x * (3.0 - pre_calc1) / pre_calc2;
            u = y * (3.0 - pre_calc1) / pre_calc2;
            bright = -205.6 * (x + y + r*r - (x + y - 1.0) * pre_calc1 / 3.0) / pre_calc2;
            break;
          // Any style outside 1 to 11 maps the screen straight onto the texture.
          default:
            u = x;
            v = y;
            bright = 0.0;
            break;
        }
        


          // The mask wraps coordinates so the texture repeats, negatives included: u = -0.01 gives
          // floor(-5.12) = -6, and -6 & 511 = 506. Style 11 wraps at 128 instead.
          if (effectStyle == 11) {
            mLUTu[index] = ((int)Math.floor(128.0 * u)) & 127; // 128 by 128
            mLUTv[index] = ((int)Math.floor(128.0 * v)) & 127;
          } else {
            mLUTu[index] = ((int)Math.floor(512.0 * u)) & 511; // 512 x 512
            mLUTv[index] = ((int)Math.floor(512.0 * v)) & 511;
          }
          mLUTb[index++] = (int)bright;
        
      }
    }
    debug("Deform():: createLUT "+ effectStyle); 
  }

  public void draw( int currentTime, int renderBuffer[]) {
    // Dividing the time by 8 slows the scroll, and adding the same offset to u and v moves the
    // texture diagonally.
    int timeDisplacement = currentTime >> 3;
    for (int pixelIndex = 0; pixelIndex < pixelIndexLength; pixelIndex++) {
    	// The mask applies to the whole sum because & binds after + and <<: currentTime 800
    	// (offset 100), u 3 and v 5 give 105 + (103 << 8) = 26473. Every result wraps into 0 to
    	// 65535.
    	renderBuffer[pixelIndex] = tile_bitmap[ mLUTv[pixelIndex]+timeDisplacement + ( (mLUTu[pixelIndex]+timeDisplacement) << 8) & 0xFFFF];
    }
  }
}
