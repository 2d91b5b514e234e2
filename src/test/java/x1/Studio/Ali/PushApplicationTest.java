/*
 * Checks that app start keeps the current month's traffic record, resets one from another month,
 * that values past the int range survive a round trip, and that the table can be dropped once.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import x1.Studio.Core.Flow;
import x1.Studio.Core.FlowInfo;

@RunWith(RobolectricTestRunner.class)
public class PushApplicationTest {

	@Test
	public void appStartKeepsThisMonthsTrafficAndResetsItInANewMonth() {
		PushApplication app = (PushApplication) RuntimeEnvironment.getApplication();
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// After start, getMonth keeps this record's 5000 while getTotal reads 0.
		new Flow(app, 700, 5000, month).updateTotal(0);

		app.onCreate();
		FlowInfo kept = new Flow(app).GetFlow().get(0);
		assertEquals(5000, kept.getMonth());
		assertEquals(0, kept.getTotal());

		// A record written in another month (never 0, which stands for "not set").
		new Flow(app, 0, 5000, month % 11 + 1).updateTotal(1);
		app.onCreate();
		FlowInfo reset = new Flow(app).GetFlow().get(0);
		// The reset zeroes getMonth and stamps the current month into the date.
		assertEquals(0, reset.getMonth());
		assertEquals(month, reset.getDate());
	}

	@Test
	public void trafficOverTwoGigabytesIsReadBackWholeAndTheTableCanBeDropped() {
		PushApplication app = (PushApplication) RuntimeEnvironment.getApplication();
		// Both values exceed 2147483647, so reading them back whole shows they are stored as
		// longs.
		new Flow(app, 3000000000L, 5000000000L, 1).updateTotal(0);
		FlowInfo row = new Flow(app).GetFlow().get(0);
		assertEquals(3000000000L, row.getTotal());
		assertEquals(5000000000L, row.getMonth());

		assertTrue(new Flow().Del(app));
		assertFalse(new Flow().Del(app)); // already gone
	}
}
