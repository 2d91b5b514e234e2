package x1.Studio.Core;

/** A snapshot ("S", .png) or recording ("R", .avi) in a date folder. */
public class Screenshot {
	public String Name;
	public String FilePath;
	public String Size;
	public String Time;
	/**
	 * Type is "S" or "R". Size and Time are already formatted for display.
	 */
	public String Type;

	public Screenshot(String name, String filePath, String size, String time, String type) {
		Name = name;
		FilePath = filePath;
		Size = size;
		Time = time;
		Type = type;
	}
}
