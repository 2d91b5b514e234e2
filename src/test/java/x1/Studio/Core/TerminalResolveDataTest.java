package x1.Studio.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class TerminalResolveDataTest {

	private static String record(String devId, String alias, int type, int status) {
		return "DevFlag%equal%H264%comma%formid%equal%7%comma%devid%equal%" + devId + "%comma%alias%equal%" + alias
				+ "%comma%type%equal%" + type + "%comma%Count%equal%1%comma%audio%equal%G711%comma%admin%equal%1"
				+ "%comma%status%equal%" + status + "%comma%popedom%equal%3";
	}

	@Test
	public void recordsBecomeTerminalGroupsOnlineFirst() {
		List<TerminalGroup> list = new TerminalResolveData().Doing(new String[] {
				record("CAM004", "Attic", 2, 0),
				record("CAM001", "Front door", 2, 1),
				record("CAM009", "Not a camera", 1, 1), // type other than 2: dropped
				"devid%equal%CAM010%comma%status%equal%1", // not 10 fields: skipped
		});
		assertEquals(2, list.size());
		Terminal first = list.get(0).getGroup();
		assertEquals("CAM001", first.getDevId());
		assertEquals("Front door", first.getName());
		assertTrue(first.getOnlineState());
		assertEquals(Terminal.TerminalType.H264, first.Type);
		assertEquals("G711", first.getAudioType());
		assertEquals("CAM004", list.get(1).getGroup().getDevId());
		assertFalse(list.get(1).getGroup().getOnlineState());
	}
}
