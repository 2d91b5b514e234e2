/*
 * Declares the whole API a client uses to drive camera devices through the service: six register
 * and unregister pairs for callback kinds, then device, video, audio, PTZ, alarm, SD-card, account
 * and AVI-recording operations. Most operations return an int status. The video call methods
 * return a String, and the CloseVideo methods take a call id as a String. Many operations come in
 * pairs that differ only in how the device is addressed, as the comment on the type describes.
 */
package x1.Studio.Core;

import android.content.Context;

import java.util.List;

/**
 * Client-facing service API. Members ending in Lan address a local-network device by its hkid. Their
 * counterparts address a remote device by its device id string.
 */
public interface IServiceCall
{
	/**
	 * registerCallback is overloaded on six callback types, so a bare null argument will not
	 * compile without a cast that selects one overload.
	 */
	public void registerCallback(ILanServiceCallback cb);

	/**
	 * Each unregister overload takes the same callback type as its register overload.
	 */
	public void unregisterCallback(ILanServiceCallback cb);

	public void registerCallback(IOnlineServiceCallback cb);

	public void unregisterCallback(IOnlineServiceCallback cb);

	public void registerCallback(IVideoServiceCallback cb);

	public void unregisterCallback(IVideoServiceCallback cb);

	public void registerCallback(IDeviceListServiceCallback cb);

	public void unregisterCallback(IDeviceListServiceCallback cb);

	public void registerCallback(ISetAccessCallback cb);

	public void unregisterCallback(ISetAccessCallback cb);

	public void registerCallback(ISdFileCallback cb);

	public void unregisterCallback(ISdFileCallback cb);

	/**
	 * Takes the Android Context the implementation needs and reports an int status.
	 */
	public int Check(Context context);

	public int setLibType(int LibType);

	/* 刷新所有局域网设备 */
	public int RefreshLan();

	public int Quit();

	public int QuitLanNow();

	public void VolumeChanged();

	public int AddWanDev(String devid, String cAlias, String cAccessPwd, int lParam);

	public int SetLanIp(int flag, int hkid, String cIPInfo);

	/**
	 * The paged SD read exists in two forms, this one by device id and the next by hkid, with the
	 * same currentPage, pageSize and ulParam parameters.
	 */
	public int getWanReadSdData(String devid, int currentPage, int pageSize, int ulParam);

	public int getLanReadSdData(int hkid, int currentPage, int pageSize, int ulParam);

	public int SetWanDevInfo(int nType, String devid, String cBufInfo, int nChannel);

	public int sendWanData(String devid, String data);

	/* 发送数据给局域网设备 */
	public int sendLanData(String devid, int hkid, String data);

	/**
	 * Takes a file path and also a raw byte buffer with its bitmap width and height.
	 */
	public int SetPlayBg(String FilePath, byte[] buffer, int bmpwidth, int bmpheight);

	/* 发送垂直翻转或水平翻转 */
	public int SetOnlineForVideoReversal(ReversalType reversal, String sDevID);

	/* 发送垂直/水平翻转给局域网的设备 */
	public int SetLanForVideoReversal(ReversalType reversal, int Index);

	/* 播放视频请求事件 */
	public String CallVideo(String Devid, String DevType, int Channel, int StreamType);

	/**
	 * Same parameters as CallVideo, but the device is given as an int hkid in place of the device
	 * id string.
	 */
	public String CallLanVideo(int hkid, String DevType, int Channel, int StreamType);

	/* 播放SD卡视频请求事件 */
	public String CallSdVideo(String Devid, String fileName, int Channel);

	/**
	 * This is the hkid counterpart of CallSdVideo, with the same file name and channel.
	 */
	public String CallLanSdVideo(int hkid, String fileName, int Channel);

	/* 关闭监控 */
	public int CloseVideo(String Devid, String CallId);

	/* 关闭监控 */
	public int CloseVideoLan(String Callid);

	/**
	 * The cruise action is picked by the CruiseControlType enum and not by an int code.
	 */
	public int CruiseControl(String Devid, int Channel, CruiseControlType Type);

	public int CruiseControlLan(int hkid, int Channel, CruiseControlType Type);

	public int CloseAudio();

	public int CloseAudioLan();

	public int RegionOnlineServer();

	public void CallAudioListen(String Devid, String AudioDecodeType);

	public void CallAudioListenLan(int hkid, String DevAudioType);

	public int ReSdDataServer();

	public int RegionVideoDataServer();

	public int RegionAudioDataServer();

	/* 关闭声音 */
	public int CloseAudioSay();

	public int CloseAudioSayLan();

	public int RegionLanServer();

	public void CallAudioSay(String Devid, String AudioEncodeType);

	public void CallAudioSayLan(int hkid, String AudioEncodeType);

	public int doLanSendDevInvite(int hkid, String jsFileName, int iType, int iCount);

	public int SetLanIoAlarm();

	public int GetDeviceList();

	/**
	 * Returns a List of TerminalGroup, while the LAN method below returns a List of TerminalLan,
	 * so the two device sets use different types.
	 */
	public List<TerminalGroup> GetOnlineTerminalCache();

	public List<TerminalLan> GetLanTerminalCache();

	/* 摄像头控制 */
	public int ControlPTZA(String Devid, int Direction, int Channel);

	public int ControlPTZALan(int hkid, int Direction, int Channel);

