/*
 * Runs as an Android bound service that wraps a native camera-networking library for internet
 * devices, addressed by a device id string, and LAN devices, addressed by an integer hkid. Clients
 * reach it through the inner ServiceBinder that onBind returns; binder methods check their
 * arguments and call native methods of the service. Results come back through the public
 * CallbackFunFor* methods, which copy their data into tagged Messages and post them to a
 * MessageHandler on the calling thread's looper, or on the main looper when that thread has none.
 * handleMessage turns each tag into toasts, state changes and broadcasts to six RemoteCallbackList
 * listener sets. Shared fields such as CallType, IsSay, the call ids and the two terminal caches
 * link a request to its later callback, and audio runs on worker threads fed through AudioQueue
 * and audioDataQueue.
 */
package x1.Studio.Core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import com.microembed.sccodec.AudioDecoder;
import com.microembed.sccodec.AudioEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import x.Studio.Kernel.SubThreadUncaughtExceptionHandler;
import x.bulb.cam.R;

import x1.Studio.Ali.Global;
import x1.Studio.Ali.VideoConfig.SdFileInfo;
import x1.Studio.Ali.VideoConfig.WifiInfo;
import x1.oem.UI.xToast;

public class OnlineService extends Service implements IServiceCall {
    private static final String tag = "Service";
    private final int noValue = -1;
    /**
     * IsShowLogin_Error is cleared by every binder Login. AudioIsEncode is the run flag of the
     * microphone encoder loop: InitializedToSayAudio sets it, StopSayAudio and CloseAudioSayLan
     * clear it, and the ForClient handler case starts a new encoder only while it is false.
     */
    public static boolean IsShowLogin_Error = false,AudioIsEncode=false;
    /**
     * Prompt players held in static fields, so all instances share them; onCreate creates them and
     * the binder's Somatosensory plays them.
     */
    private static MediaPlayer cameraSound = null, music = null;
    /**
     * Set in onCreate, NotificationVolume from the music stream and AudioVolume from the system
     * stream; VolumeChanged re-reads AudioVolume, and the decoder threads apply it to the
     * AudioTrack they create.
     */
    private int NotificationVolume = 0, AudioVolume = 0;
    /**
     * One decoder thread and one encoder thread are tracked here; each start method joins the
     * thread already stored before it replaces the reference, so at most one of each is expected
     * to run.
     */
    private Thread AudioDecoderThread, AudioEncoderThread;
    /**
     * Created by the decoder thread for the session it plays, so that VolumeChanged can change its
     * volume while it plays; the G726 branch sets it back to null when it ends.
     */
    private AudioTrack audioTrack;
    /**
     * Loop flag of the decoder thread: InitializedToPlayAudio sets it to true, and StopPlayAudio
     * and CloseAudioLan set it to false so the loop ends after its current packet or sleep.
     */
    private boolean AudioIsDecode;
    /**
     * While true, every packet the decoder thread plays is also added to audioDataQueue, and
     * RecordAudioDataThread passes that queue to the native AVI recorder.
     */
    public boolean AviIsRecord;

    static {
        // Runs once when the class is initialized, before any native method of this class can be
        // called; an Exception raised while loading is only logged.
        try {
            System.loadLibrary("chinalink");
            System.loadLibrary("system");
            System.loadLibrary("captetown1");
        } catch (Exception exp) {
            Log.v(tag, "Can't Load SO");
        }
    }

    /**
     * Gates the debug logs and the stack traces that handleMessage prints for
     * IllegalStateException; the constructor replaces this default with the value from
     * Tool.IsDebug.
     */
    private boolean IsDebug = true;
    /**
     * Device id of the current internet audio session; CloseAudio and CloseAudioSay need it,
     * together with AudioCallId or AudioSayId, to close the right dialog.
     */
    private String DevidWithAudio = null;
    /**
     * Call ids returned by the native invite calls name the open dialogs: VideoCallId for video,
     * AudioCallId for listening and AudioSayId for talking. AudioDecodeType and AudioEncodeType
     * pick the codec branch, "G726", "G711" or "PCM", of the decoder and encoder threads.
     */
    String DevId = null, VideoCallId = null, AudioCallId = null, AudioSayId = null, AudioDecodeType = null, AudioEncodeType = null;
    /**
     * Session state that handleMessage reads to interpret call results: None, Video after a video
     * call is placed, VideoAudioIn once listening is requested on top of video. Closing the audio
     * returns it to Video; closing the video or a failed video invite sets None.
     */
    private NetCallType CallType = NetCallType.None;
    /**
     * IsLogined routes the first finished device list after Login or Quit to the online listeners.
     * IsSay marks a talk request in progress. isLogin is false only while a registration started
     * by addUser waits for its result, and isForgotPwd is true while a password reset waits; both
     * steer the common-data handler case.
     */
    private boolean IsLogined = false, IsSay = false,isLogin=true, isForgotPwd=false;
    /**
     * Packets flow from the TagOfGetAudioDataCallBack handler case into this queue and are drained
     * by the decoder thread; StopPlayAudio and InitializedToPlayAudio empty it so old audio is not
     * played in a new session.
     */
    private QueueOfAudioByte AudioQueue = new QueueOfAudioByte();
    private QueueOfVideoByte recordDataQueue = new QueueOfVideoByte();
    /**
     * Filled by the decoder threads with each played packet while AviIsRecord is true and drained
     * by RecordAudioDataThread.
     */
    private QueueOfVideoByte audioDataQueue = new QueueOfVideoByte();
    /**
     * Passed as the phone type argument of DoRegistrationPushPhone by SetOrRegisterPushInfo;
     * callers cannot choose it.
     */
    private int PhoneType = 6;

    /****************************************回调*****************************************************************************/
    public final static int TagOfRegionMonServerCallBack = 2;
    /**
     * These values are the Message.what tags shared by the posting methods and
     * MessageHandler.handleMessage; each must stay distinct, or two kinds of result would land in
     * the same switch case.
     */
    public final static int TagOfGetDeviceListCallBack = 3;
    public final static int TagOfGetDataCallBack = 6;
    public final static int TagOfGetLanDateCallBack = 7;
    public final static int TagOfGetDataCallBackForAudio = 8;
    public final static int TagOfGetSdDataCallBack = 62;
    public final static int TagOfGetAudioDataCallBack = 61;
    public final static int TagOfCommonDataCallBack = 10;
    /**
     * The online and offline tags carry the device id in obj; the handler uses it to look up a
     * display name in the online cache.
     */
    public final static int TagOfCommonDataCallBackForOnline = 11;
    public final static int TagOfCommonDataCallBackForOffline = 12;
    /**
     * ForSer carries an internet invite result from callback type 105 in arg1; ForClient carries 0
     * or 1 from LAN invites, or the Result of callback type 106.
     */
    public final static int TagOfCommonDataCallBackForSer = 13;
    public final static int TagOfCommonDataCallBackForClient = 14;
    public final static int TagOfCommonDataCallBackForAddDevice = 15;
    public final static int TagOfCommonDataCallBackForAddMyDevice = 16;
    public final static int TagOfCommonDataCallBackForSetAccessPwrd = 17;
    public final static int TagOfCommonDataCallBackForDeleteDev = 18;
    public final static int TagOfCommonDataCallBackForUpdataName = 19;
    public final static int TagOfCommonDataCallBackForLanGetWifiInfo = 20;
    public final static int TagOfCommonDataCallBackForLanGetSdFile = 24;
    public final static int TagOfCommonDataCallBackForWanGetSdFile = 25;
    public final static int TagOfCommonDataCallBackForLanGetAlarmMail = 26;
    public final static int TagOfCommonDataCallBackForGetPushInfo = 27;
    public final static int TagOfCommonDataCallBackForMenCi = 28;
    public final static int TagOfCommonDataCallBackForMenCiStatus = 29;

    /******************************缓存数据********************************************************************************************/
    private String[] CacheCallbackFunForGetItem = null;
    private int CacheCallbackFunForGetItemIndex = -1;
    /**
     * Replaced as a whole by CallbackFunForGetItem when a list is parsed, so a list object handed
     * out earlier by GetOnlineTerminalCache keeps the old contents after a reload.
     */
    private List<TerminalGroup> OnlineTerminalCache = new ArrayList<TerminalGroup>();
    /**
     * Changed in place by CallbackFunForLanDate, RefreshLan and QuitLanNow; GetLanTerminalCache
     * returns this same list object, so a client sees later changes.
     */
    private List<TerminalLan> LanTerminalCache = new ArrayList<TerminalLan>();
    WifiInfo wi = new WifiInfo();
    List<WifiInfo> list = new ArrayList<WifiInfo>();
    private List<SdFileInfo> sdFileInfoList = new ArrayList<SdFileInfo>();

    public OnlineService() {
        // The debug flag is fixed when the service is constructed, before any client binds.
        super();
        this.IsDebug = new Tool().IsDebug(this);
    }

    /**
     * The one binder handed to every client by onBind; all bound clients therefore share the call
     * ids, CallType and caches of this service.
     */
    private ServiceBinder mBinder = new ServiceBinder();

    /**
     * Working IServiceCall implementation for bound clients. Internet methods take a device id
     * string and LAN methods an integer hkid; most of them check their arguments and forward to a
     * native method of the enclosing service, returning -1 or "" without a native call when the
     * arguments are rejected.
     */
    public class ServiceBinder extends Binder implements IServiceCall {
        private String UpdateURL = null;

        /**
         * Each register and unregister pair adds or removes a listener in one of the service's
         * RemoteCallbackLists, chosen by the listener's interface type; a null listener is
         * ignored.
         */
        public void registerCallback(ILanServiceCallback cb) {
            if (cb != null)
                mCallbacksForLan.register(cb);
        }

        public void unregisterCallback(ILanServiceCallback cb) {
            if (cb != null)
                mCallbacksForLan.unregister(cb);
        }

        public void registerCallback(IOnlineServiceCallback cb) {
            if (cb != null)
                mCallbacks.register(cb);
        }

        public void unregisterCallback(IOnlineServiceCallback cb) {
            // Removes an online listener, the set that receives login results, the first device
            // list after login and push information.
            if (cb != null) {
                mCallbacks.unregister(cb);
                Log.i("Service", "互联网模式,unregisterCallback");
            }
        }

        public void registerCallback(IDeviceListServiceCallback cb) {
            if (cb != null)
                mCallbacksForDeviceList.register(cb);
        }

        public void unregisterCallback(IDeviceListServiceCallback cb) {
            if (cb != null)
                mCallbacksForDeviceList.unregister(cb);
        }

        public void registerCallback(IVideoServiceCallback cb) {
            if (cb != null)
                mCallbacksForVideo.register(cb);
        }

        public void unregisterCallback(IVideoServiceCallback cb) {
            if (cb != null)
                mCallbacksForVideo.unregister(cb);
        }

        public void registerCallback(ISdFileCallback cb) {
            if (cb != null)
                mCallbacksForSdCardFile.register(cb);
        }

        public void unregisterCallback(ISdFileCallback cb) {
            if (cb != null)
                mCallbacksForSdCardFile.unregister(cb);
        }

        public void registerCallback(ISetAccessCallback cb) {
            if (cb != null)
                mCallbacksForSetAccess.register(cb);
        }

        public void unregisterCallback(ISetAccessCallback cb) {
            if (cb != null)
                mCallbacksForSetAccess.unregister(cb);
        }

        public int Login(String UserName, String PassWord, String Host) {
        	// Clears the stored fastest-server IP and starts the server-rate check in the
        	// background, then logs in synchronously. The return value is StartLogin's; the login
        	// outcome itself arrives later as a type 0 common-data callback handled by the
        	// TagOfCommonDataCallBack case.
        	SharedPreferences ipRateFlag = getSharedPreferences("ipFlag", Context.MODE_PRIVATE);

        	// commit writes synchronously, so the empty value is stored before the background
        	// check that CallbackFunForIPRateData answers is started.
        	ipRateFlag.edit().putString("ip", "").commit();
        	new CheckIPTask().execute();
        	
        	IsShowLogin_Error = false;
          // A null or blank host falls back to the default server name that checkIPAdd also tests
          // first.
          if (Host == null || Host.trim().length() == 0) {
            Host = "primary.example";
          }
            int V=StartLogin(UserName, PassWord, Host);
            // Reset after StartLogin so that the next finished device list counts as the first one
            // after login and is sent to the online listeners with arg1 1.
            IsLogined=false;
            return V;
        }

       /**
        * Moves checkIPAdd off the caller's thread onto AsyncTask's background executor, so Login
        * does not wait for the rate check.
        */
       class CheckIPTask extends AsyncTask<Void, Void, Void> {

    	   @Override
    	protected Void doInBackground(Void... params) {
    		   checkIPAdd();
    		return null;
    	}
       }
 
        /**
         * Prepares the native rate check, registers the two candidate servers and then starts the
         * check; the chosen IP is later stored in the ipFlag preferences by
         * CallbackFunForIPRateData.
         */
        private void checkIPAdd()
        { 
        	sccInitIPRate();
        	String[] ip = {"primary.example","backup.example"};
        	for (int i = 0; i < ip.length; i++) {
				   sccAddTestSrvIP(ip[i]);
			}
        	
        	sccStartCheckRate("");
        }
        

        public int RegionOnlineServer() {
            return RegionMonServer();
        }

        public int GetDeviceList() {
            // Starts a fresh download of the device list: a new 100-slot array receives the
            // strings CallbackFunForGetItem collects, and GetItem(0) asks the native side for the
            // items. The list is parsed only when a callback with result 0 arrives.
            System.out.println("GetItem..............");
            CacheCallbackFunForGetItem = new String[100];
            CacheCallbackFunForGetItemIndex = -1;
            return GetItem(0);
        }


        public int Quit() {
            // Logs out through native code, then empties the online cache and resets IsLogined so
            // the first list after a later login is routed as a login result; the native return
            // value is passed back.
            int V = QuitSysm();
            Log.d(tag, "Quit," + String.valueOf(V));
            if (OnlineTerminalCache != null) OnlineTerminalCache.clear();
            IsLogined = false;
            return V;
        }

        public String CallVideo(String Devid, String DevType, int Channel, int StreamType) {
            // Places an internet video call only when Devid and DevType are non-blank and Channel
            // is not negative; otherwise the result is "". In both cases VideoCallId takes the
            // result and CallType becomes Video, which the ForSer handler case needs to read the
            // invite result as a video result.
            String _V = "";
            if (Channel > -1 && Devid != null && DevType != null && Devid.trim().length() > 0 && DevType.trim().length() > 0) {
                _V = DoInvite(Devid, DevType, Channel, StreamType);
            }
            VideoCallId = _V;
            CallType = NetCallType.Video;
            return _V;
        }

        @Override
        public String CallSdVideo(String Devid, String fileName, int Channel) {
            String _V = "";
            if (Channel > -1 && Devid != null && fileName != null && Devid.trim().length() > 0 && fileName.trim().length() > 0) {
                _V = DoMonDowSdData(Devid, fileName, Channel);
            }
            VideoCallId = _V;
            CallType = NetCallType.Video;
            return _V;
        }

        public int CloseVideo(String Devid, String CallId) {
            // Closes the talk dialog, then the listen dialog, then the video dialog, so the audio
            // dialogs are gone before the video session ends. Returns 0 whenever Devid is
            // non-blank, whatever the native closes return, and -1 otherwise.
            int i = -1;
            if (Devid != null && Devid.trim().length() > 0) {
                CloseAudioSay();
                CloseAudio();
                CloseVideoNow(Devid, CallId);
                i = 0;
            }
            return i;
        }

