package melvanix.runtime.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
