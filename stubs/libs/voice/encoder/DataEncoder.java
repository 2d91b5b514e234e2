// Stand-in for the sound-wave Wi-Fi encoder library (voice.encoder): only the member the app calls.
// It turns the Wi-Fi name and password into the symbol string that VoicePlayer plays, one hex digit
// per tone: hex(UTF-8 name) + "|" + hex(UTF-8 password).
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {
	public static String encodeSSIDWiFi(String ssid, String pwd) {
		return hex(ssid) + "|" + hex(pwd);
	}

	private static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
