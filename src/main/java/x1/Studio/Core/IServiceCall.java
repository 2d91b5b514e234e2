package x1.Studio.Core;

import android.content.Context;

import java.util.List;

/**
 * Client-facing service API. Members ending in Lan address a local-network device by Index. Their
 * counterparts address a remote device by its device id string.
 */
public interface IServiceCall
{
	/**
	 * Each callback type has its own register/unregister overload, chosen at compile time from the
	 * argument's static type. An untyped null literal matches several overloads and does not
	 * compile, so it must be cast to one callback type.
	 */
	public void registerCallback(ILanServiceCallback cb);

	public void unregisterCallback(ILanServiceCallback cb);

	public void registerCallback(IOnlineServiceCallback cb);

	public void unregisterCallback(IOnlineServiceCallback cb);

	public void registerCallback(IVideoServiceCallback cb);

	public void unregisterCallback(IVideoServiceCallback cb);

	public void registerCallback(IDeviceListServiceCallback cb);

	public void unregisterCallback(IDeviceListServiceCallback cb);

	/**
	 * A callback is removed only through the overload for its own type. Unregistering through
	 * another overload does not apply to it.
	 */
	public void registerCallback(ISetAccessCallback cb);

	public void unregisterCallback(ISetAccessCallback cb);

	public void registerCallback(ISdFileCallback cb);

	public void unregisterCallback(ISdFileCallback cb);

	public int Check(Context Mothod);

	public int setLibType(int LibType);

	/* 刷新所有局域网设备 */
	public int RefreshLan();

	public int Quit();

	public int QuitLanNow();

	public void VolumeChanged();

	public int AddWanDev(String sDevId, String sPwd, String sName, int nUserType);

	public int SetLanIp(int Index, int ItemLenght, String BUF);

	public int getWanReadSdData(String sDevId, int Channel, int StartPos, int EndPos);

	public int getLanReadSdData(int Index, int Channel, int StartPos, int EndPos);

	public int SetWanDevInfo(int Index, String sDevId, String sName, int nType);

	public int sendWanData(String Key, String value);

	/* 发送数据给局域网设备 */
	public int sendLanData(String sDEVID, int headerLenght, String sUBF);

	/**
	 * buffer holds image data whose size is given by bmpwidth and bmpheight.
	 */
	public int SetPlayBg(String sDevID, byte[] buffer, int bmpwidth, int bmpheight);

	/* 发送垂直翻转或水平翻转 */
	public int SetOnlineForVideoReversal(ReversalType reversal, String sDevID);

	/* 发送垂直/水平翻转给局域网的设备 */
	public int SetLanForVideoReversal(ReversalType reversal, int Index);

	/* 播放视频请求事件 */
	public String CallVideo(String sDevID, String sUser, int Resolution, int Audio);

	public String CallLanVideo(int Index, String sUser, int Resolution, int Audio);

	/* 播放SD卡视频请求事件 */
	public String CallSdVideo(String sDevID, String sUser, int nExtra);

	public String CallLanSdVideo(int Index, String sUser, int nExtra);

	/* 关闭监控 */
	public int CloseVideo(String sDevID, String sUser);

	/* 关闭监控 */
	public int CloseVideoLan(String sDevID);

	public int CruiseControl(String sDevId, int Speed, CruiseControlType Event);

	public int CruiseControlLan(int Index, int Speed, CruiseControlType event);

	public int CloseAudio();

	public int CloseAudioLan();

	public int RegionOnlineServer();

	public void CallAudioListen(String sBUF, String sUser);

	public void CallAudioListenLan(int Index, String sHead);

	public int ReSdDataServer();

	public int RegionVideoDataServer();

	public int RegionAudioDataServer();

	/* 关闭声音 */
	public int CloseAudioSay();

	public int CloseAudioSayLan();

	public int RegionLanServer();

	public void CallAudioSay(String sBUF, String sUser);

	public void CallAudioSayLan(int Index, String sBuf);

	public int doLanSendDevInvite(int Index, String sDevID, int nStutas, int nAuthority);

	public int SetLanIoAlarm();

	public int GetDeviceList();

	/**
	 * These return the service's cached terminal lists for remote and local devices. GetDeviceList
	 * and RefreshLan are the calls that trigger fetching.
	 */
	public List<TerminalGroup> GetOnlineTerminalCache();

