package quararix.GL;

public class MathFP {

	/** Keeps value within min..max */
	public static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}
}
