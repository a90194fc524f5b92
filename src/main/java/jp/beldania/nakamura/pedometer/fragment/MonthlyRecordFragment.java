/*
 * Lists the current month and the eleven before it, newest first, under year headings. Each row
 * shows the month's steps with distance and kilocalories, plus how many days beat the daily goal
 * out of the days counted. onCreateView moves one Calendar back a month per iteration. For each
 * month it queries StepsManager for the month total and, when that total reaches the goal, once
 * more for each day. Tapping a row opens MonthRecordActivity for that year and month.
 */
package jp.beldania.nakamura.pedometer.fragment;

import android.content.Intent;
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

import jp.beldania.nakamura.pedometer.MonthRecordActivity;
import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.DateUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class MonthlyRecordFragment extends Fragment {
	private UserData userData;
	private ThemeColor themeColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.tab_monthly_record, container, false);

		userData = new UserData(getActivity());
		themeColor = ThemeColorUtils.getThemeColor(getActivity());

		final LinearLayout layoutMonthlyRecord = (LinearLayout) viewRoot
				.findViewById(R.id.layoutMonthlyRecord);
		layoutMonthlyRecord.removeAllViews();

		TextView txtSectionTitle;
		final RelativeLayout[] itemMonthRecord = new RelativeLayout[12];
		// Unlike the daily list, the current month is included because the month is read before
		// the decrement at the loop's end.
		final Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 12; i++) {
			// Going backwards, December starts a new year, so it gets a year heading just like the
			// first row.
			if (i == 0
					|| cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
				View itemSectionTitle = inflater.inflate(
						R.layout.section_title, null);
				txtSectionTitle = (TextView) itemSectionTitle
						.findViewById(R.id.txtSectionTitle);
				txtSectionTitle.setText(DateUtils.getStrYear(cal));

				if (i != 0) {
					layoutMonthlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
				}
				layoutMonthlyRecord.addView(itemSectionTitle);
				layoutMonthlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
			}
			itemMonthRecord[i] = (RelativeLayout) inflater.inflate(
					R.layout.item_monthrecord, null);

			TextView txtMonthRecord = (TextView) itemMonthRecord[i]
					.findViewById(R.id.txtMonthRecord);
			TextView txtMonthRecordValue = (TextView) itemMonthRecord[i]
					.findViewById(R.id.txtMonthRecordValue);
			TextView txtMonthRecordGoalStar = (TextView) itemMonthRecord[i]
					.findViewById(R.id.txtMonthRecordGoalStar);
			ImageView imgMonthRecordGoalStar = (ImageView) itemMonthRecord[i]
					.findViewById(R.id.imgMonthRecordGoalStar);

			txtMonthRecord.setText(DateUtils.getStrMonth(cal));

			int steps = StepsManager.getMonthlySteps(getActivity(), cal);

			// Same unit choice as the daily list: kilometers from pace, or miles from pace_en;
			// kilocalories always use pace.
			if(userData.units_change == false){
			txtMonthRecordValue.setText(steps + getString(R.string.steps)
					+ " / "
					+ UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false)
					+ getString(R.string.kilometer)
					+ " / "
					+ UnitConvertUtils.getKcal(steps, userData.pace,
							userData.weight) + getString(R.string.kilocalories));
			}else{
			txtMonthRecordValue.setText(steps + getString(R.string.steps)
					+ " / "
					+ UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true)
					+ getString(R.string.mile)
					+ " / "
					+ UnitConvertUtils.getKcal(steps, userData.pace,
							userData.weight) + getString(R.string.kilocalories));
			}
			int goal = 0;
			// For the current month only the days up to today count, so on the 12th the ratio
			// reads x/12. Past months use their full length, for example 29 for a leap-year
			// February.
			int last =
					(i == 0)? cal.get(Calendar.DATE): cal.getActualMaximum(Calendar.DATE);
			// Set to day 1 of the row's month; the time of day stays that of now, since set()
			// changes only year, month and date.
			Calendar cal2 = Calendar.getInstance();
			cal2.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);

			// The per-day scan runs only when the month total reaches daily_goal; otherwise goal
			// stays 0 and the ratio reads 0/last.
			if(steps < userData.daily_goal){
			}else{
			// One daily query per day from the 1st through last, advancing cal2 a day each time.
			for(int j = 1; j< last + 1; j++){

			int steps_calc = StepsManager.getDailySteps(getActivity(),cal2);

			// Strictly greater: a day with exactly daily_goal steps is not counted here.
			if (steps_calc > userData.daily_goal) {
				goal++;
			}

			cal2.add(Calendar.DATE, 1);

			}
			}
			txtMonthRecordGoalStar.setText(goal + "/" + last);

			// Months with no goal days are drawn in the light color, and any other count uses the
			// accent color.
			if (goal == 0) {
				txtMonthRecordGoalStar.setTextColor(themeColor.getLightColor());
				imgMonthRecordGoalStar.setColorFilter(themeColor.getLightColor());
			} else {
				txtMonthRecordGoalStar.setTextColor(themeColor.getAccentColor());
				imgMonthRecordGoalStar.setColorFilter(themeColor.getAccentColor());
			}
			final int requestYear = cal.get(Calendar.YEAR);
			final int requestMonth = cal.get(Calendar.MONTH) + 1;
			itemMonthRecord[i].setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = MonthRecordActivity.createIntent(getActivity(),
							requestYear, requestMonth);
					startActivity(intent);
				}
			});
			layoutMonthlyRecord.addView(itemMonthRecord[i]);

			// No divider after the final row, and none after January, because the next row is
			// December, which is preceded by a full-width line and a year heading instead.
			if (i != 11 && cal.get(Calendar.MONTH) != Calendar.JANUARY) {
				layoutMonthlyRecord.addView(inflater.inflate(R.layout.line_monthrecord, null));
			}
			// Subtracting a month can clamp the day, so the 31st becomes the last day of a shorter
			// month. Later rows read only year, month and month length, so the clamped day does
			// not change them.
			cal.add(Calendar.MONTH, -1);
		}

		return viewRoot;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
