package lorvabex.common.debugmode.db;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** One logged API call: its URL, request, response, the screen that made it, the time and endpoint. */
@Entity(tableName = "api_data")
public class ApiDataModel {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String apiUrl;
    public String request;
    public String response;
    public String screen;
    public String time;
    public String endPoint;

    public ApiDataModel() {
    }

    @Ignore
    public ApiDataModel(String apiUrl, String request, String response, String screen, String time, String endPoint) {
        this.apiUrl = apiUrl;
        this.request = request;
        this.response = response;
        this.screen = screen;
        this.time = time;
        this.endPoint = endPoint;
    }
}
