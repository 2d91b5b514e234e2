package x.bulb.cam;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
