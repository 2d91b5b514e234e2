package x1.Studio.Core;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Frames waiting for the decoder, recorder or AVI writer. Filled by the service callback on the
 * main thread and drained by a worker thread.
 */
public class QueueOfVideoByte extends ConcurrentLinkedQueue<byte[]> {

	private static final long serialVersionUID = 1L;

	/** A backlog longer than this means the consumer has fallen behind. */
	static final int MaxCount = 60;

	/**
	 * Checks the backlog before a packet is added. When it is too long the queue is emptied and
	 * true ("lost") is returned; the caller then drops packets until the next key frame.
	 */
	public boolean adjust() {
		// size() walks the whole queue, and it is not atomic with a later add; at about 60 entries
		// the cost stays small.
		if (size() > MaxCount) {
			clear();
			// Example: 61 queued packets are all dropped, and true is returned.
			return true;
		}
		return false;
	}
}
