/*
 * Robolectric checks of the work the app does without a visible screen. The checks drive a fake
 * step-counter sensor into StepCounterService and read the stored day and hour totals. They also
 * check the goal notification, the widget redraws, the DashClock extension's published data, and
 * the midnight alarm set on boot, app update and clock change. Widget output is caught by the
 * WidgetHost shadow, and step totals are read straight from the "StepData" preferences. Each check
 * idles the main looper after a broadcast or sensor event, so the posted work has run before it
 * asserts.
 */
package jp.beldania.nakamura.pedometer;

import static jp.beldania.nakamura.pedometer.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.beldania.nakamura.pedometer.receiver.AlarmReceiver;
import jp.beldania.nakamura.pedometer.service.DashClockService;
import jp.beldania.nakamura.pedometer.service.StepCounterService;
import jp.beldania.nakamura.pedometer.service.WidgetMiniService;
import jp.beldania.nakamura.pedometer.service.WidgetService;

/**
 * The shadow replaces every AppWidgetManager during these checks, so widget updates land in
 * WidgetHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundJobsTest.WidgetHost.class)
public class BackgroundJobsTest {

    /** The home screen's part: keeps the views each widget provider last pushed. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Static, so it outlives each check; setUp clears it. Entries are keyed by provider class
         * name.
         */
        static final Map<String, RemoteViews> pushed = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // A later push for the same provider replaces the earlier one, so only the latest
            // views are kept.
            pushed.put(provider.getClassName(), views);
        }
    }

    private final Context app = Steps.app();
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Registered in setUp, so the service finds a step counter when it starts.
     */
    private final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    @Before
    public void setUp() {
        WidgetHost.pushed.clear();
        // Units go back to km before each check, because one check switches to miles.
        Steps.setMiles(false);
        shadowOf(sensorManager).addSensor(counter);
    }

    private void startCounting() {
        Robolectric.buildService(StepCounterService.class).create().startCommand(0, 1);
    }

    /**
     * The value is the counter's running total, as the real sensor reports it. Idling the looper
     * lets the service store the new total before the check asserts.
     */
    private void step(float counterValue) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {counterValue}).build());
        ShadowLooper.idleMainLooper();
    }

    private void charging(boolean charging) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
    }

    /**
     * -1 means no record yet. The hour key is the day key plus "-" and the hour of day, for
     * example "-14".
     */
    private static int today() {
        return Steps.app().getSharedPreferences("StepData", 0).getInt(Steps.dayKey(Calendar.getInstance()), -1);
    }

    private static int thisHour() {
        Calendar now = Calendar.getInstance();
        return Steps.app().getSharedPreferences("StepData", 0)
                .getInt(Steps.dayKey(now) + "-" + now.get(Calendar.HOUR_OF_DAY), -1);
    }

    @Test
    public void sensorEventsAddTheirDeltaAndTheOpenMainScreenShowsIt() {
        // The main screen is opened first, so the check proves it refreshes while it is showing.
        MainActivity main = MainScreenTest.launch().get();
        startCounting();

        // The first event only sets the baseline, so 0 is stored. The next event, at 1050, adds
        // 50.
        step(1000);
        assertEquals(0, today());
        step(1050);
        assertEquals(50, today());
        assertEquals(50, thisHour());
        assertEquals("50", text(main.getWindow().getDecorView(), R.id.txtValueStep));
        // a counter that fell (a reboot) only becomes the new baseline
        step(10);
        // The reading of 10 became the baseline, so 15 adds 5: 50 + 5 = 55.
        step(15);
        assertEquals(55, today());
    }

    @Test
    public void nothingIsAddedWhileChargingWhenPauseIsOn() {
        startCounting();
        step(1000);
        // Charging alone doesn't pause counting while the pause option is off.
        charging(true);
        step(1100);
        assertEquals(100, today());

        app.getSharedPreferences("UserData", 0).edit().putBoolean("PauseWhileCharging", true).commit();
        // While paused, the event still moves the baseline to 1200. So 1220 after unplugging adds
        // only 20: 100 + 20 = 120.
        step(1200);
        assertEquals(100, today());
        charging(false);
        step(1220);
        assertEquals(120, today());
        assertEquals(120, thisHour());
    }

    @Test
    public void crossingTheGoalPostsOneNotificationThatOpensTheMainScreen() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The stored total is 9980. At 1010 the total is 9990, below the 10000 goal; at 1050 it is
        // 10030, which crosses the goal.
        Steps.putDay(Calendar.getInstance(), 9980);
        startCounting();
        step(1000);
        step(1010);
        assertEquals(0, shadowOf(notifications).size());
        step(1050);
        assertEquals(1, shadowOf(notifications).size());
        Notification goal = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Daily goal reached!", shadowOf(goal).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(goal.contentIntent).getSavedIntent().getComponent().getClassName());

        // past the goal no new notification is posted
        notifications.cancelAll();
        // 10080 is still past the goal, so nothing is posted again.
        step(1100);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void noGoalNotificationWhenItIsOff() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.getSharedPreferences("UserData", 0).edit().putBoolean("GoalNotificarion", false).commit();
        Steps.putDay(Calendar.getInstance(), 9980);
        startCounting();
        step(1000);
        step(1050);
        // Steps still count with the notification turned off.
        assertEquals(10030, today());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** What a widget shows: its pushed views applied as the home screen does. */
    private View widget(Class<?> provider) {
        RemoteViews views = WidgetHost.pushed.get(provider.getName());
        assertNotNull(provider.getSimpleName() + " was not redrawn", views);
        // Applying the RemoteViews inflates them as a launcher would, so their texts can be read.
        return views.apply(app, new FrameLayout(app));
    }

    private void updateWidgets() {
        app.sendBroadcast(new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAppsWidgetUpdateRedrawsBothWidgets() {
        // With the default goal and settings, 1234 steps give 0.9 km and 29 kcal, or 0.6 mi once
        // miles are on. The progress bar's max is the goal.
        Steps.putDay(Calendar.getInstance(), 1234);
        updateWidgets();

        View large = widget(WidgetService.class);
        assertEquals("1234", text(large, R.id.txtWidgetTodaySteps));
        assertEquals("10000", text(large, R.id.txtWidgetValueGoalSteps));
        assertEquals("0.9", text(large, R.id.txtWidgetTodayDistanceValue));
        assertEquals("km", text(large, R.id.txtWidgetTodayDistanceUnit));
        assertEquals("29", text(large, R.id.txtWidgetTodayCaloriesValue));
        ProgressBar bar = (ProgressBar) large.findViewById(R.id.barWidgetProgressSteps);
        assertEquals(10000, bar.getMax());
        assertEquals(1234, bar.getProgress());
        assertEquals("1234", text(widget(WidgetMiniService.class), R.id.txtWidgetTodaySteps));

        Steps.setMiles(true);
        updateWidgets();
        assertEquals("0.6", text(widget(WidgetService.class), R.id.txtWidgetTodayDistanceValue));
        assertEquals("mi", text(widget(WidgetService.class), R.id.txtWidgetTodayDistanceUnit));
    }

    @Test
    public void dashClockHostGetsTodaysStepsDistanceAndKcal() throws Exception {
        Steps.putDay(Calendar.getInstance(), 1234);
        // Host callbacks may arrive on another thread, so a queue with a timed poll waits for
        // them.
        final BlockingQueue<ExtensionData> published = new LinkedBlockingQueue<>();
        IExtensionHost host = new IExtensionHost.Stub() {
            @Override
            public void publishUpdate(ExtensionData data) {
                published.add(data);
            }

            @Override
            public void addWatchContentUris(String[] uris) {
            }

            @Override
            public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
            }

            @Override
            public void removeAllWatchContentUris() {
            }
        };

        // The DashClock extension action; binding with it returns the extension's binder.
        Intent bind = new Intent("com.google.android.apps.dashclock.Extension").setClass(app, DashClockService.class);
        IBinder binder = Robolectric.buildService(DashClockService.class, bind).create().get().onBind(bind);
        IExtension extension = IExtension.Stub.asInterface(binder);
        extension.onInitialize(host, true);
        extension.onUpdate(1);

        ExtensionData data = published.poll(10, TimeUnit.SECONDS);
        assertNotNull(data);
        assertEquals("1234", data.status());
        assertEquals("1234 steps", data.expandedTitle());
        assertEquals("0.9 km / 29kcal", data.expandedBody());
        assertEquals(MainActivity.class.getName(), data.clickIntent().getComponent().getClassName());
    }

    /**
     * The local next midnight with every lower field zeroed, so it must equal the alarm's trigger
     * time exactly.
     */
    private static Calendar nextMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The one midnight alarm: at the next midnight, sent to AlarmReceiver. */
    private ShadowAlarmManager.ScheduledAlarm midnightAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(scheduled.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                // A second alarm for AlarmReceiver fails here, so exactly one is allowed.
                assertEquals(null, alarm);
                alarm = scheduled;
            }
        }
        assertNotNull("no midnight alarm", alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(nextMidnight().getTimeInMillis(), alarm.triggerAtTime);
        return alarm;
    }

    @Test
    public void bootAndAppUpdateStartCountingAndArmMidnight() {
        // Boot and package replacement must both start the counting service and set the midnight
        // alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(StepCounterService.class.getName(), shadowOf(Steps.app()).getNextStartedService().getComponent().getClassName());
        midnightAlarm();

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();
        assertEquals(StepCounterService.class.getName(), shadowOf(Steps.app()).getNextStartedService().getComponent().getClassName());
        midnightAlarm();
    }

    @Test
    public void midnightAndClockChangesRefreshWidgetsAndRearm() throws Exception {
        new AlarmReceiver().setAlarm(app);
        Steps.putDay(Calendar.getInstance(), 77);
        // Sending the alarm's PendingIntent stands for midnight passing.
        midnightAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("77", text(widget(WidgetMiniService.class), R.id.txtWidgetTodaySteps));
        // After firing, an alarm for the next midnight must be set again.
        midnightAlarm();

        // Cleared so the next assert proves that the clock change caused a new push.
        WidgetHost.pushed.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("77", text(widget(WidgetService.class), R.id.txtWidgetTodaySteps));
        midnightAlarm();
    }
}
