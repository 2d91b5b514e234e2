package x1.Studio.Core;

/** Picture reversal: Horizontally mirrors, Vertically flips. */
public enum ReversalType {
	/**
	 * The two are separate constants; applying both gives a 180° turn.
	 */
	Horizontally, Vertically
}
