package lorvabex.common.debugmode.db;

import android.content.Context;

/**
 * The debug log of calls. It stands empty here (it records nothing) until the issue that brings
 * the debug screens writes it; only the members the screens call are present.
 */
public class ApiDataBase {

    private static ApiDataBase sInstance;

    public static synchronized ApiDataBase getInstance(Context context) {
        if (sInstance == null) sInstance = new ApiDataBase();
        return sInstance;
    }

    public ApiDao apiDao() {
        return apiDataModel -> {
        };
    }
}
