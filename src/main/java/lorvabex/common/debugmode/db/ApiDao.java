package lorvabex.common.debugmode.db;

import android.content.ContentValues;

/** Writes the debug log of API calls into the table of {@link ApiDataBase}. */
public class ApiDao {
    private final ApiDataBase mDb;

    ApiDao(ApiDataBase db) {
        mDb = db;
    }

    public void insertApiData(ApiDataModel data) {
        ContentValues values = new ContentValues();
        values.put("apiUrl", data.apiUrl);
        values.put("request", data.request);
        values.put("response", data.response);
        values.put("screen", data.screen);
        values.put("time", data.time);
        values.put("endPoint", data.endPoint);
        mDb.getWritableDatabase().insert("api_data", null, values);
    }
}
