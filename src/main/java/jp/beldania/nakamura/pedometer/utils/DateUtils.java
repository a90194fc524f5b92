package jp.beldania.nakamura.pedometer.utils;

import java.util.Calendar;

import jp.beldania.nakamura.pedometer.MyTools;

/**
 * Date texts for the record screens, in the default locale's form; MyTools holds the formats.
 */
public class DateUtils {

    public static String getStrDate(Calendar cal, boolean withWeek) {
        return MyTools.GetStrDate(cal, withWeek);
    }

    public static String getStrMonth(Calendar cal) {
        return MyTools.GetStrMonth(cal);
    }

    public static String getStrYear(Calendar cal) {
        return MyTools.GetStrYear(cal);
    }
}
