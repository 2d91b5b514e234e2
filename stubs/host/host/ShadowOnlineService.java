// Stand-in for the vendor's camera SDK (the native libraries OnlineService loads, which cannot be
// had here): a Robolectric shadow that gives OnlineService's native methods their bodies. It plays
// the cloud server and the cameras of world.properties (see World, Camera, Stream) and answers
// through OnlineService's CallbackFunFor* methods from its own thread, which has no Looper, as
// the library did.
package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import x1.Studio.Core.OnlineService;

@Implements(OnlineService.class)
public class ShadowOnlineService {
    /** How long the server takes to answer an invite (ms). */
    private static final int LATENCY = 30;
    private static OutputStream record;

    @RealObject
    private OnlineService svc;

    private static World w() {
        return World.now;
    }

    // account and session -------------------------------------------------------------------------

    @Implementation
    protected int StartLogin(String user, String pwd, String host) {
        World.Account a = w().accounts.get(user);
        boolean ok = w().server.equals(host) && a != null && a.pwd.equals(pwd);
        w().user = ok ? user : null;
        w().post(() -> svc.CallbackFunForComData(0, ok ? 0 : 1, 0, ""));
        return 0;
    }

    @Implementation
    protected int QuitSysm() {
        w().user = null;
        return 0;
    }

    @Implementation
    protected int RegionMonServer() {
        int flag = w().user != null ? 1 : 0;
        w().post(() -> svc.CallbackFunForRegionMonServer(flag));
        return 0;
    }

    /** The signed-in account's devices, one record per call, counting down to 0. */
    @Implementation
    protected int GetItem(int index) {
        World.Account a = w().account();
        w().post(() -> {
            List<String> ids = a == null ? new ArrayList<>() : new ArrayList<>(a.order);
            if (ids.isEmpty()) svc.CallbackFunForGetItem(new byte[0], 0);
            else for (int k = ids.size() - 1; k >= 0; k--) {
                String id = ids.get(k);
                Camera c = w().cameras.get(id);
                String rec = "DevFlag%equal%" + c.type + "%comma%formid%equal%" + (c.index + 1) + "%comma%devid%equal%" + id
                        + "%comma%alias%equal%" + a.devices.get(id).alias + "%comma%type%equal%2%comma%Count%equal%1%comma%audio%equal%"
                        + c.audio + "%comma%admin%equal%1%comma%status%equal%" + (c.online ? 1 : 0) + "%comma%popedom%equal%3";
                svc.CallbackFunForGetItem(rec.getBytes(StandardCharsets.UTF_8), k);
            }
        });
        return 0;
    }

    @Implementation
    protected int sccInitIPRate() {
        w().testHosts.clear();
        return 0;
    }

    @Implementation
    protected int sccAddTestSrvIP(String ip) {
        w().testHosts.add(ip);
        return 0;
    }

    /** Reports the first test host that answers, i.e. that is the server; none answers, none reported. */
    @Implementation
    protected int sccStartCheckRate(String ip) {
        w().post(() -> {
            for (String h : w().testHosts)
                if (h.equals(w().server)) {
                    svc.CallbackFunForIPRateData(h, 0, 0);
                    break;
                }
        });
        return 0;
    }

    @Implementation
    protected int DoRegistrationUser(String name, String pwd, String email, String host) {
        boolean exists = w().accounts.putIfAbsent(name, new World.Account(pwd, email)) != null;
        w().post(() -> svc.CallbackFunForComData(0, exists ? 9 : 0, 0, ""));
        return 0;
    }

    @Implementation
    protected int DoSetUserPassword(String name, String email, String host) {
        World.Account a = w().accounts.get(name);
        boolean ok = a != null && a.mail.equals(email);
        w().post(() -> svc.CallbackFunForComData(0, ok ? 0 : 1, 0, ""));
        return 0;
    }

