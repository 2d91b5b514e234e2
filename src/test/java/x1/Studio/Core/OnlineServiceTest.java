/*
 * Drives the service binder that Phone.service() hands out through registration, sign-in, password
 * recovery, cloud device changes, LAN discovery, a video call and device settings. Each test
 * registers callback stubs that append short strings to events, calls the binder, then runs
 * Phone.settle() so queued callbacks and toasts arrive before the recorded order and the caches
 * are compared. Sign-in chains itself: a successful login asks for the monitoring server, and the
 * server's answer asks for the device list. Results are read back from the terminal caches, the
 * latest toast's text and the key=value strings that GetLanInfo returns.
 */
package x1.Studio.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

import java.util.ArrayList;
import java.util.List;

import host.Phone;
import x.bulb.cam.R;

/** The jobs the screens do through OnlineService's binder, against the camera SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback log in arrival order, shared by every listener a test registers; cleared where only
     * later events count.
     */
    private final List<String> events = new ArrayList<>();
    private IServiceCall service;

    @Before
    public void bind() {
        // The phone is booted before each test so that Phone.service() has a service to return.
        Phone.boot();
        service = Phone.service();
    }

    /** Signs in as Splash does: login, then the monitoring server, then the device list. */
    private void signIn(String user, String pwd) {
        service.registerCallback(new IOnlineServiceCallback.Stub() {
            // Only result 0 goes on to RegionOnlineServer, so a wrong password leaves the log at
            // "login 1" alone.
            public void LoginCallBack(int result) {
                events.add("login " + result);
                if (result == 0) service.RegionOnlineServer();
            }

            // The device list is asked for whatever flag the server callback reports.
            public void RegionMonServerCallBack(int flag) {
                events.add("server " + flag);
                service.GetDeviceList();
            }

            public void GetDeviceListCallBack() {
                events.add("list");
            }

            public void GetPushInfo(String info) {
            }
        });
        service.Login(user, pwd, app.getString(R.string.Host));
        // Without this settle the chained callbacks have not run yet and events is still empty.
        Phone.settle();
    }

    private List<String> cloudDevices() {
        List<String> ids = new ArrayList<>();
        // GetOnlineTerminalCache returns null for an account with no devices (see bob), so this is
        // only called after alice signs in; an offline device gets no suffix, e.g. "CAM004 Attic".
        for (TerminalGroup g : service.GetOnlineTerminalCache())
            ids.add(g.getGroup().getDevId() + " " + g.getGroup().getName() + (g.getGroup().getOnlineState() ? " online" : ""));
        return ids;
    }

    private String toast() {
        // Only the latest toast is read, so each check must come straight after the call that
        // raised it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
    }

    /** Later lists, as Main hears of them. */
    private void listenToLists() {
        // A second listener kind; only its list callback is recorded, as "new list", to tell it
        // apart from sign-in's "list".
        service.registerCallback(new IDeviceListServiceCallback.Stub() {
            public void GetDeviceListCallBack() {
                events.add("new list");
            }

            public void TerminalOnlineCallBack() {
            }

            public void TerminalOfflineCallBack() {
            }

            public void Disconnection() {
            }

            public void LoggedInElsewhere() {
            }
        });
    }

    @Test
    public void registeringTakesANewNameOnly() {
        service.addUser("bob", "bob456", "bob@localhost", app.getString(R.string.Host));
        Phone.settle();
        assertEquals("Registered", toast());
        // Same name as the existing alice account, so the service refuses it whatever the password
        // or mail.
        service.addUser("alice", "other", "x@localhost", app.getString(R.string.Host));
        Phone.settle();
        assertEquals("User name already exists", toast());

        signIn("bob", "bob456");
        assertEquals("[login 0, server 1, list]", events.toString());
        // bob signs in fully but owns no devices, which leaves the cache null rather than empty.
        assertNull(service.GetOnlineTerminalCache());
    }

    @Test
    public void signInBringsTheAccountsDevicesOrALoginError() {
        signIn("alice", "wrong");
        assertEquals("[login 1]", events.toString());
        assertEquals("Login error", toast());

        // The sign-in listener stays registered, so this direct Login still records its chain
        // without registering again.
        events.clear();
        service.Login("alice", "alice123", app.getString(R.string.Host));
        Phone.settle();
        assertEquals("[login 0, server 1, list]", events.toString());
        assertEquals("[CAM001 Front door online, CAM002 Garden online, CAM004 Attic]", cloudDevices().toString());
    }

    @Test
    public void forgotPasswordNeedsTheAccountsMail() {
        service.ForgotPwd("alice", "bob@localhost", app.getString(R.string.Host));
        Phone.settle();
        assertEquals("Name and mail do not match", toast());
        service.ForgotPwd("alice", "alice@localhost", app.getString(R.string.Host));
        Phone.settle();
        assertEquals("The password has been sent to your mail", toast());
    }

    @Test
    public void addingADeviceNeedsItsAccessPassword() {
        signIn("alice", "alice123");
        listenToLists();
        // Both failures leave the cache at alice's three devices; only the right access password
        // adds CAM003.
        service.AddWanDev("CAM003", "Hall", "9999", 200);
        Phone.settle();
        assertEquals("Wrong access password", toast());
        service.AddWanDev("CAM999", "Shed", "1234", 200);
        Phone.settle();
        assertEquals("Device does not exist", toast());
        assertEquals(3, service.GetOnlineTerminalCache().size());

        service.AddWanDev("CAM003", "Hall", "3333", 200);
        Phone.settle();
        assertEquals("Device added", toast());
        assertTrue(events.contains("new list"));
        assertTrue(cloudDevices().contains("CAM003 Hall online"));
    }

    @Test
    public void renamingAndDeletingChangeTheList() {
        signIn("alice", "alice123");
        listenToLists();
        byte[] name = "Back yard".getBytes();
        // Any result but -1 counts as success; the one settle below then delivers the rename, the
        // refreshed list and the deletion together.
        assertNotEquals(-1, service.updataDevName("CAM002", name, name.length, 0));
        service.GetDeviceList();
        service.DeleteDev("CAM004", 0);
        Phone.settle();
        assertEquals("Deleted", toast());
        assertEquals("[CAM001 Front door online, CAM002 Back yard online]", cloudDevices().toString());
    }

    @Test
    public void lanDiscoveryFillsTheLanList() {
        service.registerCallback(new ILanServiceCallback.Stub() {
            public void GetDeviceListCallBack() {
                events.add("lan list");
            }

            public void GetAlarmMail(String value) {
            }

            public void GetWifiInfo(String strWifi) {
            }

            public void GetMenCiValue(int sensorId) {
            }

            public void GetMenCiStatus(int parameter, int number, String data) {
            }
        });
        service.RegionLanServer();
        Phone.settle();
        assertEquals("[CAM002 1 G711, CAM003 2 ]", lanDevices());
        events.clear();

        // The cache already holds the same two devices when RefreshLan returns 0; the list
        // callback comes only after the settle.
        assertEquals(0, service.RefreshLan());
        assertEquals("[CAM002 1 G711, CAM003 2 ]", lanDevices());
        Phone.settle();
        assertTrue(events.contains("lan list"));
    }

    private String lanDevices() {
        List<String> ids = new ArrayList<>();
        // CAM003 has an empty audio type, which is why its entry ends in "2 " with a trailing
        // space.
        for (TerminalLan t : service.GetLanTerminalCache()) ids.add(t.Id + " " + t.HKID + " " + t.getAudioType());
        return ids.toString();
    }

    @Test
    public void aVideoCallBringsH264FramesAKeyFrameFirst() throws Exception {
        signIn("alice", "alice123");
        List<Object[]> frames = new ArrayList<>();
        service.registerCallback(new VideoListener() {
            public void GetDoInviteCallback(int iType, boolean ok, String devId, int result) {
                events.add("invite " + devId + " " + ok + " " + result);
            }

            public void GetDataCallback(String callId, int size, byte[] data, int encode, int res, int iFrame, int turn, int time) {
                frames.add(new Object[]{callId, data, res, iFrame});
            }
        });
        String id = service.CallVideo("CAM001", "H264", 0, 1);
        // Polls up to 250 times 20 ms, about 5 s, stopping as soon as three frames have arrived.
        for (int i = 0; i < 250 && frames.size() < 3; i++) {
            Thread.sleep(20);
            Phone.settle();
        }
        assertTrue(events.contains("invite CAM001 true 2"));
        assertEquals(id, frames.get(0)[0]);
        // The first frame must carry iFrame 2 and res 3, and it must decode on its own with jcodec
        // into a 320-pixel-wide picture, so no earlier frame is needed.
        assertEquals(2, frames.get(0)[3]);
        assertEquals(3, frames.get(0)[2]);
        Picture pic = new H264Decoder().decodeFrame(ByteBuffer.wrap((byte[]) frames.get(0)[1]), new byte[3][320 * 240]);
        assertEquals(320, pic.getWidth());

        assertEquals(0, service.CloseVideo("CAM001", id));
        // Frames already on the way may still land within 200 ms; after that the count must not
        // grow over a further 300 ms.
        Thread.sleep(200);
        Phone.settle();
        int n = frames.size();
        Thread.sleep(300);
        Phone.settle();
        assertEquals(n, frames.size());
    }

    @Test
    public void settingsAreReadAndChanged() {
        assertEquals("bri=50;sat=50;con=50;stream=800;enc=3;rate=15", service.GetLanInfo(203, "CAM002"));
        // SetWanDevInfo sets stream, enc and rate, and SetWanVideoLevel with 50 sets brightness to
        // 70, so the 203 string changes in those four fields only.
        assertEquals(0, service.SetWanDevInfo(0, "CAM002", "stream=300;devid=CAM002;enc=5;rate=10;", 0));
        assertEquals(1, service.SetWanVideoLevel(50, "CAM002", 70, 0));
        assertEquals("bri=70;sat=50;con=50;stream=300;enc=5;rate=10", service.GetLanInfo(203, "CAM002"));

        assertEquals(0, service.SetLanIp(2, 0, "ip=192.168.1.50;netwet=192.168.1.254;netmask=255.255.0.0;dns=8.8.8.8;mac=00:1A:2B:00:00:02;newmac=00:1A:2B:00:00:02;"));
        // The 201 string lists the new address as ip, mask, wet and dns, ending with flag=2.
        assertTrue(service.GetLanInfo(201, "CAM002").endsWith("ip=192.168.1.50;mask=255.255.0.0;wet=192.168.1.254;dns=8.8.8.8;flag=2"));
        // An unknown device yields an empty string, not null.
        assertEquals("", service.GetLanInfo(203, "CAM999"));
    }

    /** IVideoServiceCallback with nothing to do but what a test overrides. */
    private abstract static class VideoListener extends IVideoServiceCallback.Stub {
        /**
         * Every method is empty, so a test overrides only the callbacks it checks.
         */
        public void GetDoInviteCallback(int iType, boolean ok, String devId, int result) {
        }

        public void GetSdDataCallback(int size, byte[] data, int encode, int res, int iFrame, int turn) {
        }

        public void GetDataCallback(String callId, int size, byte[] data, int encode, int res, int iFrame, int turn, int time) {
        }

        public void GetDoAudioInviteCallback(boolean ok, String devId) {
        }

        public void AudioSayCallback(boolean ok, String devId) {
        }

        public void Disconnection() {
        }

        public void LoggedInElsewhere() {
        }

        public void TerminalOfflineCallBack(String devId) {
        }
    }
}
