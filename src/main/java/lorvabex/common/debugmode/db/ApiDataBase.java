package lorvabex.common.debugmode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's debug log of API calls: one SQLite table, one instance per application. */
public class ApiDataBase extends SQLiteOpenHelper {

    private static ApiDataBase sInstance;
    private final Context mContext;
    private final ApiDao mDao = new ApiDao(this);

    private ApiDataBase(Context context) {
        super(context, "api_data.db", null, 1);
        mContext = context;
    }

    public static synchronized ApiDataBase getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ApiDataBase(context.getApplicationContext());
        }
        return sInstance;
    }

    public ApiDao apiDao() {
        return mDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_data (id INTEGER PRIMARY KEY AUTOINCREMENT, apiUrl TEXT, request TEXT,"
                + " response TEXT, screen TEXT, time TEXT, endPoint TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
