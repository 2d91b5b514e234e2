package x1.Studio.Core;

/** A learned door-contact code of a device with its alias. */
public class StudyCodeInfo {
	/**
	 * Both fields are null until the setters are called; no constructor fills them.
	 */
	private String CodeValue;
	private String Alias;

	public String getCodeValue() {
		return CodeValue;
	}

	public void setCodeValue(String codeValue) {
		CodeValue = codeValue;
	}

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}
}
