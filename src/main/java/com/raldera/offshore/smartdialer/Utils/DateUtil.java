package com.raldera.offshore.smartdialer.Utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Returns the date moved by that many calendar days; a negative count moves it back.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