    @Implementation
    protected int SysUpdatePasswd(String newPwd) {
        World.Account a = w().account();
        if (a == null) return -1;
        a.pwd = newPwd;
        return 0;
    }

    @Implementation
    protected int DoRegistrationPushPhone(String token, String client, int phoneType, int offline, int alarm, int ioAlarm) {
        return 0;
    }

    // the account's devices -------------------------------------------------------------------------

    @Implementation
    protected int DoWanAddDev(String devid, String alias, String accessPwd, int lParam) {
        World.Account a = w().account();
        if (a == null) return -1;
        Camera c = w().cameras.get(devid);
        int r = c == null ? 2 : a.devices.containsKey(devid) ? 0 : !c.pwd.equals(accessPwd) ? 5 : 1;
        if (r == 1) a.add(devid, new World.Device(alias, accessPwd));
        w().post(() -> svc.CallbackFunForComData(103, r, 0, devid));
        return 0;
    }

    /** info: "devid=;pwd=<access password now>;alias=;accpwd=<new access password>;popedom=;" */
    @Implementation
    protected int DoWanAddMyDev(byte[] info, int size, int lParam) {
        World.Account a = w().account();
        if (a == null) return -1;
        Map<String, String> m = World.pairs(new String(info, 0, size, StandardCharsets.UTF_8));
        Camera c = w().cameras.get(m.get("devid"));
        boolean ok = c != null && !a.devices.containsKey(c.id) && c.pwd.equals(m.get("pwd")) && m.containsKey("accpwd");
        if (ok) {
            c.pwd = m.get("accpwd");
            a.add(c.id, new World.Device(m.getOrDefault("alias", ""), c.pwd));
        }
        w().post(() -> svc.CallbackFunForComData(114, ok ? 1 : 0, 0, ""));
        return 0;
    }

    @Implementation
    protected int DoWanDeleteDev(String devid, int lParam) {
        World.Account a = w().account();
        boolean ok = a != null && a.remove(devid);
        w().post(() -> svc.CallbackFunForComData(113, ok ? 1 : 0, 0, devid));
        return 0;
    }

    @Implementation
    protected int DoWanUpdateDev(String devid, byte[] name, int size, int lParam) {
        World.Account a = w().account();
        World.Device d = a == null ? null : a.devices.get(devid);
        if (d != null) d.alias = new String(name, 0, size, StandardCharsets.UTF_8);
        w().post(() -> svc.CallbackFunForComData(112, d != null ? 1 : 0, 0, devid));
        return a == null ? -1 : 0;
    }

    /** The phone gives the access password it should use for the device. */
    @Implementation
    protected int DoSetAccessPswd(String devid, String pwd, int popedom, int lParam) {
        World.Device d = device(devid);
        boolean ok = d != null && w().cameras.get(devid).pwd.equals(pwd);
        if (ok) d.pwd = pwd;
        w().post(() -> svc.CallbackFunForComData(115, ok ? 1 : 0, 0, devid));
        return 0;
    }

    @Implementation
    protected int DoSetAccessPswdEX(String devid, String newPwd, String oldPwd, int popedom, int lParam) {
        World.Device d = device(devid);
        Camera c = w().cameras.get(devid);
        boolean ok = d != null && c.pwd.equals(oldPwd);
        if (ok) d.pwd = c.pwd = newPwd;
        w().post(() -> svc.CallbackFunForComData(115, ok ? 1 : 0, 0, devid));
        return 0;
    }

    private static World.Device device(String devid) {
        World.Account a = w().account();
        return a == null || devid == null ? null : a.devices.get(devid);
    }

    // cloud calls ----------------------------------------------------------------------------------

    @Implementation
    protected int RegionDataServer() {
        return 0;
    }

    @Implementation
    protected int RegionAudioServer() {
        return 0;
    }

    @Implementation
    protected int RegionSdDataServer() {
        return 0;
    }

