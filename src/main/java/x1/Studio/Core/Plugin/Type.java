package x1.Studio.Core.Plugin;

/** Kind of plugin: the QR code scanner. */
public enum Type {
	/**
	 * This is the only constant, so a switch over Type has one case.
	 */
	Scan
}
