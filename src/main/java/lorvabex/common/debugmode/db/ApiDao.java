package lorvabex.common.debugmode.db;

import androidx.room.Dao;
import androidx.room.Insert;

/** Writes the debug log of API calls. */
@Dao
public interface ApiDao {

    @Insert
    void insertApiData(ApiDataModel apiDataModel);
}