        private int CloseVideoNow(String Devid, String CallId) {
            // Closes the video dialog only when both ids are non-blank. CallType becomes None
            // whenever both are non-null, even if one is blank, and is left alone when either is
            // null.
            int i = -1;
            if (Devid != null && CallId != null) {
                if (Devid.trim().length() > 0 && CallId.length() > 0) {
                    DoMonCloseDialog(Devid, CallId);
                    i = 0;
                }
                CallType = NetCallType.None;
            }
            return i;
        }

        @Override
        public void CallAudioListen(String Devid, String AudioDecodeType) {
            // Listening may only be added to a plain video call, CallType Video. A non-null call
            // id moves CallType to VideoAudioIn and records codec and device; playback does not
            // start here but in the ForSer handler case when the invite succeeds with result 2.
            if (Devid != null && CallType == NetCallType.Video && Devid.trim().length() > 0) {
                AudioCallId = DoWanAudioInvite(Devid, "", 0, 0);
                if (AudioCallId != null) {
                    CallType = NetCallType.VideoAudioIn;
                    OnlineService.this.AudioDecodeType = AudioDecodeType;
                    DevidWithAudio = Devid;
                }
            }
        }

        @Override
        public int CloseAudio() {
            // Closes the internet listen dialog. Only a 0 result from DoMonCloseDialog clears the
            // audio id, codec and device, returns CallType to Video and stops the decoder thread;
            // any other result leaves the state as it was and is returned.
            int i = -1;
            if (AudioCallId != null && DevidWithAudio != null) {
                if (DevidWithAudio.length() > 0 && AudioCallId.length() > 0) {
                    i = DoMonCloseDialog(DevidWithAudio, AudioCallId);
                }
            }
            if (i == 0) {
                AudioCallId = null;
                CallType = NetCallType.Video;
                OnlineService.this.AudioDecodeType = null;
                DevidWithAudio = null;
                StopPlayAudio();
            }
            return i;
        }


        @Override
        public void CallAudioSay(String Devid, String AudioEncodeType) {
            // IsSay is set before the native invite so that the handler routes the invite result
            // to its talk branch. The encoder thread is started later by the ForClient handler
            // case when a result of 1 arrives.
            if (Devid != null && AudioEncodeType != null && Devid.trim().length() > 0) {
                IsSay = true;
                OnlineService.this.AudioEncodeType = AudioEncodeType;
                AudioSayId = DoWanAudioSayInvite(Devid, "", 0, 0);
                DevidWithAudio = Devid;
            }
        }

        @Override
        public int CloseAudioSay() {
            // Closes the talk dialog; only a 0 result clears AudioSayId, AudioEncodeType and IsSay
            // and stops the encoder thread, and StopSayAudio waits for that thread to finish.
            int i = -1;
            if (DevidWithAudio != null && AudioSayId != null) {
                if (DevidWithAudio.trim().length() > 0 && AudioSayId.length() > 0) {
                    i = DoMonCloseDialog(DevidWithAudio, AudioSayId);
                }
            }
            if (i == 0) {
                AudioSayId = null;
                AudioEncodeType = null;
                IsSay = false;
                StopSayAudio();
            }
            return i;
        }


        public int RegionVideoDataServer() {
            return RegionDataServer();
        }


        public List<TerminalGroup> GetOnlineTerminalCache() {
            // Returns the field itself, not a copy; the list is replaced whenever a new device
            // list is parsed.
            return OnlineTerminalCache;
        }

        //云台控制
        public int ControlPTZA(String Devid, int Direction, int Channel) {
            // A PTZ move needs a non-blank device id and a direction and channel that are not
            // negative; otherwise -1 is returned without a native call.
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Direction > -1 && Channel > -1) {
                v = SetPTZ(Devid, Direction, Channel);
            }
            return v;
        }

