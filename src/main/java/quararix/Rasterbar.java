/*
 * An empty Quararix subclass that adds no fields or methods.
 */
package quararix;

public class Rasterbar extends Quararix {

}
