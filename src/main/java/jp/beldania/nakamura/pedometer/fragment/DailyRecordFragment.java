/*
 * Builds a list of the seven days before today, newest first. Each row shows the date, a weekday
 * image, that day's steps with distance and kilocalories, and a star when the daily goal was met.
 * onCreateView does all the work in one pass. It reads the user settings and theme colors, then
 * moves one Calendar back a day per iteration, queries StepsManager for that day and fills an
 * inflated row. Tapping a row opens DayRecordActivity for that date, and divider views sit between
 * rows but not after the last.
 */
package jp.beldania.nakamura.pedometer.fragment;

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

import jp.beldania.nakamura.pedometer.DayRecordActivity;
import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.DateUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class DailyRecordFragment extends Fragment {
	/**
	 * Read fresh on every onCreateView; supplies units_change, pace, pace_en, weight and
	 * daily_goal for the rows.
	 */
	private UserData userData;
	private ThemeColor themeColor;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.tab_daily_record, container, false);

		userData = new UserData(getActivity());
		themeColor = ThemeColorUtils.getThemeColor(getActivity());
		
		final LinearLayout layoutDayRecord = (LinearLayout) viewRoot
				.findViewById(R.id.layoutDayRecord);
		// Drops whatever children the layout was inflated with, so only the generated rows and
		// dividers remain.
		layoutDayRecord.removeAllViews();

		// Sized 10 but only indices 1 to 7 are filled; the others stay null.
		final RelativeLayout[] itemDayRecord = new RelativeLayout[10];
		// Starts at the current moment; because the loop subtracts a day before reading the date,
		// today itself is never listed.
		final Calendar cal = Calendar.getInstance();

		// Seven iterations. If today is the 10th, rows cover the 9th down to the 3rd.
		for (int i = 1; i < 8; i++) {
			itemDayRecord[i] = (RelativeLayout) inflater.inflate(
					R.layout.item_dayrecord, null);
			cal.add(Calendar.DATE, -1);
			
			final int requestYear = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so March (2) is passed on as 3.
			final int requestMonth = cal.get(Calendar.MONTH) + 1;
			final int requestDay = cal.get(Calendar.DATE);
			
			// The weekday drives the text color and the weekday image chosen below.
			final int week =  cal.get(Calendar.DAY_OF_WEEK);
			TextView txtDayRecord = (TextView) itemDayRecord[i]
					.findViewById(R.id.txtDayRecord);
			TextView txtDayRecordValue = (TextView) itemDayRecord[i]
					.findViewById(R.id.txtDayRecordValue);
			ImageView imgDayRecord = (ImageView) itemDayRecord[i]
					.findViewById(R.id.imgDayRecord);
			ImageView imgDayRecordGoalStar = (ImageView) itemDayRecord[i]
					.findViewById(R.id.imgDayRecordGoalStar);
			txtDayRecord.setText(DateUtils.getStrDate(cal, false));
			
			// Sunday and Saturday each get their own text color and weekdays share one. Every case
			// swaps in the _ru image variant under the same locale test.
			switch(week){
			
			case Calendar.SUNDAY:
				txtDayRecord.setTextColor(Color.parseColor("#E91E63"));
				// Concatenating the Locale uses its toString, so this matches only language ru
				// with country RU; plain "ru" falls through to the default images.
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.sunday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.sunday);
				}
				break;
				
			case Calendar.MONDAY:
				txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.monday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.monday);
				}
				break;
			case Calendar.TUESDAY:
				txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.tuesday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.tuesday);
				}
				break;
			case Calendar.WEDNESDAY:
				txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.wednesday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.wednesday);
				}
				break;
			case Calendar.THURSDAY:
				txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.thursday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.thursday);
				}
				break;
			case Calendar.FRIDAY:
				txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.friday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.friday);
				}
				break;
			case Calendar.SATURDAY:
				txtDayRecord.setTextColor(Color.parseColor("#3F51B5"));
				if ("ru_RU".equals(""+ Locale.getDefault())) {
					imgDayRecord.setImageResource(R.drawable.saturday_ru);
				} else {
					imgDayRecord.setImageResource(R.drawable.saturday);
				}
				break;
				}

			// Uses cal as moved for this row, so each row queries its own day.
			int steps = StepsManager.getDailySteps(getActivity(), cal);
			
			// When units_change is false, distance is in kilometers from pace; otherwise it is in
			// miles from pace_en. Kilocalories come from pace and weight in both branches.
			if(userData.units_change == false){
			txtDayRecordValue.setText(steps + getString(R.string.steps) + " / "
					+ UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false)
					+ getString(R.string.kilometer)
					+ " / "
					+ UnitConvertUtils.getKcal(steps, userData.pace,
							userData.weight) + getString(R.string.kilocalories));
			} else {
			txtDayRecordValue.setText(steps + getString(R.string.steps) + " / "
					+ UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true)
					+ getString(R.string.mile)
					+ " / "
					+ UnitConvertUtils.getKcal(steps, userData.pace,
					userData.weight) + getString(R.string.kilocalories)); 
			}
			// The star shows when steps reach or exceed the goal; a goal of 5000 with exactly 5000
			// steps shows it.
			if (steps >= userData.daily_goal) {
				imgDayRecordGoalStar.setVisibility(View.VISIBLE);
				imgDayRecordGoalStar.setColorFilter(themeColor.getAccentColor());
			} else {
				// INVISIBLE keeps the star's space, so row text does not shift between rows with
				// and without a star.
				imgDayRecordGoalStar.setVisibility(View.INVISIBLE);
			}

			// The listener captures this iteration's requestYear/Month/Day finals, because cal
			// keeps moving after the loop body.
			itemDayRecord[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = DayRecordActivity.createIntent(getActivity(),
							requestYear, requestMonth, requestDay);
					startActivity(intent);
				}
			});

			layoutDayRecord.addView(itemDayRecord[i]);

			RelativeLayout lineDayRecord = (RelativeLayout) inflater.inflate(
					R.layout.line_dayrecord, null);

			// The divider is inflated every time but added only for rows 1 to 6, so no line
			// follows the last row.
			if (i != 7) {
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
