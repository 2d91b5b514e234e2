package x1.Studio.Core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void savedAccountsAreKeptListedMadeDefaultAndDeleted() {
		Context ctx = RuntimeEnvironment.getApplication();
		// As Start's login saves them: the name always, the password when the box is ticked.
		new Account("alice", "alice123").Save(ctx, true, true);
		new Account("bob", "bob456").Save(ctx, true, false);

		assertEquals("alice123", new Account(ctx).Get("alice").getPassWord());
		assertEquals("", new Account(ctx).Get("bob").getPassWord());
		// The account saved last is the default.
		assertEquals("bob", new Account(ctx).GetDefault().getUserName());
		// Names are listed in the order they were first saved.
		assertEquals(Arrays.asList("alice", "bob"), new Account().GetNameList(ctx));

		// Saving alice again makes her the one default and, unticked, forgets her password.
		new Account("alice", "alice123").Save(ctx, true, false);
		Account def = new Account(ctx).GetDefault();
		assertEquals("alice", def.getUserName());
		assertEquals("", def.getPassWord());

		new Account(ctx).Del("alice");
		assertEquals(Arrays.asList("bob"), new Account(ctx).GetNameList());
		// An unknown name yields an account with an empty name, not null.
		assertEquals("", new Account(ctx).Get("alice").getUserName());
	}
}
