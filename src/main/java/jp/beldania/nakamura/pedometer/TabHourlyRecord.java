/*
 * Builds a fragment that lists step counts for the current hour and the 23 hours before it, newest
 * first, with a date header wherever the list crosses into an earlier day. It walks the same 24
 * hours twice. The first pass reads each hour's steps through GetSteps.StepOfHour only to find the
 * largest value. The second pass reads the steps again and builds the rows, so every progress bar
 * shares one scale. Rows are inflated from layouts and appended to one LinearLayout, and the bars
 * are tinted with ThemeColor's light shade.
 */
package jp.beldania.nakamura.pedometer;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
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

public class TabHourlyRecord extends Fragment{
	
	/**
	 * Shared by every hour lookup in both passes.
	 */
	private GetSteps getSteps = new GetSteps();
	
	/**
	 * Assigned in onCreateView, so it holds a value only after the view has been created.
	 */
	private ThemeColor themeColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View viewRoot = inflater.inflate(R.layout.tab_hourly_record, container, false);
		
		themeColor = new ThemeColor(getActivity());
		
		Resources res = getResources();
		
		// Loaded once per view creation and applied only to section titles, and only below API
		// level 21.
		Typeface typeMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
		
		Calendar cal = Calendar.getInstance();
		int steps;
		// Floor for the shared bar maximum. If no hour reaches 1000 steps the bars still use 1000
		// as their maximum, so 250 steps fills a quarter of a bar rather than all of it.
		int max_steps = 1000;
		
		// First pass walks back one hour at a time from now. At 14:xx it reads hours 14, 13, … 0,
		// then 23 down to 15 of the previous day.
		for(int i = 0; i < 24; i++){
			
			steps = getSteps.StepOfHour(getActivity(), cal);
			
			if(max_steps < steps)max_steps = steps;
			
			// Calendar.add carries across day boundaries, so stepping back from hour 0 lands on
			// hour 23 of the day before.
			cal.add(Calendar.HOUR_OF_DAY, -1);
			
		}
		
		LinearLayout layoutHourlyRecord = (LinearLayout)viewRoot.findViewById(R.id.layoutHourlyRecord);
		
		// Clears any children from the inflated layout before rows are appended.
		layoutHourlyRecord.removeAllViews();
		
		RelativeLayout itemHourlyRecord[] = new RelativeLayout[24];
		
		// Resets to the current time so the second pass revisits the hours the first pass
		// measured.
		cal = Calendar.getInstance();
		
		for(int i = 0; i < 24; i++){
			
			// A header goes above the first row and above every hour-23 row. Walking backwards,
			// hour 23 is the first row reached of an earlier day.
			if(i == 0 || cal.get(Calendar.HOUR_OF_DAY) == 23){
				
				View itemSectionTitle = inflater.inflate(R.layout.section_title, null);
				
				TextView txtSectionTitle = (TextView)itemSectionTitle.findViewById(R.id.txtSectionTitle);
				
				// API レベルが 21 未満なら ROBOTO たちにフォントを変更する
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				
					txtSectionTitle.setTypeface(typeMedium);
					
				}
				
				txtSectionTitle.setText(MyTools.GetStrDate(cal, true));
				
				// Headers after the first get a spacer and a divider above them, separating them
				// from the later day's rows.
				if(i != 0){
					
					layoutHourlyRecord.addView(inflater.inflate(R.layout.space_8dp, null));
					
					layoutHourlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
					
				}
				
				layoutHourlyRecord.addView(itemSectionTitle);
				
				layoutHourlyRecord.addView(inflater.inflate(R.layout.line_fullwidth, null));
				
				layoutHourlyRecord.addView(inflater.inflate(R.layout.space_8dp, null));
				
			}
			
			itemHourlyRecord[i] = (RelativeLayout)inflater.inflate(R.layout.item_hourrecord2, null);
			
			TextView txtHourRecord = (TextView)itemHourlyRecord[i].findViewById(R.id.txtHourRecord);
			
			TextView txtHourRecordValue = (TextView)itemHourlyRecord[i].findViewById(R.id.txtHourRecordValue);
			
