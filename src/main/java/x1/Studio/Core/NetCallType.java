package x1.Studio.Core;

/** Call state of the service: no call, video, or video with listening. */
public enum NetCallType {
	/**
	 * None is idle; VideoAudioIn is Video plus listening.
	 */
	None, Video, VideoAudioIn
}
