/* Stand-in for the Blu-ray player: does the player's part for an Xlet. It sets bluray.vfs.root to the
   disc folder (disc/) unless it is set, calls initXlet and startXlet, hands the key presses of the
   window to EventManager (F1-F4 are the colour keys red, green, yellow and blue) and calls
   destroyXlet when the window closes. */
package player;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;

public class Launcher {
	public static Xlet launch(String xletClass) throws Exception {
		if (System.getProperty("bluray.vfs.root") == null)
			System.setProperty("bluray.vfs.root", "disc");
		final Xlet xlet = (Xlet) Class.forName(xletClass).getDeclaredConstructor().newInstance();
		xlet.initXlet(new XletContext() {});
		xlet.startXlet();
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				if (event.getID() == KeyEvent.KEY_PRESSED) {
					int code = ((KeyEvent) event).getKeyCode();
					if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F4)
						code = 0x193 + code - KeyEvent.VK_F1;
					EventManager.getInstance().keyPressed(new UserEvent(KeyEvent.KEY_PRESSED, code));
				} else if (event.getID() == WindowEvent.WINDOW_CLOSING) {
					try {
						xlet.destroyXlet(true);
					} catch (Exception e) {
					}
					System.exit(0);
				}
			}
		}, AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
		return xlet;
	}

	public static void main(String[] args) throws Exception {
		launch(args.length > 0 ? args[0] : "quararix.Quararix");
	}
}