			ImageView imgHourRecord = (ImageView)itemHourlyRecord[i].findViewById(R.id.imgHourRecord);
		
			// The Japanese default locale gets a 24-hour label with a 時 suffix, and every other
			// locale gets a 12-hour AM/PM label.
			if(Locale.JAPAN.equals(Locale.getDefault())){
				
				txtHourRecord.setText(cal.get(Calendar.HOUR_OF_DAY) + "時");
				
			}
			else{
				
				if(cal.get(Calendar.HOUR_OF_DAY) < 12){
					
					// Maps hours 0..11 onto a 12-hour clock: hour 0 gives (0+11)%12+1 = 12, and
					// hour 9 gives 20%12+1 = 9.
					txtHourRecord.setText((cal.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1 + " AM");
					
				}
				else{
					
					// Same mapping for hours 12..23: hour 12 gives 23%12+1 = 12, and hour 15 gives
					// 26%12+1 = 3.
					txtHourRecord.setText((cal.get(Calendar.HOUR_OF_DAY) + 11) % 12 + 1 + " PM");
					
				}
				
			}
			
			// Chooses one of twelve clock icons by hour modulo 12, so 3 and 15 share an icon.
			switch(cal.get(Calendar.HOUR_OF_DAY)){
			
			case 0: case 12:
				
				imgHourRecord.setImageResource(R.drawable.clock_0);
				
				break;
				
			case 1: case 13:
				
				imgHourRecord.setImageResource(R.drawable.clock_1);
				
				break;
				
			case 2: case 14:
				
				imgHourRecord.setImageResource(R.drawable.clock_2);
				
				break;
				
			case 3: case 15:
				
				imgHourRecord.setImageResource(R.drawable.clock_3);
				
				break;
				
			case 4: case 16:
				
				imgHourRecord.setImageResource(R.drawable.clock_4);
				
				break;
				
			case 5: case 17:
				
				imgHourRecord.setImageResource(R.drawable.clock_5);
				
				break;
				
			case 6: case 18:
				
				imgHourRecord.setImageResource(R.drawable.clock_6);
				
				break;
				
			case 7: case 19:
				
				imgHourRecord.setImageResource(R.drawable.clock_7);
				
				break;
				
			case 8: case 20:
				
				imgHourRecord.setImageResource(R.drawable.clock_8);
				
				break;
				
			case 9: case 21:
				
				imgHourRecord.setImageResource(R.drawable.clock_9);
				
				break;
				
			case 10: case 22:
				
				imgHourRecord.setImageResource(R.drawable.clock_10);
				
				break;
				
			case 11: case 23:
				
				imgHourRecord.setImageResource(R.drawable.clock_11);
				
				break;
			}
			
			// Reads this hour's steps again. This second reading, not the first pass's, sets the
			// text and the bar.
			steps = getSteps.StepOfHour(getActivity(), cal);
			
			txtHourRecordValue.setText(steps + getString(R.string.steps));
			
			// Horizontal ProgressBar built in code and sized to fill the row's progress container.
			ProgressBar progressHourSteps = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
			
			progressHourSteps.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			LayerDrawable layerProgress = (LayerDrawable) res.getDrawable(R.drawable.progress_tab_hourly);
			
			// Only the progress layer of the layered drawable is used, tinted with the theme's
			// light colour.
			Drawable drawableProgress = layerProgress.findDrawableByLayerId(android.R.id.progress);
			
			drawableProgress.setColorFilter(themeColor.light, PorterDuff.Mode.SRC);
			
			progressHourSteps.setProgressDrawable(drawableProgress);

			// Sets the maximum before the progress because setProgress clamps to the current
			// maximum, which defaults to 100.
			progressHourSteps.setMax(max_steps);
			
			progressHourSteps.setProgress(steps);
			
			RelativeLayout layoutProgress = (RelativeLayout)itemHourlyRecord[i].findViewById(R.id.layoutProgress);
			
			layoutProgress.addView(progressHourSteps);
			
			layoutHourlyRecord.addView(itemHourlyRecord[i]);
			
			// Moves back one hour for the next row.
			cal.add(Calendar.HOUR_OF_DAY, -1);
			
		}
		
		return viewRoot;
		
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
	}
	
}
