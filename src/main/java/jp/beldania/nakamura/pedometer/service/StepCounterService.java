/*
 * Counts steps in the background from the hardware step counter and stores daily and hourly totals
 * in the StepData preferences that StepsManager reads. The sensor reports a running total, so each
 * event becomes a delta against the last total saved under pauseSteps, and that delta is added to
 * the buckets for the time the event is handled. A battery receiver keeps isCharging current, so
 * counting can pause while charging if the user asked for it. Reaching the daily goal posts a
 * notification, and alarms restart the service every 15 minutes and shortly after its task is
 * removed.
 */
package jp.beldania.nakamura.pedometer.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.beldania.nakamura.pedometer.MainActivity;
import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

/*************************************************************************************************/
/**
 * <b>歩数計測用Service。</b>　<br>
 * 歩数計測とリマインダーを担当する。
 */
/*************************************************************************************************/

public class StepCounterService extends Service implements SensorEventListener {

    /*********************************************************************************************/
    /* Private Static Final Values */
    /*********************************************************************************************/
    private static final int GOAL_NOTIFICATION_ID = 0;
    /**
     * Static and without extras, so every update sends the same broadcast and carries no step
     * numbers.
     */
    private static final Intent broadcastIntent = new Intent("jp.beldania.nakamura.pedometer.STEPS_UPDATE");

    /*********************************************************************************************/
    /* Private Values */
    /*********************************************************************************************/
    //SharedPreferences
    private SharedPreferences prefSteps;
    /**
     * Settings are read here directly by key, not through UserData, so values saved by
     * UserData.save() take effect on the next sensor event.
     */
    private SharedPreferences prefUserData;

    //充電中か
    private boolean isCharging = false;

