package lorvabex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the debug log of API calls stores them. */
public class TimeDateUtils {

    public static String getTimeFromTimeStamp(long timeMillis) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
