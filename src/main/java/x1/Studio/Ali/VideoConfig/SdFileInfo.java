package x1.Studio.Ali.VideoConfig;

/** One file on a device's SD card: name and size in MB. */
public class SdFileInfo {
	private String FileName;
	/**
	 * Kept as text as received; parse it before comparing or adding sizes.
	 */
	private String FileSize;

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
}
