/*
 * Shows the record of one requested day. createIntent packs the year, month and day into the
 * intent, and onCreate rebuilds them into a Calendar. From that date the screen reads the day's
 * steps and shows them with distance and kcal. It then makes two passes over the 24 hours of the
 * same Calendar: the first finds the bar scale, and the second adds one row for each hour.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.beldania.nakamura.pedometer.fragment.HourlyRecordFragment;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.DateUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

/**
 * One day's record: its totals and its 24 hours.
 */
public class DayRecordActivity extends AppCompatActivity {

    /**
     * Intent extra keys. The month travels as 1-12 and becomes Calendar's 0-based month in
     * onCreate.
     */
    private static String EXTRA_REQUEST_YEAR = "year";
    private static String EXTRA_REQUEST_MONTH = "month";
    private static String EXTRA_REQUEST_DAY = "day";

    /** インテントを作成 (month 1-12) */
    public static Intent createIntent(Context context, int year, int month, int day) {
        Intent intent = new Intent(context, DayRecordActivity.class);
        intent.putExtra(EXTRA_REQUEST_YEAR, year);
        intent.putExtra(EXTRA_REQUEST_MONTH, month);
        intent.putExtra(EXTRA_REQUEST_DAY, day);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // テーマを設定
        setTheme(ThemeColorUtils.getAppThemeResId(this));
        // The theme is set before super.onCreate and setContentView, so the layout inflates with
        // the chosen colours.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayrecord);

        UserData userData = new UserData(this);
        ThemeColor themeColor = ThemeColorUtils.getThemeColor(this);

        findViewById(R.id.toolbarAction).setBackgroundColor(themeColor.getPrimaryColor());
        // Window.setStatusBarColor exists only from Lollipop, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(themeColor.getDarkColor());
        }

        // 戻る
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // リクエストされた日
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so a requested month of 3 (March) is set as 2. Only the
        // hour and minute are zeroed here; the hour loops below change only the hour.
        cal.set(getIntent().getIntExtra(EXTRA_REQUEST_YEAR, -1),
                getIntent().getIntExtra(EXTRA_REQUEST_MONTH, -1) - 1,
                getIntent().getIntExtra(EXTRA_REQUEST_DAY, -1), 0, 0);
        ((TextView) findViewById(R.id.txtTitle)).setText(DateUtils.getStrDate(cal, true));

        // 総合
        int steps = StepsManager.getDailySteps(this, cal);
        ((TextView) findViewById(R.id.txtValueStep)).setText(String.valueOf(steps));
        TextView txtValueKm = (TextView) findViewById(R.id.txtValuekm);
        TextView txtUnitDistance = (TextView) findViewById(R.id.txtUnitDistance);
        // With units_change false, the distance uses pace in km; with it true, it uses pace_en in
        // miles. Kcal uses the metric pace and weight either way.
        if (!userData.units_change) {
            txtValueKm.setText(String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false)));
            txtUnitDistance.setText(R.string.kilometer);
        } else {
            txtValueKm.setText(String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true)));
            txtUnitDistance.setText(R.string.mile);
        }
        ((TextView) findViewById(R.id.txtValuekcal)).setText(String.valueOf(UnitConvertUtils.getKcal(steps, userData.pace, userData.weight)));

        // As on the hourly tab, the bars are scaled to the busiest hour, with a floor of 1000.
        int max_steps = 1000;
        // Each row needs the common scale before it is built, so the maximum is found in a first
        // pass. For example, a busiest hour of 2500 gives a scale of 2500, but a busiest hour of
        // 400 leaves it at 1000.
        for (int hour = 0; hour < 24; hour++) {
            // The same Calendar is reused; only its hour changes, so every read stays on the
            // requested day.
            cal.set(Calendar.HOUR_OF_DAY, hour);
            max_steps = Math.max(max_steps, StepsManager.getHourlySteps(this, cal));
        }

        // 時間ごとの記録
        LinearLayout layoutHourlyRecord = (LinearLayout) findViewById(R.id.layoutHourlyRecord);
        LayoutInflater inflater = getLayoutInflater();
        // Rows are added in order from hour 0 to hour 23, using the row builder that the hourly
        // tab shares.
        for (int hour = 0; hour < 24; hour++) {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            // Every row gets the same max_steps, so the bar lengths can be compared across the
            // day.
            layoutHourlyRecord.addView(HourlyRecordFragment.createHourRecord(this, inflater, cal, max_steps, themeColor));
        }
    }
}
