/*
 * Single callback telling a listener that video playback completed.
 */
package nl.norlarix.interfaces;

public interface VideoPlayerInterface {
	public void videoCompleted();
}
