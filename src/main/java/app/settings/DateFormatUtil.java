/*
 * Holds shared date and time formatters, made once at class load. The locale-dependent ones come
 * from the application context's user date and time settings; the fixed-pattern ones use Locale.US
 * so their text is machine-readable. Combined date-time formats are built by pattern, which joins
 * a date pattern and a time pattern with one space, so they follow the same settings. All fields
 * are static and set up in declaration order, so a combined field must come after the fields it
 * reads.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.valdanix.j2me.framework.app.MMCApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatUtil {
    /**
     * Read once during class initialization; every context-based formatter below is built from it.
     */
    private static Context context = MMCApplication.getInstance().getApplicationContext();

    public static java.text.DateFormat DEFAULT_DATE = DateFormat.getDateFormat(context);

    public static java.text.DateFormat DEFAULT_TIME = DateFormat.getTimeFormat(context);

    /**
     * For example, a date pattern "M/d/yy" and a time pattern "h:mm a" give "M/d/yy h:mm a".
     */
    public static java.text.DateFormat DEFAULT_DATETIME = pattern(DEFAULT_DATE, DEFAULT_TIME);

    /**
     * This is the same object as DEFAULT_TIME, not a copy, so changing the settings of one also
     * changes the other.
     */
    public static java.text.DateFormat TIME_FORMAT = DEFAULT_TIME;

    public static java.text.DateFormat SHORT_MONTH_DAY_YEAR_FORMAT = DEFAULT_DATE;

    public static java.text.DateFormat SHORT_MONTH_DAY_YEAR_TIME_FORMAT = pattern(DEFAULT_DATE, DEFAULT_TIME);

    public static java.text.DateFormat MONTH_DAY_FORMAT = DateFormat.getMediumDateFormat(context); // Aug 19,
    // 1976

    public static java.text.DateFormat DATE_AND_TIME_FORMAT = pattern(MONTH_DAY_FORMAT, DEFAULT_TIME);

    /**
     * Full-style date taken from java.text in the JVM default locale rather than from the Android
     * context.
     */
    public static java.text.DateFormat DAYOFWEEK_MONTH_DAY = java.text.DateFormat.getDateInstance(
            SimpleDateFormat.FULL, Locale.getDefault());

    public static java.text.DateFormat DAYOFWEEK_MONTH_DAY_TIME = pattern(DAYOFWEEK_MONTH_DAY, DEFAULT_TIME);

    @SuppressLint("SimpleDateFormat")
	public static java.text.DateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE ");
    public static java.text.DateFormat SHORT_MONTH_DAY = MONTH_DAY_FORMAT;

    /**
     * Locale.US keeps the digits and separators fixed whatever the user's locale is.
     */
    public static java.text.DateFormat TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static java.text.DateFormat YYYY_MM_dd_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static final net.rim.device.api.i18n.SimpleDateFormat WEBSERVICE_DATE_FORMAT = new net.rim.device.api.i18n.SimpleDateFormat("yyyy-MM-dd");
    
    public static final net.rim.device.api.i18n.SimpleDateFormat WEBSERVICE_DATE_FORMAT_TIME = new net.rim.device.api.i18n.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final net.rim.device.api.i18n.SimpleDateFormat WEBSERVICE_DATE_FORMAT_TIME_WITH_SECONDS = new net.rim.device.api.i18n.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
	private static java.text.DateFormat pattern(java.text.DateFormat date, java.text.DateFormat time) {
        StringBuilder sb = new StringBuilder("");
        if (date != null) {
            sb.append(((SimpleDateFormat) date).toPattern());
        }
        if (time != null) {
            // The space is added only when a date pattern comes before the time, so a time-only
            // result has no leading space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(((SimpleDateFormat) time).toPattern());
        }
        return new SimpleDateFormat(sb.toString());
    }
}
