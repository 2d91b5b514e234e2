package x1.Studio.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyCodeTest {

	@Test
	public void doorContactCodesAreStoredListedRenamedAndDeleted() {
		StudyCode store = new StudyCode(RuntimeEnvironment.getApplication());
		store.insert("CAM001", "1001", "Front door");
		store.insert("CAM001", "1002", "Back door");
		store.insert("CAM002", "2001", "Gate");

		List<StudyCodeInfo> codes = store.GetCodeList("CAM001");
		assertEquals(2, codes.size());
		assertEquals("1002", codes.get(0).getCodeValue()); // newest first
		assertEquals("Front door", codes.get(1).getAlias());

		store.Update("1001", "Kitchen");
		assertEquals("Kitchen", store.GetCodeList("CAM001").get(1).getAlias());

		store.Del("1002");
		codes = store.GetCodeList("CAM001");
		assertEquals(1, codes.size());
		assertEquals("1001", codes.get(0).getCodeValue());
		assertEquals(1, store.GetCodeList("CAM002").size());

		// clearing with a context drops the whole table
		assertTrue(store.Del(RuntimeEnvironment.getApplication()));
		assertEquals(0, store.GetCodeList("CAM002").size());
	}
}
