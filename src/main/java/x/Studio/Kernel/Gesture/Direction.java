package x.Studio.Kernel.Gesture;

/** PTZ move direction of a button (codes 1 to 4). */
public enum Direction {
	Left, Right, Up, Down
}
