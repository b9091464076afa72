/*
 * An empty subclass of Quararix with no members declared here.
 */
package quararix;

public class Rays extends Quararix {

}
