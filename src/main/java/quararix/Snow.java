/*
 * An empty subclass of Quararix; its body holds no members.
 */
package quararix;

public class Snow extends Quararix {

}
