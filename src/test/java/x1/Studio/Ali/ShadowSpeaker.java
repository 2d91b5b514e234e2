/*
 * Replaces AudioTrack's short-array write so the samples it receives are counted instead of
 * dropped.
 */
package x1.Studio.Ali;

import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** The phone's speaker: counts the loud 16-bit samples played (Robolectric drops short[] writes). */
@Implements(AudioTrack.class)
public class ShadowSpeaker extends ShadowAudioTrack {
	/**
	 * Shared by every track and never reset here; a reader compares counts before and after.
	 */
	static final AtomicInteger loud = new AtomicInteger();

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		for (int i = offset; i < offset + size; i++)
			if (Math.abs(data[i]) > 2000)
				loud.incrementAndGet();
		// Reports every sample as written.
		return size;
	}
}
