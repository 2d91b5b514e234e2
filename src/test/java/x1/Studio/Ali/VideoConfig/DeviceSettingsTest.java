/*
 * Each test reaches a camera's settings screen the way a user does, through Main's list, the
 * camera's icon and a menu row. It reads the values the screen shows, then changes them with
 * clicks, pop-up picks and dialog buttons. It then checks through the service what the camera
 * reports. The service is fetched after Phone.boot and is shared by the helpers. The mail field is
 * filled by a callback. Because some answers arrive from background threads, the helpers settle
 * the main looper after each action, and until polls the screen for up to eight seconds.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import host.Phone;
import x.bulb.cam.R;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Splash;
import x1.Studio.Ali.Start;
import x1.Studio.Ali.Video_Dan;
import x1.Studio.Core.Account;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.StudyCode;
import x1.Studio.Core.StudyCodeInfo;

/**
 * Device settings, each from the start (sign in or LAN, Main, the camera's settings icon, a menu
 * row) against the stand-in cameras: the screen shows the camera's values, and a change reaches
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * Used for string resources, popup and toast lookups and the count of bound service
     * connections.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched right after Phone.boot in every test and queried directly, without going through any
     * screen.
     */
    private IServiceCall service;
    /**
     * Written only by the GetAlarmMail callback and read by mail(), which resets it first so that
     * an earlier answer can't pass.
     */
    private String mail;

    @Before
    public void boot() {
        Phone.boot();
        // Must follow Phone.boot.
        service = Phone.service();
    }

    /** Main after a cold start: signed in as alice (cloud list: Front door, Garden, Attic) or in LAN mode (CAM002, CAM003). */
    private Main main(boolean online) {
        // A saved, signed-in account makes Splash go straight to Main, so the online path needs no
        // further click.
        if (online) new Account("alice", "alice123").Save(app, true, true);
        Activity a = Phone.run(Splash.class);
        if (online) return (Main) a;
        // On the LAN path Start's LAN button goes to a new Splash, which is then followed to Main.
        click(a, R.id.btn_Lan);
        Activity splash = Phone.follow(a);
        // Splash goes on to Main from a thread 1.5 s after its LAN start, which may take a while
        return (Main) until(() -> Phone.follow(splash));
    }

    /** The settings menu of the camera in that row of Main's list (its icon). */
    private VideoConfigMenu menu(boolean online, int camera) {
        Main main = main(online);
        // The camera index is the row position in Main's device list.
        ListView l = main.findViewById(R.id.m_list);
        // A freshly built row view is enough to click, because its icon's listener is set by the
        // adapter, not by the list.
        l.getAdapter().getView(camera, null, l).findViewById(R.id.icon).performClick();
        return (VideoConfigMenu) Phone.follow(main);
    }

    /** The screen that a row of the menu opens. */
    private static Activity row(VideoConfigMenu menu, int row) {
        ((ListView) menu.findViewById(R.id.datalist)).performItemClick(null, row, row);
        // The row index is passed as both position and id, with no view, and the screen it starts
        // is returned.
        return Phone.follow(menu);
    }

    private Activity open(boolean online, int camera, int row) {
        return row(menu(online, camera), row);
    }

    /** The camera's settings of one kind, as it reports them. */
    private String camera(int type, String devid) {
        // Wrapping the report in semicolons lets a check such as ";b=2;" match a whole field, even
        // the first or last one, and not match b=20.
        return ";" + service.GetLanInfo(type, devid) + ";";
    }

    /** The camera's mail settings, as it reports them to the phone. */
    private String mail(int hkid) {
        // Reset so that a missing answer shows as ";null;" and not as the previous call's mail.
        mail = null;
        // Only GetAlarmMail does anything; the other callbacks are left empty.
        service.registerCallback(new ILanServiceCallback.Stub() {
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
        // The mail settings come back through the callback, so settling is needed before mail is
        // read.
        service.GetLocalMailAlarm(hkid);
        Phone.settle();
        return ";" + mail + ";";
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
        // Each click settles the main looper, so posted work and dialogs are in place before the
        // next step.
        Phone.settle();
    }

    /** Picks a row of the pop-up list that is showing. */
    private static void pick(int position) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pop-up must be showing before the pick and must close after it.
        assertTrue(p.isShowing());
        ListView l = p.getContentView().findViewById(R.id.list_menu);
        // A row view is built fresh from the adapter and passed along with the position.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        assertFalse(p.isShowing());
        Phone.settle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Settles after the button so the dialog's result is applied before the next check.
        Phone.settle();
    }

    /** Waits (at most 8 s) for what the screen shows next, after the camera's answer or a background task. */
    private static <T> T until(Supplier<T> next) {
        // Each turn settles the main looper and asks once, then sleeps 100 ms so that background
        // threads can move on, until eight seconds have gone by.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            Phone.settle();
            T t = next.get();
            if (t != null) return t;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test and does not end the wait quietly.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The dialog with that view that the screen shows (learning polls the camera every 3 s). */
    private static AlertDialog dialogWith(int id) {
        return until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only an AlertDialog that is showing and holds the view counts; any other latest
            // dialog keeps the wait going.
            return d instanceof AlertDialog && d.isShowing() && d.findViewById(id) != null ? (AlertDialog) d : null;
        });
    }

    /** Clicks and returns the toast that follows. */
    private static String clickForToast(Activity a, int id) {
        // Counting the toasts beforehand keeps an earlier toast from being taken as the answer to
        // this click.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        return until(() -> ShadowToast.shownToastCount() > shown ? toast() : null);
    }

    /** The text of the last toast, plain or xToast's own view. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t.getView();
        // A toast with its own view is read from tvMsg; a plain toast has no view, and its text
        // comes from the shadow.
        return v != null ? ((TextView) v.findViewById(R.id.tvMsg)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /** The screen went back to Main's device list. */
    private static void backToMain(Activity a) {
        // The screen must have started Main with nowLayout 1, whose default of 0 fails the check,
        // with CLEAR_TOP set, and it must be finishing.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("nowLayout", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    private static List<String> rows(ListView l, int id) {
        // Views are built from the adapter for every position, so rows that are not on screen are
        // counted too.
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
        return r;
    }

    @Test
    public void theMenuListsTheOnlineOrTheLanRowsAndSdRowsNeedACard() {
        // On the LAN, camera 0 of Main's list is CAM002, and its menu has twelve rows.
        VideoConfigMenu m = menu(false, 0);
        assertEquals("Settings (CAM002)", text(m, R.id.listViewTitle));
        assertEquals("[Wired network (LAN), Wi-Fi, Video, SD card recording, SD card files, E-mail alarm, Alarm, "
                + "Door contacts and remotes, System, Light, Home mode, FTP cloud upload]", rows(m.findViewById(R.id.datalist), R.id.t).toString());

        // Signed in, camera 0 is CAM001, and its menu has nine rows with no network, Wi-Fi or mail
        // rows.
        m = menu(true, 0);
        assertEquals("Settings (CAM001)", text(m, R.id.listViewTitle));
        assertEquals("[Video, SD card recording, SD card files, Alarm, Device name, Access password, System, Light, FTP cloud upload]",
                rows(m.findViewById(R.id.datalist), R.id.t).toString());

        // a camera without an SD card: its SD rows are grey and do nothing
        m = Phone.start(VideoConfigMenu.class, new Intent(app, VideoConfigMenu.class).putExtra("devid", "").putExtra("NetType", false));
        // The intent carries an empty devid and NetType false, which opens the LAN list.
        ListView l = m.findViewById(R.id.datalist);
        // On the LAN list row 3 is SD card recording, drawn in grey.
        assertEquals(Color.GRAY, ((TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.t)).getCurrentTextColor());
        l.performItemClick(null, 3, 3);
        l.performItemClick(null, 4, 4);
        // Clicks on SD card recording and SD card files start no screen.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void aMenuRowViewReusedForAnotherRowShowsThatRow() {
        // NetType true gives the online list, where row 1 is SD card recording and row 3 is Alarm.
        VideoConfigMenu m = Phone.start(VideoConfigMenu.class, new Intent(app, VideoConfigMenu.class).putExtra("devid", "").putExtra("NetType", true));
        ListView l = m.findViewById(R.id.datalist);
        View sd = l.getAdapter().getView(1, null, l);
        // Row 1's view, passed back in as the view to reuse for row 3, must show Alarm and not
        // keep SD card recording.
        TextView alarm = l.getAdapter().getView(3, sd, l).findViewById(R.id.t);
        assertEquals("Alarm", alarm.getText().toString());
    }

    @Test
    public void videoShowsTheCameraAndAPresetOrCustomValuesReachIt() {
        // LAN row 2 is Video, and each menu click is followed by a pick from its pop-up.
        ConfigVideo a = (ConfigVideo) open(false, 0, 2);
        click(a, R.id.quality_menu);
        pick(0);
        click(a, R.id.enc_menu);
        pick(2);
        click(a, R.id.rate_menu);
        pick(4);
        ((SeekBar) a.findViewById(R.id.streamSeekBar)).setProgress(300);
        click(a, R.id.btn_setVideo);
        // Type 203 is the video report, and the picks and the seek bar's 300 must all arrive in
        // one set.
        assertTrue(camera(203, "CAM002").contains(";stream=300;enc=9;rate=30;"));

        a = (ConfigVideo) open(true, 0, 0);
        // CAM001's stream of 800 matches no preset, so the quality shows custom.
        assertEquals(str(R.string.custom), text(a, R.id.quality_spinner));
        assertEquals("800", text(a, R.id.streamEdit));
        assertEquals("QVGA(320*240)", text(a, R.id.enc_spinner));
        assertEquals("15", text(a, R.id.rate));

        click(a, R.id.quality_menu);
        pick(3);
        // Picking the medium preset replaces the stream, encoding and rate that were shown with
        // the preset's values.
        assertEquals(str(R.string.medium), text(a, R.id.quality_spinner));
        click(a, R.id.btn_setVideo);
        assertEquals(str(R.string.str_config_success), toast());
        assertTrue(camera(203, "CAM001").contains(";stream=3;enc=5;rate=12;"));
    }

    @Test
    public void sdCardShowsStateAndOptionsSavesAndFormats() {
        // LAN row 3 opens the SD card screen; CAM002 reports 65 MB used.
        ConfigSdCard a = (ConfigSdCard) open(false, 0, 3);
        assertEquals("65 MB", text(a, R.id.use_show));
        click(a, R.id.formatSdBtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The format result is a plain toast, and the screen then returns to Main.
        assertEquals(str(R.string.str_format_success), ShadowToast.getTextOfLatestToast());
        backToMain(a);
        assertTrue(camera(202, "CAM002").contains(";use=0;"));

        // Online row 1 is the SD card screen for CAM001.
        a = (ConfigSdCard) open(true, 0, 1);
        assertEquals("7580 MB", text(a, R.id.size_show));
        assertEquals("750 MB", text(a, R.id.use_show));
        // The free space is the size less what is used: 7580 − 750 = 6830.
        assertEquals("6830 MB", text(a, R.id.leftsize_show));
        assertTrue(checked(a, R.id.auto_cb));
        assertFalse(checked(a, R.id.outmove_cb));
        assertEquals("10", text(a, R.id.splite_edit));
        // Formatting is offered only on the LAN screen.
        assertEquals(View.GONE, a.findViewById(R.id.formatSdBtn).getVisibility());
        // auto starts checked, so one click turns it off, and the camera reports auto=0.
        click(a, R.id.auto_cb);
        type(a, R.id.splite_edit, "20");
        click(a, R.id.btn_setSdcard);
        assertEquals(str(R.string.str_config_success), toast());
        assertTrue(camera(202, "CAM001").contains(";move=1;outmove=0;auto=0;loopwr=1;audio=1;splite=20;"));
    }

    @Test
    public void sdFilesPageByPageDeleteOneOrAllAndReplay() {
        // Online row 2 lists CAM001's files, fifteen to a first page.
        QuerySdCard a = (QuerySdCard) open(true, 0, 2);
        ListView l = a.getListView();
        assertEquals(15, l.getAdapter().getCount());
        assertEquals("[2024-01-02 08:00, 2024-01-02 08:10]", rows(l, R.id.filename).subList(0, 2).toString());
        assertEquals("50MB", rows(l, R.id.filesize).get(0));
        assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());

        // scrolled to the end: the next page
        a.onScroll(l, 5, 10, 15);
        // With the first visible row at 5 and ten rows shown, the last of the fifteen is on
        // screen, so going idle loads the next page, which adds two.
        a.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Phone.settle();
        assertEquals(17, l.getAdapter().getCount());

        // long press on the second file, then confirm
        l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
        // The confirm dialog names the file at the pressed position.
        assertEquals("Delete 2024-01-02 08:10", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(16, l.getAdapter().getCount());
        // After a delete the later rows move up, and the camera's used space drops from 750 to
        // 700.
        assertEquals("[2024-01-02 08:00, 2024-01-02 08:20]", rows(l, R.id.filename).subList(0, 2).toString());
        assertTrue(camera(202, "CAM001").contains(";use=700;"));

        // a file opens in the player for replay
        l.performItemClick(null, 1, 1);
        // A click on a file starts Video_Dan in replay mode with the camera's file name for the
        // row that now shows 08:20.
        Intent replay = shadowOf(a).getNextStartedActivity();
        assertEquals(Video_Dan.class.getName(), replay.getComponent().getClassName());
        assertTrue(replay.getBooleanExtra("isReplay", false));
        assertEquals("20240102082000a.hkv", replay.getStringExtra("filename"));

        // Menu item 2 deletes every file once confirmed, leaving the list empty and the card at 0
        // used.
        shadowOf(a).clickMenuItem(2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, l.getAdapter().getCount());
        assertTrue(camera(202, "CAM001").contains(";use=0;"));
    }

    @Test
    public void sdFilesAfterADeleteTheRowsAreNamedRightAndTheNextPageLoads() {
        QuerySdCard a = (QuerySdCard) open(true, 0, 2);
        ListView l = a.getListView();
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        // With the first file gone, 08:10 moves to the top.
        assertEquals("[2024-01-02 08:10, 2024-01-02 08:20]", rows(l, R.id.filename).subList(0, 2).toString());

        // the file now first is the one named when it is long-pressed
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        // A new long press on position 0 must name the file now shown there, not the one just
        // deleted.
        assertEquals("Delete 2024-01-02 08:10", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Cancelling keeps the fourteen rows.
        answer(DialogInterface.BUTTON_NEGATIVE);

        // scrolled to the end of the 14 rows left: the next page
        a.onScroll(l, 4, 10, 14);
        // 4 + 10 = 14 reaches the end of the shorter list, so going idle loads one more file.
        a.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Phone.settle();
        assertEquals(15, l.getAdapter().getCount());
    }

    @Test
    public void alarmShowsTheCameraAndChangesReachIt() {
        // Online row 3 is Alarm for CAM001, which shows motion on with good sensitivity and body
        // detection off.
        ConfigAlarm a = (ConfigAlarm) open(true, 0, 3);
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
        // Type 205 is the alarm report; sensitivity, body detection and the picture count are each
        // checked by field.
        assertTrue(c, c.contains(";sens=1;") && c.contains(";thermal=1;") && c.contains(";pic=3;"));
    }

    @Test
    public void alarmSendsTheAudioLevelPicked() {
        ConfigAlarm a = (ConfigAlarm) open(true, 0, 3);
        // The audio checkbox is turned on before its level is picked from the pop-up.
        click(a, R.id.audio_Cb);
        click(a, R.id.audio_alarmMenu);
        pick(1);
        click(a, R.id.btn_Sure);
        String c = camera(205, "CAM001");
        assertTrue(c, c.contains(";audio=5;"));
    }

    @Test
    public void mailAlarmShowsTheCameraSavesAndSendsATestMail() {
        // LAN row 5 is E-mail alarm, for CAM002.
        ConfigMailAlarm a = (ConfigMailAlarm) open(false, 0, 5);
        assertEquals("25", text(a, R.id.portEdit));
        assertEquals("No", text(a, R.id.securityEdit));
        assertEquals(str(R.string.bad), text(a, R.id.alarm_spinner));
        assertFalse(checked(a, R.id.moCb));

        click(a, R.id.testBtn);
        assertEquals(str(R.string.str_send_testmail_), toast());
        // After a test mail is sent, the button stays disabled.
        assertFalse(a.findViewById(R.id.testBtn).isEnabled());

        type(a, R.id.receiveEdit, "bob@localhost");
        type(a, R.id.serEdit, "smtp.localhost");
        click(a, R.id.alarm_menu);
        pick(1);
        click(a, R.id.btn_mailAlarm);
        assertEquals(str(R.string.str_config_success), toast());
        // hkid 1 is CAM002's handle on the LAN, as screen() also uses it.
        String m = mail(1);
        assertTrue(m, m.contains(";reemail=bob@localhost;") && m.contains(";smtpser=smtp.localhost;") && m.contains(";entype=0;"));
        // The alarm pick on this screen reaches the camera as its alarm sensitivity.
        assertTrue(camera(205, "CAM002").contains(";sens=9;"));

        // The screen is reopened with the same intent, to show that the saved values are read back
        // from the camera.
        a = Phone.start(ConfigMailAlarm.class, a.getIntent());
        assertEquals("bob@localhost", text(a, R.id.receiveEdit));
        assertEquals("No", text(a, R.id.securityEdit));
        assertEquals(str(R.string.good), text(a, R.id.alarm_spinner));
    }

    @Test
    public void accessPasswordNeedsTheRightOldOne() {
        // Online row 5 is Access password, and a wrong old password leaves the screen open.
        SetAccessPwd a = (SetAccessPwd) open(true, 0, 5);
        type(a, R.id.old_pwd_edit, "0000");
        type(a, R.id.pwd_edit, "123456");
        type(a, R.id.verifypwd_edit, "123456");
        assertEquals(str(R.string.str_oldaccpwd_error), clickForToast(a, R.id.btn_setPwd));
        assertFalse(a.isFinishing());

        type(a, R.id.old_pwd_edit, "1111");
        assertEquals(str(R.string.str_config_success), clickForToast(a, R.id.btn_setPwd));

        // the camera now takes only the new one
        a = Phone.start(SetAccessPwd.class, a.getIntent());
        // Once changed, the old password 1111 is refused.
        type(a, R.id.old_pwd_edit, "1111");
        type(a, R.id.pwd_edit, "654321");
        type(a, R.id.verifypwd_edit, "654321");
        assertEquals(str(R.string.str_oldaccpwd_error), clickForToast(a, R.id.btn_setPwd));
    }

    @Test
    public void systemShowsVersionAndStateRebootsResetsAndUpdates() {
        // The menu is kept so that the System row can be opened a second time after the screen has
        // returned to Main.
        VideoConfigMenu m = menu(false, 0);
        ConfigSystem a = (ConfigSystem) row(m, 8);
        assertEquals("V2.0.21", text(a, R.id.ver_text));
        assertEquals(str(R.string.str_Lan_loginSuccess), text(a, R.id.isonline_text));
        // The alarm light is set through the service directly, so the factory reset can be seen to
        // clear it.
        service.SetLanVideoLevel(205, "CAM002", 1, 1, 0);
        assertTrue(camera(209, "CAM002").contains(";alrmalight=1;"));
        // After confirmation the reset takes the screen back to Main and turns alrmalight off
        // again.
        click(a, R.id.refactory_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        backToMain(a);
        assertTrue(camera(209, "CAM002").contains(";alrmalight=0;"));

        a = (ConfigSystem) row(m, 8);
        // The update also asks for confirmation and then returns to Main.
        click(a, R.id.update_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        backToMain(a);

        // Online row 6 is System, where the factory reset is hidden but reboot is offered.
        a = (ConfigSystem) open(true, 0, 6);
        assertEquals(View.GONE, a.findViewById(R.id.refactory_btn).getVisibility());
        click(a, R.id.reboot_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        backToMain(a);
    }

    @Test
    public void lightScheduleAndHomeMode() {
        // LAN row 10 is Home mode, where choosing on reaches the camera with no save button.
        ConfigHome h = (ConfigHome) open(false, 0, 10);
        assertTrue(checked(h, R.id.home_off));
        click(h, R.id.home_on);
        assertTrue(camera(209, "CAM002").contains(";alrmalight=1;"));
        // The reopened screen reads the mode back from the camera.
        h = Phone.start(ConfigHome.class, h.getIntent());
        assertTrue(checked(h, R.id.home_on));

        // Online row 7 is Light, with a schedule of 18:00 to 06:00 and the light off.
        ConfigLight a = (ConfigLight) open(true, 0, 7);
        assertTrue(checked(a, R.id.light_off));
        assertEquals("18:00", text(a, R.id.start_time_edit));
        assertEquals("06:00", text(a, R.id.end_time_edit));
        click(a, R.id.light_on);
        click(a, R.id.start_time_edit);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 5);
        // The picker's time appears in the field as HH:mm once it is confirmed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", text(a, R.id.start_time_edit));
        click(a, R.id.btn_save);
        assertTrue(a.isFinishing());
        // The camera gets the times with a dash, 07-05, where the screen shows 07:05.
        assertTrue(camera(209, "CAM001").contains(";lighttime=1;starttime=07-05;endtime=06-00;"));
    }

    @Test
    public void lanIpDhcpOrStaticAndAnEmptyFieldIsRefused() {
        // LAN row 0 is the wired network, with DHCP on.
        ConfigLanIp a = (ConfigLanIp) open(false, 0, 0);
        assertEquals("192.168.1.102", text(a, R.id.etIP));
        assertEquals("00:1A:2B:00:00:02", text(a, R.id.tvMAC));
        assertTrue(checked(a, R.id.dhcpCB));

        // Turning DHCP off makes the address fields the values that are sent.
        click(a, R.id.dhcpCB);
        type(a, R.id.etIP, "");
        a.findViewById(R.id.etIP).requestFocus();
        // Moving focus away from an empty IP field shows the format error at once.
        a.findViewById(R.id.etMask).requestFocus();
        assertEquals(str(R.string.str_format_err), toast());

        type(a, R.id.etIP, "192.168.1.150");
        click(a, R.id.btn_setIp);
        answer(DialogInterface.BUTTON_POSITIVE);
        backToMain(a);
        assertTrue(camera(201, "CAM002").contains(";ip=192.168.1.150;"));
        // After the static address is confirmed, the camera reports the new IP and flag=2.
        assertTrue(camera(201, "CAM002").contains(";flag=2;"));
    }

    @Test
    public void wifiScanPickAndSet() {
        // LAN row 1 is Wi-Fi, for CAM002, currently on HomeNet.
        ConfigWifiIp a = (ConfigWifiIp) open(false, 0, 1);
        assertEquals("HomeNet", text(a, R.id.ssid_edit));
        assertTrue(checked(a, R.id.open_wifi));
        assertEquals("192.168.1.112", text(a, R.id.WifiIpEdit));

        // The scan button lists the camera's three networks in a pop-up.
        click(a, R.id.res_btn);
        ListView l = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
        assertEquals("[HomeNet, Neighbour, CafeFree]", rows(l, R.id.t).toString());
        pick(1);
        assertEquals("Neighbour", text(a, R.id.ssid_edit));
        type(a, R.id.conn_pwd, "secret99");
        click(a, R.id.btn_setIp);
        answer(DialogInterface.BUTTON_POSITIVE);
        backToMain(a);
        // The encryption values sent are those the scan reported for Neighbour, not anything
        // typed.
        assertTrue(camera(204, "CAM002").contains(";sid=Neighbour;entype=WPA;satype=TKIP;open=1;"));
    }

    @Test
    public void wifiTypedNameOfAScannedNetworkSendsThatNetworksEncryption() {
        // The scan runs first so that its results are known when the name is typed by hand.
        ConfigWifiIp a = (ConfigWifiIp) open(false, 0, 1);
        click(a, R.id.res_btn);
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        // the list opens with its left and top at the offsets computed from the menu icon
        assertEquals(Gravity.LEFT | Gravity.TOP, ((WindowManager.LayoutParams) p.getContentView().getRootView().getLayoutParams()).gravity);
        // The pop-up is closed without a pick, so only the typed name selects the network.
        p.dismiss();
        type(a, R.id.ssid_edit, "Neighbour");
        type(a, R.id.conn_pwd, "secret99");
        click(a, R.id.btn_setIp);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(camera(204, "CAM002").contains(";sid=Neighbour;entype=WPA;satype=TKIP;open=1;"));
    }

    /** A screen of the camera as the menu opens it (CAM001 in the cloud, CAM002 on the LAN). */
    private <T extends Activity> T screen(Class<T> cls, boolean online) {
        // Online screens get CAM001 with hkid 0, and LAN screens get CAM002 with hkid 1.
        Intent i = new Intent(app, cls).putExtra("devid", online ? "CAM001" : "CAM002").putExtra("hkid", online ? 0 : 1).putExtra("isOnline", online);
        return Phone.start(cls, i);
    }

    /** Used before the service has connected, a screen sends nothing and shows no success; closed, it stays not bound. */
    @Test
    public void beforeTheServiceConnectsScreensSendNothingAndClosedKeepNoBinding() throws InterruptedException {
        // The binding count and the camera's network, Wi-Fi and system reports are taken before
        // any screen opens.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        String before = camera(201, "CAM002") + camera(204, "CAM002") + camera(209, "CAM002");
        // the service does not answer the screens' binding: each stays as it is before the service connects
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, OnlineService.class));
        ConfigLanIp lanIp = screen(ConfigLanIp.class, false);
        click(lanIp, R.id.btn_setIp);
        ConfigWifiIp wifiIp = screen(ConfigWifiIp.class, false);
        click(wifiIp, R.id.res_btn);
        click(wifiIp, R.id.btn_setIp);
        // With no service, the Wi-Fi screen shows no confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ConfigHome home = screen(ConfigHome.class, false);
        click(home, R.id.home_on);
        ConfigLight light = screen(ConfigLight.class, true);
        click(light, R.id.btn_save);
        ConfigAlarm alarm = screen(ConfigAlarm.class, true);
        click(alarm, R.id.btn_Sure);
        ConfigMailAlarm mail = screen(ConfigMailAlarm.class, false);
        click(mail, R.id.testBtn);
        // The test-mail button stays enabled because nothing was sent.
        assertTrue(mail.findViewById(R.id.testBtn).isEnabled());
        click(mail, R.id.btn_mailAlarm);
        ConfigMenci doors = screen(ConfigMenci.class, false);
        click(doors, R.id.codeing_btn);
        click(doors, R.id.oad_btn);
        // The door contacts button keeps its alarm label; learning never starts.
        assertEquals(str(R.string.DoorContactConfig_alarm), text(doors, R.id.oad_btn));
        ConfigSystem system = screen(ConfigSystem.class, false);
        click(system, R.id.reboot_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        SetAccessPwd pwd = screen(SetAccessPwd.class, false);
        type(pwd, R.id.old_pwd_edit, "2222");
        type(pwd, R.id.pwd_edit, "123456");
        type(pwd, R.id.verifypwd_edit, "123456");
        click(pwd, R.id.btn_setPwd);
        Thread.sleep(200); // the set button's task runs on a background thread first
        Phone.settle();
        // No screen shows a toast, not even the password screen after its background task.
        assertEquals(0, ShadowToast.shownToastCount());
        // the SD card screen says that nothing was saved
        ConfigSdCard sd = screen(ConfigSdCard.class, true);
        click(sd, R.id.btn_setSdcard);
        // Of the ten screens, only the SD card screen reports that nothing was saved.
        assertEquals(str(R.string.str_video_failure), toast());
        // Each screen is still open and started nothing, and is then finished so its unbinding can
        // be checked.
        for (Activity a : Arrays.asList(lanIp, wifiIp, home, light, alarm, mail, doors, system, pwd, sd)) {
            assertFalse(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
            a.finish();
        }
        // Settling lets the finishes run before the camera and the bindings are compared.
        Phone.settle();
        assertEquals(before, camera(201, "CAM002") + camera(204, "CAM002") + camera(209, "CAM002"));
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void doorContactsLearnRenameTestDelete() {
        // LAN row 7 is Door contacts, with an empty list at first.
        ConfigMenci a = (ConfigMenci) open(false, 0, 7);
        assertEquals(str(R.string.DoorContactConfig_alarm), text(a, R.id.oad_btn));
        ListView list = a.findViewById(R.id.menci_list);
        assertEquals(0, list.getAdapter().getCount());

        click(a, R.id.codeing_btn);
        // Learning polls the camera, so the naming dialog is waited for, not expected at once.
        AlertDialog d = dialogWith(R.id.etname);
        ((EditText) d.findViewById(R.id.etname)).setText("Porch");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Porch]", rows(list, R.id.menci_name).toString());

        // The edit icon on the row opens the same naming dialog, filled with the current name.
        list.getAdapter().getView(0, null, list).findViewById(R.id.menci_edit_icon).performClick();
        d = dialogWith(R.id.etname);
        assertEquals("Porch", ((EditText) d.findViewById(R.id.etname)).getText().toString());
        ((EditText) d.findViewById(R.id.etname)).setText("Back door");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Back door]", rows(list, R.id.menci_name).toString());
        // The rename is also kept in the codes saved for CAM002, with the learned code value.
        assertEquals("[Back door 31245]", codes());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // A long press and confirmation remove the contact from both the list and the saved codes.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[]", codes());
    }

    private String codes() {
        List<String> l = new ArrayList<>();
        // Each code saved for CAM002 is given as its alias, a space and its code value.
        for (StudyCodeInfo c : new StudyCode(app).GetCodeList("CAM002"))
            l.add(c.getAlias() + " " + c.getCodeValue());
        return l.toString();
    }

    @Test
    public void ftpCloudSettings() {
        // Online row 8 is FTP cloud upload, where port 21 is shown.
        ConfigCloud a = (ConfigCloud) open(true, 0, 8);
        assertEquals("21", text(a, R.id.ftpPortEdit));
        type(a, R.id.ftpserEdit, "ftp.localhost");
        type(a, R.id.ftpUserEdit, "cam");
        type(a, R.id.ftpPwdEdit, "secret");
        click(a, R.id.btn_ftp);
        assertEquals(str(R.string.str_config_success), toast());
        // Type 208 is the FTP report, and server, port, user and password must all arrive
        // together.
        assertTrue(camera(208, "CAM001").contains(";ftpserver=ftp.localhost;port=21;ftpuser=cam;ftppswd=secret;"));
    }
}