    /** 2 connected, 3 the account's access password is no longer right, 4 cannot connect. */
    private int reach(String devid, boolean audio) {
        World.Device d = device(devid);
        Camera c = w().cameras.get(devid);
        if (d == null || !c.online || audio && c.audio.isEmpty()) return 4;
        return c.pwd.equals(d.pwd) ? 2 : 3;
    }

    /** Answers with 105 (and 106 for talk), then starts the call's media if connected. */
    private String invite(String devid, int kind) {
        int r = reach(devid, kind != Stream.VIDEO);
        Stream s = r == 2 ? w().call(new Stream(svc, cam(devid), kind, null)) : null;
        w().post(LATENCY, () -> {
            svc.CallbackFunForComData(105, r, devid.length(), devid);
            if (s != null && kind == Stream.TALK) svc.CallbackFunForComData(106, 1, 0, "");
            if (s != null) s.begin();
        });
        return s != null ? s.id : w().newId();
    }

    @Implementation
    protected String DoInvite(String devid, String devType, int channel, int streamType) {
        return invite(devid, Stream.VIDEO);
    }

    @Implementation
    protected String DoWanAudioInvite(String devid, String devType, int channel, int streamType) {
        return invite(devid, Stream.LISTEN);
    }

    @Implementation
    protected String DoWanAudioSayInvite(String devid, String devType, int channel, int streamType) {
        return invite(devid, Stream.TALK);
    }

    @Implementation
    protected String DoMonDowSdData(String devid, String file, int channel) {
        Camera c = w().cameras.get(devid);
        if (reach(devid, false) != 2 || !c.sd.containsKey(file)) return null;
        Stream s = w().call(new Stream(svc, c, Stream.REPLAY, file));
        w().post(LATENCY, s::begin);
        return s.id;
    }

    @Implementation
    protected int DoMonCloseDialog(String devid, String callId) {
        return w().close(callId) ? 0 : -1;
    }

    /** The phone's microphone, for the camera of the open talk call. */
    @Implementation
    protected int AudioData(byte[] data, int size, int reserved, String audioType) {
        for (Stream s : w().calls.values())
            if (s.kind == Stream.TALK) s.cam.heard += size;
        return 0;
    }

    // LAN -------------------------------------------------------------------------------------------

    private void announce() {
        for (Camera c : w().cameras.values())
            if (w().lan(c.hkid) == c) svc.CallbackFunForLanDate(c.id, c.type, c.hkid, 1, 1, c.audio);
    }

    @Implementation
    protected int LanInit() {
        w().post(this::announce);
        return 0;
    }

    /** The cameras answer before it returns, so the cleared list is full again. */
    @Implementation
    protected int LanPresent() {
        w().run(this::announce);
        return 0;
    }

    @Implementation
    protected int QuitLan() {
        return 0;
    }

    private String lanCall(int hkid, int kind, String file) {
        Camera c = w().lan(hkid);
        if (c == null || kind == Stream.LISTEN && c.audio.isEmpty() || file != null && !c.sd.containsKey(file)) return null;
        Stream s = w().call(new Stream(svc, c, kind, file));
        w().post(LATENCY, s::begin);
        return s.id;
    }

    @Implementation
    protected String DoLanInvite(int hkid, String devType, int channel, int streamType) {
        return lanCall(hkid, Stream.VIDEO, null);
    }

    @Implementation
    protected String DoLanAudioInvite(int hkid, String devType, int channel, int streamType) {
        return lanCall(hkid, Stream.LISTEN, null);
    }

    @Implementation
    protected String DoLanAudioSayInvite(int hkid, String devType, int channel, int streamType) {
        return lanCall(hkid, Stream.TALK, null);
    }

    @Implementation
    protected String DoLanDowSdData(int hkid, String file, int channel) {
        return lanCall(hkid, Stream.REPLAY, file);
    }

    @Implementation
    protected int DoLanClose(String callId) {
        return w().close(callId) ? 0 : -1;
    }

