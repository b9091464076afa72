/*
 * An empty Quararix subclass with nothing declared in its body.
 */
package quararix;

public class Star extends Quararix {

}
