/* Stand-in for the Blu-ray player's javax.tv.xlet classes: the life cycle that the player drives. */
package javax.tv.xlet;

public interface Xlet {
	void initXlet(XletContext context) throws XletStateChangeException;

	void startXlet() throws XletStateChangeException;

	void pauseXlet();

	void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
