/*
 * Holds one device found on the local network, built from the raw fields of a discovery result,
 * with its id, type, channel count, state and audio type. The six-argument constructor maps the
 * type string and the state code to enums. IsOk checks that all needed fields were filled, and
 * getTypeStringForCall turns the type back into the string used for calls.
 */
package x1.Studio.Core;

import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

import x.bulb.cam.R;

public class TerminalLan implements Serializable{
	private static final long serialVersionUID = -7050210544600464481L;

	public enum TerminalLanType {
		None, MPEG4, hkdvr, H264, H264_2,MJPEG
	}

	public enum TerminalLanState {
		None, Online, OffLine
	}

	private int ImageId = -1;
	public String Id = "";
	public TerminalLanType Type = TerminalLanType.None;
	public int HKID=-1;
	public int ChannelCount=0;
	public TerminalLanState State=TerminalLanState.None;
	private int TagId = -1;
	private int Channel = 0;	
	public String Name="";
	private String AudioType = "";
	public int index;
	public TerminalLan() {

	}

	/**
	 * DevType is matched case-insensitively, so "H264" and "h264" both give H264; null or unknown
	 * strings give None. State codes 1 and 2 both count as Online and every other code as OffLine.
	 * Name starts as the device id.
	 */
	public TerminalLan(String Devid, String DevType, int hkid, int ChannelCount, int State,String AudioType) {
		Id = Devid;
		Name=Devid;
		if(DevType!=null)
		{
			String T = DevType.toLowerCase();
			if(T.equals("hkdvr"))
				Type=TerminalLanType.hkdvr;
			
			else if(T.equals("h264"))
				Type=TerminalLanType.H264;
			
			else if(T.equals("h264_2"))
				Type=TerminalLanType.H264_2;
			
			else if(T.equals("mpeg4"))
				Type=TerminalLanType.MPEG4;
			else if(T.equals("mjpeg"))
				Type=TerminalLanType.MJPEG;
			else
				Type=TerminalLanType.None;
		}else
			Type=TerminalLanType.None;
		
		HKID=hkid;
		this.ChannelCount=ChannelCount;
		if(State==1||State==2)
			this.State=TerminalLanState.Online;
		else
			this.State=TerminalLanState.OffLine;
        this.AudioType=AudioType;
        Log.i("AudioType", this.AudioType);
	}

	/**
	 * Name, TagId, ImageId and index are not carried over, so the copy's Name is "".
	 */
	public TerminalLan Copy() {
		TerminalLan v = new TerminalLan();
		v.Id=this.Id;
		v.Type=this.Type;
		v.HKID=this.HKID;
		v.ChannelCount=this.ChannelCount;
		v.State=this.State;		
		v.Channel=this.Channel;
		v.setAudioType(this.AudioType);
		return v;
	}


	public int getTagId() {
		return TagId;
	}

	public void setTagId(int Tag) {
		this.TagId = Tag;
		// For hkdvr devices a tag of 0 or more is stored one higher. The type is left unchanged,
		// so every such call shifts the value: setTagId(3) stores 4 each time.
		if ((this.TagId > -1) && (this.Type == TerminalLanType.hkdvr))
		{
			this.TagId++;
		}
	}
	
	public int getChannel() {
		return this.Channel;
	}
	public void setChannel(int Channel) {
		this.Channel = Channel;
		if ((this.Channel > -1) && (this.Type == TerminalLanType.hkdvr)) {

		}
	}

	public int getImageId() {
		if (this.ImageId < 1) {
			if (this.Type == TerminalLanType.hkdvr) {
				setImageId(R.drawable.setting);// 设置图标
			} else {
				setImageId(R.drawable.setting);// 设置图标
			}
		}
		return ImageId;
	}

	public void setImageId(int imageId) {
		this.ImageId = imageId;
	}

	/**
	 * Returns the canonical spelling whatever case the constructor received; for example, input
	 * "h264" yields "H264", and None yields "".
	 */
	public String getTypeStringForCall() {
		String _V = "";
		if (this.Type != null) {
			if (this.Type == TerminalLanType.hkdvr)
				_V = "hkdvr";
			else if (this.Type == TerminalLanType.H264)
				_V = "H264";
			else if (this.Type == TerminalLanType.H264_2)
				_V = "H264_2";
			else if (this.Type == TerminalLanType.MPEG4)
				_V = "MPEG4";
			else if (this.Type == TerminalLanType.MJPEG)
				_V = "MJPEG";
		}

		return _V;
	}

	public void setAudioType(String Type) {
		if (Type == null)
			this.AudioType = "";
		else
			this.AudioType = Type.trim();
	}

	public String getAudioType() {
		return this.AudioType;
	}
	
	public boolean IsSupportAudio() {
		return (getAudioType().trim().length() != 0);
	}
	public boolean IsOk()
	{
		// A usable device needs a non-blank id, a known type, HKID and ChannelCount of 0 or more,
		// and a State set by the six-argument constructor. The default constructor leaves State at
		// None, so such an object fails this check.
		return ((this.Id!=null)&&(this.Type!=TerminalLanType.None)&&(this.HKID>-1)&&(this.ChannelCount>-1)&&(this.State!=TerminalLanState.None)&&(this.Id.trim().length()>0));
	}
	/**
	 * Returns the online label without reading State; only the zh_CN locale gets Chinese text.
	 */
	public String getOnline() {
		String V;
		if (Locale.getDefault().toString().equals("zh_CN")) {
			V = "在线";
		} else {
			V = "Online";
		}

		return V;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
