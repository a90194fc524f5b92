/*
 * Publishes today's step count to a DashClock extension. Each onUpdateData reads the day's total
 * through GetSteps and converts it to distance and calories with MyTools, using the UserData
 * settings. The published status opens MainActivity when tapped.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Intent;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import java.util.Calendar;

public class DashClockService extends DashClockExtension {
	
	private static final String TAG = "DashClockService";
	private GetSteps getSteps =new GetSteps();
	
	@Override
	protected void onUpdateData(int reason) {
		Calendar cal = Calendar.getInstance();

		UserData userData = new UserData(this);
		
		int steps = getSteps.StepOfDay(this, cal);
		String strBody;

		// units_change picks miles with pace_en, otherwise kilometres with pace, while calories
		// always use pace and weight. For example, 10000 steps, pace 70 and weight 60 give 7.0,
		// the kilometer string, then " / 210" and the kilocalories string.
		if(!userData.units_change){
			strBody = String.valueOf(MyTools.GetDistanceFromSteps(steps, userData.pace, false));
			strBody = strBody+" "+getString(R.string.kilometer);
		}else{
			strBody = String.valueOf(MyTools.GetDistanceFromSteps(steps, userData.pace_en, true));
			strBody = strBody+" "+getString(R.string.mile);
		}
		strBody = strBody+" / "+MyTools.GetKcal(steps, userData.pace,userData.weight)+getString(R.string.kilocalories);

		// Publish the extension data update.
		publishUpdate(new ExtensionData()
				.visible(true)
				.icon(R.drawable.ic_dashclock)
				.status(String.valueOf(steps))
				.expandedTitle(steps+" "+getString(R.string.steps))
				.expandedBody(strBody)
				.clickIntent(new Intent(this, MainActivity.class)));
	}
}
