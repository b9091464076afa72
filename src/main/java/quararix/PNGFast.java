/*
 * A plain class whose only member is an empty two-argument constructor.
 */
package quararix;

public class PNGFast {

	public PNGFast(int width, int height) {
	}
}
