/*
 * Compares by each entry's group online flag with the arguments swapped, so true sorts first;
 * equal flags give 0.
 */
package x1.Studio.Core;

import java.util.Comparator;

/** Orders online devices before offline ones. */
public class TerminalGroupComparator implements Comparator<TerminalGroup> {
	@Override
	public int compare(TerminalGroup a, TerminalGroup b) {
		return Boolean.compare(b.getGroup().getOnlineState(), a.getGroup().getOnlineState());
	}
}
