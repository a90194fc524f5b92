/*
 * Seeds the test app's SharedPreferences directly, so screens read prepared data without a running
 * step service. Day totals and hour counts go to "StepData" under date keys, and the units flag
 * goes to "UserData". commit writes synchronously, so a screen launched right after reads the
 * values.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Writes "StepData" and "UserData" the way StepCounterService and the settings do. */
final class Steps {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String dayKey(Calendar cal) {
        // Builds keys as year, month and day joined by "-", with the month counted from 1 and no
        // zero padding.
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    static void putDay(Calendar cal, int steps) {
        app().getSharedPreferences("StepData", 0).edit().putInt(dayKey(cal), steps).commit();
    }

    static void putHour(Calendar cal, int steps) {
        app().getSharedPreferences("StepData", 0).edit()
                .putInt(dayKey(cal) + "-" + cal.get(Calendar.HOUR_OF_DAY), steps).commit();
    }

    static void setMiles(boolean miles) {
        app().getSharedPreferences("UserData", 0).edit().putBoolean("UnitsChange", miles).commit();
    }

    static Calendar daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        // Steps back whole calendar days, crossing month and year ends, and keeps the current time
        // of day.
        cal.add(Calendar.DATE, -days);
        return cal;
    }
}
