/* Stand-in for the Blu-ray player's javax.tv.xlet classes. */
package javax.tv.xlet;

public class XletStateChangeException extends Exception {
}
