/*
 * An empty Quararix subclass in the scenes package, declaring no members.
 */
package quararix.scenes;

import quararix.Quararix;

public class Hypnotoad extends Quararix {

}
