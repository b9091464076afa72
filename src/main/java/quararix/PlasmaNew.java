/*
 * An empty subclass of Quararix; it declares no members of its own.
 */
package quararix;

public class PlasmaNew extends Quararix {

}
