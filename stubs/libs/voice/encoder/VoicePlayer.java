// Stand-in for the sound-wave player (voice.encoder), a device here: only the members the app calls.
// There is no speaker to drive: each play() with a tone table set is kept in `played`
// ("<symbols> x<count>") so that what the screen sent can be read back.
package voice.encoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoicePlayer {
	public static final List<String> played = new CopyOnWriteArrayList<String>();
	private int[] freqs;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public void play(String symbols, int playCount, int muteInterval) {
		if (freqs != null)
			played.add(symbols + " x" + playCount);
	}

	public void stop() {
		// nothing keeps playing after play() returns
	}
}
