/*
 * Reads the step totals that StepCounterService stores in the StepData preferences, keyed by local
 * calendar fields, and sums a month of daily totals. Keys are year-month-day and
 * year-month-day-hour, with a one-based month and no zero padding.
 */
package jp.beldania.nakamura.pedometer.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class StepsManager {

    public static int getHourlySteps(Context ctx, Calendar cal) {
        SharedPreferences pref = ctx.getSharedPreferences("StepData", Context.MODE_PRIVATE);

        // Calendar.MONTH is zero-based, so one is added to match the stored keys; an hour with no
        // entry reads as 0.
        return pref.getInt(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.HOUR_OF_DAY), 0);
    }

    public static int getDailySteps(Context ctx, Calendar cal) {
        SharedPreferences pref = ctx.getSharedPreferences("StepData", Context.MODE_PRIVATE);

        return pref.getInt(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH), 0);
    }

    public static int getMonthlySteps(Context ctx, Calendar cal) {
        int steps = 0;
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        Calendar cal2 = Calendar.getInstance();
        // Starts on day 1 of the given month and moves forward a day at a time until the month
        // changes, summing 28 to 31 daily totals.
        cal2.set(year, month - 1, 1);

        do {
            steps += getDailySteps(ctx, cal2);
            cal2.add(Calendar.DATE, 1);
        } while (month == cal2.get(Calendar.MONTH) + 1);

        return steps;
    }
}
