package x1.Studio.Core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Phone;
import x.bulb.cam.R;

/** The jobs the screens do through OnlineService's binder, against the camera SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private IServiceCall service;

    @Before
    public void bind() {
        Phone.boot();
        app.bindService(new Intent(app, OnlineService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = (IServiceCall) binder;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        Phone.settle();
    }

    /** Signs in as Splash does: login, then the monitoring server, then the device list. */
    private void signIn(String user, String pwd) {
        service.registerCallback(new IOnlineServiceCallback.Stub() {
            public void LoginCallBack(int result) {
                events.add("login " + result);
                if (result == 0) service.RegionOnlineServer();
            }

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
        Phone.settle();
    }

    private List<String> cloudDevices() {
        List<String> ids = new ArrayList<>();
        for (TerminalGroup g : service.GetOnlineTerminalCache())
            ids.add(g.getGroup().getDevId() + " " + g.getGroup().getName() + (g.getGroup().getOnlineState() ? " online" : ""));
        return ids;
    }

    @Test
    public void signInBringsTheAccountsDevices() {
        signIn("alice", "alice123");
        assertEquals("[login 0, server 1, list]", events.toString());
        assertEquals("[CAM001 Front door online, CAM002 Garden online, CAM004 Attic]", cloudDevices().toString());
    }
}
