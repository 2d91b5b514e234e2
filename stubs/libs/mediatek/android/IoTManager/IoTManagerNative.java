// Stand-in for the smart-connection Wi-Fi setup library (mediatek.android.IoTManager), a device here:
// only the members the app calls. Each start is kept in `sent` ("ssid=..;pwd=..;target=..;auth=N")
// so that what the screen sent can be read back; a network without a name cannot be sent (-1).
package mediatek.android.IoTManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IoTManagerNative {
	public static final List<String> sent = new CopyOnWriteArrayList<String>();
	private boolean ready;

	public int InitSmartConnection() {
		ready = true;
		return 0;
	}

	public int StartSmartConnection(String ssid, String password, String target, byte authMode) {
		if (!ready || ssid == null || ssid.length() == 0)
			return -1;
		sent.add("ssid=" + ssid + ";pwd=" + password + ";target=" + target + ";auth=" + authMode);
		return 0;
	}

	public int StopSmartConnection() {
		return 0;
	}
}
