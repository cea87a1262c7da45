package lorvabex.common.debugmode.db;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The executor that database writes run on, off the UI thread. */
public class AppExecutors {

    private static AppExecutors sInstance;
    private final Executor mDiskIO = Executors.newSingleThreadExecutor();

    public static synchronized AppExecutors getInstance() {
        if (sInstance == null) {
            sInstance = new AppExecutors();
        }
        return sInstance;
    }

    public Executor diskIO() {
        return mDiskIO;
    }
}
