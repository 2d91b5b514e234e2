package x1.Studio.Ali.VideoConfig;

/** A Wi-Fi network a device sees: SSID, encryption type and security type. */
public class WifiInfo {
	private String sId;
	private String EncryType;
	private String SafeType;

	/**
	 * All three values are stored as the text given; nothing here checks or converts them.
	 */
	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getEncryType() {
		return EncryType;
	}

	public void setEncryType(String encryType) {
		EncryType = encryType;
	}

	public String getSafeType() {
		return SafeType;
	}

	public void setSafeType(String safeType) {
		SafeType = safeType;
	}
}
