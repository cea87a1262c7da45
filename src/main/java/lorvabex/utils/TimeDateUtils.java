package lorvabex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the debug log of calls shows them. */
public class TimeDateUtils {

    /** A time in milliseconds as "dd-MM-yyyy HH:mm:ss", in this device's time zone. */
    public static String getTimeFromTimeStamp(Long timeStamp) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date(timeStamp));
    }
}
