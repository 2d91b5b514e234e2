/*
 * Holds one entry of a device list (a group, a DVR, a DVR channel or a single camera) with its
 * ids, online and owner flags, channel data and audio type, and can be serialized. Setters
 * normalise input: the device id and audio type are trimmed, and null becomes "". setChannel and
 * setTagId also turn a DVR into a DVR_Sub_Camera. getImageId, getTypeStringForCall, getOnline and
 * toString derive display and call strings from Type and the flags.
 */
package x1.Studio.Core;

import java.io.Serializable;
import java.util.Locale;

import x.bulb.cam.R;

public class Terminal implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;

	public enum TerminalType {
		None, Group, DVR, DVR_Sub_Camera, H264, H264_2, MJPEG, SIPC, Normal
	}

	/**
	 * -1 marks that no image has been chosen yet; getImageId treats any value below 1 as unset and
	 * fills it in.
	 */
	private int ImageId = -1;
	private String Name;
	private int TagId = -1;
	/**
	 * Access level; stays -1 until setLevel is called, which the parser does from the popedom
	 * field.
	 */
	private int RightLevel = -1;
	public TerminalType Type = TerminalType.None;
	public long parendid;
	/**
	 * Starts as "" and setDevId never stores null, so getName and getDevId can trim it without a
	 * null check.
	 */
	private String DevId = "";
	public long FormId;
	public int SubCount;
	
	private Boolean OnlineState = false;
	private Boolean OwnerState = false;// 是否拥有所有权

	private int Channel = 0;
	private int ChannelTotalCount = 0;

	private String AudioType = "";
	public int index;

	public Terminal() {

	}

	public Terminal(String Name, int imageId) {
		this.Name = Name;
		this.ImageId = imageId;
	}

	/**
	 * Builds a new Terminal from the fields copied below; TagId, RightLevel and index keep their
	 * defaults in the copy. Type is set before setChannel, so copying a DVR whose Channel is 0 or
	 * more yields a copy of type DVR_Sub_Camera.
	 */
	public Terminal Copy() {
		Terminal v = new Terminal(this.Name, this.ImageId);
		v.setType(this.Type);
		v.FormId = this.FormId;
		v.setParendId(this.parendid);
		v.setDevId(this.DevId);
		v.SubCount = this.SubCount;
		v.setOnlineState(this.OnlineState);
		v.setChannel(this.Channel);
		v.setChannelTotalCount(this.ChannelTotalCount);
		v.setAudioType(this.AudioType);
		v.setOwner(this.OwnerState);
		return v;
	}

	public String getName() {
		// A null Name falls back to the trimmed device id, so the result is never null.
		return this.Name == null ? this.DevId.trim() : this.Name.trim();
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public int getImageId() {
		// Lazily assigns the default drawable on first use: a value below 1 is replaced and
		// stored, so later calls return it directly.
		if (this.ImageId < 1) {
			if (this.Type == TerminalType.Group) {
				setImageId(R.drawable.setting);// 设置图标
			} else if (this.Type == TerminalType.DVR) {
				setImageId(R.drawable.setting);// 设置图标
			} else if (this.Type == TerminalType.SIPC) {
				setImageId(R.drawable.setting);// 设置图标
			} else if (this.Type == TerminalType.DVR_Sub_Camera) {
				setImageId(R.drawable.setting);// 设置图标
			} else {
				setImageId(R.drawable.setting);// 设置图标
			}
		}
		return ImageId;
	}

	public int getImageId(boolean isExpanded, int size) {
		// For a Group the icon follows tree state: expanded with size > 0 gives terminal05,
		// otherwise terminal06, and each call overwrites ImageId with that choice. Other types use
		// the lazy default from getImageId().
		if (this.Type == TerminalType.Group) {
			if (isExpanded == true && size > 0) {
				setImageId(R.drawable.terminal05);
			} else {
				setImageId(R.drawable.terminal06);
			}
		} else {
			this.getImageId();
		}
		return ImageId;
	}

	public void setImageId(int imageId) {

		this.ImageId = imageId;

	}

	/**
	 * Maps Type to the type string used when placing a call. None, Group and DVR give "",
	 * DVR_Sub_Camera reuses "hkdvr" and Normal maps to "MPEG4".
	 */
	public String getTypeStringForCall() {
		String _V = "";
		if (this.Type != null) {

			if (this.Type == TerminalType.DVR_Sub_Camera)
				_V = "hkdvr";
			else if (this.Type == TerminalType.SIPC)
				_V = "hksipc";
			else if (this.Type == TerminalType.H264)
				_V = "H264";
			else if (this.Type == TerminalType.H264_2)
				_V = "H264_2";
			else if (this.Type == TerminalType.MJPEG)
				_V = "MJPEG";
			else if (this.Type == TerminalType.Normal)
				_V = "MPEG4";
		}

		return _V;
	}

	public void setType(TerminalType Type) {
		this.Type = Type;
	}

	public void setType(int Type) {
		// In the integer form only 1 means Group; any other value resets Type to None.
		if (Type == 1)
			this.Type = TerminalType.Group;
		else
			this.Type = TerminalType.None;
	}

	public long getParendId() {
		return this.parendid;
	}

	public void setParendId(long Id) {
		this.parendid = Id;
	}

	public String getDevId() {
		return this.DevId.trim();
	}

	public void setDevId(String Id) {
		if (Id != null)
			this.DevId = Id.trim();
		else
			this.DevId = "";
	}

	public int getChannel() {
		return this.Channel;
	}

	public void setChannel(int Channel) {
		this.Channel = Channel;
		// Selecting any channel of 0 or more on a DVR turns this entry into one of its sub
		// cameras; -1 leaves the type alone.
		if ((this.Channel > -1) && (this.Type == TerminalType.DVR)) {
			setType(TerminalType.DVR_Sub_Camera);

		}
	}

	public int getChannelTotalCount() {
		return ChannelTotalCount;
	}

	public void setChannelTotalCount(int ChannelCount) {

		this.ChannelTotalCount = ChannelCount;
	}

	public int getTagId() {
		return TagId;
	}

	public void setTagId(int Tag) {
		this.TagId = Tag;
		// Applies the same DVR-to-sub-camera switch as setChannel, and the stored tag is also
		// raised by one. Example: setTagId(0) on a DVR stores 1 and sets DVR_Sub_Camera; a second
		// setTagId(0) then stores 0, because the type is no longer DVR.
		if ((this.TagId > -1) && (this.Type == TerminalType.DVR)) {
			setType(TerminalType.DVR_Sub_Camera);
			this.TagId++;
		}
	}

	public Boolean getOnlineState() {
		return this.OnlineState;
	}

	public void setOnlineState(boolean State) {
		this.OnlineState = State;
	}

	public String getOnline() {

		String V;
		if (this.OnlineState) {
			// Only the exact default locale string zh_CN gets Chinese text; any other locale,
			// zh_TW included, gets English.
			if (Locale.getDefault().toString().equals("zh_CN")) {
				V = "在线";
			} else {
				V = "Online";
			}
		} else {
			if (Locale.getDefault().toString().equals("zh_CN")) {
				V = "离线";
			} else {
				V = "Offline";
			}
		}
		return V;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getAudioType() {
		return this.AudioType;
	}

	public void setAudioType(String Type) {
		if (Type == null)
			this.AudioType = "";
		else
			this.AudioType = Type.trim();
	}

	public boolean IsSupportAudio() {

		// True when an audio type was set. setAudioType already trims and maps null to "", so an
		// unset or blank value reads as unsupported.
		return (getAudioType().trim().length() != 0);
	}

	public Boolean getOwner() {
		return OwnerState;
	}

	public void setOwner(boolean state) {
		OwnerState = state;
	}

	public void setLevel(int Level) {
		this.RightLevel = Level;
	}

	public int getLevel() {
		return this.RightLevel;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Name:");
		sb.append(this.getName() == null ? "null" : this.getName());
		sb.append(",Formid:");
		sb.append(this.FormId);
		sb.append(",Parendid:");
		sb.append(this.parendid);
		sb.append(",TerminalType:");
		// H264_2 and DVR_Sub_Camera have no branch here and print Unknown.
		if (this.Type == TerminalType.None) {
			sb.append("None");
		} else if (this.Type == TerminalType.Group) {
			sb.append("Group");
		}

		else if (this.Type == TerminalType.DVR) {
			sb.append("DVR");
		}

		else if (this.Type == TerminalType.H264) {
			sb.append("H264");
		} else if (this.Type == TerminalType.SIPC) {
			sb.append("SIPC");
		} else if (this.Type == TerminalType.MJPEG) {
			sb.append("MJPEG");
		} else if (this.Type == TerminalType.Normal) {
			sb.append("Normal");
		} else
			sb.append("Unknown");
		// Device details are appended for every type except None and Group; the last pair appends
		// OwnerState under the OnlineState label.
		if (this.Type != TerminalType.None && this.Type != TerminalType.Group) {
			sb.append(",DevId:" + this.DevId);
			sb.append(",SubCount:" + this.SubCount);
			sb.append(",OnlineState:" + this.OnlineState);
			sb.append(",AudioType:");
			if (this.AudioType != null) {
				sb.append(this.AudioType);
			} else {
				sb.append("NULL");
			}
			sb.append(",OnlineState:" + this.OwnerState);
		}

		return sb.toString();
	}

}
