/*
 * Fragment listing the previous seven days, newest first, as rows in layoutDayRecord. Each row
 * shows the date, a weekday colour and image, that day's steps with distance and calories from
 * UserData, and a star tinted with the theme accent when the daily goal was met. Tapping a row
 * opens DayRecordActivity for that date, and divider views separate the rows, with none after the
 * last.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Intent;
import android.graphics.Color;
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
import java.util.Locale;

public class TabDailyRecord extends Fragment {
	
	private UserData userData;
	private GetSteps getSteps = new GetSteps();
	private ThemeColor themeColor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View viewRoot = inflater.inflate(R.layout.tab_daily_record, container, false);
		
		userData = new UserData(getActivity());
		themeColor = new ThemeColor(getActivity());
		
		// Index 0 is unused; indices 1 to 7 hold the date fields of rows 1 to 7.
		final int[] year = new int[8];
		final int[] month = new int[8];
		final int[] day = new int[8];
		final int[] week = new int[8];
		
		LinearLayout layoutDayRecord = (LinearLayout) viewRoot.findViewById(R.id.layoutDayRecord);
		// Clears any children the layout file placed in the container before the rows are added.
		layoutDayRecord.removeAllViews();
		
		// Only indices 1 to 7 are filled, matching the loop below.
		RelativeLayout[] itemDayRecord = new RelativeLayout[10];
		RelativeLayout lineDayRecord;
		
		int steps;
		
		Calendar cal = Calendar.getInstance();
		
		// Stepping cal back one day before reading it makes row 1 yesterday and row 7 seven days
		// ago, so today never appears.
		for(int i=1;i<8;i++){
			itemDayRecord[i]= (RelativeLayout) inflater.inflate(R.layout.item_dayrecord, null);
			
			cal.add(Calendar.DATE, -1);
			
			year[i] = cal.get(Calendar.YEAR);
			month[i] = cal.get(Calendar.MONTH)+1;
			day[i] = cal.get(Calendar.DATE);
			week[i] = cal.get(Calendar.DAY_OF_WEEK);
			
			TextView txtDayRecord = (TextView)itemDayRecord[i].findViewById(R.id.txtDayRecord);
			TextView txtDayRecordValue = (TextView)itemDayRecord[i].findViewById(R.id.txtDayRecordValue);
			
			ImageView imgDayRecord = (ImageView)itemDayRecord[i].findViewById(R.id.imgDayRecord);
			ImageView imgDayRecordGoalStar = (ImageView)itemDayRecord[i].findViewById(R.id.imgDayRecordGoalStar);
			
			txtDayRecord.setText(MyTools.GetStrDate(cal, false));

			// Sunday text is pink, Saturday blue and the other days grey. For a default locale
			// whose string is exactly ru_RU, the Russian weekday image variants are used.
			switch(week[i]){
				case Calendar.SUNDAY:
					txtDayRecord.setTextColor(Color.parseColor("#E91E63"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.sunday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.sunday);
					}
					break;
				case Calendar.MONDAY:
					txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.monday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.monday);
					}
					break;
				case Calendar.TUESDAY:
					txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.tuesday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.tuesday);
					}
					break;
				case Calendar.WEDNESDAY:
					txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.wednesday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.wednesday);
					}
					break;
				case Calendar.THURSDAY:
					txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.thursday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.thursday);
					}
					break;
				case Calendar.FRIDAY:
					txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.friday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.friday);
					}
					break;
				case Calendar.SATURDAY:
					txtDayRecord.setTextColor(Color.parseColor("#3F51B5"));
					if ("ru_RU".equals(Locale.getDefault()+"")) {
						imgDayRecord.setImageResource(R.drawable.saturday_ru);
					}else{
						imgDayRecord.setImageResource(R.drawable.saturday);
					}
					break;
				default:
					break;
			}

			steps = getSteps.StepOfDay(getActivity(), cal);
			// Same units rule as the other screens: units_change switches to miles with pace_en,
			// while calories always use pace and weight.
			if(!userData.units_change){
				txtDayRecordValue.setText(steps+getString(R.string.steps)+" / "+MyTools.GetDistanceFromSteps(steps, userData.pace, false)+getString(R.string.kilometer)+
						" / "+MyTools.GetKcal(steps, userData.pace,userData.weight)+getString(R.string.kilocalories));
			}else{
				txtDayRecordValue.setText(steps+getString(R.string.steps)+" / "+MyTools.GetDistanceFromSteps(steps, userData.pace_en, true)+getString(R.string.mile)+
						" / "+MyTools.GetKcal(steps, userData.pace,userData.weight)+getString(R.string.kilocalories));
			}
			
			// Meeting the goal exactly counts, so with daily_goal 8000, a day of 8000 steps shows
			// the star. INVISIBLE rather than GONE keeps the row layout the same either way.
			if(steps >= userData.daily_goal){
				imgDayRecordGoalStar.setVisibility(View.VISIBLE);
				imgDayRecordGoalStar.setColorFilter(themeColor.accent);
			}else{
				imgDayRecordGoalStar.setVisibility(View.INVISIBLE);
			}
			// Per-iteration final copies give each click listener fixed values for its own row.
			// Month is 1-based, and Week is Calendar's 1 (Sunday) to 7 value.
			final int request_year = year[i];
			final int request_month = month[i];
			final int request_day = day[i];
			final int request_week = week[i];
			itemDayRecord[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DayRecordActivity.class);
					intent.putExtra("Year", request_year);
					intent.putExtra("Month", request_month);
					intent.putExtra("Day", request_day);
					intent.putExtra("Week", request_week);
					startActivity(intent);
				}
			});
			layoutDayRecord.addView(itemDayRecord[i]);
			
			lineDayRecord = (RelativeLayout) inflater.inflate(R.layout.line_dayrecord, null);
			// The divider is inflated on every pass but added only between rows, so none follows
			// the seventh row.
			if(i != 7){
				layoutDayRecord.addView(lineDayRecord);
			}
		}
		return viewRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
