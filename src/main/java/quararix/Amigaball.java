/*
 * An empty subclass of Quararix that declares no members of its own.
 */
package quararix;

public class Amigaball extends Quararix {

}