    /*********************************************************************************************/
    /* Private Objects */
    /*********************************************************************************************/
    //BroadcastReceiver
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Only CHARGING and FULL count as charging; a missing status reads as 0 and counts
                // as not charging.
                isCharging =    status == BatteryManager.BATTERY_STATUS_CHARGING ||
                                status == BatteryManager.BATTERY_STATUS_FULL;
            }
        }
    };

    /*********************************************************************************************/
    /* onCreate()メソッド */
    /*********************************************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();

        /*************************************************************************************/
        /* SharedPreferencesを取得し、一時変数を初期化する */
        /*************************************************************************************/
        prefSteps = getSharedPreferences("StepData", MODE_PRIVATE);
        // Clearing the baseline makes the first event after creation only record the current
        // total, because the steps since the last saved total are unknown.
        prefSteps.edit().remove("pauseSteps").apply();

        prefUserData = getSharedPreferences("UserData", MODE_PRIVATE);

        /*************************************************************************************/
        /* センサーマネージャを取得し、歩数計測のリスナを登録する */
        /*************************************************************************************/
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        try {
            // Removes any earlier registration of this listener so it is not registered twice; a
            // failure here is only logged.
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Sensor stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The last argument is a maximum report latency of five minutes, so the sensor may batch
        // events and deliver them late; the deltas stay correct because each event carries the
        // running count.
        sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL, (int)TimeUnit.MINUTES.toMillis(5));

        /*************************************************************************************/
        /* 接続を登録する */
        /*************************************************************************************/
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current status
        // at once instead of waiting for the next change.
        registerReceiver(batteryReceiver, filter);
    }

    /*********************************************************************************************/
    /* onStartCommand()メソッド */
    /*********************************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // アラームマネージャーの設定
        PendingIntent restartPendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, StepCounterService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending restart, so each start
        // replaces it. When that alarm starts the service, this method runs again and queues the
        // next one about 15 minutes ahead. RTC does not wake the device, so the alarm fires at the
        // first wake after that time.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, restartPendingIntent);

        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then receive a null intent, which this method never reads.
        return START_STICKY;
    }

    /*********************************************************************************************/
    /* onBind()メソッド */
    /*********************************************************************************************/
    @Override
    public IBinder onBind(Intent intent) { return null; }

    /*********************************************************************************************/
    /* onTaskRemoved()メソッド */
    /*********************************************************************************************/
    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 3 keeps this one-shot restart separate from the 15-minute one, so both stay
        // scheduled; it fires half a second after the task is removed.
        alarmManager.set(
                AlarmManager.RTC, System.currentTimeMillis() + 500,
                PendingIntent.getService(this, 3, new Intent(this, StepCounterService.class), 0));
    }

    /*********************************************************************************************/
    /* onDestroy()メソッド */
    /*********************************************************************************************/
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the sensor listener and the battery receiver so a destroyed service gets no
        // more callbacks.
        unregisterReceivers();
    }

    /*********************************************************************************************/
    /* Private Methods */
    /*********************************************************************************************/
    /** リマインダーを表示する */
    private void showGoalNotification(int goalSteps) {
        // Lights are always on; sound and vibration are ORed in from the user's settings, which
        // are read again on each call.
        int notificationDefaults = Notification.DEFAULT_LIGHTS;

        // Flags
        boolean flagGoalSound = prefUserData.getBoolean("GoalNotificarionSound", false),
                flagGoalVibration = prefUserData.getBoolean("GoalNotificarionVibration", false);

        // Sound
        if (flagGoalSound) notificationDefaults |= Notification.DEFAULT_SOUND;

        // Vibration
        if (flagGoalVibration) notificationDefaults |= Notification.DEFAULT_VIBRATE;

        final ThemeColor themeColor = ThemeColorUtils.getThemeColor(this);

        // Create NotificationManager
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Create Notification
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        // The count and the steps string are joined with no separator, so any spacing has to come
        // from the string resource.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setTicker(getString(R.string.notification_goal))
                .setDefaults(notificationDefaults)
                .setContentTitle(getString(R.string.notification_goal))
                .setContentText(goalSteps + getResources().getString(R.string.steps))
                .setContentIntent(contentIntent)
                .setColor(themeColor.getPrimaryColor())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setAutoCancel(true);

        // A fixed ID means a later goal notification replaces an earlier one instead of stacking,
        // and auto-cancel removes it once it is tapped.
        notificationManager.notify(GOAL_NOTIFICATION_ID, notificationBuilder.build());
    }

    /** BroadcastReceiverの接続を切る */
    private void unregisterReceivers() {
        try {
            SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE);
            // Sensor unregistration is wrapped so that a failure there does not stop the battery
            // receiver from being released.
            sm.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(batteryReceiver);
    }

    /*********************************************************************************************/
    /* SensorEventListenerのメソッド */
    /*********************************************************************************************/
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        float[] values = event.values;

        // Only the step counter is registered, and the type check keeps any other sensor from
        // changing the totals.
        if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            /*********************************************************************************/
            /* 領域を取得し、計測歩数を計算する */
            /*********************************************************************************/
            SharedPreferences.Editor editorSteps = prefSteps.edit();
            // Counting is skipped only when pause-while-charging is on and the device is charging;
            // in every other case deltas are added.
            if (!prefUserData.getBoolean("PauseWhileCharging", false) || !isCharging) {
                // The buckets follow the clock at the time the event is handled, so a delta that
                // spans midnight or the turn of an hour goes entirely to the new day or hour,
                // which starts from 0.
                Calendar cal = Calendar.getInstance();
                int year    = cal.get(Calendar.YEAR),
                        month   = cal.get(Calendar.MONTH) + 1,
                        day     = cal.get(Calendar.DAY_OF_MONTH),
                        hour    = cal.get(Calendar.HOUR_OF_DAY);
                // These keys must match StepsManager's format: one-based month and no zero
                // padding.
                int daySteps    = prefSteps.getInt(year + "-" + month + "-" + day, 0);
                int hourSteps   = prefSteps.getInt(year + "-" + month + "-" + day + "-" + hour, 0);
                // -1 means there is no baseline yet, for example right after onCreate removed it.
                int pauseSteps  = prefSteps.getInt("pauseSteps", -1);

                // A delta is added only when it is positive and a baseline exists. With a baseline
                // of 1200 and a reading of 1250, 50 goes to both the day and the hour. A reading
                // below the baseline, as after the sensor restarts its count, adds nothing and
                // becomes the new baseline.
                if (values[0] - pauseSteps > 0 && pauseSteps != -1) {
                    /*********************************************************************************/
                    /* 計測歩数加算、通知 */
                    /*********************************************************************************/
                    daySteps  += values[0] - pauseSteps;
                    // values[0] is a float; the compound assignment narrows each sum back to int.
                    hourSteps += values[0] - pauseSteps;

                    boolean goal_notification = prefUserData.getBoolean("GoalNotificarion", true);
                    int daily_goal  = prefUserData.getInt("DailyGoal", 10000);

                    // Fires once, on the crossing: the new total must reach the goal while the
                    // total before this delta was still below it. With a goal of 10000, 9980 plus
                    // 50 gives 10030 and notifies; the next event starts from 10030, so it does
                    // not notify again that day.
                    if (goal_notification && daySteps >= daily_goal && daily_goal > daySteps - (values[0] - pauseSteps)) {
                        showGoalNotification(daily_goal);
                    }
                }

                /*********************************************************************************/
                /* 歩数を保存する */
                /*********************************************************************************/
                editorSteps.putInt(year + "-" + month + "-" + day, daySteps);
                editorSteps.putInt(year + "-" + month + "-" + day + "-" + hour, hourSteps);
                // The baseline is saved on every counted event, even when nothing was added, so
                // the next delta is measured from this reading.
                editorSteps.putInt("pauseSteps", (int)values[0]);
                // apply() writes to disk in the background, but later reads through prefSteps see
                // the new values at once.
                editorSteps.apply();

                /*********************************************************************************/
                /* 歩数更新を通知する */
                /*********************************************************************************/
                sendBroadcast(broadcastIntent);
            } else {
                // While counting is paused for charging only the baseline moves, so steps taken
                // during charging are never added when it ends.
                editorSteps.putInt("pauseSteps", (int)values[0]);
                editorSteps.apply();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