	public List<TerminalLan> GetLanTerminalCache();

	/* 摄像头控制 */
	public int ControlPTZA(String sDevID, int Param1, int Param2);

	public int ControlPTZALan(int Index, int Param1, int Param2);

	public int updataPwd(String sPwd);

	public int updataDevName(String Out, byte[] BUF, int headLenght, int weiLenght);

	public int DeleteDev(String sDevId, int PortIndex);

	public int MonDevUpdate(int Index, String fileURL, String ZipHex, int Type);

	/* 更改视频分辨率 */
	public int LocalMonUpdateResolution(String sDevId, int Channel, int Fps, int bright, int PreciseNew);

	public int MonUpdateResolution(String sDevId, int Channel, int Fps, int bright);

	public int SetWanVideoLevel(int Index, String sDevId, int Channel, int Mode);

	public int GetLocalMailAlarm(int DeviceType);

	public int Login(String sUser, String sName, String sPwd);

	public void Somatosensory(int a);

	public String GetLanInfo(int Index, String sUser);

	public int SetLanVideoLevel(int Index, String sDevId, int Channel, int Mode, int Speed);

	public int GetLanDevInfo(int Index, String sDevId, int Command);

	public int GetWanDevInfo(String sDevId, int Command);

	public int SetOrRegisterPushInfo(String sUser, String sAES, int otherType, int Flag, int GoogleService);

	public int DeleteSdFile(String strFile, int Aes, String MobilePhoneTYpe);

	public int SetAccessPwdEx(String sNewPwd, String PhoneMobile, String CodeType);

	public int Preposition(String sDevId, int Index, boolean value);

	public int LocalDeleteSdFile(int Index, int Channel, String Authority);

	public int PrepositionLan(int Index, int Channel, boolean value);

	public int LocalAlarmSensitivity(String sDevId, int Channel, int Sensitive);

	public int WanAlarmSensitivity(String sDevId, int Sensitive);

	/* 设定局域网摄像头 本地報警 */
	public int SetLocalMailAlarm(int Index, String Mac);

	public int SetAccessPwd(String sNewPwd, String oldPwd, int flag, int Sensitive);

	public int SetWanMailAlarm(String Mail, String Pwd);

	public int SetLanSdcard(int Index, String lpCameraName);

	public int SetSysInfo(int Index, int stmp, String Source, int Mail);

	public int SetWanIoAlarm();

	public int LocalDevUpdate(int CmdIndex, int CmdMode, String fileURL, int Len);

	public int LocalFromatSdCard(int Index);

	public int SetWifiIp(int Index, int Result, int Navmask, String GatewayID);

	public int AddWanManagerDev(byte[] data, int data_len, int Vol);

	public int ForgotPwd(String sDevId, String deviceId, String devicePwd);

	public int GetWifiSsid(int Index, String sDevId, int Mode);

	public int setLanLighTime(int sIp, String sDevId, int nBeginTime, String sBeginTime, String sEndTime, int nTime);

	public int setWanLighTime(String sDelDev, String sBeginTime, String sEndTime, int nTime);

	public int sendLanDataNoFormat(String sDelID, int otherType, String lpText);

	public boolean isAviRecord();

	public void setAviRecord(boolean aviRecord);

	public int initAviRecord(int width, int height, int bit, int mode, int fps, String dir, String vod);

	public int sendWanDataNoFormat(String key, String value);

	public int GetPushInfo(String sDevId);

	/**
	 * len gives how many bytes of buf are pushed. The recording has to be set up with
	 * initAviRecord first.
	 */
	public int pushAviRecordVideo(byte[] buf, int len);

	public int closeAviRecordAudio();

	public int Capture(byte[] buf, byte[] out, int width, int height);

	public int addUser(String sDevId, String devicePwd, String user, String Addr);

	public int setFTPInfo(String key, int SleepTime, int usePasv, String pwd, int Time, int G);

	public int getFTPInfo(String devId, int port, int flag, int Timeout, int ServerPort);

	public int sendDevData(byte[] buf, int ttl, int len);

	public int Diaphragm(String sDevId, int ptzMethod, int nFocal);

	public int DiaphragmLan(int localCmd, int ptzMethod, int nFocal);

	public int FocalLan(int localCmd, int ptzMethod, int nFocal);

	public int Focal(String sDevId, int ptzMethod, int nFocal);

	public String GetUpdateURL();
}
