package x1.Studio.Core;

import java.util.List;

/**
 * A top-level entry of the device list: the device (or group) and its child terminals, if any.
 */
public class TerminalGroup {
	/**
	 * TerminalGroupComparator reads Group's online state, so Group must not be null.
	 */
	private Terminal Group;
	private List<Terminal> Child;

	public TerminalGroup(Terminal group) {
		Group = group;
	}

	public Terminal getGroup() {
		return Group;
	}

	/** Child terminals of a group; null when it has none. */
	public List<Terminal> getChild() {
		return Child;
	}
}
