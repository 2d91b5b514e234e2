/*
 * Holds the name string of the app's own JPUSH_MESSAGE permission.
 */
package x.bulb.cam;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="x.bulb.cam.permission.JPUSH_MESSAGE";
    }
}
