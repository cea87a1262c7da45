package lorvabex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the screens show and log them. */
public class TimeDateUtils {

    /** A time stamp (milliseconds) as "dd-MM-yyyy HH:mm:ss". */
    public static String getTimeFromTimeStamp(Long millis) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
