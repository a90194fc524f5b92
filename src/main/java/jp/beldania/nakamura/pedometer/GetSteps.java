/*
 * Reads step counts from the private "StepData" preferences, keyed by local date and optionally
 * hour. StepOfMonth sums StepOfDay over each day of a month, and a missing key counts as 0.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class GetSteps {
	
	public int StepOfHour(Context ctx, Calendar cal){
		SharedPreferences prefs = ctx.getSharedPreferences("StepData", Context.MODE_PRIVATE);
		// Key parts are not zero-padded and the month is 1-based, so 5 March 2024 at 14:00 reads
		// "2024-3-5-14".
		return prefs.getInt(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE)+"-"+cal.get(Calendar.HOUR_OF_DAY),0);
	}
	
	public int StepOfDay(Context ctx, Calendar cal){
		SharedPreferences prefs = ctx.getSharedPreferences("StepData", Context.MODE_PRIVATE);
		return prefs.getInt(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DATE),0);
	}
	
	public int StepOfMonth(Context ctx, Calendar cal){
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int step = 0;
		Calendar cal_step = Calendar.getInstance();
		cal_step.set(year, month-1, 1);
		// Starts at day 1 and stops once adding a day moves into the next month, so February 2024
		// sums 29 days.
		do{
			step +=StepOfDay(ctx, cal_step);
			cal_step.add(Calendar.DATE, 1);
		}while (month == cal_step.get(Calendar.MONTH)+1);
		return step;
	}
}
