/*
 * Keeps a self-renewing alarm at each local midnight. setAlarm schedules a broadcast back to this
 * receiver; onReceive sends the APPWIDGET_UPDATE action so widgets redraw, then schedules the next
 * midnight. Other receivers call setAlarm to start the chain or restart it.
 */
package jp.beldania.nakamura.pedometer.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

/*************************************************************************************************/
/**
 * 時計アラーム用BroadcastReceiver。<br>
 * 毎日0時0分に送信される。
 */
/*************************************************************************************************/
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        /*************************************************************************************/
        /* ウィジェットを更新する */
        /*************************************************************************************/
        Intent broadcastIntentWidgetUpdate = new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE");
        // The update is sent before rescheduling, so widgets switch to the new day's totals, which
        // read 0 until new steps are stored.
        ctx.sendBroadcast(broadcastIntentWidgetUpdate);

        /*************************************************************************************/
        /* 次のアラームをセットする */
        /*************************************************************************************/
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        // setAlarm is an instance method, so a new receiver is created just to call it; the
        // application context outlives this broadcast.
        alarmReceiver.setAlarm(ctx.getApplicationContext());
    }

    public void setAlarm(Context ctx) {
        // インテントの作成
        Intent intentAlarm = new Intent(ctx, AlarmReceiver.class);
        intentAlarm.setAction("ALARM ACTION");
        // ブロードキャストを投げるPendingIntent
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 100, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        // アラームが発動する日付＆時刻の設定
        Calendar calSet = Calendar.getInstance();
        calSet.setTimeInMillis(System.currentTimeMillis());
        calSet.setTimeZone(TimeZone.getDefault());

        // Adding a day and zeroing the time fields gives the next local midnight: at 23:59 that is
        // one minute away, and just after midnight it is almost 24 hours away.
        calSet.add(Calendar.DATE, 1);
        calSet.set(Calendar.HOUR_OF_DAY, 0);
        calSet.set(Calendar.MINUTE, 0);
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MILLISECOND,0);

        //AlarmManagerのインスタンス取得
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device, and the 100 ms window lets the system deliver the alarm
        // slightly after midnight.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), 100, sender);
    }
}
