/*
 * Holds one Room database, file api_data.db, with the api_data table of logged API calls; callers
 * reach it through getInstance and write via apiDao.
 */
package lorvabex.common.debugmode.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The app's debug log of API calls (Room), one instance for the process. */
@Database(entities = {ApiDataModel.class}, version = 1, exportSchema = false)
public abstract class ApiDataBase extends RoomDatabase {

    // Built on the first getInstance call; synchronized keeps two threads from building two
    // databases.
    private static ApiDataBase sInstance;

    public abstract ApiDao apiDao();

    public static synchronized ApiDataBase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), ApiDataBase.class, "api_data.db").build();
        }
        return sInstance;
    }
}
