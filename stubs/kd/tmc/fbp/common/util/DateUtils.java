/*
 * Stand-in for the platform's date utilities.
 */
package kd.tmc.fbp.common.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /** Today, with the time of day cut off. */
    public static Date getCurrentDate() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}
