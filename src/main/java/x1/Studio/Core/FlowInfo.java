package x1.Studio.Core;

/**
 * One row of the FlowInfo table: traffic of the last session (Total), of this month (Month) and
 * the Calendar.MONTH the row was written in (Date).
 */
public class FlowInfo {
	private long Total;
	private long Month;
	/**
	 * Calendar.MONTH is zero-based: 0 is January and 11 is December.
	 */
	private int Date;

	public long getTotal() {
		return Total;
	}

	public void setTotal(long total) {
		Total = total;
	}

	public long getMonth() {
		return Month;
	}

	public void setMonth(long month) {
		Month = month;
	}

	public int getDate() {
		return Date;
	}

	public void setDate(int date) {
		Date = date;
	}
}