	public int updataPwd(String sPwd);

	/**
	 * The new name is passed as a byte array together with an explicit Size rather than as a
	 * String.
	 */
	public int updataDevName(String devid, byte[] devName, int Size, int lParam);

	public int DeleteDev(String devid, int lParam);

	public int MonDevUpdate(int Index, String fileURL, String ZipHex, int Type);

	/* 更改视频分辨率 */
	public int LocalMonUpdateResolution(String Devid, int hkid, int nResolu, int iStream, int iRate);

	/**
	 * This is the remote form of LocalMonUpdateResolution, which takes both a device id and an
	 * hkid.
	 */
	public int MonUpdateResolution(String devid, int nResolu, int iStream, int iRate);

	public int SetWanVideoLevel(int iFlag, String devid, int level, int nChannel);

	public int GetLocalMailAlarm(int hkid);

	public int Login(String UserName, String PassWord, String Host);

	public void Somatosensory(int flag);

	public String GetLanInfo(int nType, String devid);

	/**
	 * Unlike most LAN members, this one takes both a device id string and an hkid.
	 */
	public int SetLanVideoLevel(int iFlag, String devid, int hkid, int level, int nChannel);

	/**
	 * The LAN device here is chosen by an Index, not by an hkid.
	 */
	public int GetLanDevInfo(int Index, String sDevId, int Command);

	public int GetWanDevInfo(String sDevId, int Command);

	public int SetOrRegisterPushInfo(String DevToken, String jsClient, int offline, int alarm, int ioalarm);

	public int DeleteSdFile(String devId, int iDel, String jsFileName);

	public int SetAccessPwdEx(String devid, String accPswd, String oldAccPwd);

	/**
	 * The boolean CallOrSet picks between two preset actions on the same Preset number.
	 */
	public int Preposition(String Devid, int Preset, boolean CallOrSet);

	public int LocalDeleteSdFile(int hkid, int iDel, String jsFileName);

	/**
	 * This is the hkid counterpart of Preposition, with the same preset number and boolean switch.
	 */
	public int PrepositionLan(int hkid, int Preset, boolean CallOrSet);

	public int LocalAlarmSensitivity(String devid, int hkid, int values);

	public int WanAlarmSensitivity(String sDevId, int Sensitive);

	/* 设定局域网摄像头 本地報警 */
	public int SetLocalMailAlarm(int hkid, String mailInfo);

	public int SetAccessPwd(String devid, String accPswd, int iPopedom, int lParam);

	public int SetWanMailAlarm(String devid, String mailInfo);

	public int SetLanSdcard(int hkid, String cParam);

	public int SetSysInfo(int ihkid, int nType, String cBufInfo, int nChannel);

	public int SetWanIoAlarm();

	public int LocalDevUpdate(int CmdIndex, int CmdMode, String fileURL, int Len);

	public int LocalFormatSdCard(int Index);

	public int SetWifiIp(int flag, int isopen, int hkid, String cWifi);

	public int AddWanManagerDev(byte[] devInfo, int Size, int lParam);

	public int ForgotPwd(String devid, String email, String host);

	public int GetWifiSsid(int hkid, String cMac, int ulParam);

	public int setLanLightTime(int iFlag, String jsDevid, int hkid, String jsStartTime, String jsEndTime, int level);

	public int setWanLightTime(String jsDevid, String jsStartTime, String jsEndTime, int level);

	/**
	 * This is a variant of sendLanData with the same parameters, and sendWanDataNoFormat is the
	 * matching variant of sendWanData.
	 */
	public int sendLanDataNoFormat(String devid, int hkid, String data);

	/**
	 * Read-and-write pair for the AVI recording flag, next to initAviRecord, pushAviRecordVideo
	 * and closeAviRecordAudio.
	 */
	public boolean isAviRecord();

	public void setAviRecord(boolean aviRecord);

	/**
	 * Takes video type, rate and frame size, audio type, and the directory and file name for the
	 * recording.
	 */
	public int initAviRecord(int videoType, int iRate, int videoW, int videoH, int audioType, String RecPath, String FileName);

	public int sendWanDataNoFormat(String devid, String data);

	public int GetPushInfo(String DevToken);

	/**
	 * Takes a buffer together with the count of bytes to use from it.
	 */
	public int pushAviRecordVideo(byte[] buf, int len);

	public int closeAviRecordAudio();

	/**
	 * Takes an input buffer and a separate output buffer along with the frame width and height.
	 */
	public int Capture(byte[] buf, byte[] out, int width, int height);

	public int addUser(String name, String pwd, String email, String host);

	/**
	 * Takes both a device id and an hkid, with an option code, a buffer, a type and a channel;
	 * getFTPInfo below has the same form without the buffer.
	 */
	public int setFTPInfo(String nDevid, int nHKid, int nOpt, String buf, int nType, int nChannel);

	public int getFTPInfo(String nDevid, int nHKid, int nOpt, int nType, int nChannel);

	public int sendDevData(byte[] Data, int iLen, int lParam);

	public int Diaphragm(String Devid, int Flag, int Channel);

	public int DiaphragmLan(int hkid, int Flag, int Channel);

	public int FocalLan(int hkid, int Focal, int Channel);

	public int Focal(String Devid, int Focal, int Channel);

	public String GetUpdateURL();
}
