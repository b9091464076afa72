/*
 * An empty subclass of Quararix that adds no fields or methods.
 */
package quararix;

public class Vectorball extends Quararix {

}
