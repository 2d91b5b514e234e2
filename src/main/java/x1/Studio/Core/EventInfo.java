package x1.Studio.Core;

/** An alarm event: its picture ("" when none), title and message. */
public class EventInfo {
	private String Path;
	private String Title;
	private String Message;

	public EventInfo(String path, String title, String message) {
		// A null path becomes "", so getPath never returns null; title and message may still be
		// null.
		Path = path == null ? "" : path;
		Title = title;
		Message = message;
	}

	public String getPath() {
		return Path;
	}

	public String getTitle() {
		return Title;
	}

	public String getMessage() {
		return Message;
	}
}
