/* Stand-in for the Blu-ray player's javax.media classes. */
package javax.media;

/**
 * It extends ControllerEvent directly, whereas in javax.media it extends StopEvent.
 */
public class EndOfMediaEvent extends ControllerEvent {
}
