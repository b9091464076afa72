/*
 * Wraps a GameCanvas: the constructor loads a model and texture, tex supplies a texture pixel
 * array and draw renders the model; each construction also overwrites the static CSIZEW and
 * CSIZEH.
 */
package quararix;

public class GLSample extends Quararix {

	private GameCanvas cvs;
	public static final int sleepTime = 100;
	public static boolean liveFlag = true;
	public static int CSIZEW = 280, CSIZEH = 180;
	private long lastRepaint = 0;

	public GLSample(int w, int h, String modelPath, String texturePath) {
		CSIZEW = w;
		CSIZEH = h;
        cvs = new GameCanvas(w,h);
        cvs.loadModel( modelPath, texturePath);

    }
    public void tex(int textureArray[], int rw, int rh){

    	cvs.createTextureArray( textureArray, rw, rh);

    }
    void draw(int rw, int rh ) {
			cvs.renderModel( rw, rh );
    }

}
