package x1.Studio.Core;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Audio packets waiting for the decoder thread; filled on the main thread.
 */
public class QueueOfAudioByte extends ConcurrentLinkedQueue<byte[]> {

	/**
	 * The lock-free queue lets the main thread add while the decoder polls.
	 */
	private static final long serialVersionUID = 1L;
}
