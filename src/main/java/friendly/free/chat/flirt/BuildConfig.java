package friendly.free.chat.flirt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
