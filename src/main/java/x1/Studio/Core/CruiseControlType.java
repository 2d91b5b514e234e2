package x1.Studio.Core;

/** PTZ cruise mode (native codes 0 to 3). */
public enum CruiseControlType {
	/**
	 * ordinal() runs 0 to 3 in this order, the same range as the codes above.
	 */
	Stop, Horizontally, Vertically, Full
}
