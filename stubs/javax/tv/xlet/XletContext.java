/* Stand-in for the Blu-ray player's javax.tv.xlet classes: the context that the player hands to the Xlet. */
package javax.tv.xlet;

public interface XletContext {
}
