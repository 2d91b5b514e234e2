/*
 * Drives the sign-in screens the way a user would, from a cold start of Splash through Start to
 * Main, by typing into and clicking the real views. Each test runs Splash through Phone.run after
 * Phone.boot. The helpers at the end fill the form, press buttons and walk the chain of started
 * activities with Phone.follow to reach the screen left in front. Results are read back from the
 * visible view texts, the latest toast, the popup list, the saved Account names, shared
 * preferences and the application's bound service connections.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import x.bulb.cam.R;
import x1.Studio.Ali.VideoConfig.AddUser;
import x1.Studio.Core.Account;
import x1.oem.UI.xExitDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	/**
	 * The application context every test uses for string resources, saving accounts and reading
	 * preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void boot()
	{
		// Runs before each test; the first test relies on it, since its first cold start expects
		// no saved account and lands on Start.
		Phone.boot();
	}

	@Test
	public void coldStartOpensStartWithoutAccountAndSignsInWithTheSavedOne()
	{
		// With no saved account Splash leaves for Start, while after alice is saved the same cold
		// start ends on Main.
		assertTrue(Phone.run(Splash.class) instanceof Start);
		new Account("alice", "alice123").Save(app, true, true);
		Activity main = Phone.run(Splash.class);
		assertTrue(main instanceof Main);
		// Front door is one of alice's cloud devices, so seeing it on Main shows that the saved
		// account was used to sign in.
		assertTrue(shown(main).contains("Front door"));
		// both Splashes have ended and left no binding to the service behind
		for (ServiceConnection c : shadowOf((android.app.Application) app).getBoundServiceConnections())
			assertFalse(c.getClass().getName().startsWith(Splash.class.getName()));
	}

	@Test
	public void signInFromStartOpensTheAccountsCloudDevices()
	{
		Start start = (Start) Phone.run(Splash.class);
		Activity main = login(start, "alice", "alice123");
		assertTrue(main instanceof Main);
		String shown = shown(main);
		// Passing the screen text as the message prints everything shown when one of the three
		// names is missing.
		assertTrue(shown, shown.contains("Front door") && shown.contains("Garden") && shown.contains("Attic"));
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordComesBackToStart()
	{
		Start start = (Start) Phone.run(Splash.class);
		// A password of a single space is refused with the same message as an empty one.
		fill(start, "alice", " ");
		start.findViewById(R.id.start_btn_login).performClick();
		assertEquals(app.getString(R.string.str_UserName_And_PassWord_No_Empty), toast());
		// A refused form starts no activity at all.
		assertNull(shadowOf(start).getNextStartedActivity());
		// A wrong password goes as far as the server and comes back to Start, so front ends on a
		// Start that is not finishing.
		assertTrue(login(start, "alice", "wrong") instanceof Start);
		assertEquals(app.getString(R.string.str_Login_Error), toast());
	}

	@Test
	public void lanButtonGoesThroughSplashOfflineToTheLanList()
	{
		Start start = (Start) Phone.run(Splash.class);
		start.findViewById(R.id.btn_Lan).performClick();
		// The LAN button leads through Splash, and front walks past it to Main.
		Activity main = front(start);
		assertTrue(main instanceof Main);
		// The default is true, so this passes only when the extra is present and explicitly false.
		assertFalse(main.getIntent().getBooleanExtra("isOnline", true));
		String shown = shown(main);
		// The LAN list holds CAM002 and CAM003, but not CAM001.
		assertTrue(shown, shown.contains("CAM002") && shown.contains("CAM003") && !shown.contains("CAM001"));
	}

	@Test
	public void savedAccountsAreListedPickedDeletedAndFoundByName()
	{
		new Account("alice", "alice123").Save(app, true, true);
		new Account("bob", "").Save(app, true, false); // the default, without a password: Splash hands over to Start
		Start start = (Start) Phone.run(Splash.class);
		// Start fills the account field from the default account that Splash handed over.
		assertEquals("bob", text(start, R.id.login_edit_account));

		start.findViewById(R.id.login_btn_record).performClick();
		// Settling lets the record button's popup show before its list is read.
		Phone.settle();
		// The popup's list shows one row per saved account, alice first and then bob.
		ListView list = (ListView) shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.contextMenuList);
		assertEquals(Arrays.asList("alice", "bob"), Arrays.asList(row(list, 0), row(list, 1)));
		// Picking alice's row fills in her saved password.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("alice123", text(start, R.id.login_edit_pwd));

		start.findViewById(R.id.login_btn_record).performClick();
		Phone.settle();
		// The delete icon in bob's row removes him from the stored accounts and from the popup's
		// adapter.
		list.getChildAt(1).findViewById(R.id.wd_item_delete).performClick();
		Phone.settle();
		assertEquals(Arrays.asList("alice"), new Account(app).GetNameList());
		assertEquals(1, list.getAdapter().getCount());

		// Clearing both fields first means the password below can only have come from typing the
		// name.
		fill(start, "", "");
		((TextView) start.findViewById(R.id.login_edit_account)).setText("alice");
		// Typing a saved account's name fills in its password with no pick from the list.
		assertEquals("alice123", text(start, R.id.login_edit_pwd));
	}

	@Test
	public void scannedCodeFillsTheFormAndSignsInButACodeWithoutPasswordIsRefused() throws Exception
	{
		Start start = (Start) Phone.run(Splash.class);
		// A scanned code with a user but no password is refused like empty fields and starts
		// nothing.
		scan(start, "p2p://dev/?u=alice");
		assertEquals(app.getString(R.string.str_UserName_And_PassWord_No_Empty), toast());
		assertNull(shadowOf(start).getNextStartedActivity());

		// A code with both values fills the form and signs in straight away, which front shows by
		// ending on Main.
		scan(start, "p2p://dev/?u=alice&p=alice123");
		assertEquals("alice", text(start, R.id.login_edit_account));
		assertEquals("alice123", text(start, R.id.login_edit_pwd));
		assertTrue(front(start) instanceof Main);
	}

	@Test
	public void registerOnTheServerAndAnExistingNameGetsItsError()
	{
		Start start = (Start) Phone.run(Splash.class);
		// Registering alice, who already exists, brings back a Start and an error toast.
		start = register(start, "alice");
		assertEquals(app.getString(R.string.str_User_exist), toast());
		start = register(start, "carol");
		assertEquals(app.getString(R.string.str_User_regSuccess), toast());
		// carol's password is her name plus 123, as register typed it.
		assertTrue(login(start, "carol", "carol123") instanceof Main);
	}

	@Test
	public void registrationLeftKeepsNoBinding()
	{
		Start start = (Start) Phone.run(Splash.class);
		// Counts the bindings before registration opens, so that leaving it with return can be
		// checked to add none.
		int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
		start.findViewById(R.id.start_btn_register).performClick();
		Activity add = Phone.follow(start);
		add.findViewById(R.id.btn_return).performClick();
		Phone.settle();
		assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void forgotPasswordWithAMailThatDoesNotMatchGetsItsError()
	{
		Start start = (Start) Phone.run(Splash.class);
		Activity forgot = goForgot(start);
		// alice with bob's mail is refused; the same form with alice's own mail then succeeds.
		type(forgot, R.id.forpwd_id_edit, "alice");
		type(forgot, R.id.forpwd_email_edit, "bob@localhost");
		forgot.findViewById(R.id.btn_setForgodPwd).performClick();
		Phone.settle();
		assertEquals(app.getString(R.string.str_forgot_fail), toast());

		type(forgot, R.id.forpwd_email_edit, "alice@localhost");
		forgot.findViewById(R.id.btn_setForgodPwd).performClick();
		Phone.settle();
		assertEquals(app.getString(R.string.str_forgot_success), toast());
	}

	@Test
	public void backOnStartShowsTheExitDialog()
	{
		Start start = (Start) Phone.run(Splash.class);
		// Back on Start does not close it but shows the exit dialog.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof xExitDialog && exit.isShowing());
		exit.findViewById(R.id.exit_sure_btn).performClick();
		assertTrue(start.isFinishing());
		// Confirming exit writes push as true into the pushFlag preferences; the default of false
		// makes this fail if nothing is written.
		assertTrue(app.getSharedPreferences("pushFlag", Context.MODE_PRIVATE).getBoolean("push", false));
	}

	// --- a finger on the screens --------------------------------------------------------------------

	private Activity goForgot(Start start)
	{
		ArrayList<View> link = new ArrayList<View>();
		// The forgot link is found by its visible text, so this throws if no view shows that
		// string.
		start.getWindow().getDecorView().findViewsWithText(link, start.getString(R.string.signin_forgot), View.FIND_VIEWS_WITH_TEXT);
		link.get(0).performClick();
		return Phone.follow(start);
	}

	private static Activity login(Start start, String name, String password)
	{
		fill(start, name, password);
		start.findViewById(R.id.start_btn_login).performClick();
		return front(start);
	}

	// Registers from Start's link on AddUser, which goes back to a new Start.
	private static Start register(Start start, String name)
	{
		start.findViewById(R.id.start_btn_register).performClick();
		// The register button opens AddUser, and its fields are filled with name-derived values.
		AddUser add = (AddUser) Phone.follow(start);
		type(add, R.id.name_edit, name);
		type(add, R.id.password_edit, name + "123");
		type(add, R.id.verifypwd_edit, name + "123");
		type(add, R.id.email_edit, name + "@localhost");
		add.findViewById(R.id.btn_addUser).performClick();
		// After a submit AddUser starts a fresh Start, and callers must go on with that one
		// instead of the old screen.
		return (Start) Phone.follow(add);
	}

	// The scanner's camera sees a picture of the code.
	private static void scan(Start start, String code) throws Exception
	{
		Phone.cameraSees(code);
		start.findViewById(R.id.start_btn_scan).performClick();
		// Delivers the scanner's result back to Start, and settling lets Start act on the scanned
		// code.
		Phone.result(start);
		Phone.settle();
	}

	private static Activity front(Activity from)
	{
		// front falls back to the starting screen when nothing was started from it.
		Activity front = from;
		// The loop follows each started activity until follow yields null, and keeps the last one
		// that is not finishing, so Splash on its way to Main is skipped.
		for (Activity next = Phone.follow(from); next != null; next = Phone.follow(next))
			if (!next.isFinishing())
				front = next;
		return front;
	}

	private static void fill(Start start, String name, String password)
	{
		type(start, R.id.login_edit_account, name);
		type(start, R.id.login_edit_pwd, password);
	}

	private static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int i)
	{
		return ((TextView) list.getChildAt(i).findViewById(R.id.wd_item_title)).getText().toString();
	}

	private static String toast()
	{
		// Reads the message from the tvMsg view inside the toast's own layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	// The texts a user sees on the screen.
	private static String shown(Activity a)
	{
		// Collects the text of each visible TextView under the window's decor view, one per line.
		StringBuilder s = new StringBuilder();
		shown(a.getWindow().getDecorView(), s);
		return s.toString();
	}

	private static void shown(View v, StringBuilder s)
	{
		// A hidden view is skipped together with its whole subtree, so off-screen text never
		// counts.
		if (!v.isShown())
			return;
		// Buttons are TextViews too, so their labels are collected along with the list rows.
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shown(((ViewGroup) v).getChildAt(i), s);
	}
}
