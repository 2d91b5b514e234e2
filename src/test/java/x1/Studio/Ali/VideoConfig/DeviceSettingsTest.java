package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Phone;
import x.bulb.cam.R;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

/** Device settings against the stand-in cameras: each screen shows the camera's values, and a change reaches the camera. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private IServiceCall service;

    @Before
    public void boot() {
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

    /** Opens a settings screen of the camera with the extras its menu row gives. */
    private <T extends Activity> T open(Class<T> screen, String devid, int hkid, Boolean online) {
        Intent it = new Intent(app, screen).putExtra("devid", devid).putExtra("hkid", hkid);
        if (online != null) it.putExtra("isOnline", online);
        return Phone.start(screen, it);
    }

    /** The camera's settings of one kind, as it reports them. */
    private String camera(int type, String devid) {
        return ";" + service.GetLanInfo(type, devid) + ";";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Phone.settle();
    }

    /** Picks a row of the pop-up list that is showing. */
    private static void pick(int position) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        ListView l = p.getContentView().findViewById(R.id.list_menu);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        assertFalse(p.isShowing());
        Phone.settle();
    }

    private static void answer(int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        Phone.settle();
    }

    /** The text of the last toast, plain or xToast's own view. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t.getView();
        return v != null ? ((TextView) v.findViewById(R.id.tvMsg)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private String str(int id) {
        return app.getString(id);
    }

    @Test
    public void videoShowsTheCameraAndAPresetReachesIt() {
        ConfigVideo a = open(ConfigVideo.class, "CAM001", 0, true);
        assertEquals(str(R.string.custom), text(a, R.id.quality_spinner));
        assertEquals("800", text(a, R.id.streamEdit));
        assertEquals("QVGA(320*240)", text(a, R.id.enc_spinner));
        assertEquals("15", text(a, R.id.rate));

        click(a, R.id.quality_menu);
        pick(3);
        assertEquals(str(R.string.medium), text(a, R.id.quality_spinner));
        click(a, R.id.btn_setVideo);
        assertEquals(str(R.string.str_config_success), toast());
        assertTrue(camera(203, "CAM001").contains(";stream=3;enc=5;rate=12;"));

        a = open(ConfigVideo.class, "CAM001", 0, true);
        click(a, R.id.quality_menu);
        pick(0);
        click(a, R.id.enc_menu);
        pick(2);
        click(a, R.id.rate_menu);
        pick(4);
        ((android.widget.SeekBar) a.findViewById(R.id.streamSeekBar)).setProgress(300);
        click(a, R.id.btn_setVideo);
        assertTrue(camera(203, "CAM001").contains(";stream=300;enc=9;rate=30;"));
    }

    @Test
    public void alarmShowsTheCameraAndChangesReachIt() {
        ConfigAlarm a = open(ConfigAlarm.class, "CAM001", 0, true);
        assertTrue(checked(a, R.id.move_Cb));
        assertEquals(str(R.string.good), text(a, R.id.alarmEdit));
        assertFalse(checked(a, R.id.body_Cb));
        assertEquals("1", text(a, R.id.pic_alarmEdit));

        click(a, R.id.alarmMenu);
        pick(3);
        click(a, R.id.pic_alarmMenu);
        pick(3);
        click(a, R.id.body_Cb);
        click(a, R.id.btn_Sure);
        String c = camera(205, "CAM001");
        assertTrue(c, c.contains(";sens=1;") && c.contains(";thermal=1;") && c.contains(";pic=3;"));
    }

    @Test
    public void mailAlarmShowsTheCameraSavesAndSendsATestMail() {
        ConfigMailAlarm a = open(ConfigMailAlarm.class, "CAM002", 1, null);
        assertEquals("25", text(a, R.id.portEdit));
        assertEquals("No", text(a, R.id.securityEdit));
        assertEquals(str(R.string.bad), text(a, R.id.alarm_spinner));
        assertFalse(checked(a, R.id.moCb));

        click(a, R.id.testBtn);
        assertEquals(str(R.string.str_send_testmail_), toast());
        assertFalse(a.findViewById(R.id.testBtn).isEnabled());

        type(a, R.id.receiveEdit, "bob@localhost");
        type(a, R.id.serEdit, "smtp.localhost");
        click(a, R.id.alarm_menu);
        pick(1);
        click(a, R.id.btn_mailAlarm);
        assertEquals(str(R.string.str_config_success), toast());
        String m = ";" + mail(1) + ";";
        assertTrue(m, m.contains(";reemail=bob@localhost;") && m.contains(";smtpser=smtp.localhost;") && m.contains(";entype=0;"));
        assertTrue(camera(205, "CAM002").contains(";sens=9;"));

        a = open(ConfigMailAlarm.class, "CAM002", 1, null);
        assertEquals("bob@localhost", text(a, R.id.receiveEdit));
        assertEquals("No", text(a, R.id.securityEdit));
        assertEquals(str(R.string.good), text(a, R.id.alarm_spinner));
    }

    private String mail;

    /** The camera's mail settings, as it reports them to the phone. */
    private String mail(int hkid) {
        mail = null;
        service.registerCallback(new x1.Studio.Core.ILanServiceCallback.Stub() {
            public void GetDeviceListCallBack() {
            }

            public void GetMenCiValue(int value) {
            }

            public void GetMenCiStatus(int value, int count, String code) {
            }

            public void GetAlarmMail(String m) {
                mail = m;
            }

            public void GetWifiInfo(String wifi) {
            }
        });
        service.GetLocalMailAlarm(hkid);
        Phone.settle();
        return mail;
    }

    @Test
    public void lightScheduleAndHomeMode() {
        ConfigLight a = open(ConfigLight.class, "CAM001", 0, true);
        assertTrue(checked(a, R.id.light_off));
        assertEquals("18:00", text(a, R.id.start_time_edit));
        assertEquals("06:00", text(a, R.id.end_time_edit));
        click(a, R.id.light_on);
        click(a, R.id.start_time_edit);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(7, 5);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", text(a, R.id.start_time_edit));
        click(a, R.id.btn_save);
        assertTrue(a.isFinishing());
        assertTrue(camera(209, "CAM001").contains(";lighttime=1;starttime=07-05;endtime=06-00;"));

        ConfigHome h = open(ConfigHome.class, "CAM002", 1, null);
        assertTrue(checked(h, R.id.home_off));
        click(h, R.id.home_on);
        assertTrue(camera(209, "CAM002").contains(";alrmalight=1;"));
        h = open(ConfigHome.class, "CAM002", 1, null);
        assertTrue(checked(h, R.id.home_on));
    }

    @Test
    public void ftpCloudSettings() {
        ConfigCloud a = open(ConfigCloud.class, "CAM001", 0, null);
        assertEquals("21", text(a, R.id.ftpPortEdit));
        type(a, R.id.ftpserEdit, "ftp.localhost");
        type(a, R.id.ftpUserEdit, "cam");
        type(a, R.id.ftpPwdEdit, "secret");
        click(a, R.id.btn_ftp);
        assertEquals(str(R.string.str_config_success), toast());
        assertTrue(camera(208, "CAM001").contains(";ftpserver=ftp.localhost;port=21;ftpuser=cam;ftppswd=secret;"));
    }

    @Test
    public void renameReachesTheAccountsList() {
        service.Login("alice", "alice123", str(R.string.Host));
        Phone.settle();
        Intent it = new Intent(app, ConfigOptions.class).putExtra("devid", "CAM002").putExtra("devName", "Garden");
        ConfigOptions a = Phone.start(ConfigOptions.class, it);
        assertEquals("CAM002", text(a, R.id.devIdView));
        assertEquals("Garden", text(a, R.id.devNameEdit));
        type(a, R.id.devNameEdit, "Back yard");
        click(a, R.id.btn_updataDevName);
        assertTrue(a.isFinishing());
        assertEquals("Back yard", service.GetOnlineTerminalCache().get(1).getGroup().getName());
    }

    /** The dialog the screen shows next, waiting for the camera's answer (learning polls every 3 s). */
    private static AlertDialog dialogWith(int id) {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            Phone.settle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing() && d.findViewById(id) != null) return (AlertDialog) d;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void doorContactsLearnRenameTestDelete() {
        ConfigMenci a = open(ConfigMenci.class, "CAM002", 1, null);
        assertEquals(str(R.string.DoorContactConfig_alarm), text(a, R.id.oad_btn));
        ListView list = a.findViewById(R.id.menci_list);
        assertEquals(0, list.getAdapter().getCount());

        click(a, R.id.codeing_btn);
        AlertDialog d = dialogWith(R.id.etname);
        ((EditText) d.findViewById(R.id.etname)).setText("Porch");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Porch", ((TextView) row.findViewById(R.id.menci_name)).getText().toString());

        row.findViewById(R.id.menci_edit_icon).performClick();
        d = dialogWith(R.id.etname);
        assertEquals("Porch", ((EditText) d.findViewById(R.id.etname)).getText().toString());
        ((EditText) d.findViewById(R.id.etname)).setText("Back door");
        answer(DialogInterface.BUTTON_POSITIVE);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Back door", ((TextView) row.findViewById(R.id.menci_name)).getText().toString());
        assertEquals("[Back door 31245]", codes());

        list.performItemClick(row, 0, 0);
        click(a, R.id.test_btn);

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", codes());
    }

    private String codes() {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (x1.Studio.Core.StudyCodeInfo c : new x1.Studio.Core.StudyCode(app).GetCodeList("CAM002"))
            l.add(c.getAlias() + " " + c.getCodeValue());
        return l.toString();
    }
}
