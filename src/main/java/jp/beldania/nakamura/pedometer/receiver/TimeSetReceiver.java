/*
 * Reschedules the midnight alarm from the current clock and then broadcasts the widget update
 * action, so both the alarm and the widgets follow the clock as it now reads.
 */
package jp.beldania.nakamura.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*************************************************************************************************/
/**
 * 時刻変更用レシーバ。 <br>
 * 時刻変更時、AlarmReceiverを再設定する
 */
/*************************************************************************************************/
public class TimeSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        /*************************************************************************************/
        /* ウィジェットを更新する */
        /*************************************************************************************/
        Intent broadcastIntentWidgetUpdate = new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE");

        /*************************************************************************************/
        /* アラームをセットする */
        /*************************************************************************************/
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        // setAlarm reuses the same PendingIntent, so this replaces the earlier alarm, which was
        // computed from the old clock time, instead of adding a second one.
        alarmReceiver.setAlarm(ctx.getApplicationContext());

        // The broadcast goes out after the alarm is set; widgets read the day's key from the
        // current clock, so they show the day the new time falls in.
        ctx.sendBroadcast(broadcastIntentWidgetUpdate);
    }
}
