/*
 * Drives Main's pages from a cold start of Splash: the cloud list, the LAN list, files, events and
 * the info page, plus how Main reacts to power, network and sign-in events raised through Events.
 * Each test boots Phone afresh, and the helpers read list rows through the adapter and settle
 * after every click. Activities are reached by following what the previous one started, so each
 * step's landing screen is checked by a cast or instanceof.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Events;
import host.Phone;
import x.bulb.cam.R;
import x1.Studio.Ali.VideoConfig.AddDevice;
import x1.Studio.Ali.VideoConfig.ConfigSmartLink;
import x1.Studio.Ali.VideoConfig.ConfigUpdataPwd;
import x1.Studio.Ali.VideoConfig.QuickSettingWifiNew;
import x1.Studio.Ali.VideoConfig.VideoConfigMenu;
import x1.Studio.Core.Account;
import x1.oem.UI.xExitDialog;

/** Main's jobs, each run from the start through the real screens against the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() {
        // A fresh boot per test keeps the saved account and the device states from leaking between
        // tests.
        Phone.boot();
    }

    /** Cold start with alice saved as the default account: Splash signs in and opens Main. */
    private Main signIn() {
        new Account("alice", "alice123").Save(app, true, true);
        // The cast requires the saved account to take Splash all the way to Main.
        return (Main) Phone.run(Splash.class);
    }

    /** Cold start with no saved account: Splash hands over to Start. */
    private Start start() {
        return (Start) Phone.run(Splash.class);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.m_list);
    }

    private static View row(Activity a, int i) {
        ListView l = list(a);
        // A fresh view is built from the adapter each time, so reads reflect its current data, not
        // whatever rows are on screen.
        return l.getAdapter().getView(i, null, l);
    }

    /** The rows of a device list as "name status", of the other pages as their text. */
    private static List<String> rows(Activity a) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            View v = row(a, i);
            // Takes the y view when the row has one and t otherwise; a z view, when present, adds
            // its text after a space.
            TextView text = v.findViewById(R.id.y) != null ? v.findViewById(R.id.y) : v.findViewById(R.id.t);
            TextView status = v.findViewById(R.id.z);
            r.add(text.getText() + (status != null ? " " + status.getText() : ""));
        }
        return r;
    }

    /** The LAN list in name order: the cameras on the LAN answer in no set order. */
    private static List<String> lan(Activity a) {
        List<String> r = rows(a);
        // Plain string order, so "CAM001 Online" comes before "CAM002 Online".
        Collections.sort(r);
        return r;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.m_title)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Phone.settle();
    }

    private static void tap(Activity a, int i) {
        list(a).performItemClick(row(a, i), i, i);
        Phone.settle();
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the next
        // one started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cloudListFollowsNoticesRenameAndDelete() {
        Main main = signIn();
        assertEquals("Cloud devices", title(main));
        // Starts with Attic offline, which the power notices then change.
        assertEquals(Arrays.asList("Front door Online", "Garden Online", "Attic Offline"), rows(main));

        Events.power("CAM004", true);
        // Settling lets each notice reach the list before it is read.
        Phone.settle();
        assertTrue(rows(main).contains("Attic Online"));
        Events.power("CAM001", false);
        Phone.settle();
        assertTrue(rows(main).contains("Front door Offline"));

        // rename in the device's settings: icon, "Device name" row, new name, save
        row(main, rows(main).indexOf("Garden Online")).findViewById(R.id.icon).performClick();
        Activity menu = Phone.follow(main);
        ((ListView) menu.findViewById(R.id.datalist)).performItemClick(null, 4, 4);
        Activity options = Phone.follow(menu);
        ((EditText) options.findViewById(R.id.devNameEdit)).setText("Back yard");
        click(options, R.id.btn_updataDevName);
        // The new name shows in Main's list without a refresh.
        assertTrue(rows(main).contains("Back yard Online"));

        // long press on a row, then confirm
        int attic = rows(main).indexOf("Attic Online");
        // Calls the long-click listener directly; the positive button confirms the delete, leaving
        // two rows in this order.
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), row(main, attic), attic, attic);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertEquals(Arrays.asList("Back yard Online", "Front door Offline"), rows(main));
    }

    @Test
    public void lanModeShowsTheLanCamerasAndTheRefreshFindsANewOne() {
        Start start = start();
        click(start, R.id.btn_Lan);
        // Start's Lan button passes through one screen before Main.
        Main main = (Main) Phone.follow(Phone.follow(start));
        assertEquals("LAN devices", title(main));
        assertEquals(Arrays.asList("CAM002 Online", "CAM003 Online"), lan(main));

        Events.plugIn("CAM001");
        click(main, R.id.m_refresh);
        // The plugged-in camera appears only after a refresh.
        assertEquals(Arrays.asList("CAM001 Online", "CAM002 Online", "CAM003 Online"), lan(main));
    }

    @Test
    public void aRowOpensVideoAndItsIconTheSettingsOfThatCamera() {
        Main main = signIn();
        tap(main, 0);
        Activity video = Phone.follow(main);
        assertTrue(video instanceof Video);
        assertEquals("Front door", ((TextView) video.findViewById(R.id.tvName)).getText().toString());

        row(main, 0).findViewById(R.id.icon).performClick();
        // Peeked rather than taken, so Phone.follow below can still open this same intent.
        Intent settings = shadowOf(main).peekNextStartedActivity();
        assertEquals(VideoConfigMenu.class.getName(), settings.getComponent().getClassName());
        assertEquals("CAM001", settings.getStringExtra("devid"));
        assertEquals("Front door", settings.getStringExtra("devName"));
        assertEquals(0, settings.getIntExtra("hkid", -1));
        assertTrue(settings.getBooleanExtra("owner", false));
        assertTrue(settings.getBooleanExtra("NetType", false));
        Activity menu = Phone.follow(main);
        assertTrue(((TextView) menu.findViewById(R.id.listViewTitle)).getText().toString().contains("CAM001"));
    }

    @Test
    public void aRebootInTheSettingsBringsMainBackOnTheLanList() {
        Main main = signIn();
        row(main, 1).findViewById(R.id.icon).performClick();
        Activity menu = Phone.follow(main);
        ((ListView) menu.findViewById(R.id.datalist)).performItemClick(null, 6, 6);
        Activity system = Phone.follow(menu);
        click(system, R.id.reboot_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the reboot returns to Main on the LAN page, not the cloud page.
        main = (Main) Phone.follow(system);
        assertEquals("LAN devices", title(main));
        assertEquals(Arrays.asList("CAM002 Online", "CAM003 Online"), lan(main));
    }

    @Test
    public void startsToolbarOpensThePagesAndMainsToolbarGoesBackWhenNeeded() throws Exception {
        // A day folder and one alarm picture are created before the start, so the Files and Events
        // pages each have exactly one row; the 4 by 3 size has no bearing.
        File day = new File(Global.GetRecordVideoFilePath() + "2024-01-02");
        day.mkdirs();
        new File(Global.GetAlarmFilePath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(Global.GetAlarmFilePath() + "CAM001.png")) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Start start = start();
        click(start, R.id.btn_File);
        Main main = (Main) Phone.follow(start);
        assertEquals("Files", title(main));
        assertEquals(Arrays.asList("2024-01-02"), rows(main));
        tap(main, 0);
        // The tapped row's folder name travels as the filePath extra.
        assertEquals("2024-01-02", shadowOf(main).getNextStartedActivity().getStringExtra("filePath"));

        // not signed in: the Internet button goes back to Start
        click(main, R.id.btn_Internet);
        start = (Start) Phone.follow(main);
        click(start, R.id.btn_Event);
        main = (Main) Phone.follow(start);
        assertEquals("Events", title(main));
        assertEquals(Arrays.asList("CAM001.png"), rows(main));

        click(main, R.id.btn_Internet);
        start = (Start) Phone.follow(main);
        click(start, R.id.btn_Info);
        main = (Main) Phone.follow(start);
        assertEquals("More", title(main));

        // Splash started the LAN on the way to Start: the Lan button shows the LAN list
        click(main, R.id.btn_Lan);
        assertEquals(Arrays.asList("CAM002 Online", "CAM003 Online"), lan(main));
    }

    @Test
    public void infoPageOpensTheAccountScreensAndLogsOut() {
        Main main = signIn();
        click(main, R.id.btn_Info);
        // Row 4 is the log-out row, so the loop below taps only rows 0 to 3.
        assertEquals(5, rows(main).size());
        Class<?>[] screens = {AddDevice.class, ConfigSmartLink.class, QuickSettingWifiNew.class, ConfigUpdataPwd.class};
        for (int i = 0; i < screens.length; i++) {
            tap(main, i);
            // Each tap's intent is taken as it is checked, so each row is matched against its own
            // screen.
            assertEquals(screens[i].getName(), next(main));
        }

        tap(main, 4);
        // Logging out finishes Main and opens Start.
        assertTrue(main.isFinishing());
        Start start = (Start) Phone.follow(main);

        // signed out, LAN left too: Internet goes back to Start, Lan through Splash offline
        click(start, R.id.btn_Info);
        main = (Main) Phone.follow(start);
        click(main, R.id.btn_Internet);
        start = (Start) Phone.follow(main);
        click(start, R.id.btn_Info);
        main = (Main) Phone.follow(start);
        click(main, R.id.btn_Lan);
        // Once signed out and off the LAN, the Lan button goes back through Splash.
        Activity splash = Phone.follow(main);
        assertTrue(splash instanceof Splash);
        main = (Main) Phone.follow(splash);
        assertEquals(Arrays.asList("CAM002 Online", "CAM003 Online"), lan(main));
    }

    @Test
    public void aLostNetworkSignsInAgainAndSigningInElsewhereReturnsToStart() {
        Main main = signIn();
        Events.networkLost();
        Phone.settle();
        Activity relogin = Phone.follow(main);
        // A lost network opens NetConnect over Main; settling again lets it sign back in, after
        // which a refresh shows all three cameras.
        assertTrue(relogin instanceof NetConnect);
        Phone.settle();
        click(main, R.id.m_refresh);
        assertEquals(3, rows(main).size());

        Events.signedInElsewhere();
        Phone.settle();
        // Signing in elsewhere opens Start and finishes Main.
        assertTrue(Phone.follow(main) instanceof Start);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsTheExitDialog() {
        Main main = signIn();
        // Calls onKeyDown directly, bypassing key dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof xExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
