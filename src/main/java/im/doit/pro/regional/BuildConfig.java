package im.doit.pro.regional;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
