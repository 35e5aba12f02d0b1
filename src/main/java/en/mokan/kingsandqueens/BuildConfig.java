package en.mokan.kingsandqueens;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
