/*
 * Holds the device in one display slot as plain get/set pairs: its ids, channel, type and audio
 * type, name, call id and slot index, with no checks on any value.
 */
package x1.Studio.Ali;

/** The device shown in one display slot of the player. */
public class DevInfo {
	private String DevId;
	private int Hkid;
	private int Channel;
	/**
	 * Type and AudioType start as empty strings, while DevId, Name and CallId stay null until set
	 * and the ints start at 0.
	 */
	private String Type = "";
	private String AudioType = "";
	private String Name;
	private String CallId;
	private int Index;

	public String getDevId() {
		return DevId;
	}

	public void setDevId(String devId) {
		DevId = devId;
	}

	public int getHkid() {
		return Hkid;
	}

	public void setHkid(int hkid) {
		Hkid = hkid;
	}

	public int getChannel() {
		return Channel;
	}

	public void setChannel(int channel) {
		Channel = channel;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getAudioType() {
		return AudioType;
	}

	public void setAudioType(String audioType) {
		AudioType = audioType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCallId() {
		return CallId;
	}

	public void setCallId(String callId) {
		CallId = callId;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}
}
