/*
 * Shows step counts for the last 24 hours, newest hour first, grouped under date headings. Each
 * row carries a bar scaled against the busiest hour. onCreateView walks back from the current hour
 * twice, first to find the bar maximum and then to build the rows. A heading goes before the first
 * row and wherever stepping back reaches hour 23, which is where a new day begins.
 * createHourRecord is static and builds one row from a Calendar, a maximum and theme colors alone,
 * so it needs no fragment state.
 */
package jp.beldania.nakamura.pedometer.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.DateUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

public class HourlyRecordFragment extends Fragment {
	private ThemeColor themeColor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.tab_hourly_record, container, false);

		themeColor = ThemeColorUtils.getThemeColor(getActivity());

		// Floor of 1000 for the bar maximum. If the busiest hour had 300 steps, the maximum stays
		// 1000 and that bar fills 30%; if it had 2500, the maximum becomes 2500.
		int max_steps = 1000;
		Calendar cal = Calendar.getInstance();
		// The first pass includes the current, still running hour and the 23 before it.
		for (int i = 0; i < 24; i++) {
			int steps = StepsManager.getHourlySteps(getActivity(), cal);
			if (max_steps < steps) {
				max_steps = steps;
			}
			cal.add(Calendar.HOUR_OF_DAY, -1);
		}

		final LinearLayout layoutHourlyRecord = (LinearLayout) viewRoot
				.findViewById(R.id.layoutHourlyRecord);
		layoutHourlyRecord.removeAllViews();
		TextView txtSectionTitle;
		final RelativeLayout[] itemHourlyRecord = new RelativeLayout[24];
		// Reset to now so the second pass covers the same 24 hours the maximum was taken from.
		cal = Calendar.getInstance();
		for (int i = 0; i < 24; i++) {
			// At 05:xx, hours 5 down to 0 fall under today's heading, and the row for hour 23
			// opens the previous day's heading.
			if (i == 0 || cal.get(Calendar.HOUR_OF_DAY) == 23) {

				View itemSectionTitle = inflater.inflate(
						R.layout.section_title, null);
				txtSectionTitle = (TextView) itemSectionTitle
						.findViewById(R.id.txtSectionTitle);
				txtSectionTitle.setText(DateUtils.getStrDate(cal, true));

				// Only later headings get the spacing and separator above them; the first heading
				// sits at the top.
				if (i != 0) {
					layoutHourlyRecord.addView(inflater.inflate(R.layout.space_8dp, null));
					layoutHourlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
				}
				layoutHourlyRecord.addView(itemSectionTitle);
				layoutHourlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
				layoutHourlyRecord.addView(inflater.inflate(R.layout.space_8dp, null));
			}

			itemHourlyRecord[i] = createHourRecord(getActivity(), inflater, cal, max_steps, themeColor);

			layoutHourlyRecord.addView(itemHourlyRecord[i]);

			// Step back one hour after each row, so the next check at the top of the loop sees the
			// new hour.
			cal.add(Calendar.HOUR_OF_DAY, -1);
		}

		return viewRoot;
	}

	/**
	 * Builds one row of item_hourrecord2: the hour of cal, its clock image, its steps and a bar
	 * against max_steps. DayRecordActivity builds its hours with it too.
	 */
	public static RelativeLayout createHourRecord(Context ctx, LayoutInflater inflater, Calendar cal,
			int max_steps, ThemeColor themeColor) {
		Resources res = ctx.getResources();
		RelativeLayout itemHourRecord = (RelativeLayout) inflater.inflate(
				R.layout.item_hourrecord2, null);

		TextView txtHourRecord = (TextView) itemHourRecord
				.findViewById(R.id.txtHourRecord);
		TextView txtHourRecordValue = (TextView) itemHourRecord
				.findViewById(R.id.txtHourRecordValue);
		ImageView imgHourRecord = (ImageView) itemHourRecord
				.findViewById(R.id.imgHourRecord);
		// Locale.equals needs an exact match with ja_JP; those users get a 24-hour label with a 時
		// suffix, and everyone else gets the 12-hour form.
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			txtHourRecord.setText(cal.get(Calendar.HOUR_OF_DAY) + "時");
		} else {
			// 12-hour labels, e.g. hour 15 shows as "3 PM"; midnight and noon show as 12.
			if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
				txtHourRecord
						.setText((cal.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1 + " AM");
			} else {
				txtHourRecord.setText((cal.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1
						+ " PM");
			}
		}

		// One image per hour position on a 12-hour dial, so hours 0 and 12 share clock_0 and 15
		// uses clock_3.
		switch (cal.get(Calendar.HOUR_OF_DAY)) {
			case 0:
			case 12:
				imgHourRecord.setImageResource(R.drawable.clock_0);
				break;
			case 1:
			case 13:
				imgHourRecord.setImageResource(R.drawable.clock_1);
				break;
			case 2:
			case 14:
				imgHourRecord.setImageResource(R.drawable.clock_2);
				break;
			case 3:
			case 15:
				imgHourRecord.setImageResource(R.drawable.clock_3);
				break;
			case 4:
			case 16:
				imgHourRecord.setImageResource(R.drawable.clock_4);
				break;
			case 5:
			case 17:
				imgHourRecord.setImageResource(R.drawable.clock_5);
				break;
			case 6:
			case 18:
				imgHourRecord.setImageResource(R.drawable.clock_6);
				break;
			case 7:
			case 19:
				imgHourRecord.setImageResource(R.drawable.clock_7);
				break;
			case 8:
			case 20:
				imgHourRecord.setImageResource(R.drawable.clock_8);
				break;
			case 9:
			case 21:
				imgHourRecord.setImageResource(R.drawable.clock_9);
				break;
			case 10:
			case 22:
				imgHourRecord.setImageResource(R.drawable.clock_10);
				break;
			case 11:
			case 23:
				imgHourRecord.setImageResource(R.drawable.clock_11);
				break;
		}

		// The count is queried again here per row. The bar maximum from the caller may be below it
		// only if the caller did not include this hour in its maximum.
		int steps = StepsManager.getHourlySteps(ctx, cal);

		txtHourRecordValue.setText(steps + ctx.getString(R.string.steps));

		// Created in code with the platform horizontal style and added into the row's
		// layoutProgress container.
		ProgressBar progressHourSteps = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
		progressHourSteps.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Only the progress layer of the layered drawable is used. SRC mode paints it solidly in
		// the theme's light color in place of its own pixels.
		LayerDrawable layerProgress = (LayerDrawable) res.getDrawable(R.drawable.progress_tab_hourly);
		Drawable drawableProgress = layerProgress.findDrawableByLayerId(android.R.id.progress);
		drawableProgress.setColorFilter(themeColor.getLightColor(), PorterDuff.Mode.SRC);
		progressHourSteps.setProgressDrawable(drawableProgress);

		// Max is set before progress because ProgressBar clamps progress to the current max, which
		// defaults to 100.
		progressHourSteps.setMax(max_steps);
		progressHourSteps.setProgress(steps);
		RelativeLayout layoutProgress = (RelativeLayout) itemHourRecord
				.findViewById(R.id.layoutProgress);
		layoutProgress.addView(progressHourSteps);

		return itemHourRecord;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
