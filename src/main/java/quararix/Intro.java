/*
 * An empty subclass of Quararix with nothing declared in its body.
 */
package quararix;

public class Intro extends Quararix {

}
