/*
 * After a device boot, starts StepCounterService and schedules the first midnight alarm, because
 * running services and AlarmManager alarms do not survive a reboot.
 */
package jp.beldania.nakamura.pedometer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.beldania.nakamura.pedometer.service.StepCounterService;

/*************************************************************************************************/
/**
 * 再起動用BroadcastReceiver。 <br>
 * 再起動時、StepCounterServiceを起動する。
 */
/*************************************************************************************************/
public class BootReceiver extends BroadcastReceiver {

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
        // The application context is used because the receiver's own context is valid only during
        // onReceive.
        alarmReceiver.setAlarm(ctx.getApplicationContext());
    }
}
