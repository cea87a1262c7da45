package lorvabex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates and times as the screens show or log them. */
public class TimeDateUtils {

    /** The time of a timestamp in milliseconds, as "dd-MM-yyyy HH:mm:ss", for the API log. */
    public static String getTimeFromTimeStamp(Long timeStamp) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(timeStamp));
    }
}
