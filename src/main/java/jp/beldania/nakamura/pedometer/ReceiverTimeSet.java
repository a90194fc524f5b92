/*
 * On the broadcast it receives, re-arms the midnight alarm through ReceiverAlarm and then sends
 * the widget update broadcast, so both the schedule and the widget follow the current clock.
 */
package jp.beldania.nakamura.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverTimeSet extends BroadcastReceiver {

	public ReceiverTimeSet() {
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Intent broadcastIntentWidgetUpdate = new Intent("com.example.pedometer.APPWIDGET_UPDATE");

		//アラーム設定
		ReceiverAlarm receiverAlarm = new ReceiverAlarm();
		receiverAlarm.setAlarm(ctx.getApplicationContext());
		
		ctx.sendBroadcast(broadcastIntentWidgetUpdate);
	}
}
