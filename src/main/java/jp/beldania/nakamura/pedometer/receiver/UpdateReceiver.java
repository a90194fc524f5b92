/*
 * Does what the boot receiver does, on the broadcast this receiver is registered for: starts
 * StepCounterService and schedules the midnight alarm.
 */
package jp.beldania.nakamura.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.beldania.nakamura.pedometer.service.StepCounterService;

/*************************************************************************************************/
/**
 * アップデート用BroadcastReceiver。 <br>
 * アップデート時、StepCounterServiceを起動する。
 */
/*************************************************************************************************/
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        /*************************************************************************************/
        /* StepCounterServiceを起動する */
        /*************************************************************************************/
        ctx.startService(new Intent(ctx, StepCounterService.class));

        /*************************************************************************************/
        /* 最初のアラームをセットする */
        /*************************************************************************************/
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        // Because setAlarm reuses the same PendingIntent, calling it again replaces any alarm that
        // is already pending.
        alarmReceiver.setAlarm(ctx.getApplicationContext());
    }
}
