package x.Studio.UI;

/**
 * Slider widget. The players only keep fields of this type (never assigned) and release them in
 * onDestroy.
 */
public class xSlide {

	/**
	 * Holds nothing to release, so calling it on any instance has no effect.
	 */
	public void destroy() {
	}
}