    // camera control, by devid (cloud) or LAN handle ----------------------------------------------------

    private static Camera cam(String devid) {
        return devid == null ? null : w().cameras.get(devid);
    }

    /** Does it to the camera: 0, or -1 when there is no such camera. */
    private static int on(Camera c, Consumer<Camera> it) {
        if (c == null) return -1;
        it.accept(c);
        return 0;
    }

    @Implementation
    protected int SetPTZ(String devid, int dir, int ch) {
        return on(cam(devid), c -> c.move(dir));
    }

    @Implementation
    protected int LanSetPTZ(int hkid, int dir, int ch) {
        return on(w().lan(hkid), c -> c.move(dir));
    }

    @Implementation
    protected int SetFU(String devid, int focal, int ch) {
        return on(cam(devid), c -> c.focus(focal));
    }

    @Implementation
    protected int LanSetFU(int hkid, int focal, int ch) {
        return on(w().lan(hkid), c -> c.focus(focal));
    }

    @Implementation
    protected int AutoControl(String devid, int type, int ch) {
        return on(cam(devid), c -> c.cruise(type));
    }

    @Implementation
    protected int LanAutoControl(int hkid, int type, int ch) {
        return on(w().lan(hkid), c -> c.cruise(type));
    }

    @Implementation
    protected int Preset(String devid, int opt, int preset) {
        return on(cam(devid), c -> c.preset(opt, preset));
    }

    @Implementation
    protected int LanPreset(int hkid, int opt, int preset) {
        return on(w().lan(hkid), c -> c.preset(opt, preset));
    }

    @Implementation
    protected int DoWanVideoReversal(String devid, short type, int lParam) {
        return on(cam(devid), c -> c.flip(type));
    }

    @Implementation
    protected int DoLocalVideoReversal(int hkid, short type, int lParam) {
        return on(w().lan(hkid), c -> c.flip(type));
    }

    // settings -------------------------------------------------------------------------------------

    @Implementation
    protected String GetLanSysInfo(int type, String devid) {
        Camera c = cam(devid);
        return c == null ? "" : c.info(String.valueOf(type));
    }

    @Implementation
    protected int GetLanSysDevInfo(int hkid, String devid, int type) {
        return cam(devid) == null ? -1 : 0;
    }

    @Implementation
    protected int GetWanSysDevInfo(String devid, int type) {
        return cam(devid) == null ? -1 : 0;
    }

    @Implementation
    protected int SetWanSysInfo(int type, String devid, String buf, int ch) {
        return set(cam(devid), type, buf, ch);
    }

    @Implementation
    protected int SetLanSysInfo(int hkid, int type, String buf, int ch) {
        return set(w().lan(hkid), type, buf, ch);
    }

    /** 0 video, 108 SD card and alarm inputs, 205 alarm, 201 reboot, 202 factory reset, 106 upgrade, 110 door contacts. */
    private int set(Camera c, int type, String buf, int ch) {
        if (c == null) return -1;
        if (type == 0) c.merge("203", buf);
        else if (type == 108) c.merge("202", buf);
        else if (type == 205) c.merge("205", buf);
        else if (type == 201)
            for (Stream s : w().calls.values())
                if (s.cam == c) w().close(s.id);
        if (type == 202) c.reset();
        if (type == 110 && buf != null) {
            int code = c.door(buf, ch), state = c.doorState();
            if (buf.equals("208")) w().post(() -> svc.CallbackFunForLanDate("307", "", code, 0, 0, ""));
            if (buf.equals("209")) w().post(() -> svc.CallbackFunForLanDate("308", "", state, 0, 0, ""));
        }
        return 0;
    }

    @Implementation
    protected int DoMonUpdateResolution(String devid, int res, int stream, int rate) {
        return on(cam(devid), c -> c.merge("203", "stream=" + stream + ";rate=" + rate));
    }

