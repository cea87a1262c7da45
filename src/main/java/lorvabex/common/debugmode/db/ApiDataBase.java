package lorvabex.common.debugmode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's debug log of API calls: one SQLite table, api_data. */
public class ApiDataBase extends SQLiteOpenHelper {

    private static ApiDataBase sInstance;

    private ApiDataBase(Context context) {
        super(context, "api_data.db", null, 1);
    }

    public static synchronized ApiDataBase getInstance(Context context) {
        if (sInstance == null) sInstance = new ApiDataBase(context.getApplicationContext());
        return sInstance;
    }

    public ApiDao apiDao() {
        return new ApiDao(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_data (id INTEGER PRIMARY KEY AUTOINCREMENT, urlName TEXT, fieldName TEXT,"
                + " response TEXT, keyId TEXT, dateAndTime TEXT, endPoint TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
