package lorvabex.common.debugmode.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** Writes the debug log of API calls. */
public class ApiDao {

    private final SQLiteDatabase mDb;

    ApiDao(SQLiteDatabase db) {
        mDb = db;
    }

    public void insertApiData(ApiDataModel data) {
        ContentValues values = new ContentValues();
        values.put("urlName", data.getUrlName());
        values.put("fieldName", data.getFieldName());
        values.put("response", data.getResponse());
        values.put("keyId", data.getKeyId());
        values.put("dateAndTime", data.getDateAndTime());
        values.put("endPoint", data.getEndPoint());
        mDb.insert("api_data", null, values);
    }
}