    @Implementation
    protected int DoLocalMonUpdateResolution(String devid, int hkid, int res, int stream, int rate) {
        return on(cam(devid), c -> c.merge("203", "stream=" + stream + ";rate=" + rate));
    }

    @Implementation
    protected int DoMonSetLevel(int flag, String devid, int level, int ch) {
        Camera c = cam(devid);
        return c == null ? -1 : c.level(flag, level);
    }

    @Implementation
    protected int DoLanMonSetLevel(int flag, String devid, int hkid, int level, int ch) {
        Camera c = cam(devid);
        return c == null ? -1 : c.level(flag, level);
    }

    @Implementation
    protected int DoMonSetLightTime(String devid, String start, String end, int level) {
        return on(cam(devid), c -> c.merge("209", "lighttime=" + level + ";starttime=" + start + ";endtime=" + end));
    }

    @Implementation
    protected int DoLanMonSetLightTime(int flag, String devid, int hkid, String start, String end, int level) {
        return on(cam(devid), c -> c.merge("209", "lighttime=" + level + ";starttime=" + start + ";endtime=" + end));
    }

    @Implementation
    protected int DoMonAlarmSensitivity(String devid, int value, int lParam) {
        return on(cam(devid), c -> c.merge("205", "sens=" + value));
    }

    @Implementation
    protected int DoLocalAlarmSensitivity(String devid, int hkid, int value, int lParam) {
        return on(cam(devid), c -> c.merge("205", "sens=" + value));
    }

    /** flag=1 only sends a test mail with these settings; there is no mail server here. */
    private static int mail(Camera c, String info) {
        return World.pairs(info).getOrDefault("flag", "0").equals("1") ? (c == null ? -1 : 0) : on(c, x -> x.merge("mail", info));
    }

    @Implementation
    protected int DoMonSetAlarmEmail(String devid, String info, int lParam) {
        return mail(cam(devid), info);
    }

    @Implementation
    protected int DoLocalMonSetAlarmEmail(int hkid, String info, int lParam) {
        return mail(w().lan(hkid), info);
    }

    @Implementation
    protected int DoLocalMonGetAlarmEmail(int hkid, int lParam) {
        Camera c = w().lan(hkid);
        if (c == null) return -1;
        String mail = c.info("mail");
        w().post(() -> svc.CallbackFunForLanDate("305", "", 0, 0, 0, mail));
        return 0;
    }

    /** info: "ip=;netwet=;netmask=;dns=;mac=<now>;newmac=;", the camera found by its mac. */
    @Implementation
    protected int SetLanDevIP(int flag, int hkid, String info) {
        Map<String, String> m = World.pairs(info);
        Camera c = w().byMac(m.get("mac"));
        if (c == null) return -1;
        if (!m.getOrDefault("newmac", "").isEmpty()) m.put("mac", m.get("newmac"));
        m.put("flag", String.valueOf(flag));
        c.merge("201", m);
        return 0;
    }

    @Implementation
    protected int SetLanWifi(int flag, int isOpen, int hkid, String info) {
        Map<String, String> m = World.pairs(info);
        Camera c = hkid > 0 ? w().lan(hkid) : w().byMac(m.get("mac"));
        if (c == null) return -1;
        m.put("flag", String.valueOf(flag));
        m.put("open", String.valueOf(isOpen));
        c.merge("204", m);
        return 0;
    }

    @Implementation
    protected int DoLanGetWifiSid(int hkid, String mac, int ulParam) {
        Camera c = hkid > 0 ? w().lan(hkid) : w().byMac(mac);
        if (c == null) return -1;
        w().post(() -> svc.CallbackFunForLanDate("301", c.wifi, 0, 0, 0, ""));
        return 0;
    }

    @Implementation
    protected int SetLanSdParam(int hkid, String param) {
        return on(w().lan(hkid), c -> c.merge("202", param));
    }

    @Implementation
    protected int sccSetLANInfo(String devid, int hkid, int opt, String buf, int type, int ch) {
        return on(cam(devid) != null ? cam(devid) : w().lan(hkid), c -> c.merge("208", buf));
    }

