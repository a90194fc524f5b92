/*
 * Builds a fragment listing the current month and the eleven before it, newest first. Each row
 * shows the month's steps, distance and calories, plus how many days beat the daily goal. Settings
 * come from UserData, colours from ThemeColor, and step totals from GetSteps. A year header sits
 * above the first row and above each December. Tapping a row opens MonthRecordActivity with that
 * row's year and 1-based month as extras.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class TabMonthlyRecord extends Fragment {
	
	private UserData userData;
	
	private GetSteps getSteps = new GetSteps();
	
	private ThemeColor themeColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View viewRoot = inflater.inflate(R.layout.tab_monthly_record, container, false);
		
		userData = new UserData(getActivity());
		
		themeColor = new ThemeColor(getActivity());
		
		Typeface typeMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
		
		LinearLayout layoutMonthlyRecord = (LinearLayout)viewRoot.findViewById(R.id.layoutMonthlyRecord);
		
		layoutMonthlyRecord.removeAllViews();
		
		RelativeLayout itemMonthRecord[] = new RelativeLayout[12];
		
		Calendar cal = Calendar.getInstance();
		
		for(int i = 0; i < 12; i++){
			
			// Walking backwards, December is the first month reached of an earlier year, so it
			// gets a year header just like the first row.
			if(i == 0 || cal.get(Calendar.MONTH) == Calendar.DECEMBER){
				
				View itemSectionTitle = inflater.inflate(R.layout.section_title, null);
				
				TextView txtSectionTitle = (TextView)itemSectionTitle.findViewById(R.id.txtSectionTitle);
				
				// API レベルが 21 未満なら ROBOTO たちにフォントを変更する
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				
					txtSectionTitle.setTypeface(typeMedium);
					
				}
				
					txtSectionTitle.setText(MyTools.GetStrYear(cal));
				
				if(i != 0){
					
					layoutMonthlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
					
				}
				
				layoutMonthlyRecord.addView(itemSectionTitle);
				
				layoutMonthlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
				
			}
			
			itemMonthRecord[i] = (RelativeLayout)inflater.inflate(R.layout.item_monthrecord, null);
			
			TextView txtMonthRecord = (TextView)itemMonthRecord[i].findViewById(R.id.txtMonthRecord);
			
			TextView txtMonthRecordValue = (TextView)itemMonthRecord[i].findViewById(R.id.txtMonthRecordValue);
			
			TextView txtMonthRecordGoalStar = (TextView)itemMonthRecord[i].findViewById(R.id.txtMonthRecordGoalStar);
			
			ImageView imgMonthRecordGoalStar = (ImageView)itemMonthRecord[i].findViewById(R.id.imgMonthRecordGoalStar);
			
			txtMonthRecord.setText(MyTools.GetStrMonth(cal));
			
			int steps = getSteps.StepOfMonth(getActivity(), cal);
			
			// When units_change is false the distance is in kilometres from metric pace, otherwise
			// in miles from pace_en. Calories use metric pace and weight in both branches.
			if(!userData.units_change){
				
				txtMonthRecordValue.setText(steps + getString(R.string.steps)
						+ " / " + MyTools.GetDistanceFromSteps(steps, userData.pace, false) + getString(R.string.kilometer)
						+ " / " + MyTools.GetKcal(steps, userData.pace, userData.weight) + getString(R.string.kilocalories));
				
			}
			else{
				
				txtMonthRecordValue.setText(steps + getString(R.string.steps)
						+ " / " + MyTools.GetDistanceFromSteps(steps, userData.pace_en, true) + getString(R.string.mile)
						+ " / " + MyTools.GetKcal(steps, userData.pace, userData.weight) + getString(R.string.kilocalories));
				
			}
			
			int num_of_days;
			
			// The current month counts only the days up to today, so on the 10th the count is 10.
			// Earlier months use their full length, for example 29 for February of a leap year.
			if(i == 0){
				
				num_of_days = cal.get(Calendar.DAY_OF_MONTH);
				
			}
			else{
				
				num_of_days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				
			}
			
			int goal_days = 0;
			
			Calendar cal2 = Calendar.getInstance();
			
			// Starts at day 1 of the row's month. set(year, month, day) leaves the time-of-day
			// fields as they were.
			cal2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
			
			// The day-by-day scan runs only when the month total reaches the daily goal; otherwise
			// goal_days stays 0.
			if(steps >= userData.daily_goal){
				
				for(int j = 1; j < num_of_days + 1; j++){
					
					// A day counts only if its steps strictly exceed the goal, whereas the month
					// check above uses >=.
					if(getSteps.StepOfDay(getActivity(), cal2) > userData.daily_goal){
						
						goal_days++;
						
					}
					
					cal2.add(Calendar.DATE, 1);
					
				}
				
			}
			
			txtMonthRecordGoalStar.setText(goal_days + "/" + num_of_days);
			
			// The count and star use the light colour when no day qualified and the accent colour
			// otherwise.
			if(goal_days == 0){
				
				txtMonthRecordGoalStar.setTextColor(themeColor.light);
				imgMonthRecordGoalStar.setColorFilter(themeColor.light);
			
			}
			else{
				
				txtMonthRecordGoalStar.setTextColor(themeColor.accent);
				imgMonthRecordGoalStar.setColorFilter(themeColor.accent);
				
			}
			
			// Final copies let the listener keep this row's values after cal moves on. The month
			// becomes 1-based: Calendar.MARCH (2) becomes 3.
			final int requestYear = cal.get(Calendar.YEAR);
			final int requestMonth = cal.get(Calendar.MONTH) + 1;
			
			itemMonthRecord[i].setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(), MonthRecordActivity.class);
					
					intent.putExtra("Year", requestYear);
					
					intent.putExtra("Month", requestMonth);
					
					startActivity(intent);
					
				}
				
			});
			
			layoutMonthlyRecord.addView(itemMonthRecord[i]);
			
			// A divider follows each row except the last and except January rows, where the next
			// year's header block brings its own line.
			if(i != 11 && cal.get(Calendar.MONTH) != Calendar.JANUARY){
				
				layoutMonthlyRecord.addView(inflater.inflate(R.layout.line_monthrecord, null));
				
			}
			
			// Calendar.add rolls January back to December of the previous year.
			cal.add(Calendar.MONTH, -1);
			
		}
		
		return viewRoot;
		
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
	}
	
}