        public int Focal(String Devid, int Focal, int Channel) {
            // Only the id and channel are checked; Focal is passed through as given.
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Channel > -1) {
                v = SetFU(Devid, Focal, Channel);
            }
            return v;
        }

        public int CruiseControl(String Devid, int Channel, CruiseControlType Type) {
            // Maps the cruise type to the native code: Stop 0, Horizontally 1, Vertically 2, Full
            // 3. A null or other type leaves iType at -1, so nothing is sent and -1 is returned.
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Channel > -1) {
                int iType = -1;
                if (Type == CruiseControlType.Horizontally)
                    iType = 1;
                else if (Type == CruiseControlType.Vertically)
                    iType = 2;
                else if (Type == CruiseControlType.Full)
                    iType = 3;
                else if (Type == CruiseControlType.Stop) iType = 0;
                if (iType > -1 && iType < 4) {
                    v = AutoControl(Devid, iType, Channel);
                }
            }
            return v;
        }

        // 预置点控制
        public int Preposition(String Devid, int Preset, boolean CallOrSet) {
            // Preset must be 1 to 16. CallOrSet true sends operation 2 and false sends 1; for
            // example Preposition(id, 5, true) calls Preset(id, 2, 5), and Preset 17 returns -1 at
            // once.
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Preset > 0 && Preset < 17) {
                v = Preset(Devid, CallOrSet ? 2 : 1, Preset);
            }
            return v;
        }

        public int PrepositionLan(int hkid, int Preset, boolean CallOrSet) {

            int v = -1;
            // hkid 0 is accepted here, because the check is hkid > -1, while most LAN methods
            // require hkid > 0.
            if (hkid > -1 && Preset > 0 && Preset < 17) {
                v = LanPreset(hkid, CallOrSet ? 2 : 1, Preset);
            }
            return v;
        }


        public int Diaphragm(String Devid, int Flag, int Channel) {
            // Flag must be 0 or 1; any other value, a blank id or a negative channel returns -1.
            int v = -1;
            if (Devid != null && Devid.trim().length() > 0 && Channel > -1) {
                if (Flag == 1 || Flag == 0) v = Aperture(Devid, Flag, Channel);
            }
            return v;
        }

        //局域网 ****************
        public int RegionLanServer() {
            return LanInit();
        }

        public List<TerminalLan> GetLanTerminalCache() {
            return LanTerminalCache;
        }


        public int RefreshLan() {
            // Empties the LAN cache, then asks for a new discovery. When LanPresent returns 0 a
            // TagOfGetLanDateCallBack message tells LAN listeners to reread the now empty list,
            // which CallbackFunForLanDate refills as devices report with State 1 or 2.
            if (LanTerminalCache != null) LanTerminalCache.clear();

            int v = LanPresent();
            if (v == 0) {
                Message tMsg = new Message();
                tMsg.what = TagOfGetLanDateCallBack;
                // The handler is bound to this thread's looper when it has one, otherwise to the
                // main looper. Every post in this class repeats this choice, so handleMessage runs
                // on whichever of those threads applies.
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
            return v;
        }


        public String CallLanVideo(int hkid, String DevType, int Channel, int StreamType) {
            // Places a LAN video call when hkid > 0, Channel is not negative and DevType is
            // non-blank. The outcome is posted at once as a ForClient message: arg1 1 for a
            // non-null call id, 0 for null, and obj "hkid->channel", for example "12->0".
            String _V = "";
            if (Channel > -1 && hkid > 0 && DevType != null && DevType.trim().length() > 0) {

                _V = DoLanInvite(hkid, DevType, Channel, StreamType);

                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                } else {
                    tMsg.arg1 = 1;
                }
                VideoCallId = _V;
                // CallType is set to Video before the message is posted, so the handler treats an
                // arg1 of 0 as a failed video call and shows the video failure toast.
                CallType = NetCallType.Video;
                tMsg.what = TagOfCommonDataCallBackForClient;
                tMsg.obj = String.valueOf(hkid) + "->" + String.valueOf(Channel);
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
            VideoCallId = _V;
            return _V;
        }

        public String CallLanSdVideo(int hkid, String fileName, int Channel) {
            // SD playback over LAN posts the same ForClient success flag but leaves CallType
            // unchanged, so the handler's reaction depends on the session state at that moment.
            String _V = "";
            if (Channel > -1 && hkid > 0 && fileName != null && fileName.trim().length() > 0) {

                _V = DoLanDowSdData(hkid, fileName, Channel);

                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                } else {
                    tMsg.arg1 = 1;
                }
                VideoCallId = _V;
                tMsg.what = TagOfCommonDataCallBackForClient;
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
            VideoCallId = _V;
            return _V;
        }


        public int CloseVideoLan(String Callid) {
            // Stops playback and closes the listen and talk dialogs before the video call id. The
            // result is DoLanClose's for the video id, or -1 if Callid is null or empty.
            int i = -1;
            StopPlayAudio();
            CloseAudioLan();
            CloseAudioSayLan();
            if (Callid != null && Callid.length() > 0) {
                i = DoLanClose(Callid);
            }
            return i;
        }

        @Override
        public int getLanReadSdData(int hkid, int currentPage, int pageSize,
                                    int ulParam) {
            return DoLanReadSdData(hkid, currentPage, pageSize, ulParam);
        }

        public int ReSdDataServer() {
            return RegionSdDataServer();
        }

        @Override
        public int getWanReadSdData(String devid, int currentPage, int pageSize,
                                    int ulParam) {
            return DoMonSDReadData(devid, currentPage, pageSize, ulParam);
        }

        public int RegionAudioDataServer() {
            return RegionAudioServer();
        }

        public int LocalMonUpdateResolution(String Devid, int hkid,
                                            int nResolu, int iStream, int iRate) {
            return DoLocalMonUpdateResolution(Devid, hkid, nResolu, iStream, iRate);
        }

        public int MonUpdateResolution(String devid, int nResolu, int iStream, int iRate) {
            return DoMonUpdateResolution(devid, nResolu, iStream, iRate);
        }

        @Override
        public void CallAudioListenLan(int hkid, String DevAudioType) {
            // Only allowed during a plain video call. Unlike the internet path, a successful LAN
            // invite starts the decoder thread at once; on failure the audio state goes back to
            // plain video. The result is posted as a ForClient message with arg1 1 or 0 and hkid
            // as text in obj.
            if (hkid > 0 && CallType == NetCallType.Video) {
                String _V = DoLanAudioInvite(hkid, "", 0, 0);
                Message tMsg = new Message();
                if (_V == null) {
                    tMsg.arg1 = 0;
                    AudioCallId = null;
                    CallType = NetCallType.Video;
                    OnlineService.this.AudioDecodeType = null;
                } else {
                    tMsg.arg1 = 1;
                    AudioCallId = _V;
                    OnlineService.this.AudioDecodeType = DevAudioType;

                    CallType = NetCallType.VideoAudioIn;
                    InitializedToPlayAudio();
                }
                tMsg.what = TagOfCommonDataCallBackForClient;
                tMsg.obj = String.valueOf(hkid);
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
        }

        public int CloseAudioLan() {
            // AudioIsDecode is cleared first, so the decoder loop starts to end even if DoLanClose
            // fails; the call id, codec and CallType are reset, and the thread joined, only on a 0
            // result.
            AudioIsDecode = false;
            int i = -1;
            if (AudioCallId != null) {
                if (AudioCallId.length() > 0) {
                    i = DoLanClose(AudioCallId);
                    Log.i(tag, "CloseAudioLan..........." + AudioCallId + ".." + i);
                    if (i == 0) {
                        StopPlayAudio();
                        AudioCallId = null;
                        CallType = NetCallType.Video;
                        OnlineService.this.AudioDecodeType = null;
                    }

                }
            }
            return i;
        }

        @Override
        public void CallAudioSayLan(int hkid, String AudioEncodeType) {
            // IsSay and the codec are set before the invite. A null call id posts arg1 0, which
            // makes the ForClient handler case clear IsSay and the codec; a non-null id posts 1,
            // which starts the encoder thread.
            if (hkid > 0 && AudioEncodeType != null) {
                IsSay = true;
                OnlineService.this.AudioEncodeType = AudioEncodeType;
                AudioSayId = DoLanAudioSayInvite(hkid, "", 0, 0);
                Message tMsg = new Message();
                if (AudioSayId == null) {
                    tMsg.arg1 = 0;
                    AudioSayId = null;
                } else {
                    tMsg.arg1 = 1;
                    System.out.println("CallAudioSayLan.........." + AudioSayId + "...." + hkid);
                }

                tMsg.what = TagOfCommonDataCallBackForClient;
                tMsg.obj = String.valueOf(hkid);
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
        }

        @Override
        public int CloseAudioSayLan() {
            // AudioIsEncode is cleared up front, so the encoder loop ends whatever the native
            // result; the talk id, codec and IsSay are cleared only when DoLanClose returns 0.
            // This method returns without waiting for the encoder thread.
            AudioIsEncode = false;
            int i = -1;
            if (AudioSayId != null) {
                if (AudioSayId.length() > 0) {
                    i = DoLanClose(AudioSayId);
                    Log.i(tag, "CloseAudioSayLan..........." + i + "......" + AudioSayId);
                    if (i == 0) {
                        AudioSayId = null;
                        AudioEncodeType = null;
                        IsSay = false;
                    }

                }
            }
            return i;
        }

        @Override
        public int ControlPTZALan(int hkid, int Direction, int Channel) {
            // LAN PTZ needs hkid > 0 and a direction and channel that are not negative; otherwise
            // -1.
            int v = -1;
            if (hkid > 0 && Direction > -1 && Channel > -1) {
                v = LanSetPTZ(hkid, Direction, Channel);
            }
            return v;
        }

        @Override
        public int FocalLan(int hkid, int Focal, int Channel) {
            // Passed straight to native code with no argument checks.
            return LanSetFU(hkid, Focal, Channel);
        }

        @Override
        public int CruiseControlLan(int hkid, int Channel, CruiseControlType Type) {
            // Same type mapping as CruiseControl: Stop 0, Horizontally 1, Vertically 2, Full 3,
            // anything else -1 without a native call; hkid 0 is accepted.
            int v = -1;
            if (hkid > -1 && Channel > -1) {
                int iType = -1;
                if (Type == CruiseControlType.Horizontally)
                    iType = 1;
                else if (Type == CruiseControlType.Vertically)
                    iType = 2;
                else if (Type == CruiseControlType.Full)
                    iType = 3;
                else if (Type == CruiseControlType.Stop) iType = 0;
                if (iType > -1 && iType < 4) {
                    v = LanAutoControl(hkid, iType, Channel);
                }
            }
            return v;
        }

        @Override
        public int DiaphragmLan(int hkid, int Flag, int Channel) {
            int v = -1;
            // hkid must be above 0 and Flag 0 or 1 for the native aperture call to be made.
            if (hkid > 0 && Channel > -1) {
                if (Flag == 1 || Flag == 0) v = LanAperture(hkid, Flag, Channel);
            }
            return v;
        }

        @Override
        public int QuitLanNow() {
            // Shuts down the LAN side and empties the LAN cache; no listener is told about the
            // empty list.
            int V = QuitLan();
            if (LanTerminalCache != null) LanTerminalCache.clear();
            return V;
        }


        public int Check(Context context) {
            // Returns 1 when the given context reports an active network that is available, -1
            // when there is none or context is null.
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    return 1;
                }
            }
            return -1;
        }

        @Override
        public String GetUpdateURL() {
            return UpdateURL;
        }


        public void Somatosensory(int flag) {
            // Plays a prompt. Flag 0 starts music, unless it is already playing, when MuteType
            // allows sound, and vibrates when ShakeType allows it; both steps are skipped when
            // music was never created. Any other flag plays cameraSound. Without a base context
            // nothing happens.
            boolean tempBoolean = true;
            Context TempContext = getBaseContext();
            if (TempContext != null) {
                if (flag == 0) {
                    if (music != null) {
                        tempBoolean = new MuteType().Get(TempContext);
                        if (tempBoolean) {
                            if (!music.isPlaying()) {
                                music.start();
                            }
                        }

                        tempBoolean = new ShakeType().Get(TempContext);
                        if (tempBoolean) {
                            Vibrate(TempContext);
                        }
                    }
                } else {
                    if (OnlineService.cameraSound != null) {
                        System.out.println("camear Play");
                        OnlineService.cameraSound.start();
                    }
                }
            }
        }

        // 振动一次
        private void Vibrate(Context TempContext) {
            // Vibrates once for 200 milliseconds through the system vibrator service.
            if (TempContext != null) {
                Vibrator vibrator = (Vibrator) TempContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
        }

        @Override
        public String GetLanInfo(int nType, String devid) {
            // Returns "" unless nType is above 0 and devid is non-blank; only then is the native
            // query made.
            String _V = "";
            try {
                if (nType > 0 && devid != null) {
                    if (devid.trim().length() > 0) {
                        _V = GetLanSysInfo(nType, devid);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                return _V;
            }


            // A null from native code, like an exception, returns "".
            if (_V == null) _V = "";
            return _V;
        }


        public int LocalAlarmSensitivity(String devid, int hkid, int values) {
            // The native alarm-sensitivity calls here and in WanAlarmSensitivity get 0 as their
            // last argument.
            return DoLocalAlarmSensitivity(devid, hkid, values, 0);
        }

        public int WanAlarmSensitivity(String devid, int values) {
            return DoMonAlarmSensitivity(devid, values, 0);
        }

        public int SetLanIp(int flag, int hkid, String cIPInfo) {
            return SetLanDevIP(flag, hkid, cIPInfo);
        }


        public int GetWifiSsid(int hkid, String cMac, int ulParam) {
            return DoLanGetWifiSid(hkid, cMac, ulParam);
        }


        public int SetWifiIp(int flag, int isopen, int hkid, String cWifi) {
            return SetLanWifi(flag, isopen, hkid, cWifi);
        }


        public int GetLanDevInfo(int ihkid, String devid, int nType) {
            return GetLanSysDevInfo(ihkid, devid, nType);
        }


        public int SetSysInfo(int ihkid, int nType, String cBufInfo,
                              int nChannel) {
            return SetLanSysInfo(ihkid, nType, cBufInfo, nChannel);
        }


        public int GetWanDevInfo(String devid, int nType) {
            return GetWanSysDevInfo(devid, nType);
        }


        public int SetWanDevInfo(int nType, String devid, String cBufInfo,
                                 int nChannel) {
            System.out.println(devid + "..." + nType);
            return SetWanSysInfo(nType, devid, cBufInfo, nChannel);
        }


        public int AddWanDev(String devid, String cAlias, String cAccessPwd,
                             int lParam) {
            return DoWanAddDev(devid, cAlias, cAccessPwd, lParam);
        }


        public int AddWanManagerDev(byte[] devInfo, int Size, int lParam) {
            return DoWanAddMyDev(devInfo, Size, lParam);
        }


        public int SetLanSdcard(int hkid, String cParam) {
            return SetLanSdParam(hkid, cParam);
        }


        public int SetAccessPwd(String devid, String accPswd, int iPopedom,
                                int lParam) {
            return DoSetAccessPswd(devid, accPswd, iPopedom, lParam);
        }


        public int SetAccessPwdEx(String devid, String accPswd, String oldAccPwd) {
            // Sends the new and old access passwords with a popedom of 3 and an lParam of 0.
            return DoSetAccessPswdEX(devid, accPswd, oldAccPwd, 3, 0);
        }

        public int addUser(String name, String pwd, String email, String host) {
            // Clearing isLogin makes the common-data handler read the next result as a
            // registration outcome: 9 means the user exists and 0 success, and either sets isLogin
            // back to true.
            isLogin = false;
            return DoRegistrationUser(name, pwd, email, host);
        }


        public int SetOnlineForVideoReversal(ReversalType Type, String devid) {
            // Horizontal flip sends type 2 and vertical sends type 1; a null or other type, or a
            // blank devid, returns -1 without a native call.
            int _V = -1;
            if (devid != null && devid.trim().length() > 0) {
                if (Type == ReversalType.Horizontally) {
                    _V = DoWanVideoReversal(devid, (short) 2, 0);
                } else if (Type == ReversalType.Vertically) {
                    _V = DoWanVideoReversal(devid, (short) 1, 0);
                }
            }
            return _V;
        }


        public int SetLanForVideoReversal(ReversalType Type, int hkid) {
            // LAN flip with the same type mapping; hkid must be above 0.
            int _V = -1;
            if (hkid > 0) {
                if (Type == ReversalType.Horizontally) {
                    _V = DoLocalVideoReversal(hkid, (short) 2, 0);
                } else if (Type == ReversalType.Vertically) {
                    _V = DoLocalVideoReversal(hkid, (short) 1, 0);
                }
            }
            return _V;
        }


        public int updataDevName(String devid, byte[] devName, int Size,
                                 int lParam) {
            return DoWanUpdateDev(devid, devName, Size, lParam);
        }


        public int updataPwd(String newPwd) {
            return SysUpdatePasswd(newPwd);
        }


        public int DeleteDev(String devid, int lParam) {
            return DoWanDeleteDev(devid, lParam);
        }


        public int SetLocalMailAlarm(int hkid, String mailInfo) {
            return DoLocalMonSetAlarmEmail(hkid, mailInfo, 0);
        }


        public int SetWanMailAlarm(String devid, String mailInfo) {
            return DoMonSetAlarmEmail(devid, mailInfo, 0);
        }


        public int GetLocalMailAlarm(int hkid) {
            return DoLocalMonGetAlarmEmail(hkid, 0);
        }


        public int LocalFormatSdCard(int hkid) {
            return DoLocalMonFormatSD(hkid, 0);
        }


        public int GetPushInfo(String DevToken) {
            return DoGetPushPhoneInfo(DevToken);
        }


        public int SetOrRegisterPushInfo(String DevToken, String jsClient,
                                         int offline, int alarm, int ioalarm) {
            // The phone type comes from the PhoneType field, not from the caller.
            return DoRegistrationPushPhone(DevToken, jsClient, PhoneType, offline, alarm, ioalarm);
        }


        public int LocalDeleteSdFile(int hkid, int iDel, String jsFileName) {
            return DoLocalMonDeletePhoto(hkid, iDel, jsFileName);
        }


        public int DeleteSdFile(String devId, int iDel, String jsFileName) {
            return DoMonDeletePhoto(devId, iDel, jsFileName);
        }


        public int ForgotPwd(String devid, String email, String host) {
        	// Sets isForgotPwd so the handler reads the next common-data result as the reset
        	// outcome, 0 for success and 1 for failure; the native return value is not passed back
        	// and 0 is returned.
        	isForgotPwd = true;
            DoSetUserPassword(devid, email, host);
            return 0;
        }


        public int MonDevUpdate(int nType, String jsDevid, String jsBufInfo,
                                int nChannel) {
            return 0;
        }


        public int LocalDevUpdate(int hkid, int nType, String jsBufInfo,
                                  int nChannel) {
            return 0;
        }


        public int SetLanIoAlarm() {
            // Both IO-alarm setters send 0 for flag, value and lParam.
            return DoLocalMonDevIoAram(0, 0, 0);
        }


        public int SetWanIoAlarm() {
            return DoMonDevIoAram(0, 0, 0);
        }


        public int Capture(byte[] Data, byte[] reData, int iWidth, int iHeight) {
            // Passes the YUV frame in Data and the output buffer reData, with the frame size, to
            // the native converter and returns its result.
            return sccYuv2Rgb(Data, reData, iWidth, iHeight);
        }


        public int SetPlayBg(String FilePath, byte[] reData, int iWidth,
                             int iHeight) {
            // Reverse direction: the native call fills reData for the given size and FilePath.
            return sccRgb2YUV(FilePath, reData, iWidth, iHeight);
        }


        public int SetLanVideoLevel(int iFlag, String devid, int hkid,
                                    int level, int nChannel) {
            return DoLanMonSetLevel(iFlag, devid, hkid, level, nChannel);
        }


        public int SetWanVideoLevel(int iFlag, String devid, int level,
                                    int nChannel) {
            return DoMonSetLevel(iFlag, devid, level, nChannel);

        }


        public int initAviRecord(int videoType, int iRate, int videoW,
                                 int videoH, int audioType, String RecPath, String FileName) {
            return InitAviInfo(videoType, iRate, videoW, videoH, audioType,
                    RecPath, FileName);
        }


        public int pushAviRecordVideo(byte[] Data, int iLen) {
            // Each video frame is passed straight to the native AVI recorder; audio reaches the
            // same recording through RecordAudioDataThread.
            return sccAviRecordVideo(Data, iLen);

        }


        public int getFTPInfo(String nDevid, int nHKid, int nOpt, int nType, int nChannel) {
            return sccGetLANInfo(nDevid, nHKid, nOpt, nType, nChannel);
        }


        public int setFTPInfo(String nDevid, int nHKid, int nOpt, String buf,
                              int nType, int nChannel) {
            return sccSetLANInfo(nDevid, nHKid, nOpt, buf, nType, nChannel);
        }

        @Override
        public int setWanLightTime(String jsDevid, String jsStartTime,
                                  String jsEndTime, int level) {
            return DoMonSetLightTime(jsDevid, jsStartTime, jsEndTime, level);
        }

        @Override
        public int setLanLightTime(int iFlag, String jsDevid, int hkid,
                                  String jsStartTime, String jsEndTime, int level) {
            return DoLanMonSetLightTime(iFlag, jsDevid, hkid, jsStartTime, jsEndTime, level);
        }


        public int setLibType(int type) {
            return sccSetLibType(type);
        }


        public int sendLanData(String devid, int hkid, String data) {
            System.out.println("sendLanData...");
            // Wraps the payload as data=<payload>; before sending, so "on" becomes "data=on;". The
            // NoFormat variants send the string unchanged.
            String s = "data=" + data + ";";
            return sccLanSendData(devid, hkid, s, 0);
        }


        public int sendLanDataNoFormat(String devid, int hkid, String data) {
            return sccLanSendData(devid, hkid, data, 0);

        }


        public int sendWanData(String devid, String data) {
            // Internet counterpart of sendLanData with the same data=<payload>; wrapping and an
            // lParam of 0.
            String s = "data=" + data + ";";
            return sccWanSendData(devid, s, 0);
        }


        public int sendWanDataNoFormat(String devid, String data) {
            return sccWanSendData(devid, data, 0);
        }


        public int closeAviRecordAudio() {
            // Closes the native AVI recording; it does not change AviIsRecord, so the audio thread
            // keeps running until setAviRecord(false).
            return sccRecordClose();
        }

        @Override
        public int doLanSendDevInvite(int hkid, String jsFileName, int iType,
                                      int iCount) {
            return DoLanSendDevInvite(hkid, jsFileName, iType, iCount);
        }

        @Override
        public int sendDevData(byte[] Data, int iLen, int lParam) {
            return SendDevData(Data, iLen, lParam);
        }


        public void setAviRecord(boolean isAviRecord) {
            // Setting the flag to true also starts a RecordAudioDataThread that runs until the
            // flag is set to false; setting it to false only ends the loop.
            AviIsRecord = isAviRecord;
            if (isAviRecord) {
                new RecordAudioDataThread().start();
            }
        }

        @Override
        public boolean isAviRecord() {
            return AviIsRecord;
        }

        /**
         * Polls audioDataQueue without pausing when it is empty and passes each packet with its
         * length to sccAviRecordAudio until AviIsRecord becomes false; an exception ends the
         * thread.
         */
        class RecordAudioDataThread extends Thread {

            @Override
            public void run() {
                try {
                    while (AviIsRecord) {
                        byte[] audioBuf = audioDataQueue.poll();
                        if (audioBuf != null) {
                            sccAviRecordAudio(audioBuf, audioBuf.length);
                        }
                    }
                } catch (Exception exp) {

                    exp.printStackTrace();
                }
            }
        }

        public void VolumeChanged()
        {
           // Lets a client report a volume change; the service re-reads the system stream volume
           // and applies it to the playing track.
           OnlineService.this.VolumeChanged();
        }
    }


    /**
     * Every bind returns the same ServiceBinder, so clients call its methods rather than the
     * service's own IServiceCall methods.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean GetLoginState()
    {
        return false;
    }
    private final RemoteCallbackList<IOnlineServiceCallback> mCallbacks = new RemoteCallbackList<IOnlineServiceCallback>();
    private final RemoteCallbackList<IDeviceListServiceCallback> mCallbacksForDeviceList = new RemoteCallbackList<IDeviceListServiceCallback>();
    private final RemoteCallbackList<IVideoServiceCallback> mCallbacksForVideo = new RemoteCallbackList<IVideoServiceCallback>();
    private final RemoteCallbackList<ISdFileCallback> mCallbacksForSdCardFile = new RemoteCallbackList<ISdFileCallback>();
    private final RemoteCallbackList<ISetAccessCallback> mCallbacksForSetAccess = new RemoteCallbackList<ISetAccessCallback>();
    /**
     * Collects SD file list pieces across several handler messages until a piece with arg1 1
     * completes the list.
     */
    private String fileInfo = "";
    private final RemoteCallbackList<ILanServiceCallback> mCallbacksForLan = new RemoteCallbackList<ILanServiceCallback>();

    /**
     * Converts a common-data result into a tagged Message by Type: 0 login and account results,
     * 101 and 102 device online and offline with the id in obj, 105 internet invite results, 106
     * client results, 103, 112, 113, 114 and 115 add, rename, delete, add-own-device and access
     * password results, 107 and 116 push information, 304 internet SD file list pieces. Other
     * types post nothing and only log.
     */
    public void CallbackFunForComData(int Type, int Result, int AttachValueBufSize, String AttachValueBuf) {
        if (IsDebug) {
            Log.i(tag, "CallbackFunForComData," + Type + "," + Result);
        }
        Message tMsg = null;
        if (Type == 0) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBack;
            tMsg.arg1 = Result;
        } else if (Type == 101)// 好友在线
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForOnline;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 102)//好友离线
        {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForOffline;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 105) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForSer;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
        } else if (Type == 106) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForClient;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;

        } else if (Type == 107) {
        	System.out.println("1132:"+Type+";"+Result+";"+AttachValueBufSize+";"+AttachValueBuf);
        	// Type 107 is forwarded only when AttachValueBufSize is 1132. arg1 then holds 107,
        	// never 0, and obj the boxed Result, so the handler passes Result as text to
        	// GetPushInfo.
        	if(AttachValueBufSize==1132){
        		tMsg = new Message();
            	tMsg.what = TagOfCommonDataCallBackForGetPushInfo;
            	tMsg.arg1 = Type;
            	tMsg.obj = Result;
        	}
        }
          else if (Type == 112) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForUpdataName;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;

        } else if (Type == 113) {
            Log.v(tag, "删除设备");
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForDeleteDev;
            tMsg.arg1 = Result;
            // A successful delete reloads the device list through the service's own GetDeviceList,
            // which resets the item cache and calls GetItem(0); the handler case also tells online
            // listeners.
            if (Result == 1) {
                GetDeviceList();
            }
        } else if (Type == 114) {
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForAddMyDevice;
            tMsg.arg1 = Result;

        } else if (Type == 115) {

            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForSetAccessPwrd;
            tMsg.arg1 = Result;
        } else if (Type == 103) {
            Log.v(tag, "添加设备");
            tMsg = new Message();
            tMsg.what = TagOfCommonDataCallBackForAddDevice;
            tMsg.arg1 = Result;
            tMsg.obj = AttachValueBuf;
            // A successful add reloads the device list the same way as a delete.
            if (Result == 1) {
                GetDeviceList();
            }
        } else if (Type == 304)
        {
            // A Result of 0 for type 304 posts nothing; otherwise the handler appends the piece to
            // fileInfo and hands the list out when arg1 is 1.
            if (Result != 0) {
                tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForWanGetSdFile;
                tMsg.arg1 = Result;
                tMsg.obj = AttachValueBuf;
            }
        } else if(Type == 116)
        {
        	    tMsg = new Message();
                tMsg.what = TagOfCommonDataCallBackForGetPushInfo;
                tMsg.arg1 = Result;
                tMsg.obj = AttachValueBuf;
        }

        // tMsg stays null for types not listed above, for 304 with Result 0 and for 107 with
        // another size; those callbacks are only logged.
        if (tMsg != null) {
            Looper curLooper = Looper.myLooper();
            MessageHandler mHandler = null;
            if (curLooper == null) {
                mHandler = new MessageHandler(Looper.getMainLooper());
            } else {
                mHandler = new MessageHandler(curLooper);
            }
            mHandler.sendMessage(tMsg);
        } else {
            Log.i(tag, "tMsg is null");
        }

    }


    public void CallbackFunForRegionMonServer(int iFlag) {
        System.out.println("CallbackFunForRegionMonServer................");
        // Posts the server registration result in arg1; the handler passes it only to the first
        // registered online listener.
        Message tMsg = new Message();
        tMsg.what = TagOfRegionMonServerCallBack;
        tMsg.arg1 = iFlag;

        Looper curLooper = Looper.myLooper();
        MessageHandler mHandler = null;
        if (curLooper == null) {
            mHandler = new MessageHandler(Looper.getMainLooper());
        } else {
            mHandler = new MessageHandler(curLooper);
        }
        mHandler.sendMessage(tMsg);
    }

    /***************************************移除一个终端***************************************************/
    public String GetTerminalNameFromCache(String Devid) {
        // Looks up a display name by device id. For a group header its children are searched,
        // skipping None and Group entries; a non-group header is compared itself. Returns the
        // trimmed name, the trimmed id when nothing matches or the name is null, and null for a
        // null id; for example " A1 " with no match gives "A1".
        String V = null;
        if (Devid != null) {
            Devid = Devid.trim();
            V = Devid;
            if (OnlineTerminalCache != null) {
                int i = OnlineTerminalCache.size();
                if (i > 0) {
                    TerminalGroup TempG = null;
                    Terminal TempT = null;
                    List<Terminal> TempList = null;
                    int TempSize = 0;
                    boolean IsDone = false;
                    for (int index = 0; index < i; index++) {
                        // IsDone stops the outer loop once a child matched; a direct header match
                        // leaves with break instead.
                        if (IsDone) break;
                        TempG = OnlineTerminalCache.get(index);
                        if (TempG != null) {
                            TempT = TempG.getGroup();
                            if (TempT.Type == Terminal.TerminalType.Group) {
                                TempList = TempG.getChild();
                                if (TempList != null) {
                                    TempSize = TempList.size();
                                    for (int TempIndex = 0; TempIndex < TempSize; TempIndex++) {
                                        TempT = TempList.get(TempIndex);
                                        if (TempT.Type == Terminal.TerminalType.None) continue;
                                        else if (TempT.Type == Terminal.TerminalType.Group) continue;
                                        else if (TempT.getDevId().equals(Devid)) {
                                            if (TempT.getName() != null) V = TempT.getName().trim();
                                            IsDone = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A non-group header of type None is skipped; any other header is
                                // compared by its own device id.
                                if (TempT.Type == Terminal.TerminalType.None) continue;
                                else if (TempT.getDevId().equals(Devid)) {
                                    if (TempT.getName() != null) V = TempT.getName().trim();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return V;
    }

    public Boolean RemoveOfflineTerminal(String Devid) {
        // Marks the matching terminal offline rather than removing it, using the same group and
        // child walk as GetTerminalNameFromCache. Returns true when a terminal was found, which
        // tells the offline handler case to notify device-list listeners.
        Boolean v = false;
        if (Devid != null) {
            Devid = Devid.trim();
            if (OnlineTerminalCache != null) {
                int i = OnlineTerminalCache.size();
                if (i > 0) {
                    TerminalGroup TempG = null;
                    Terminal TempT = null;
                    List<Terminal> TempList = null;
                    int TempSize = 0;
                    boolean IsDone = false;
                    for (int index = 0; index < i; index++) {
                        if (IsDone) break;
                        TempG = OnlineTerminalCache.get(index);
                        if (TempG != null) {
                            TempT = TempG.getGroup();
                            if (TempT.Type == Terminal.TerminalType.Group) {
                                TempList = TempG.getChild();
                                if (TempList != null) {
                                    TempSize = TempList.size();
                                    for (int TempIndex = 0; TempIndex < TempSize; TempIndex++) {
                                        TempT = TempList.get(TempIndex);
                                        if (TempT.Type == Terminal.TerminalType.None) continue;
                                        else if (TempT.Type == Terminal.TerminalType.Group) continue;
                                        else if (TempT.getDevId().equals(Devid)) {
                                            TempT.setOnlineState(false);
                                            v = true;
                                            IsDone = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (TempT.Type == Terminal.TerminalType.None) continue;
                                else if (TempT.getDevId().equals(Devid)) {
                                    TempT.setOnlineState(false);
                                    v = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        Log.i(tag, "RemoveFromCache:" + v);
        return v;
    }

    /************************************回调函数******************************************************************/
    public void CallbackFunForGetItem(byte[] byteArray, int result) {
        // Ignored until GetDeviceList has created the array, and for negative results. Each item
        // is decoded with the app charset, empty on a null or empty array or a decoding error, and
        // stored at the index given by result, which must be below the 100 slots.
        if (CacheCallbackFunForGetItem != null && result > -1) {
            CacheCallbackFunForGetItemIndex++;
            String sResult = null;
            if (byteArray != null) {
                if (byteArray.length > 0) {
                    try {
                        sResult = new String(byteArray, Global.getCharset(getApplicationContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        sResult = "";
                    }
                } else {
                    sResult = "";
                }
            } else {
                sResult = "";
            }
            CacheCallbackFunForGetItem[result] = sResult;

            // Result 0 triggers the parse: TerminalResolveData turns the whole array into a new
            // online cache, and a device-list message is posted with arg1 1 only for the first
            // list since IsLogined was reset.
            if (result == 0) {
                TerminalResolveData DataT = new TerminalResolveData();
                OnlineTerminalCache = DataT.Doing(CacheCallbackFunForGetItem);
                Message tMsg = new Message();
                tMsg.what = TagOfGetDeviceListCallBack;
                if (!IsLogined) {
                    tMsg.arg1 = 1;
                    IsLogined = true;
                }
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);

            }

        }

    }
    public void CallbackFunForIPRateData(String Ip, int i ,int j) {
    	// Stores the IP reported by the rate check under the same ip key of the ipFlag preferences
    	// that Login clears before it starts the check.
    	SharedPreferences ir = getSharedPreferences("ipFlag", Context.MODE_PRIVATE);
        ir.edit().putString("ip",Ip).commit();
    	System.out.println("IP="+Ip);
	}
/*****************************************视频数据******************************************************************************************************/
    public void CallbackFunForSdData(byte[] Buf, int Size, int Encode, int Resolution, int IFrame, int TurnType)
    {
        // Copies Size bytes of an SD playback frame into its own array and posts it with its
        // encode, resolution, IFrame and TurnType values. Empty frames, and frames whose Size is
        // exactly 334, are dropped without a message.
        if (Size > 0) {
            byte[] databuf = new byte[Size];
            if(Size!=334)
            {
                System.arraycopy(Buf, 0, databuf, 0, Size);

                System.gc();
                Message tMsg = new Message();
                tMsg.what = TagOfGetSdDataCallBack;
                Bundle mBundle = new Bundle();
                mBundle.putByteArray("CallbackParameterForGetData", databuf);
                mBundle.putInt("Size", Size);
                mBundle.putInt("Encode", Encode);
                mBundle.putInt("Resolution", Resolution);
                mBundle.putInt("IFrame", IFrame);
                mBundle.putInt("TurnType", TurnType);

                tMsg.setData(mBundle);


                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }
        }
    }
    public void CallbackFunForDataServer(String CallId, byte[] Buf, int Size, int Encode, int Resolution, int IFrame, int TurnType, int Time) {
        // Posts a live video frame with its call id, frame values and Time. The copy is exactly
        // Size bytes long, so the bundle carries nothing of Buf past Size; frames with Size 0 or a
        // null Buf are dropped.
        if (Size > 0 && Buf != null) {
            byte[] databuf = new byte[Size];

            System.arraycopy(Buf, 0, databuf, 0, Size);

            MessageHandler mHandler = null;
            Looper curLooper = Looper.myLooper();
            if (curLooper == null) {
                mHandler = new MessageHandler(Looper.getMainLooper());
            } else {
                mHandler = new MessageHandler(curLooper);
            }
            Message tMsg = new Message();
            tMsg.what = TagOfGetDataCallBack;
            Bundle mBundle = new Bundle();
            mBundle.putString("CallId", CallId);
            mBundle.putByteArray("CallbackParameterForGetData", databuf);
            mBundle.putInt("Size", Size);
            mBundle.putInt("Encode", Encode);
            mBundle.putInt("Resolution", Resolution);
            mBundle.putInt("IFrame", IFrame);
            mBundle.putInt("TurnType", TurnType);
            mBundle.putInt("Time", Time);
            tMsg.setData(mBundle);
            mHandler.sendMessage(tMsg);
        }
    }


    /********************************************语音数据***************************************************************************************************************/
    public void CallbackFunForAudioData(byte[] Buf, int Size, int Reserved) {
        // Posts an incoming audio packet, which the handler queues or splits for the decoder
        // thread. There is no Size check here, so Size must lie between 0 and Buf.length.
        if (Buf != null) {
            byte[] databuf = new byte[Size];
            System.arraycopy(Buf, 0, databuf, 0, Size);
            MessageHandler mHandler = null;
            Looper curLooper = Looper.myLooper();
            if (curLooper == null) {
                mHandler = new MessageHandler(Looper.getMainLooper());
            } else {
                mHandler = new MessageHandler(curLooper);
            }
            Message tMsg = new Message();
            tMsg.what = TagOfGetAudioDataCallBack;
            Bundle mBundle = new Bundle();
            mBundle.putByteArray("Data", databuf);
            mBundle.putInt("Size", Size);
            tMsg.setData(mBundle);
            mHandler.sendMessage(tMsg);
        }
    }

    /*********************************局域网查找回调****************************************************************************************************/
    public void CallbackFunForLanDate(String Devid, String DevType,
                                      int hkid, int ChannelCount, int State, String AudioType) {
        // Handles LAN reports. Devid values 301, 302, 304, 305, 307 and 308 are report codes
        // rather than device ids: 301 posts the wifi list text from DevType, 302 is ignored, 307
        // posts hkid, 308 posts hkid with ChannelCount as arg2 and AudioType as obj, 304 posts an
        // SD file piece when hkid is not 0, and 305 posts alarm mail text from AudioType.
        if (Devid != null && DevType != null) {
            if (Devid.equals("301"))
            {//wifi列表
                if (DevType != null) {
                    Message tMsg = new Message();
                    tMsg.what = TagOfCommonDataCallBackForLanGetWifiInfo;
                    tMsg.obj = DevType;
                    Looper curLooper = Looper.myLooper();
                    MessageHandler mHandler = null;
                    if (curLooper == null) {
                        mHandler = new MessageHandler(Looper.getMainLooper());
                    } else {
                        mHandler = new MessageHandler(curLooper);
                    }
                    mHandler.sendMessage(tMsg);
                }

            } else {
                if (Devid.equals("302"))
                {
                    ;
                } else {
                    if (Devid.equals("307"))
                    {
                        Message tMsg = new Message();
                        tMsg.what = TagOfCommonDataCallBackForMenCi;
                        tMsg.arg1 = hkid;
                        Looper curLooper = Looper.myLooper();
                        MessageHandler mHandler = null;
                        if (curLooper == null) {
                            mHandler = new MessageHandler(Looper.getMainLooper());
                        } else {
                            mHandler = new MessageHandler(curLooper);
                        }
                        mHandler.sendMessage(tMsg);
                    } else if (Devid.equals("308")) {
                        Message tMsg = new Message();
                        tMsg.what = TagOfCommonDataCallBackForMenCiStatus;
                        tMsg.arg1 = hkid;
                        tMsg.arg2 = ChannelCount;
                        tMsg.obj = AudioType;
                        Looper curLooper = Looper.myLooper();
                        MessageHandler mHandler = null;
                        if (curLooper == null) {
                            mHandler = new MessageHandler(Looper.getMainLooper());
                        } else {
                            mHandler = new MessageHandler(curLooper);
                        }
                        mHandler.sendMessage(tMsg);
                    } else if (Devid.equals("304")) {
                        // For 304, hkid becomes arg1, which the handler compares with 1 to decide
                        // whether the piece completes the list.
                        if (hkid != 0) {
                            Message tMsg = new Message();
                            tMsg.what = TagOfCommonDataCallBackForLanGetSdFile;
                            tMsg.arg1 = hkid;
                            tMsg.obj = DevType;
                            Looper curLooper = Looper.myLooper();
                            MessageHandler mHandler = null;
                            if (curLooper == null) {
                                mHandler = new MessageHandler(Looper.getMainLooper());
                            } else {
                                mHandler = new MessageHandler(curLooper);
                            }
                            mHandler.sendMessage(tMsg);
                            sdFileInfoList = new ArrayList<SdFileInfo>();
                        }

                    } else if (Devid.equals("305")) {
                        Message tMsg = new Message();
                        tMsg.what = TagOfCommonDataCallBackForLanGetAlarmMail;
                        tMsg.obj = AudioType;
                        Looper curLooper = Looper.myLooper();
                        MessageHandler mHandler = null;
                        if (curLooper == null) {
                            mHandler = new MessageHandler(Looper.getMainLooper());
                        } else {
                            mHandler = new MessageHandler(curLooper);
                        }
                        mHandler.sendMessage(tMsg);
                    }
                }
            }
            // The code branches above do not return, so this cache step runs for every report with
            // a non-null Devid and DevType, code or not.
            boolean Exist = false;
            boolean IsNeedSendMsg = false;
            TerminalLan temp = null;
            // Presence is decided by Id alone, so a repeated report of a known id leaves the first
            // entry unchanged even if its other fields differ.
            for (int i = 0; i < LanTerminalCache.size(); i++) {
                temp = LanTerminalCache.get(i);
                if (temp.Id.equals(Devid)) {
                    Exist = true;
                    break;
                }
            }
            // State 1 or 2 adds an unseen device whose TerminalLan.IsOk is true; a duplicate add
            // posts nothing.
            if (State == 1 || State == 2) {
                if (!Exist) {
                    temp = new TerminalLan(Devid, DevType, hkid, ChannelCount, State, AudioType);
                    if (temp.IsOk()) {
                        try {
                            LanTerminalCache.add(temp);
                            IsNeedSendMsg = true;
                        } catch (Exception exp) {

                        }
                        temp = null;
                    }
                }
            } else if (State == 0) {
                // State 0 removes a known device whose entry passes IsOk; an unknown id posts
                // nothing.
                if (Exist) {
                    for (int i = 0; i < LanTerminalCache.size(); i++) {
                        temp = LanTerminalCache.get(i);
                        if (temp.Id.equals(Devid)) {

                            if (temp.IsOk()) {
                                if (LanTerminalCache.remove(temp)) {
                                    IsNeedSendMsg = true;
                                }
                            }
                            break;
                        }
                    }
                }
            }


            // Only an actual addition or removal posts the refresh message, so repeated identical
            // reports do not make LAN listeners reload.
            if (IsNeedSendMsg) {
                Message tMsg = new Message();
                tMsg.what = TagOfGetLanDateCallBack;
                Looper curLooper = Looper.myLooper();
                MessageHandler mHandler = null;
                if (curLooper == null) {
                    mHandler = new MessageHandler(Looper.getMainLooper());
                } else {
                    mHandler = new MessageHandler(curLooper);
                }
                mHandler.sendMessage(tMsg);
            }

            temp = null;
        } else {
            // With a null id or type, State 10 and hkid > 0 remove the first cache entry with that
            // HKID and post a refresh; other states are ignored.
            if (State == 10) {
                if (hkid > 0) {
                    if (LanTerminalCache.size() > 0) {
                        for (int i = 0; i < LanTerminalCache.size(); i++) {
                            TerminalLan temp = LanTerminalCache.get(i);
                            if (temp.HKID == hkid) {
                                LanTerminalCache.remove(temp);
                                Message tMsg = new Message();
                                tMsg.what = TagOfGetLanDateCallBack;
                                Looper curLooper = Looper.myLooper();
                                MessageHandler mHandler = null;
                                if (curLooper == null) {
                                    mHandler = new MessageHandler(Looper.getMainLooper());
                                } else {
                                    mHandler = new MessageHandler(curLooper);
                                }
                                mHandler.sendMessage(tMsg);
                                break;
                            }
                        }

                    }
                }
            }
        }


    }

    /**
     * The service's own IServiceCall methods from here on do nothing or return fixed values, -1,
     * "", null or false; clients reach the working versions through ServiceBinder. GetDeviceList
     * and VolumeChanged are the two with real bodies.
     */
    @Override
    public void registerCallback(IOnlineServiceCallback cb) {
    }

    @Override
    public void unregisterCallback(IOnlineServiceCallback cb) {
    }

    @Override
    public void registerCallback(IDeviceListServiceCallback cb) {
    }

    @Override
    public void unregisterCallback(IDeviceListServiceCallback cb) {
    }

    @Override
    public void registerCallback(IVideoServiceCallback cb) {
    }

    @Override
    public void unregisterCallback(IVideoServiceCallback cb) {
    }

    @Override
    public void registerCallback(ISdFileCallback cb) {
    }

    @Override
    public void unregisterCallback(ISdFileCallback cb) {
    }

    @Override
    public void registerCallback(ISetAccessCallback cb) {
    }

    @Override
    public void unregisterCallback(ISetAccessCallback cb) {
    }

    @Override
    public void registerCallback(ILanServiceCallback cb) {
    }

    @Override
    public void unregisterCallback(ILanServiceCallback cb) {
    }

    @Override
    public int Login(String UserName, String PassWord, String Host) {
        return -1;
    }

    @Override
    public int RegionOnlineServer() {
        return -1;
    }

    @Override
    public int RegionLanServer() {
        return -1;
    }

    @Override
    public int RefreshLan() {
        return -1;
    }

    @Override
    public String CallLanVideo(int ihkid, String DevType, int Channel, int StreamType) {
        return "";
    }

    @Override
    public String CallLanSdVideo(int hkid, String FileName, int Channel) {
        return "";
    }

    @Override
    public int CloseVideoLan(String CallId) {
        return -1;
    }

    @Override
    public int ControlPTZALan(int hkid, int Direction, int Channel) {
        return -1;
    }

    @Override
    public int FocalLan(int hkid, int Focal, int Channel) {
        return -1;
    }

    /**
     * Repeats the binder's GetDeviceList; CallbackFunForComData calls this version to reload the
     * list after a device is added or deleted.
     */
    @Override
    public int GetDeviceList() {
        CacheCallbackFunForGetItem = new String[100];
        CacheCallbackFunForGetItemIndex = -1;
        return GetItem(0);
    }

    @Override
    public List<TerminalGroup> GetOnlineTerminalCache() {
        return null;
    }

    @Override
    public List<TerminalLan> GetLanTerminalCache() {
        return null;
    }

    @Override
    public int Quit() {
        return -1;
    }

    @Override
    public String CallVideo(String Devid, String DevType, int Channel, int StreamType) {
        return null;
    }

    @Override
    public String CallSdVideo(String Devid, String FileName, int Channel) {
        return "";
    }

    @Override
    public int CloseVideo(String Devid, String CallId) {
        return -1;
    }

    public int CloseVideoNow(String Devid) {
        return -1;
    }

    @Override
    public int CloseAudio() {
        return -1;
    }

    @Override
    public int CloseAudioSay() {
        return -1;
    }

    @Override
    public int CloseAudioSayLan() {
        return -1;
    }

    @Override
    public int ReSdDataServer() {
        return -1;
    }

    @Override
    public int RegionVideoDataServer() {
        return -1;
    }

    @Override
    public int ControlPTZA(String Devid, int Direction, int Channel) {
        return -1;
    }

    @Override
    public int Focal(String Devid, int Focal, int Channel) {
        return -1;
    }

    @Override
    public int Preposition(String Devid, int Preset, boolean CallOrSet) {
        return -1;
    }

    @Override
    public int PrepositionLan(int hkid, int Preset, boolean CallOrSet) {
        return -1;
    }

    @Override
    public int getLanReadSdData(int hkid, int currentPage, int pageSize, int ulParam) {
        return -1;
    }

    @Override
    public int getWanReadSdData(String devid, int currentPage, int pageSize, int ulParam) {
        return -1;
    }

    @Override
    public int CruiseControl(String Devid, int nChannel, CruiseControlType Type) {
        return -1;
    }

    @Override
    public int CruiseControlLan(int hkid, int nChannel, CruiseControlType Type) {
        return -1;
    }

    @Override
    public int Diaphragm(String Devid, int Flag, int Channel) {
        return -1;
    }

    @Override
    public int DiaphragmLan(int hkid, int Flag, int Channel) {
        return -1;
    }

    @Override
    public int CloseAudioLan() {
        return -1;
    }

    @Override
    public int QuitLanNow() {
        return -1;
    }

    @Override
    public int Check(Context context) {
        return -1;
    }

    @Override
    public String GetUpdateURL() {
        return "";
    }

    @Override
    public void Somatosensory(int flag) {
    }

    @Override
    public String GetLanInfo(int nType, String devid) {
        return "";
    }

    @Override
    public int SetLanIp(int flag, int hkid, String cIPInfo) {
        return -1;
    }

    @Override
    public int LocalAlarmSensitivity(String devid, int hkid, int values) {
        return -1;
    }

    @Override
    public int WanAlarmSensitivity(String devid, int values) {
        return -1;
    }

    @Override
    public int GetWifiSsid(int hkid, String cMac, int ulParam) {
        return -1;
    }

    @Override
    public int SetWifiIp(int flag, int isopen, int hkid, String cWifi) {
        return -1;
    }

    @Override
    public int GetLanDevInfo(int ihkid, String devid, int nType) {
        return -1;
    }

    @Override
    public int SetSysInfo(int ihkid, int nType, String cBufInfo, int nChannel) {
        return -1;
    }

    @Override
    public int GetWanDevInfo(String devid, int nType) {
        return -1;
    }

    @Override
    public int SetWanDevInfo(int nType, String devid, String cBufInfo, int nChannel) {
        return -1;
    }

    @Override
    public int AddWanDev(String devid, String cAlias, String cAccessPwd, int lParam) {
        return -1;
    }

    @Override
    public int AddWanManagerDev(byte[] devInfo, int Size, int lParam) {
        return -1;
    }

    @Override
    public int SetLanSdcard(int hkid, String cParam) {
        return -1;
    }

    @Override
    public int SetAccessPwd(String devid, String accPswd, int iPopedom, int lParam) {
        return -1;
    }

    @Override
    public int SetAccessPwdEx(String devid, String accPswd, String oldAccPwd) {
        return -1;
    }

    @Override
    public int DeleteDev(String devid, int lParam) {
        return -1;
    }

    @Override
    public int addUser(String name, String pwd, String email, String host) {
        return -1;
    }

    @Override
    public int SetOnlineForVideoReversal(ReversalType Type, String devid) {
        return -1;
    }

    @Override
    public int SetLanForVideoReversal(ReversalType Type, int hkid) {
        return -1;
    }

    @Override
    public int updataDevName(String devid, byte[] devName, int Size, int lParam) {
        return -1;
    }

    @Override
    public int RegionAudioDataServer() {
        return -1;
    }

    @Override
    public int LocalMonUpdateResolution(String Devid, int hkid, int nResolu, int iStream, int iRate) {
        return -1;
    }

    @Override
    public int MonUpdateResolution(String devid, int nResolu, int iStream, int iRate) {
        return -1;
    }

    @Override
    public int updataPwd(String newPwd) {
        return -1;
    }

    @Override
    public void CallAudioListen(String Devid, String DevAudioType) {
    }

    @Override
    public void CallAudioSay(String Devid, String AudioEncodeType) {
    }

    @Override
    public void CallAudioListenLan(int hkid, String DevAudioType) {
    }

    @Override
    public void CallAudioSayLan(int hkid, String DevAudioType) {
    }

    @Override
    public int SetLocalMailAlarm(int hkid, String mailInfo) {
        return -1;
    }

    @Override
    public int SetWanMailAlarm(String devid, String mailInfo) {
        return -1;
    }

    @Override
    public int GetLocalMailAlarm(int hkid) {
        return -1;
    }

    @Override
    public int LocalFormatSdCard(int hkid) {
        return -1;
    }

    @Override
    public int GetPushInfo(String DevToken) {
        return -1;
    }

    @Override
    public int SetOrRegisterPushInfo(String DevToken, String jsClient, int offline, int alarm, int ioalarm) {
        return -1;
    }

    @Override
    public int LocalDeleteSdFile(int hkid, int iDel, String jsFileName) {
        return -1;
    }

    @Override
    public int DeleteSdFile(String devId, int iDel, String jsFileName) {
        return -1;
    }

    @Override
    public int ForgotPwd(String devid, String email, String host) {
        return -1;
    }

    @Override
    public int MonDevUpdate(int nType, String jsDevid, String jsBufInfo, int nChannel) {
        return -1;
    }

    @Override
    public int LocalDevUpdate(int hkid, int nType, String jsBufInfo, int nChannel) {
        return -1;
    }

    @Override
    public int SetLanIoAlarm() {
        return -1;
    }

    @Override
    public int SetWanIoAlarm() {
        return -1;
    }

    @Override
    public int Capture(byte[] Data, byte[] reData, int iWidth, int iHeight) {
        return -1;
    }

    @Override
    public int SetPlayBg(String FilePath, byte[] reData, int iWidth, int iHeight) {
        return -1;
    }

    @Override
    public int SetLanVideoLevel(int iFlag, String devid, int hkid, int level, int nChannel) {
        return -1;
    }

    @Override
    public int SetWanVideoLevel(int iFlag, String devid, int level, int nChannel) {
        return -1;
    }

    @Override
    public int initAviRecord(int videoType, int iRate, int videoW, int videoH, int audioType, String RecPath,
            String FileName) {
        return -1;
    }

    @Override
    public int pushAviRecordVideo(byte[] Data, int iLen) {
        return -1;
    }

    @Override
    public int getFTPInfo(String nDevid, int nHKid, int nOpt, int nType, int nChannel) {
        return -1;
    }

    @Override
    public int setFTPInfo(String nDevid, int nHKid, int nOpt, String buf, int nType, int nChannel) {
        return -1;
    }

    @Override
    public int doLanSendDevInvite(int hkid, String jsFileName, int iType, int iCount) {
        return -1;
    }

    @Override
    public int sendDevData(byte[] Data, int iLen, int lParam) {
        return -1;
    }

    @Override
    public int setWanLightTime(String jsDevid, String jsStartTime, String jsEndTime, int level) {
        return -1;
    }

    @Override
    public int setLanLightTime(int iFlag, String jsDevid, int hkid, String jsStartTime, String jsEndTime, int level) {
        return -1;
    }

    @Override
    public int closeAviRecordAudio() {
        return -1;
    }

    @Override
    public boolean isAviRecord() {
        return false;
    }

    @Override
    public void setAviRecord(boolean isAviRecord) {
    }

    @Override
    public int setLibType(int type) {
        return -1;
    }

    @Override
    public int sendWanData(String devid, String data) {
        return -1;
    }

    @Override
    public int sendWanDataNoFormat(String devid, String data) {
        return -1;
    }

    @Override
    public int sendLanData(String devid, int hkid, String data) {
        return -1;
    }

    @Override
    public int sendLanDataNoFormat(String devid, int hkid, String data) {
        return -1;
    }

    @Override
    public void onCreate() {
        // The stream volumes are read before the prompt players are created, so both players start
        // with NotificationVolume.
        super.onCreate();
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        NotificationVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        AudioVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // Both prompt players are static. They are created here and used by Somatosensory: cameraSound
        // for flag != 0, and music for flag 0.
        cameraSound = MediaPlayer.create(getBaseContext(), R.raw.camera);
        cameraSound.setVolume(NotificationVolume, NotificationVolume);
        cameraSound.setLooping(false);
        music = MediaPlayer.create(getBaseContext(), R.raw.system);
        music.setVolume(NotificationVolume, NotificationVolume);
        music.setLooping(false);
    }

    public static native String sccDecodeBuf(String Models);

    public native int Aperture(String devid, int flag, int channel);

    /**
     * Sends one encoded audio frame with its codec name; the encoder threads pass 80-byte G726
     * frames, 640-byte G711 frames or raw PCM reads.
     */
    public native int AudioData(byte[] data, int size, int reserved, String audioType);

    public native int AutoControl(String devid, int type, int channel);

    public native int DoGetPushPhoneInfo(String devToken);

    /**
     * Returns the call id that CallVideo keeps in VideoCallId; that id is later passed to
     * DoMonCloseDialog to end the call.
     */
    public native String DoInvite(String devid, String devType, int channel, int streamType);

    public native String DoLanAudioInvite(int hkid, String devType, int channel, int streamType);

    public native String DoLanAudioSayInvite(int hkid, String devType, int channel, int streamType);

    /**
     * Closes a LAN dialog by its call id; CloseAudioLan and CloseAudioSayLan treat 0 as success.
     */
    public native int DoLanClose(String callId);

    public native String DoLanDowSdData(int hkid, String fileName, int channel);

    public native int DoLanGetWifiSid(int hkid, String mac, int ulParam);

    public native String DoLanInvite(int hkid, String devType, int channel, int streamType);

    public native int DoLanMonSetLevel(int flag, String devid, int hkid, int level, int channel);

    public native int DoLanMonSetLightTime(int flag, String devid, int hkid, String startTime, String endTime, int level);

    public native int DoLanReadSdData(int hkid, int currentPage, int pageSize, int ulParam);

    public native int DoLanSendDevInvite(int hkid, String fileName, int type, int count);

    public native int DoLocalAlarmSensitivity(String devid, int hkid, int values, int lParam);

    public native int DoLocalMonDeletePhoto(int hkid, int del, String fileName);

    public native int DoLocalMonDevIoAram(int flag, int value, int lParam);

    public native int DoLocalMonFormatSD(int hkid, int lParam);

    public native int DoLocalMonGetAlarmEmail(int hkid, int lParam);

    public native int DoLocalMonSetAlarmEmail(int hkid, String mailInfo, int lParam);

    public native int DoLocalMonUpdateResolution(String devid, int hkid, int resolution, int stream, int rate);

    public native int DoLocalVideoReversal(int hkid, short type, int lParam);

    public native int DoMonAlarmSensitivity(String devid, int values, int lParam);

    /**
     * Closes an internet dialog named by device id and call id; CloseAudio and CloseAudioSay reset
     * their state only when this returns 0.
     */
    public native int DoMonCloseDialog(String devid, String callId);

    public native int DoMonDeletePhoto(String devid, int del, String fileName);

    public native int DoMonDevIoAram(int flag, int value, int lParam);

    public native String DoMonDowSdData(String devid, String fileName, int channel);

    public native int DoMonPenetrateData(String devid, String data, int lParam);

    public native int DoMonSDReadData(String devid, int currentPage, int pageSize, int ulParam);

    public native int DoMonSetAlarmEmail(String devid, String mailInfo, int lParam);

    public native int DoMonSetLevel(int flag, String devid, int level, int channel);

    public native int DoMonSetLightTime(String devid, String startTime, String endTime, int level);

    public native int DoMonUpdateResolution(String devid, int resolution, int stream, int rate);

    public native int DoRegistrationPushPhone(String devToken, String client, int phoneType, int offline, int alarm, int ioAlarm);

    public native int DoRegistrationUser(String name, String pwd, String email, String host);

    public native int DoSetAccessPswd(String devid, String accPwd, int popedom, int lParam);

    public native int DoSetAccessPswdEX(String devid, String accPwd, String oldAccPwd, int popedom, int lParam);

    public native int DoSetUserPassword(String devid, String email, String host);

    public native int DoWanAddDev(String devid, String alias, String accessPwd, int lParam);

    public native int DoWanAddMyDev(byte[] devInfo, int size, int lParam);

    /**
     * A non-null call id from the listen invite moves CallType to VideoAudioIn in CallAudioListen.
     */
    public native String DoWanAudioInvite(String devid, String devType, int channel, int streamType);

    public native String DoWanAudioSayInvite(String devid, String devType, int channel, int streamType);

    public native int DoWanDeleteDev(String devid, int lParam);

    public native int DoWanUpdateDev(String devid, byte[] devName, int size, int lParam);

    public native int DoWanVideoReversal(String devid, short type, int lParam);

    /**
     * GetDeviceList calls this with 0 after it resets the item cache that CallbackFunForGetItem
     * fills.
     */
    public native int GetItem(int index);

    public native int GetLanSysDevInfo(int hkid, String devid, int type);

    public native String GetLanSysInfo(int type, String devid);

    public native int GetWanSysDevInfo(String devid, int type);

    public native String GetWanSysInfo(int type, String devid);

    public native int InitAviInfo(int videoType, int rate, int width, int height, int audioType, String recPath, String fileName);

    public native int LanAperture(int hkid, int flag, int channel);

    public native int LanAutoControl(int hkid, int type, int channel);

    public native int LanInit();

    public native int LanPresent();

    public native int LanPreset(int hkid, int opt, int preset);

    public native int LanSetFU(int hkid, int focal, int channel);

    public native int LanSetPTZ(int hkid, int direction, int channel);

    public native int Preset(String devid, int opt, int preset);

    public native int QuitLan();

    public native int QuitSysm();

    public native int RegionAudioServer();

    public native int RegionDataServer();

    public native int RegionMonServer();

    public native int RegionSdDataServer();

    public native int SendDevData(byte[] data, int len, int lParam);

    public native int SetFU(String devid, int focal, int channel);

    public native int SetLanDevIP(int flag, int hkid, String ipInfo);

    public native int SetLanSdParam(int hkid, String param);

    public native int SetLanSysInfo(int hkid, int type, String bufInfo, int channel);

    public native int SetLanWifi(int flag, int isOpen, int hkid, String wifi);

    public native int SetPTZ(String devid, int direction, int channel);

    public native int SetWanSysInfo(int type, String devid, String bufInfo, int channel);

    /**
     * Called by the binder's Login; its return value goes back to the client unchanged.
     */
    public native int StartLogin(String userName, String password, String host);

    public native int SysUpdatePasswd(String newPwd);

    /**
     * checkIPAdd calls sccInitIPRate, then this once per candidate server, then sccStartCheckRate.
     */
    public native int sccAddTestSrvIP(String ip);

    /**
     * Called by RecordAudioDataThread for each packet taken from audioDataQueue.
     */
    public native int sccAviRecordAudio(byte[] data, int len);

    public native int sccAviRecordVideo(byte[] data, int len);

    public native int sccGetLANInfo(String devid, int hkid, int opt, int type, int channel);

    public native int sccInitIPRate();

    public native int sccLanSendData(String devid, int hkid, String data, int lParam);

    public native int sccRecordClose();

    public native int sccRgb2YUV(String filePath, byte[] data, int width, int height);

    public native int sccSetLANInfo(String devid, int hkid, int opt, String buf, int type, int channel);

    public native int sccSetLibType(int type);

    public native int sccStartCheckRate(String IP);

    public native String sccWANDevidCalling(int type, String devid, String param1, String param2, int lParam);

    public native int sccWanSendData(String devid, String data, int lParam);

    public native int sccYuv2Rgb(byte[] data, byte[] reData, int width, int height);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same looper choice as the posting code: the calling thread's looper, or the
        // main looper when it has none.
        Looper curLooper = Looper.myLooper();
        MessageHandler handler = null;
        if (curLooper == null) {
            handler = new MessageHandler(Looper.getMainLooper());
        } else {
            handler = new MessageHandler(curLooper);
        }
        if (handler != null) {
            handler.removeMessages(TagOfRegionMonServerCallBack);
            handler.removeMessages(TagOfGetDeviceListCallBack);
            handler.removeMessages(TagOfGetLanDateCallBack);
            handler.removeMessages(TagOfCommonDataCallBack);
            handler.removeMessages(TagOfCommonDataCallBackForOnline);
            handler.removeMessages(TagOfCommonDataCallBackForOffline);
            handler.removeMessages(TagOfCommonDataCallBackForSer);
            handler.removeMessages(TagOfCommonDataCallBackForClient);
            handler.removeMessages(TagOfCommonDataCallBackForAddDevice);
            handler.removeMessages(TagOfCommonDataCallBackForAddMyDevice);
            handler.removeMessages(TagOfCommonDataCallBackForSetAccessPwrd);
            handler.removeMessages(TagOfCommonDataCallBackForDeleteDev);
            handler.removeMessages(TagOfCommonDataCallBackForUpdataName);
            handler.removeMessages(TagOfCommonDataCallBackForLanGetSdFile);
            handler.removeMessages(TagOfCommonDataCallBackForWanGetSdFile);
            handler.removeMessages(TagOfGetSdDataCallBack);
            handler.removeMessages(TagOfCommonDataCallBackForLanGetAlarmMail);
            handler.removeMessages(TagOfCommonDataCallBackForLanGetWifiInfo);
            handler.removeMessages(TagOfCommonDataCallBackForGetPushInfo);

        }
    }


    @Override
    public void VolumeChanged() {
        // Re-reads the system stream volume and applies it to the running track, if any; without a
        // track the value is kept for the next decoder thread.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            AudioVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            if (IsDebug) {
                Log.i(tag, "Volume Changed:" + AudioVolume);
            }
            if (audioTrack != null) {
                audioTrack.setStereoVolume(AudioVolume, AudioVolume);
            }
        }

    }

    private void StopPlayAudio() {
        // Clears the loop flag, waits for the decoder thread to leave its loop and release its
        // track, then drops queued packets so a later session does not play stale audio. The join
        // blocks the calling thread.
        AudioIsDecode = false;
        if (AudioDecoderThread != null && AudioDecoderThread.isAlive()) {
            try {
                AudioDecoderThread.join();
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }
        }
        if (!AudioQueue.isEmpty()) AudioQueue.clear();
    }

    private void InitializedToPlayAudio() {
        // Waits for any earlier decoder thread, empties the queue, sets the loop flag and starts a
        // new decoder thread with the shared uncaught-exception handler.
        if (IsDebug) {
            Log.v(tag, "InitializedToPlayAudio...!");
        }
        if (AudioDecoderThread != null && AudioDecoderThread.isAlive()) {
            try {
                AudioDecoderThread.join();
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }
        }
        if (!AudioQueue.isEmpty()) AudioQueue.clear();
        AudioIsDecode = true;
        // AudioDecodeType is read once when the thread starts, so a later change of the field does
        // not affect a running thread.
        AudioDecoderThread = new Thread(new Runnable() {
            private int NoDataSleep = 1000;

            @Override
            public void run() {
                Log.v(tag, "AudioDecoderThread...." + AudioDecodeType);
                // G726 decodes 640 / 8 = 80 bytes per packet into 640 / 2 = 320 16-bit samples, 40
                // ms at 8000 Hz mono. The handler queues 80-byte packets whole, which matches this
                // frame size.
                if (AudioDecodeType.equals("G726")) {
                    AudioDecoder audioDecoder = new AudioDecoder();
                    if (-1 == audioDecoder.init(3, 16000, 8000, 1, 16)) {
                        Log.v(tag, "init audio decoder fail.");
                    } else {
                        // The track buffer is twice the platform minimum for 8 kHz mono 16-bit
                        // output, and the track streams from this thread.
                        int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        audioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2, AudioTrack.MODE_STREAM);
                        audioTrack.setStereoVolume(AudioVolume, AudioVolume);
                        audioTrack.play();
                        int samplespersec = 640;
                        short[] samplesBuffer = new short[samplespersec / 2];
                        try {
                            byte[] bitstream;
                            while (AudioIsDecode) {
                                bitstream = AudioQueue.poll();
                                if (bitstream != null) {
                                    if (-1 == audioDecoder.decode(bitstream, samplespersec / 8, samplesBuffer, samplespersec)) {
                                        Log.v(tag, "audio decode fail.");
                                    } else {
                                        //播放音频数据
                                        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                            System.out.println("AudioIsDecode...Success...");
                                        }
                                        audioTrack.play();
                                        audioTrack.write(samplesBuffer, 0, samplesBuffer.length);
                                        // While recording, the encoded packet, not the decoded
                                        // samples, is handed to the AVI audio queue.
                                        if (AviIsRecord) {
                                            audioDataQueue.add(bitstream);
                                            System.out.println(bitstream.length + "...g726");
                                        }
                                    }
                                } else {
                                    // When the queue is empty the track is paused and the thread
                                    // sleeps NoDataSleep (1000 ms). Stopping or restarting
                                    // playback can therefore block in join() for up to about one
                                    // second.
                                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                        audioTrack.pause();
                                    }
                                    Thread.sleep(NoDataSleep);
                                }
                            }
                        } catch (Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            // The finally block stops and releases the track and the decoder
                            // however the loop ends, including on an exception.
                            audioTrack.stop();
                            audioTrack.release();
                            audioDecoder.destroy();
                            audioTrack = null;
                            Log.v(tag, "AudioDecoderThread, finally...");
                        }
                    }
                } else if (AudioDecodeType.equals("G711")) {
                    AudioDecoder audioDecoder = new AudioDecoder();
                    // G711 decodes each queued packet whole; a 320-byte packet gives 320 samples,
                    // so samplesBuffer, bufferSize / 2 shorts, must hold at least the packet
                    // length.
                    if (-1 == audioDecoder.init(1, 32000, 8000, 1, 16)) {
                        Log.v(tag, "init audio decoder fail.");
                    } else {
                        int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        audioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2, AudioTrack.MODE_STREAM);
                        audioTrack.setStereoVolume(AudioVolume, AudioVolume);
                        audioTrack.play();
                        byte[] samplesByte = new byte[bufferSize / 2];
                        short[] samplesBuffer = new short[bufferSize / 2];
                        byte[] bitstream = samplesByte;
                        try {
                            while (AudioIsDecode) {
                                bitstream = AudioQueue.poll();
                                if (bitstream != null) {
                                    if (-1 == audioDecoder.decode(bitstream, bitstream.length, samplesBuffer, bufferSize)) {
                                        Log.v(tag, "711 audio decode fail.");
                                    } else {
                                        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                            audioTrack.play();
                                        }
                                        // Writes as many samples as the packet had bytes, one
                                        // sample per G711 byte.
                                        audioTrack.write(samplesBuffer, 0, bitstream.length);
                                        if (AviIsRecord) {
                                            System.out.println(bitstream.length + "...g711");
                                            audioDataQueue.add(bitstream);
                                        }
                                    }

                                } else {
                                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                        audioTrack.pause();
                                    }
                                    Thread.sleep(NoDataSleep);
                                }
                            }
                        } catch (Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            audioTrack.stop();
                            audioTrack.release();
                            audioDecoder.destroy();
                            Log.v(tag, "AudioDecoderThread, finally...");
                        }
                    }
                } else if (AudioDecodeType.equals("PCM")) {
                    // PCM packets are written to the track as bytes, with no decoding step.
                    int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    Log.v(tag, "AudioTrack, min buffer size: " + bufferSize);
                    audioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2, AudioTrack.MODE_STREAM);
                    audioTrack.setStereoVolume(AudioVolume, AudioVolume);
                    audioTrack.play();
                    try {
                        byte[] bitstream;
                        while (AudioIsDecode) {

                            bitstream = AudioQueue.poll();
                            if (bitstream != null) {
                                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                    audioTrack.play();
                                }
                                audioTrack.write(bitstream, 0, bitstream.length);
                                if (AviIsRecord) {
                                    audioDataQueue.add(bitstream);
                                }

                            } else {
                                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                    audioTrack.pause();
                                }
                                Thread.sleep(NoDataSleep);
                            }
                        }
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    } finally {
                        audioTrack.stop();
                        audioTrack.release();
                        Log.v(tag, "AudioDecoderThread, finally...");
                    }
                } else {
                    // A codec name other than G726, G711 or PCM ends the thread at once without
                    // creating a track.
                    Log.v(tag, "init audio decoder fail...audiotype is undefined");
                }
            }

        });
        AudioDecoderThread.setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
        AudioDecoderThread.start();
    }


    private void InitializedToSayAudio() {
        // Waits for any earlier encoder thread, sets AudioIsEncode and starts a new encoder
        // thread; the codec branch is chosen from AudioEncodeType when the thread starts.
        Log.v(tag, "InitializedToSayAudio...!" + AudioEncodeType);
        if (AudioEncoderThread != null && AudioEncoderThread.isAlive()) {
            try {
                AudioEncoderThread.join();
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }
        }
        AudioIsEncode = true;
        AudioEncoderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // G726 captures 8 kHz mono 16-bit audio from the microphone, gathers 320 samples
                // in sbuf, encodes them into an 80-byte frame and sends it with AudioData.
                if (AudioEncodeType.equals("G726")) {
                    AudioEncoder audioEncoder = new AudioEncoder();
                    if (-1 == audioEncoder.init(3, 16000, 8000, 1, 16, 640)) {
                        Log.v(tag, "init audio encoder fail.");
                    } else {
                        int minRecbuffersize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        // The record buffer is ten times the platform minimum.
                        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecbuffersize * 10);
                        audioRecord.startRecording();
                        int samplespersec = 640;
                        short[] samplesBuffer = new short[samplespersec / 2];
                        byte[] bitstream = new byte[samplespersec / 8];
                        // sbuf capacity: equal to 640 when the minimum is 640; when smaller, the
                        // minimum rounded up to cover 640, e.g. 320 gives (640 + 319) / 320 * 320
                        // = 640; when larger, twice the minimum less 640, e.g. 1024 gives 1408.
                        ShortBuffer sbuf = ShortBuffer.allocate((
                                minRecbuffersize == samplespersec ? samplespersec :
                                        (minRecbuffersize < samplespersec ? (samplespersec + minRecbuffersize - 1) / minRecbuffersize * minRecbuffersize : minRecbuffersize * 2 - samplespersec)));
                        try {
                            while (AudioIsEncode) {
                                // read may return fewer than 320 samples. sbuf keeps partial
                                // reads, and flip, get and compact take exactly 320 samples out
                                // while keeping any remainder for the next frame.
                                int samplesReadBuffer = audioRecord.read(samplesBuffer, 0, samplesBuffer.length);
                                sbuf.put(samplesBuffer, 0, samplesReadBuffer);
                                if (samplesBuffer.length <= sbuf.position()) {
                                    sbuf.flip();
                                    sbuf.get(samplesBuffer, 0, samplesBuffer.length);
                                    sbuf.compact();
                                    if (-1 == audioEncoder.encode(samplesBuffer, samplespersec, bitstream, samplespersec / 8)) {
                                        Log.v(tag, "audio encode fail.");
                                    } else {
                                        //向服务器发送音频数据
                                        AudioData(bitstream, bitstream.length, 0, "G726");
                                    }
                                }
                            }
                        } catch (Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            // Recorder and encoder are stopped and released however the loop ends.
                            audioRecord.stop();
                            audioRecord.release();
                            audioEncoder.destroy();
                        }
                    }
                } else if (AudioEncodeType.equals("G711")) {
                    AudioEncoder audioEncoder = new AudioEncoder();
                    // G711 sets samplespersec to 1280, so each frame is 640 samples and encodes
                    // into 640 bytes. sbuf uses the same formula with 1280; a minimum of 640 gives
                    // (1280 + 639) / 640 * 640 = 1280.
                    if (-1 == audioEncoder.init(1, 8000, 8000, 1, 16, 320)) {
                        Log.v(tag, "init audio encoder fail.");
                    } else {
                        int minRecbuffersize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        Log.v(tag, "AudioRecord, min buffer size: " + minRecbuffersize);
                        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecbuffersize * 10);
                        audioRecord.startRecording();
                        int samplespersec = 1280;
                        short[] samplesBuffer = new short[samplespersec / 2];
                        byte[] bitstream = new byte[samplespersec / 2];
                        ShortBuffer sbuf = ShortBuffer.allocate((minRecbuffersize == samplespersec ? samplespersec : (minRecbuffersize < samplespersec ? (samplespersec + minRecbuffersize - 1) / minRecbuffersize * minRecbuffersize : minRecbuffersize * 2 - samplespersec)));
                        InputStream in = null;
                        boolean close = false;
                        try {

                            while (AudioIsEncode) {
                                int samplesReadBuffer = audioRecord.read(samplesBuffer, 0, samplesBuffer.length);
                                sbuf.put(samplesBuffer, 0, samplesReadBuffer);
                                if (samplesBuffer.length <= sbuf.position()) {
                                    sbuf.flip();
                                    sbuf.get(samplesBuffer, 0, samplesBuffer.length);
                                    sbuf.compact();
                                    if (-1 == audioEncoder.encode(samplesBuffer, samplespersec, bitstream, samplespersec / 2)) {
                                        Log.v(tag, "audio encode fail.");
                                    } else {
                                        //向服务器发送音频数据
                                        AudioData(bitstream, bitstream.length, 0, "G711");
                                    }
                                }

                            }
                        } catch (Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            audioRecord.stop();
                            audioRecord.release();
                            audioEncoder.destroy();
                            if (close) {
                                try {
                                    in.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                    }
                } else if (AudioEncodeType.equals("PCM")) {
                    // PCM sends raw microphone bytes in reads of up to the minimum buffer size; a
                    // read of 0 or less waits 500 ms before the next try.
                    int minRecbuffersize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    Log.v(tag, "AudioRecord, min buffer size: " + minRecbuffersize);
                    AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecbuffersize * 10);
                    audioRecord.startRecording();
                    try {
                        int bitstreamLen = 0;
                        byte[] bitstream = new byte[minRecbuffersize];
                        while (AudioIsEncode) {
                            bitstreamLen = audioRecord.read(bitstream, 0, minRecbuffersize);

                            if (bitstreamLen > 0) {
                                //向服务器发送语音数据
                                AudioData(bitstream, bitstreamLen, 0, "PCM");
                            } else {

                                Thread.sleep(500);
                            }
                        }
                        Log.v(tag, "AudioEncoderThread, finally...");
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    } finally {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                } else {
                    Log.v(tag, "init audio encode fail...audiotype is undefined");
                }

            }
        });
        AudioEncoderThread.setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
        AudioEncoderThread.start();
    }

    private void StopSayAudio() {
        // Clears the loop flag and waits for the encoder thread to release the microphone, so the
        // recorder is free when the call returns.
        AudioIsEncode = false;
        if (AudioEncoderThread != null && AudioEncoderThread.isAlive()) {
            try {
                AudioEncoderThread.join();
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Each post creates a new MessageHandler on the chosen looper; all of them share this
     * handleMessage and reach the service's fields and listener lists through the enclosing
     * instance.
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Tells video listeners, then device-list listeners, that the connection is gone; used for
         * network disconnection code 14.
         */
        private void BroadcastToStart() {
            int i = -1;
            try {
                // beginBroadcast and finishBroadcast must be paired. An IllegalStateException from
                // the video list is caught and logged, and the device-list listeners are still
                // notified afterwards.
                i = mCallbacksForVideo.beginBroadcast();
                while (i > 0) {
                    i--;
                    try {
                        mCallbacksForVideo.getBroadcastItem(i).Disconnection();

                    } catch (RemoteException e) {
                    }
                }
                mCallbacksForVideo.finishBroadcast();
            } catch (IllegalStateException exp) {
                if (IsDebug)
                    Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");

            } catch (Exception exp) {
                exp.printStackTrace();
            }
            i = mCallbacksForDeviceList.beginBroadcast();
            while (i > 0) {
                i--;
                try {
                    mCallbacksForDeviceList.getBroadcastItem(i).Disconnection();

                } catch (RemoteException e) {
                }
            }
            mCallbacksForDeviceList.finishBroadcast();
        }


        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that posted the message; each case reads what its
            // poster stored in arg1, arg2, obj or the Bundle.
            switch (msg.what) {
                case TagOfRegionMonServerCallBack: {
                    try {
                        int i = 0;
                        // Only the first registered online listener gets the registration result:
                        // i is clamped to 1 whenever at least one listener exists.
                        int len = mCallbacks.beginBroadcast();
                        if (len >= 1) {
                            i = 1;
                        }
                        System.out.println(i + ".....");
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i).RegionMonServerCallBack(msg.arg1);
                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacks.finishBroadcast();
                    } catch (IllegalStateException exp) {
                        if (IsDebug)
                            exp.printStackTrace();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                break;
                case TagOfGetDeviceListCallBack: {
                    // arg1 is 1 only for the first list after login, which goes to the online
                    // listeners; later lists go to the device-list listeners.
                    if (msg.arg1 == 1) {
                        try {
                            int i = mCallbacks.beginBroadcast();
                            while (i > 0) {
                                i--;
                                try {
                                    mCallbacks.getBroadcastItem(i).GetDeviceListCallBack();

                                } catch (RemoteException e) {
                                }
                            }
                            mCallbacks.finishBroadcast();
                        } catch (IllegalStateException exp) {
                            if (IsDebug)
                                Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    } else {
                        try {
                            int i = mCallbacksForDeviceList.beginBroadcast();
                            while (i > 0) {
                                i--;
                                try {
                                    mCallbacksForDeviceList.getBroadcastItem(i).GetDeviceListCallBack();
                                } catch (RemoteException e) {
                                }

                            }
                            mCallbacksForDeviceList.finishBroadcast();
                        } catch (IllegalStateException exp) {
                            if (IsDebug) exp.printStackTrace();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }

                    }
                }
                break;
                case TagOfGetLanDateCallBack: {
                    try {
                        int i = mCallbacksForLan.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacksForLan.getBroadcastItem(i).GetDeviceListCallBack();
                            } catch (RemoteException e) {
                            }

                        }
                        mCallbacksForLan.finishBroadcast();
                    } catch (IllegalStateException exp) {
                        if (IsDebug)
                            Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                break;

                case TagOfCommonDataCallBack: {
                    try {
                        // A pending registration is checked first, then a pending password reset,
                        // then login and session codes. Registration results other than 9 or 0
                        // leave isLogin false, so the next result is also read as a registration.
                        if (!isLogin) {
                            if (msg.arg1 == 9) {
                                xToast.makeText(getApplicationContext(), R.string.str_User_exist).show();
                                isLogin = true;
                            } else if (msg.arg1 == 0) {
                                xToast.makeText(getApplicationContext(), R.string.str_User_regSuccess).show();
                                isLogin = true;

                            }

                        } else if (isForgotPwd) {
                            if (msg.arg1 == 0) {
                                xToast.makeText(getApplicationContext(), R.string.str_forgot_success).show();
                                isForgotPwd = false;
                            } else if (msg.arg1 == 1) {
                                xToast.makeText(getApplicationContext(), R.string.str_forgot_fail).show();
                                isForgotPwd = false;
                            }
                        } else {
                            // Codes other than 0 and 1: 2 logged in elsewhere, with a toast and
                            // LoggedInElsewhere to video and device-list listeners; 3 nothing; 4
                            // and 5 success and failure toasts; 13 unregistered user; 14 network
                            // disconnection with a Disconnection broadcast.
                            if (msg.arg1 != 0 && msg.arg1 != 1) {
                                if (msg.arg1 == 2) {
                                    xToast.makeText(getApplicationContext(), R.string.str_User_LoggedInElsewhere).show();

                                    int i = -1;
                                    try {
                                        i = mCallbacksForVideo.beginBroadcast();
                                        while (i > 0) {
                                            i--;
                                            try {
                                                mCallbacksForVideo.getBroadcastItem(i).LoggedInElsewhere();

                                            } catch (RemoteException e) {
                                            }
                                        }
                                        mCallbacksForVideo.finishBroadcast();
                                    } catch (IllegalStateException exp) {
                                        if (IsDebug)
                                            Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");

                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }

                                    i = mCallbacksForDeviceList.beginBroadcast();
                                    while (i > 0) {
                                        i--;
                                        try {
                                            mCallbacksForDeviceList.getBroadcastItem(i).LoggedInElsewhere();

                                        } catch (RemoteException e) {
                                        }
                                    }
                                    mCallbacksForDeviceList.finishBroadcast();
                                } else if (msg.arg1 == 3) {
                                } else if (msg.arg1 == 4 || msg.arg1 == 5) {
                                    if (msg.arg1 == 4)
                                        xToast.makeText(getApplicationContext(), R.string.str_config_success).show();
                                    else
                                        xToast.makeText(getApplicationContext(), R.string.str_video_failure).show();
                                } else if (msg.arg1 == 13) {
                                    xToast.makeText(getApplicationContext(), R.string.str_User_Unregistered).show();
                                } else if (msg.arg1 == 14) {
                                    xToast.makeText(getApplicationContext(), R.string.str_Network_DisconnectError).show();
                                    BroadcastToStart();
                                } else {
                                    Log.i(tag, "This Is UnProcessed Msg");
                                }
                            } else {
                                // Only the listener at index 0, if one is registered, receives
                                // LoginCallBack. A RemoteException is swallowed.
                                int i = mCallbacks.beginBroadcast();
                                if (i == 1) {
                                    i = 1;
                                } else if (i > 1) {
                                    i = 1;
                                }
                                while (i > 0) {

                                    i--;
                                    try {
                                        mCallbacks.getBroadcastItem(i).LoginCallBack(msg.arg1);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacks.finishBroadcast();

                                // Result 1 also shows the login error toast after the listener was
                                // told.
                                if (msg.arg1 == 1) {
                                    xToast.makeText(getApplicationContext(), R.string.str_Login_Error).show();
                                }
                            }
                        }

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                }
                break;

                case TagOfCommonDataCallBackForSetAccessPwrd: {
                    try {
                        // Passes the access password result in arg1 to every access listener.
                        int i = mCallbacksForSetAccess.beginBroadcast();
                        while (i > 0) {
                            i--;
                            mCallbacksForSetAccess.getBroadcastItem(i).GetAccessResultCallBack(msg.arg1);
                        }
                        mCallbacksForSetAccess.finishBroadcast();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                break;

                case TagOfCommonDataCallBackForSer: {
                    try {
                        // DevId comes from obj; the branch is chosen by CallType and IsSay, so the
                        // session state must still be that of the invite when its result arrives.
                        String DevId = msg.obj.toString();
                        boolean iTag = false;
                        int iType = 0;
                        // Video invite: arg1 2 is success, 4 and 5 show failure toasts, and 6 is
                        // passed on as iType 6. Every video listener gets GetDoInviteCallback, and
                        // any result but 2 ends the call by clearing VideoCallId and setting
                        // CallType to None.
                        if (CallType == NetCallType.Video && !IsSay) {
                            if (msg.arg1 == 2) {
                                iTag = true;
                            } else if (msg.arg1 == 3)
                            {

                            } else if (msg.arg1 == 4) {
                                xToast.makeText(getApplicationContext(), R.string.str_Call_ConnectionFail).show();
                            } else if (msg.arg1 == 5) {
                                //呼叫失败，请先设置移动访问！
                                xToast.makeText(getApplicationContext(), R.string.str_Call_FailForNoMobileAccess).show();
                            } else if (msg.arg1 == 6) {
                                iType = 6;
                            }
                            try {
                                int i = mCallbacksForVideo.beginBroadcast();
                                while (i > 0) {
                                    i--;
                                    try {
                                        mCallbacksForVideo.getBroadcastItem(i).GetDoInviteCallback(iType, iTag, DevId, msg.arg1);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacksForVideo.finishBroadcast();
                            } catch (IllegalStateException exp) {
                                if (IsDebug)
                                    Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }


                            if (!iTag) {
                                VideoCallId = null;
                                CallType = NetCallType.None;

                            }
                        } else if (CallType == NetCallType.VideoAudioIn && !IsSay) {
                            // Listen invite: success, 2, starts the decoder thread; otherwise the
                            // audio id and codec are cleared and CallType returns to Video.
                            if (msg.arg1 == 2) {
                                iTag = true;
                            } else if (msg.arg1 == 4) {
                                xToast.makeText(getApplicationContext(), R.string.str_Call_Aduio_ConnectionFail).show();
                            }
                            try {
                                int i = mCallbacksForVideo.beginBroadcast();
                                while (i > 0) {
                                    i--;
                                    try {
                                        mCallbacksForVideo.getBroadcastItem(i).GetDoAudioInviteCallback(iTag, DevId);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacksForVideo.finishBroadcast();
                            } catch (IllegalStateException exp) {
                                if (IsDebug) exp.printStackTrace();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }

                            if (!iTag) {
                                AudioCallId = null;
                                CallType = NetCallType.Video;
                                AudioDecodeType = null;
                            } else {
                                InitializedToPlayAudio();
                            }
                        } else if (IsSay) {
                            // Talk invite: success only notifies listeners, and failure clears the
                            // talk state; the encoder is started by the ForClient case.
                            if (msg.arg1 == 2) {
                                iTag = true;
                            } else if (msg.arg1 == 4) {
                                xToast.makeText(getApplicationContext(), R.string.str_Call_Aduio_ConnectionFail).show();
                            }
                            try {
                                int i = mCallbacksForVideo.beginBroadcast();
                                while (i > 0) {
                                    i--;
                                    try {
                                        mCallbacksForVideo.getBroadcastItem(i).AudioSayCallback(iTag, DevId);
                                    } catch (RemoteException e) {
                                    }
                                }
                                mCallbacksForVideo.finishBroadcast();
                            } catch (IllegalStateException exp) {
                                if (IsDebug) exp.printStackTrace();
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }

                            if (!iTag) {
                                AudioSayId = null;
                                AudioEncodeType = null;
                                IsSay = false;
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                break;
                case TagOfCommonDataCallBackForClient: {

                    // Plain video and listen sessions only show a failure toast when arg1 is 0;
                    // state changes for LAN were already made by the method that posted.
                    if (CallType == NetCallType.Video && !IsSay) {
                        if (msg.arg1 == 0) {
                            xToast.makeText(getApplicationContext(), R.string.str_Call_ConnectionVideoFail).show();
                        }
                    } else if (CallType == NetCallType.VideoAudioIn && !IsSay) {
                        if (msg.arg1 == 0) {
                            xToast.makeText(getApplicationContext(), R.string.str_Call_ConnectionAudioFail).show();
                        }
                    } else if (IsSay) {

                        // For talk, 1 starts the encoder unless AudioIsEncode shows one is already
                        // running; any other value clears the talk state, with a toast for 0.
                        boolean iTag = false;
                        if (msg.arg1 == 1) {
                            iTag = true;
                        } else if (msg.arg1 == 0) {
                            xToast.makeText(getApplicationContext(), R.string.str_Call_ConnectionAudioFail).show();
                        }
                        if (!iTag) {
                            AudioSayId = null;
                            AudioEncodeType = null;
                            IsSay = false;

                        } else {
                            if (!AudioIsEncode) {
                                InitializedToSayAudio();
                            }
                        }
                    }


                }
                break;

                // Shows the device's name from the online cache, or its id, then tells device-list
                // listeners to refresh.
                case TagOfCommonDataCallBackForOnline:
                    String OnlineToastText = String.format(getResources().getString(R.string.str_Terminal_Online), GetTerminalNameFromCache(msg.obj.toString()));
                    xToast.makeText(getApplicationContext(), OnlineToastText).show();
                    try {
                        int i = mCallbacksForDeviceList.beginBroadcast();
                        while (i > 0) {

                            i--;
                            mCallbacksForDeviceList.getBroadcastItem(i).TerminalOnlineCallBack();
                        }
                        mCallbacksForDeviceList.finishBroadcast();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;

                // Video listeners get the offline device id first; device-list listeners are told
                // only if the device was found in the online cache and has now been marked
                // offline.
                case TagOfCommonDataCallBackForOffline:
                    String OfflineToastText = String.format(getResources().getString(R.string.str_Terminal_Offline), GetTerminalNameFromCache(msg.obj.toString()));
                    xToast.makeText(getApplicationContext(), OfflineToastText).show();
                    try {
                        int i = -1;
                        i = mCallbacksForVideo.beginBroadcast();
                        while (i > 0) {

                            i--;
                            try {
                                mCallbacksForVideo.getBroadcastItem(i).TerminalOfflineCallBack(msg.obj.toString());

                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForVideo.finishBroadcast();
                    } catch (IllegalStateException exp) {
                        if (IsDebug)
                            Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    if (RemoveOfflineTerminal(msg.obj.toString())) {
                        int i = mCallbacksForDeviceList.beginBroadcast();
                        while (i > 0) {

                            i--;
                            try {
                                mCallbacksForDeviceList.getBroadcastItem(i).TerminalOfflineCallBack();

                            } catch (RemoteException e) {
                            }
                        }
                        mCallbacksForDeviceList.finishBroadcast();
                    }
                    break;

                // Only a 0 result shows a toast; other results are silent.
                case TagOfCommonDataCallBackForAddMyDevice:
                    if (msg.arg1 == 0) {
                        xToast.makeText(getApplicationContext(), R.string.str_add_fail).show();
                    }
                    break;

                // 1 added, 2 device not found, 0 already present, 5 wrong access password; other
                // values show nothing.
                case TagOfCommonDataCallBackForAddDevice:
                    if (msg.arg1 == 1) {
                        xToast.makeText(getApplicationContext(), R.string.str_add_success).show();
                    }
                    if (msg.arg1 == 2) {
                        xToast.makeText(getApplicationContext(), R.string.str_add_notexist).show();
                    }
                    if (msg.arg1 == 0) {

                        xToast.makeText(getApplicationContext(), R.string.str_add_exist).show();
                    }
                    if (msg.arg1 == 5) {
                    	//密码错误
                        xToast.makeText(getApplicationContext(), R.string.str_accpwd_error).show();
                    }
                    break;

                case TagOfCommonDataCallBackForDeleteDev:
                    // A successful delete also tells online listeners to reload;
                    // CallbackFunForComData has already started the reload through GetDeviceList.
                    if (msg.arg1 == 1) {
                        xToast.makeText(getApplicationContext(), R.string.str_del_success).show();
                        int i = mCallbacks.beginBroadcast();
                        while (i > 0) {
                            i--;
                            try {
                                mCallbacks.getBroadcastItem(i).GetDeviceListCallBack();
                            } catch (RemoteException e) {
                            }

                        }
                        mCallbacks.finishBroadcast();
                    } else {
                        xToast.makeText(getApplicationContext(), R.string.str_del_fail).show();
                    }
                    break;

                // 1 shows the success toast and 0 the failure toast; other values are silent.
                case TagOfCommonDataCallBackForUpdataName:
                    if (msg.arg1 == 1) {
                        xToast.makeText(getApplicationContext(), R.string.str_config_success).show();
                    }
                    if (msg.arg1 == 0) {
                        xToast.makeText(getApplicationContext(), R.string.str_video_failure).show();
                    }
                    break;

                // LAN SD file lists arrive in pieces: each is appended with a trailing &, and the
                // whole text is sent and reset when arg1 is 1. Pieces "a" then "b", the second
                // with arg1 1, give "a&b&". A RemoteException stops delivery to the remaining
                // listeners.
                case TagOfCommonDataCallBackForLanGetSdFile://接收
                    fileInfo = fileInfo + msg.obj.toString() + "&";
                    if (msg.arg1 == 1) {
                        Log.v(tag, "TagOfCommonDataCallBackForLanGetSdFile");
                        int len = mCallbacksForSdCardFile.beginBroadcast();
                        for (int i = 0; i < len; i++) {
                            try {
                                mCallbacksForSdCardFile.getBroadcastItem(i)
                                        .GetLanSdFileListCallBack(fileInfo);
                            } catch (RemoteException e) {
                                break;
                            }
                        }
                        mCallbacksForSdCardFile.finishBroadcast();
                        fileInfo = "";
                    }
                    break;

                // Internet SD file lists use the same accumulation, with arg1 taken from the
                // callback Result.
                case TagOfCommonDataCallBackForWanGetSdFile:
                    fileInfo = fileInfo + msg.obj.toString() + "&";
                    if (msg.arg1 == 1) {
                        int len = mCallbacksForSdCardFile.beginBroadcast();
                        for (int i = 0; i < len; i++) {
                            try {
                                mCallbacksForSdCardFile.getBroadcastItem(i)
                                        .GetWanSdFileListCallBack(fileInfo);
                            } catch (RemoteException e) {
                                break;
                            }
                        }
                        mCallbacksForSdCardFile.finishBroadcast();
                        fileInfo = "";
                    }
                    break;
                case TagOfCommonDataCallBackForLanGetAlarmMail: {
                    // Alarm mail text from code 305 goes to every LAN listener in ascending order
                    // until one throws RemoteException.
                    String mailInfo = msg.obj.toString();
                    Log.v(tag, "TagOfCommonDataCallBackForLanGetAlarmMail");
                    int len = mCallbacksForLan.beginBroadcast();
                    for (int i = 0; i < len; i++) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i)
                                    .GetAlarmMail(mailInfo);
                        } catch (RemoteException e) {
                            break;
                        }
                    }
                    mCallbacksForLan.finishBroadcast();
                }
                break;

                case TagOfCommonDataCallBackForLanGetWifiInfo:
                    try {

                        System.out.println(msg.obj.toString());


                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    // The wifi list text from code 301 goes to every LAN listener in ascending
                    // order.
                    String wifiInfo = msg.obj.toString();
                    Log.v(tag, "TagOfCommonDataCallBackForLanGetWifiInfo");
                    int len1 = mCallbacksForLan.beginBroadcast();

                    for (int i = 0; i < len1; i++) {
                        try {
                            System.out.println("......TagOfCommonDataCallBackForLanGetWifiInfo");
                            mCallbacksForLan.getBroadcastItem(i)
                                    .GetWifiInfo(wifiInfo);
                        } catch (RemoteException e) {
                            break;
                        }
                    }
                    mCallbacksForLan.finishBroadcast();
                    break;

                case TagOfCommonDataCallBackForGetPushInfo:
                	// An arg1 of 0 sends null to the online listeners; any other value sends obj
                	// as text.
                	String info = null;
                	int opt = msg.arg1;
                	if(opt != 0){
                		info = msg.obj.toString();
                	}

                    Log.v(tag, "CommonDataCallBackForGetPushInfo");
                    int len2 = mCallbacks.beginBroadcast();

                    for (int i = 0; i < len2; i++) {
                        try {
                            mCallbacks.getBroadcastItem(i).GetPushInfo(info);
                        } catch (RemoteException e) {
                            break;
                        }
                    }
                    mCallbacks.finishBroadcast();
                    break;

                case TagOfCommonDataCallBackForMenCi://门磁控制
                    // Door sensor code 307 only carries the hkid, which is passed to LAN
                    // listeners.
                    int hkidM = msg.arg1;
                    int len3 = mCallbacksForLan.beginBroadcast();
                    for (int i = 0; i < len3; i++) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetMenCiValue(hkidM);
                        } catch (RemoteException e) {
                            break;
                        }
                    }
                    mCallbacksForLan.finishBroadcast();
                    break;

                case TagOfCommonDataCallBackForMenCiStatus://门磁状态
                    // arg2 carries the state, the ChannelCount reported with code 308, and obj the
                    // value text, its AudioType.
                    int hkidS = msg.arg1;
                    int state = msg.arg2;
                    String value = (String) msg.obj;
                    int len4 = mCallbacksForLan.beginBroadcast();

                    for (int i = 0; i < len4; i++) {
                        try {
                            mCallbacksForLan.getBroadcastItem(i).GetMenCiStatus(hkidS, state, value);
                        } catch (RemoteException e) {
                            break;
                        }
                    }
                    mCallbacksForLan.finishBroadcast();
                    break;

                case TagOfGetSdDataCallBack:
                    // Delivers the copied SD frame and its values to every video listener in
                    // ascending index order.
                    try {
                        Bundle mBundle = msg.getData();
                        if (mBundle != null) {
                            try {

                                int len5 = mCallbacksForVideo.beginBroadcast();
                                byte[] videoData = mBundle.getByteArray("CallbackParameterForGetData");
                                int Size = mBundle.getInt("Size");
                                int Encode = mBundle.getInt("Encode");
                                int Resolution = mBundle.getInt("Resolution");
                                int IFrame = mBundle.getInt("IFrame");
                                int TurnType = mBundle.getInt("TurnType");
                                for (int i = 0; i < len5; i++) {
                                    mCallbacksForVideo.getBroadcastItem(i)
                                            .GetSdDataCallback(Size,
                                                    videoData, Encode, Resolution,
                                                    IFrame, TurnType);
                                }
                                mCallbacksForVideo.finishBroadcast();

                            } catch (RemoteException e) {
                            }
                        }
                    } catch (IllegalStateException exp) {
                        Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");

                    }
                    break;
                case TagOfGetDataCallBack: {
                    // Live frames go to video listeners in descending index order; a
                    // RemoteException skips only that listener.
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        byte[] videoData = mBundle.getByteArray("CallbackParameterForGetData");
                        String CallId = mBundle.getString("CallId");
                        int Size = mBundle.getInt("Size");
                        int Encode = mBundle.getInt("Encode");
                        int Resolution = mBundle.getInt("Resolution");
                        int IFrame = mBundle.getInt("IFrame");
                        int TurnType = mBundle.getInt("TurnType");
                        int Time = mBundle.getInt("Time");
                        try {
                            int i = mCallbacksForVideo.beginBroadcast();
                            while (i > 0) {
                                i--;
                                try {
                                    mCallbacksForVideo.getBroadcastItem(i)
                                            .GetDataCallback(CallId, Size,
                                                    videoData, Encode, Resolution,
                                                    IFrame, TurnType, Time);
                                } catch (RemoteException e) {
                                }
                            }
                            mCallbacksForVideo.finishBroadcast();
                        } catch (IllegalStateException exp) {
                            if (IsDebug)
                                Log.i(tag, "已经避免提示设备离线后，数据服务继续传递因网络延迟来的视频数据时，导致的崩溃问题");
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
                break;
                case TagOfGetAudioDataCallBack:
                    try {
                        Bundle maBundle = msg.getData();
                        if (maBundle != null) {
                            byte[] AudioData = maBundle.getByteArray("Data");
                            int Size = maBundle.getInt("Size");
                            // Packets of 80 or 320 bytes are queued as they are; any other
                            // multiple of 320 is split into 320-byte pieces, so 960 bytes become
                            // three.
                            if (Size == 80 || Size == 320) {
                                AudioQueue.add(AudioData);
                            } else {
                                if (Size % 320 == 0) {
                                    int len = Size / 320;
                                    int pos = 0;
                                    byte[] databuf = null;
                                    for (int index = 0; index < len; index++) {
                                        pos = index * 320;
                                        databuf = new byte[320];
                                        System.arraycopy(AudioData, pos, databuf, 0, 320);
                                        AudioQueue.add(databuf);
                                    }
                                } else {
                                    // Sizes that fit neither rule are queued whole only for PCM
                                    // and dropped for other codecs.
                                    if (AudioDecodeType != null) {
                                        //PCM格式直接播放数据
                                        if (AudioDecodeType.equals("PCM")) {
                                            AudioQueue.add(AudioData);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