    // SD card ----------------------------------------------------------------------------------------

    @Implementation
    protected int DoMonSDReadData(String devid, int page, int pageSize, int ulParam) {
        Camera c = cam(devid);
        if (c == null) return -1;
        String files = c.sdPage(page, pageSize);
        if (!files.isEmpty()) w().post(() -> svc.CallbackFunForComData(304, 1, files.length(), files));
        return 0;
    }

    @Implementation
    protected int DoLanReadSdData(int hkid, int page, int pageSize, int ulParam) {
        Camera c = w().lan(hkid);
        if (c == null) return -1;
        String files = c.sdPage(page, pageSize);
        if (!files.isEmpty()) w().post(() -> svc.CallbackFunForLanDate("304", files, 1, 0, 0, ""));
        return 0;
    }

    @Implementation
    protected int DoMonDeletePhoto(String devid, int del, String file) {
        return on(cam(devid), c -> c.sdDelete(del, file));
    }

    @Implementation
    protected int DoLocalMonDeletePhoto(int hkid, int del, String file) {
        return on(w().lan(hkid), c -> c.sdDelete(del, file));
    }

    @Implementation
    protected int DoLocalMonFormatSD(int hkid, int lParam) {
        return on(w().lan(hkid), c -> c.sdDelete(1, ""));
    }

    @Implementation
    protected int sccSetLibType(int type) {
        return 0;
    }

    // media helpers: snapshot conversion and recording ---------------------------------------------------

    /** Planar YUV 4:2:0 (the decoder's output for Video) to RGB565, 2 bytes a pixel, low byte first. */
    @Implementation
    protected int sccYuv2Rgb(byte[] yuv, byte[] out, int w, int h) {
        if (yuv == null || out == null || yuv.length < w * h * 3 / 2 || out.length < w * h * 2) return -1;
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++) {
                int i = (r / 2) * (w / 2) + c / 2, y = yuv[r * w + c] & 0xFF;
                int u = (yuv[w * h + i] & 0xFF) - 128, v = (yuv[w * h * 5 / 4 + i] & 0xFF) - 128;
                int R = clamp(y + 1.402 * v), G = clamp(y - 0.344 * u - 0.714 * v), B = clamp(y + 1.772 * u);
                int p = (R >> 3) << 11 | (G >> 2) << 5 | B >> 3, o = 2 * (r * w + c);
                out[o] = (byte) p;
                out[o + 1] = (byte) (p >> 8);
            }
        return 0;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, v));
    }

    /** Puts the background picture at path (already w x h planar YUV 4:2:0, the display's format) into data. */
    @Implementation
    protected int sccRgb2YUV(String path, byte[] data, int w, int h) {
        try {
            byte[] b = Files.readAllBytes(new File(path).toPath());
            if (b.length != w * h * 3 / 2 || data.length < b.length) return -1;
            System.arraycopy(b, 0, data, 0, b.length);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Opens the named file; the frames and packets handed in are written into it as they come. */
    @Implementation
    protected int InitAviInfo(int vType, int rate, int w, int h, int aType, String dir, String file) {
        synchronized (ShadowOnlineService.class) {
            sccRecordClose();
            try {
                record = new FileOutputStream(new File(dir, file));
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    @Implementation
    protected int sccAviRecordVideo(byte[] d, int len) {
        return write(d, len);
    }

    @Implementation
    protected int sccAviRecordAudio(byte[] d, int len) {
        return write(d, len);
    }

    private static synchronized int write(byte[] d, int len) {
        try {
            if (record == null) return -1;
            record.write(d, 0, len);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected int sccRecordClose() {
        synchronized (ShadowOnlineService.class) {
            try {
                if (record != null) record.close();
            } catch (IOException ignored) {
            }
            record = null;
            return 0;
        }
    }
}
