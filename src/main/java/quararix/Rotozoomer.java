/*
 * An empty Quararix subclass that declares nothing of its own.
 */
package quararix;

public class Rotozoomer extends Quararix {

}
