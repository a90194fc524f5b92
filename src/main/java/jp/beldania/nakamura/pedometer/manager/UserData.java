/*
 * Loads the user's profile and settings from the UserData preferences into public fields, with
 * defaults for anything never saved, and writes them back in save(). Callers construct it, read or
 * change fields, then call save(). The keys must match those StepCounterService reads directly,
 * such as DailyGoal, PauseWhileCharging and the GoalNotificarion group.
 */
package jp.beldania.nakamura.pedometer.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class UserData {

    private Context context;

    public int daily_goal;
    public String user_name;
    public int sex;
    public int stature;
    public int weight;
    public int stature_en;
    public int weight_en;
    public int pace;
    public int pace_en;
    public boolean units_change;
    public boolean goal_notification;
    public boolean goal_notification_sound;
    public boolean goal_notification_vibration;
    public boolean pause_while_charging;
    public int start_count;

    public UserData(Context context) {
        this.context = context;

        SharedPreferences pref = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user_name = pref.getString("Name", context.getString(R.string.settings_value_name));
        sex = pref.getInt("Sex", 0);
        stature = pref.getInt("Stature", 170);
        weight = pref.getInt("Weight", 60);
        // Pace is derived rather than stored: 47 percent of stature, truncated, so the default 170
        // gives 79. save() writes neither pace nor pace_en, so both are recomputed from stature on
        // the next load.
        pace = (int)(stature * 0.47);
        // The imperial defaults are converted from the metric defaults of 170 cm and 60 kg, not
        // kept as separate constants.
        stature_en = pref.getInt("Stature_en", UnitConvertUtils.convertCmIntoInch(170.0F));
        weight_en = pref.getInt("Weight_en", UnitConvertUtils.convertKgIntoPound(60));
        pace_en = (int)(stature_en * 0.47);
        // The units flag defaults to true only when the default locale equals Locale.US exactly; a
        // saved value always overrides this default.
        if (Locale.US.equals(Locale.getDefault())) {
            units_change = pref.getBoolean("UnitsChange", true);
        } else {
            units_change = pref.getBoolean("UnitsChange", false);
        }
        daily_goal = pref.getInt("DailyGoal", 10000);
        goal_notification = pref.getBoolean("GoalNotificarion", true);
        goal_notification_sound = pref.getBoolean("GoalNotificarionSound", false);
        goal_notification_vibration = pref.getBoolean("GoalNotificarionVibration", false);
        pause_while_charging = pref.getBoolean("PauseWhileCharging", false);
        start_count = pref.getInt("StartCount", 0);
    }

    public void save() {
        SharedPreferences pref = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Name", user_name);
        editor.putInt("Sex", sex);
        editor.putInt("Stature", stature);
        editor.putInt("Weight", weight);
        editor.putInt("Stature_en", stature_en);
        editor.putInt("Weight_en", weight_en);
        editor.putBoolean("UnitsChange", units_change);
        editor.putInt("DailyGoal", daily_goal);
        editor.putBoolean("GoalNotificarion", goal_notification);
        editor.putBoolean("GoalNotificarionSound", goal_notification_sound);
        editor.putBoolean("GoalNotificarionVibration", goal_notification_vibration);
        editor.putBoolean("PauseWhileCharging", pause_while_charging);
        editor.putInt("StartCount", start_count);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a UserData created right afterwards already sees the new values.
        editor.apply();
    }
}
