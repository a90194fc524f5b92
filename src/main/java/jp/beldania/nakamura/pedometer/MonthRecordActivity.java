/*
 * Shows one month's step record: total steps, distance and calories, a marker for the daily goal,
 * and one row per day with a bar scaled to that day's steps that opens the day screen when tapped.
 * createIntent stores a 1-based year and month in the intent. onCreate applies the theme, reads
 * the year and month back, wires the back and share buttons and calls drawValues, which reads
 * monthly and daily totals from StepsManager. Inside drawValues one Calendar is walked day by day
 * twice, first to find the largest daily count for scaling and then to build the rows, and it is
 * reset between the two passes. An interstitial ad may be loaded in onCreate and shown on back
 * press, and closing it finishes the screen.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Locale;

import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.DateUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class MonthRecordActivity extends AppCompatActivity{
    private ApplicationPedometer application;
    private InterstitialAd interstitialAd;
    /** リクエストされた年 */
    private int request_year;
    /** リクエストされた月 */
    private int request_month;
    /** ユーザーデータ */
    private UserData userData;
    /** テーマカラー */
    private ThemeColor themeColor;

    /**
     * Keys shared by createIntent and onCreate for passing the requested year and month.
     */
    private static String EXTRA_REQUEST_YEAR = "year";
    private static String EXTRA_REQUEST_MONTH = "month";

    /** インテントを作成 */
    public static Intent createIntent(Context context, int year, int month) {
        Intent intent = new Intent(context, MonthRecordActivity.class);
        intent.putExtra(EXTRA_REQUEST_YEAR, year);
        intent.putExtra(EXTRA_REQUEST_MONTH, month);
        return intent;
    }

    /**
     * The theme is set before super.onCreate and setContentView so that the theme colours apply to
     * the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // テーマを設定
        setTheme(ThemeColorUtils.getAppThemeResId(this));
        super.onCreate(savedInstanceState);
        // レイアウト設定
        setContentView(R.layout.activity_monthrecord);

        application = (ApplicationPedometer) getApplicationContext();
        userData = new UserData(this);
        themeColor = ThemeColorUtils.getThemeColor(this);

        // 広告設定
        interstitialAd = new InterstitialAd(this);
        // The ad is requested only when the app-wide no-ad flag is off and the user's start count
        // is at least 2. Otherwise it is never loaded, and onBackPressed just finishes the screen.
        if (!application.flag_no_ad && userData.start_count >= 2) {
            // ユニットIDの設定
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // 広告リスナーを設定
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.loadAd(MyAdRequest.getMyAdRequest());
        }

        // リクエストされた年月を取得
        request_year = getIntent().getIntExtra(EXTRA_REQUEST_YEAR, -1);
        request_month = getIntent().getIntExtra(EXTRA_REQUEST_MONTH, -1);

        // 戻る
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 共有
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentShare = new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                Calendar cal = Calendar.getInstance();
                // Day 1, so that today's day of month (e.g. the 31st) cannot roll a shorter
                // requested month over into the next one.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, request_year);
                cal.set(Calendar.MONTH, request_month - 1);
                // The shared text uses miles and pace_en when units_change is set, and kilometres
                // and pace otherwise, the same choice drawValues makes for the on-screen distance.
                final int steps = StepsManager.getMonthlySteps(MonthRecordActivity.this, cal);
                String strShareMessage;
                if (userData.units_change) {
                    strShareMessage = getString(R.string.share_message_month_mi, DateUtils.getStrMonth(cal), steps, UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true));
                } else {
                    strShareMessage = getString(R.string.share_message_month_km, DateUtils.getStrMonth(cal), steps, UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false));
                }
                intentShare.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                startActivity(intentShare);
            }
        });

        // ActionBarの影を隠す（api21以降）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.shadowActionBar).setVisibility(View.GONE);
            // ステータスバーの色
            Window window = getWindow();
            window.setStatusBarColor(themeColor.getDarkColor());
        }

        // drawValues needs request_year, request_month, userData and themeColor, so it runs only
        // after all of them are assigned above.
        drawValues();
    }

    /** 記録を描画 */
    private void drawValues() {
        final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        final Toolbar layoutActionBar = (Toolbar) findViewById(R.id.toolbarAction);
        // ActionBarの背景色
        layoutActionBar.setBackgroundColor(themeColor.getPrimaryColor());
        ((TextView)findViewById(R.id.txtMonthRecord)).setTextColor(themeColor.getPrimaryColor());
        ((TextView)findViewById(R.id.txtDailyRecord)).setTextColor(themeColor.getPrimaryColor());
        // ディスプレイのサイズを取得
        final WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        final Display disp = wm.getDefaultDisplay();
        final Point size = new Point();
        disp.getSize(size);
        // 画面密度を取得
        final float density = getResources().getDisplayMetrics().density;

        // cal starts as now. The branch below picks how many days to show and then moves cal to
        // 0:00 on day 1 of the requested month.
        final Calendar cal = Calendar.getInstance();
        final int last;
        // For the current month only days up to today are listed: last is read from today's date
        // before cal is reset. For any other month cal is moved first, so getActualMaximum gives
        // that month's length, e.g. 29 for February 2024.
        if (request_month - 1 == cal.get(Calendar.MONTH) && request_year == cal.get(Calendar.YEAR)) {
            last = cal.get(Calendar.DATE);
            cal.set(request_year, request_month - 1, 1, 0, 0);
        } else {
            cal.set(request_year, request_month - 1, 1, 0, 0);
            last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        txtTitle.setText(DateUtils.getStrMonth(cal));
        final TextView txtValueStep = (TextView) findViewById(R.id.txtValueStep);
        final TextView txtValueKm = (TextView) findViewById(R.id.txtValuekm);
        final TextView txtUnitDistance = (TextView) findViewById(R.id.txtUnitDistance);
        final TextView txtValueKcal = (TextView) findViewById(R.id.txtValuekcal);
        final View layoutMonthRecordGoalStar = findViewById(R.id.layoutMonthRecordGoalStar);
        final View lineMonthRecordGoalStar = findViewById(R.id.lineMonthRecordGoalStar);
        final TextView txtMonthRecordGoalStar = (TextView) findViewById(R.id.txtMonthRecordGoalStar);
        int steps;
        //総合
        steps = StepsManager.getMonthlySteps(MonthRecordActivity.this, cal);
        // An extra spacer is shown when the monthly total has at least five digits, the locale is
        // not Japanese and the screen is not in landscape.
        if (steps >= 10000 && !Locale.JAPAN.equals(Locale.getDefault())
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.spaceValueSteps).setVisibility(View.VISIBLE);
        }
        txtValueStep.setText(String.valueOf(steps));
        if (!userData.units_change) {
            txtValueKm.setText(String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false)));
            txtUnitDistance.setText(R.string.kilometer);
        } else {
            txtValueKm.setText(String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true)));
            txtUnitDistance.setText(R.string.mile);
        }
        // Calories always use the metric pace, whichever distance unit is shown.
        txtValueKcal.setText(String.valueOf(UnitConvertUtils.getKcal(steps, userData.pace, userData.weight)));
        Resources res = getResources();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius((int) (2 * density + 0.5f));
        drawable.setColor(themeColor.getAccentColor());
        layoutMonthRecordGoalStar.setBackground(drawable);
        txtMonthRecordGoalStar.setText(userData.daily_goal + "");
        // The scale maximum starts at the daily goal, so it is never below the goal and the goal
        // marker's ratio stays at most 1. The loop then raises it to the largest daily count among
        // the days shown.
        int max_steps = userData.daily_goal;
        for (int i = 1; i < last + 1; i++) {
            steps = StepsManager.getDailySteps(this, cal);
            if (max_steps < steps) {
                max_steps = steps;
            }
            // This advances cal past the last shown day, which is why cal is set back to day 1
            // before the rows are built.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutMonthRecordGoalStar.getLayoutParams();
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) lineMonthRecordGoalStar.getLayoutParams();
        // The goal line's x is a 128dp left offset, plus the goal's share of the bar area (screen
        // width minus 144dp), minus 1dp. Example with density 2, width 1080, goal 8000 and max
        // 10000: 256 + (int)(792 × 0.8) = 633, minus 2, gives 887.
        lp2.leftMargin = (int) (128 * density + 0.5f) + (int)((size.x - 144 * density) * ((float)userData.daily_goal / max_steps)) - (int) (1 * density + 0.5f);
        // The goal label is placed 63dp to the left of the line and then clamped to the range from
        // 128dp to the screen width minus 108dp. In the example, 887 − 126 = 761, which lies
        // within 256..864.
        lp.leftMargin = lp2.leftMargin - (int) (63 * density + 0.5f);
        if (lp.leftMargin > (int) (size.x - 108 * density)) {
            lp.leftMargin = (int) (size.x - 108 * density);
        }
        if (lp.leftMargin < (int) (128 * density + 0.5f)) {
            lp.leftMargin = (int) (128 * density + 0.5f);
        }
        layoutMonthRecordGoalStar.setLayoutParams(lp);
        lineMonthRecordGoalStar.setLayoutParams(lp2);
        lineMonthRecordGoalStar.setBackgroundColor(themeColor.getAccentColor());

        // 日ごとの記録
        LinearLayout layoutDailyRecord = (LinearLayout) findViewById(R.id.layoutDailyRecord);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Slots 1..last are used, indexed by day of month, so slot 0 stays empty and 32 covers a
        // 31-day month.
        RelativeLayout[] itemDayRecord = new RelativeLayout[32];
        cal.set(request_year, request_month - 1, 1, 0, 0);
        for (int i = 1; i < last + 1; i++) {
            itemDayRecord[i] = (RelativeLayout) inflater.inflate(R.layout.item_dayrecord2,
                    null);

            final TextView txtDayRecord = (TextView) itemDayRecord[i]
                    .findViewById(R.id.txtHourRecord);
            TextView txtDayRecordValue = (TextView) itemDayRecord[i]
                    .findViewById(R.id.txtHourRecordValue);
            final ImageView imgDayRecord = (ImageView) itemDayRecord[i]
                    .findViewById(R.id.imgHourRecord);
            // The day label is "N日" in the Japanese locale, two-digit "01".."31" when the default
            // locale prints as "ru_RU", and an English ordinal at 16dp otherwise.
            if (Locale.JAPAN.equals(Locale.getDefault())) {
                txtDayRecord.setText(i + "日");
            } else if ("ru_RU".equals(Locale.getDefault() + "")) {
                txtDayRecord.setText(String.format("%1$02d", i));
            } else {
                txtDayRecord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // Only 1, 21 and 31 get "st", 2 and 22 "nd", and 3 and 23 "rd", so 11, 12 and 13
                // fall through to "th".
                if (i == 1 || i == 21 || i == 31) {
                    txtDayRecord.setText(i + "st");
                } else if (i == 2 || i == 22) {
                    txtDayRecord.setText(i + "nd");
                } else if (i == 3 || i == 23) {
                    txtDayRecord.setText(i + "rd");
                } else {
                    txtDayRecord.setText(i + "th");
                }
            }
            // The label colour and the weekday image come from cal's current day: Sunday and
            // Saturday get their own colours and the other days share gray. The "ru_RU" check
            // picks the Russian image variant.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#E91E63"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.sunday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.sunday);
                    }
                    break;
                case Calendar.MONDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.monday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.monday);
                    }
                    break;
                case Calendar.TUESDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.tuesday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.tuesday);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.wednesday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.wednesday);
                    }
                    break;
                case Calendar.THURSDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.thursday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.thursday);
                    }
                    break;
                case Calendar.FRIDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#4D4D4D"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.friday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.friday);
                    }
                    break;
                case Calendar.SATURDAY:
                    txtDayRecord.setTextColor(Color.parseColor("#3F51B5"));
                    if ("ru_RU".equals(Locale.getDefault() + "")) {
                        imgDayRecord.setImageResource(R.drawable.saturday_ru);
                    } else {
                        imgDayRecord.setImageResource(R.drawable.saturday);
                    }
                    break;
            }

            steps = StepsManager.getDailySteps(this, cal);
            txtDayRecordValue.setText(steps + getString(R.string.steps));
            final TextView colorbarDayRecord = (TextView) itemDayRecord[i]
                    .findViewById(R.id.colorbarHourRecord);
            // The bar width is the day's steps as a share of max_steps, times the screen width
            // minus about 144dp. Example with density 2 and width 1080: (1080 − 288.5) × 5000 /
            // 10000 ≈ 395 px.
            colorbarDayRecord.setWidth((int) ((size.x - (144 * density + 0.5f)) * ((float)steps / max_steps)));
            colorbarDayRecord.setBackgroundColor(themeColor.getLightColor());
            // Days that reach the daily goal replace the theme's light colour with the yellow
            // accent.
            if (steps >= userData.daily_goal) {
                colorbarDayRecord.setBackgroundColor(res.getColor(R.color.accent_light_yellow));
            }

            // 日の記録へ
            final int requestYear = cal.get(Calendar.YEAR);
            final int requestMonth = cal.get(Calendar.MONTH) + 1;
            final int requestDay = cal.get(Calendar.DAY_OF_MONTH);
            // Each row gets the theme's selectableItemBackground as touch feedback. The TypedArray
            // is recycled right after the drawable is read.
            final int[] attrs = new int[] {android.R.attr.selectableItemBackground};
            final TypedArray ta = obtainStyledAttributes(attrs);
            final Drawable drawableFromTheme = ta.getDrawable(0);
            ta.recycle();
            itemDayRecord[i].setBackground(drawableFromTheme);
            itemDayRecord[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = DayRecordActivity.createIntent(MonthRecordActivity.this, requestYear, requestMonth, requestDay);
                    startActivity(intent);
                }
            });
            layoutDailyRecord.addView(itemDayRecord[i]);
            // A divider is added between rows but not after the last one.
            if (i != last) {
                layoutDailyRecord.addView(inflater.inflate(R.layout.line_dayrecord, null));
            }
            // Moves cal to the next day so the next pass of the loop reads that day's weekday and
            // steps.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Thanks to short-circuiting, the transition counter is incremented only when the ad is
        // enabled and loaded. The ad then shows when the new count mod 3 equals 1 (for example
        // counts 1, 4, 7), and the listener set in onCreate finishes the screen once the ad is
        // closed.
        if (!application.flag_no_ad && interstitialAd != null && interstitialAd.isLoaded() && application.incrementScreenTransitionCount() % 3 == 1) {
            interstitialAd.show();
        } else {
            finish();
        }
    }
}
