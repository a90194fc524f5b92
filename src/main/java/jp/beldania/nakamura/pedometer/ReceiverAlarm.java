/*
 * Keeps a chain of midnight alarms. setAlarm schedules a wake-up broadcast to this receiver at the
 * next local midnight, and onReceive sends the widget update broadcast and then schedules the
 * following midnight.
 */
package jp.beldania.nakamura.pedometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

public class ReceiverAlarm extends BroadcastReceiver {

	public ReceiverAlarm() {
			
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Intent broadcastIntentWidgetUpdate = new Intent("com.example.pedometer.APPWIDGET_UPDATE");
		ctx.sendBroadcast(broadcastIntentWidgetUpdate);

		ReceiverAlarm receiverAlarm = new ReceiverAlarm();
		// Rescheduling from inside onReceive is what keeps the alarm firing each night.
		receiverAlarm.setAlarm(ctx.getApplicationContext());
	}
	

	public void setAlarm(Context ctx){
		Intent intentAlarm = new Intent(ctx, ReceiverAlarm.class);
		intentAlarm.setAction("ALARM ACTION");
		// The fixed request code 100 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on
		// every call, so AlarmManager replaces the pending alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 100, intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT);

		// その時間に割出し(タイムゾーンも同時に設定)
	    Calendar calSet = Calendar.getInstance();
	    
	    // 明日の0:00:00:00の時刻をセット
	    calSet.setTimeInMillis(System.currentTimeMillis());
	    calSet.setTimeZone(TimeZone.getDefault());
	    // Adding a day and then zeroing the time gives the next midnight even late in the evening:
	    // 23:59:50 on the 5th becomes 00:00:00.000 on the 6th.
	    calSet.add(Calendar.DATE, 1);
	    calSet.set(Calendar.HOUR_OF_DAY, 0);
	    calSet.set(Calendar.MINUTE, 0);
	    calSet.set(Calendar.SECOND, 0);
	    calSet.set(Calendar.MILLISECOND, 0);
	    
	    // アラームをセットする
	    AlarmManager alarmManager =  (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires even while the device sleeps, within a 100 ms window starting at the
		// target time.
		alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), 100L, sender);
	}
}
