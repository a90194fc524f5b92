/*
 * Home screen of the pedometer. It starts the step-counting service and shows today's steps, goal
 * progress, distance and calories. It also hosts a tabbed pager of records and offers share,
 * settings and about actions in the toolbar menu. onCreate builds the views, the ad banner and a
 * receiver for step-update broadcasts. onResume reloads UserData and the theme so saved settings
 * take effect, then recolours views and refreshes today's figures. The receiver calls the same
 * refresh whenever steps change. The no-ad flag is decided once in onCreate and gates every later
 * ad call.
 */
package jp.beldania.nakamura.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import jp.beldania.nakamura.pedometer.fragment.dialog.AboutAppFragment;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.service.StepCounterService;
import jp.beldania.nakamura.pedometer.utils.AdFreeOptionUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private ViewPager viewPager;

	private LinearLayout layoutAd;

	private AdView adView;

	private UserData userData;
	private ThemeColor themeColor;

	private PagerAdapter pagerAdapter;
	private BroadcastReceiver receiverStepsUpdate;
	/**
	 * Shared application object, holding flag_no_ad and the screen-transition counter that is
	 * reset here.
	 */
	private ApplicationPedometer application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the inflated views
		// pick up its colours.
		setTheme(ThemeColorUtils.getAppThemeResId(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Serviceの開始
		Intent intentService = new Intent(this, StepCounterService.class);
		startService(intentService);

		application = (ApplicationPedometer) this.getApplicationContext();

		// フラグセット
		application.setScreenTransitionCount(0);
		// Ads are turned off if either the ad-free purchase or the license key is found.
		application.flag_no_ad = AdFreeOptionUtils.isAdFreeOptionPurchased(this)
				|| AdFreeOptionUtils.checkLicenseKeyInstalled(this) ? true : false;

		// データ読み込み
		userData = new UserData(this);
		themeColor = ThemeColorUtils.getThemeColor(this);
		SharedPreferences prefUserData = getSharedPreferences("UserData",
				Context.MODE_PRIVATE);

		// 広告表示
		layoutAd = (LinearLayout) findViewById(R.id.layoutAd);
		// The AdView is created even when ads are off. In that case the flag checks in the
		// lifecycle methods skip its pause, resume and destroy calls.
		adView = new AdView(this);

		if (application.flag_no_ad) {
			layoutAd.setVisibility(View.GONE);
		} else {
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);
			layoutAd.addView(adView);

			AdRequest adRequest = MyAdRequest.getMyAdRequest();
			adView.loadAd(adRequest);
		}

		// Toolbarのセット
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAction);
		toolbar.setTitle(R.string.app_name);
		setSupportActionBar(toolbar);

		// ViewPagerのセット
		pagerAdapter = new MainFragmentStatePagerAdapter(
				getSupportFragmentManager(), this);

		viewPager = (ViewPager) findViewById(R.id.viewPagerRecord);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the second page (index 1) rather than the first.
		viewPager.setCurrentItem(1);

		// TabLayoutのセット
		TabLayout tablayout = (TabLayout) findViewById(R.id.tab_layout);
		tablayout.setupWithViewPager(viewPager);


		findViewById(R.id.layoutTodayInfo).setOnClickListener(this);

		IntentFilter filterStepsUpdate = new IntentFilter();
		filterStepsUpdate.addAction("jp.beldania.nakamura.pedometer.STEPS_UPDATE");
		receiverStepsUpdate = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateTodayRecord();
			}
		};
		// Paired with unregisterReceiver in onDestroy. Because it stays registered for the
		// activity's whole life, step updates also arrive while the activity is paused.
		registerReceiver(receiverStepsUpdate, filterStepsUpdate);

		// StartCount を増加
		userData.start_count++;
		// Only the StartCount key is written, asynchronously via apply, rather than a full
		// UserData save. This runs on every onCreate, so recreation after a configuration change
		// also counts.
		SharedPreferences.Editor editorUserData = prefUserData.edit();
		editorUserData.putInt("StartCount", userData.start_count).apply();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 広告表示
		if (!application.flag_no_ad)
			adView.resume();

		// データ読み込み
		userData = new UserData(this);
		// UserData and the theme are rebuilt on every resume, so values changed by settings while
		// this activity was in the background are used by drawValues and updateTodayRecord.
		themeColor = ThemeColorUtils.getThemeColor(this);

		// 広告表示
		if (application.flag_no_ad) {
			layoutAd.setVisibility(View.GONE);
		}

		// ステータスバーの色設定
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor exists only from Lollipop on, hence the version guard.
			Window window = getWindow();
			window.setStatusBarColor(themeColor.getDarkColor());
		}

		drawValues();
		updateTodayRecord();
	}

	/**
	 * Reads today's step count from StepsManager and fills the summary panel. The progress bar's
	 * max is the daily goal, so steps beyond it show a full bar. Reaching the goal turns the star
	 * amber, otherwise it takes the theme's light colour. Distance uses the metric or imperial
	 * pace with the matching unit label. Calories always use the metric pace and weight.
	 */
	private void updateTodayRecord() {
		TextView txtValueStep = (TextView) findViewById(R.id.txtValueStep);
		ProgressBar progressSteps = (ProgressBar) findViewById(R.id.progressSteps);
		TextView txtValueGoalSteps = (TextView) findViewById(R.id.txtValueGoalSteps);
		TextView txtValueKm = (TextView) findViewById(R.id.txtValuekm);
		TextView txtUnitDistance = (TextView) findViewById(R.id.txtUnitDistance);
		TextView txtValueKcal = (TextView) findViewById(R.id.txtValuekcal);
		ImageView imgGoalStar = (ImageView) findViewById(R.id.imgGoalStar);

		Calendar cal = Calendar.getInstance();
		int steps = StepsManager.getDailySteps(this, cal);

		// 歩数、運動量の表示
		progressSteps.setMax(userData.daily_goal);
		progressSteps.setProgress(steps);

		// 目標歩数
		txtValueGoalSteps.setText(String.valueOf(userData.daily_goal));

		// 目標歩数の達成
		if (steps >= userData.daily_goal)
			imgGoalStar.setColorFilter(Color.parseColor("#ffc107"));
		else
			imgGoalStar.setColorFilter(themeColor.getLightColor());

		// 歩数
		txtValueStep.setText(String.valueOf(steps));
		// 単位(SI)
		if (!userData.units_change) {
			txtValueKm.setText(String.valueOf(UnitConvertUtils
					.getDistanceFromSteps(steps, userData.pace, false)));
			txtUnitDistance.setText(R.string.kilometer);
		}
		// 単位(ヤード・ポンド法)
		else {
			txtValueKm.setText(String.valueOf(UnitConvertUtils
					.getDistanceFromSteps(steps, userData.pace_en, true)));
			txtUnitDistance.setText(R.string.mile);
		}
		txtValueKcal.setText(String.valueOf(UnitConvertUtils.getKcal(steps,
				userData.pace, userData.weight)));
	}

	/**
	 * 各要素の色を再設定します
	 */
	private void drawValues() {
		// The corner radius is 2 dp converted to pixels and rounded: at density 3.0 that is
		// 2*3+0.5 = 6.5, cast to 6.
		float density = getResources().getDisplayMetrics().density;
		findViewById(R.id.layoutActionBar).setBackgroundColor(
				themeColor.getPrimaryColor());

		ProgressBar progressSteps = (ProgressBar) findViewById(R.id.progressSteps);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius((int) (2 * density + 0.5f));
		drawable.setColor(themeColor.getLightColor());
		progressSteps.setBackground(drawable);

		// Asks the pager adapter to refresh its pages so they can pick up the reloaded theme.
		pagerAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutTodayInfo:
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 1 is added to pass today's month as 1 to 12.
			Intent intent = DayRecordActivity.createIntent(MainActivity.this,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH));
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onPause() {
		if (!application.flag_no_ad)
			adView.pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate must be released here, or it leaks with the
		// destroyed activity.
		unregisterReceiver(receiverStepsUpdate);

		if (!application.flag_no_ad)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemShare:
			Intent intentShare = new Intent();
			intentShare.setAction(Intent.ACTION_SEND);
			intentShare.setType("text/plain");

			Calendar cal = Calendar.getInstance();
			// The share text follows the same distance rules as the summary panel: miles with
			// pace_en when units_change is set, kilometres with pace otherwise.
			int steps = StepsManager.getDailySteps(this, cal);

			String strShareMessage;
			if(userData.units_change) {
				strShareMessage = getString(R.string.share_message_main_mi, steps, UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true));
			} else {
				strShareMessage = getString(R.string.share_message_main_km, steps, UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false));
			}

			intentShare.putExtra(Intent.EXTRA_TEXT, strShareMessage);

			startActivity(intentShare);
			break;
		case R.id.itemSettings:
			Intent intentSettings = new Intent(this, MyPrefActivity.class);
			startActivity(intentSettings);
			break;
		case R.id.itemAboutApp:
			AboutAppFragment dialogAboutApp = new AboutAppFragment();
			dialogAboutApp.show(getSupportFragmentManager(),
					AboutAppFragment.class.getSimpleName());
			break;
		}
		// Handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

}
