package lorvabex.common.debugmode.db;

/** One logged API call: its URL, request, response, the screen that made it, the time and endpoint. */
public class ApiDataModel {
    public final String apiUrl;
    public final String request;
    public final String response;
    public final String screen;
    public final String time;
    public final String endPoint;

    public ApiDataModel(String apiUrl, String request, String response, String screen, String time, String endPoint) {
        this.apiUrl = apiUrl;
        this.request = request;
        this.response = response;
        this.screen = screen;
        this.time = time;
        this.endPoint = endPoint;
    }
}
