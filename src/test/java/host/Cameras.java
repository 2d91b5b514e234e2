package host;

/** What the video tests read of, or do to, a camera of the SDK stand-in's world. */
public final class Cameras {
	private Cameras() {
	}

	private static Camera cam(String devid) {
		// Gives null for an unknown id, so every caller below would throw.
		return World.now.cameras.get(devid);
	}

	/** Someone set a new access password on the camera itself; the account still has the old one. */
	public static void changeAccessPassword(String devid, String pwd) {
		// Changed without the camera's lock.
		cam(devid).pwd = pwd;
	}

	/** The camera answers nothing for its settings of the type, as when the query fails. */
	public static void answersNothing(String devid, String type) {
		// Cleared while holding the camera object's own monitor.
		synchronized (cam(devid)) {
			cam(devid).settings.get(type).clear();
		}
	}

	/** The bytes of talk the camera has heard from the phone. */
	public static long heard(String devid) {
		return cam(devid).heard;
	}

	/** Where the camera looks: pan x, y and zoom. */
	public static double[] view(String devid) {
		return cam(devid).view();
	}

	/** Whether the camera holds a view under the preset number. */
	public static boolean preset(String devid, int n) {
		// The private field is fetched by reflection, outside the lock; only containsKey runs
		// under it.
		java.util.Map<Integer, double[]> presets = org.robolectric.util.ReflectionHelpers.getField(cam(devid), "presets");
		synchronized (cam(devid)) {
			return presets.containsKey(n);
		}
	}

	/** "H" mirrored, "V" upside down, as the camera turns its picture. */
	public static String flip(String devid) {
		// Example: both flips give "HV", none gives "".
		return (cam(devid).flipH ? "H" : "") + (cam(devid).flipV ? "V" : "");
	}
}
