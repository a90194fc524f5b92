/*
 * Follows taps from the main screen into the day and month screens and checks what those screens
 * show. Steps seeds the counts, and MainScreenTest.launch opens the main screen. After a tap,
 * follow takes the next intent the tapping activity started and builds the named screen from it. A
 * tap must therefore come right before follow, or a different intent would be taken. Shared checks
 * of a day screen live in assertDayScreen, which also presses back.
 */
package jp.beldania.nakamura.pedometer;

import static jp.beldania.nakamura.pedometer.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.beldania.nakamura.pedometer.utils.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

    /**
     * Clears the units flag so that each expected distance here is in km unless a test changes it.
     */
    @Before
    public void metric() {
        Steps.setMiles(false);
    }

    /** The children of a list that hold the given id: its rows, without headings and lines. */
    static List<View> rows(View list, int id) {
        // Only direct children of the list are checked, in their order, so index 0 is the first
        // row shown.
        List<View> rows = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById also matches the child itself and its descendants, which skips headings
            // and divider lines that lack the id.
            if (group.getChildAt(i).findViewById(id) != null) {
                rows.add(group.getChildAt(i));
            }
        }
        return rows;
    }

    /** Follows the intent that a tap started to the screen it names. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the intent the last tap started, checks that it names the expected screen, and
        // builds that screen with the same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Calendar firstOfLastMonth() {
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before stepping back a month, so the result is always the 1st of the
        // previous month. add also moves January back into December of the previous year.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        return cal;
    }

    /** The day screen: its date, totals and 24 hour rows. */
    static void assertDayScreen(DayRecordActivity day, Calendar cal, int total, int hour, int hourSteps) {
        View root = day.getWindow().getDecorView();
        assertEquals(DateUtils.getStrDate(cal, true), text(root, R.id.txtTitle));
        assertEquals(String.valueOf(total), text(root, R.id.txtValueStep));
        List<View> hours = rows(day.findViewById(R.id.layoutHourlyRecord), R.id.txtHourRecordValue);
        assertEquals(24, hours.size());
        // Hour rows are indexed by hour of day, so the row at index hour holds the seeded hourly
        // count.
        assertEquals(hourSteps + "steps", text(hours.get(hour), R.id.txtHourRecordValue));
        // The following hour, wrapping from 23 to 0 by % 24, must read 0steps, which shows that
        // the count was not spread over other hours. For example, hour 9 is checked against the
        // row at index 10.
        assertEquals("0steps", text(hours.get((hour + 1) % 24), R.id.txtHourRecordValue));

        // The back button must finish the day screen rather than start another one.
        day.findViewById(R.id.btnBack).performClick();
        assertTrue(day.isFinishing());
    }

    @Test
    public void todaysPanelOpensTodaysDayScreen() {
        Calendar today = Calendar.getInstance();
        // Fixing the hour at 9 makes putHour write that hour's key, which the day screen's ninth
        // row must show.
        today.set(Calendar.HOUR_OF_DAY, 9);
        Steps.putDay(today, 2000);
        Steps.putHour(today, 1500);
        MainActivity main = MainScreenTest.launch().get();

        // Tapping today's panel opens the day screen for today.
        main.findViewById(R.id.layoutTodayInfo).performClick();
        DayRecordActivity day = follow(main, DayRecordActivity.class);
        assertDayScreen(day, today, 2000, 9, 1500);
        // pace 79 cm: 2000 steps are 1.58 km, cut to 1.5, and 47 kcal at 60 kg
        assertEquals("1.5", text(day.getWindow().getDecorView(), R.id.txtValuekm));
        assertEquals("47", text(day.getWindow().getDecorView(), R.id.txtValuekcal));
    }

    @Test
    public void dailyTabRowOpensThatDay() {
        Calendar twoDaysAgo = Steps.daysAgo(2);
        // 18 is used as the hour so that the row check and its wrap-around neighbour, 19, stay
        // within the day.
        twoDaysAgo.set(Calendar.HOUR_OF_DAY, 18);
        Steps.putDay(twoDaysAgo, 700);
        Steps.putHour(twoDaysAgo, 700);
        MainActivity main = MainScreenTest.launch().get();

        List<View> days = rows(main.findViewById(R.id.layoutDayRecord), R.id.txtDayRecordValue);
        // The daily tab lists seven days; row 0 is yesterday, so index 1 is two days ago.
        assertEquals(7, days.size());
        days.get(1).performClick();
        assertDayScreen(follow(main, DayRecordActivity.class), twoDaysAgo, 700, 18, 700);
    }

    @Test
    public void monthlyTabRowOpensTheMonthScreenAndItsDays() {
        Calendar first = firstOfLastMonth();
        // Last month gets one day over the goal (12000) and one under it (3000, with its hours at
        // 7), so the month row reads 1 of its days at goal.
        Steps.putDay(first, 12000);
        Calendar second = firstOfLastMonth();
        second.add(Calendar.DATE, 1);
        second.set(Calendar.HOUR_OF_DAY, 7);
        Steps.putDay(second, 3000);
        Steps.putHour(second, 3000);
        // a busier day in the next month does not scale last month's bars
        Calendar nextMonth = firstOfLastMonth();
        // Adding a month to the 1st of last month gives the 1st of this month.
        nextMonth.add(Calendar.MONTH, 1);
        Steps.putDay(nextMonth, 25000);
        MainActivity main = MainScreenTest.launch().get();

        List<View> months = rows(main.findViewById(R.id.layoutMonthlyRecord), R.id.txtMonthRecord);
        // this month's screen lists its days up to today
        months.get(0).performClick();
        MonthRecordActivity thisMonth = follow(main, MonthRecordActivity.class);
        // This month's screen has one row for each day up to today's day of the month.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                rows(thisMonth.findViewById(R.id.layoutDailyRecord), R.id.txtHourRecordValue).size());

        View lastMonthRow = months.get(1);
        assertEquals(DateUtils.getStrMonth(first), text(lastMonthRow, R.id.txtMonthRecord));
        // The row reads days at goal over days in the month, for example 1/30 for a thirty-day
        // month.
        assertEquals("1/" + first.getActualMaximum(Calendar.DAY_OF_MONTH), text(lastMonthRow, R.id.txtMonthRecordGoalStar));
        lastMonthRow.performClick();

        MonthRecordActivity month = follow(main, MonthRecordActivity.class);
        View root = month.getWindow().getDecorView();
        assertEquals(DateUtils.getStrMonth(first), text(root, R.id.txtTitle));
        // The month total is 12000 + 3000 = 15000; the 25000 stored for this month is not
        // included.
        assertEquals("15000", text(root, R.id.txtValueStep));
        // On this screen the star field shows the daily goal instead of a count.
        assertEquals("10000", text(root, R.id.txtMonthRecordGoalStar));
        List<View> days = rows(month.findViewById(R.id.layoutDailyRecord), R.id.txtHourRecordValue);
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        // Day rows are labelled with ordinals, and row 0 is the 1st.
        assertEquals("1st", text(days.get(0), R.id.txtHourRecord));
        assertEquals("12000steps", text(days.get(0), R.id.txtHourRecordValue));
        // the month's best day fills the whole bar area, from 128dp to 16dp short of the screen's
        // edge, where the goal line is placed
        Point screen = new Point();
        month.getWindowManager().getDefaultDisplay().getSize(screen);
        float density = month.getResources().getDisplayMetrics().density;
        TextView bar = (TextView) days.get(0).findViewById(R.id.colorbarHourRecord);
        // The cast applies after the subtraction, so at density 2.0 on a 720 px wide screen the
        // result is (int) (720 - 288.5) = 431.
        assertEquals((int) (screen.x - (144 * density + 0.5f)), bar.getMaxWidth());
        // 128dp rounded to pixels, for example (int) 256.5 = 256 at density 2.0.
        assertEquals((int) (128 * density + 0.5f), bar.getLeft());

        // Row 1 is the 2nd of the month, which opens that day with 3000 steps in hour 7.
        days.get(1).performClick();
        assertDayScreen(follow(month, DayRecordActivity.class), second, 3000, 7, 3000);

        // no interstitial ever loads here, so back just closes the month screen
        month.onBackPressed();
        // Back on the month screen has to finish it.
        assertTrue(month.isFinishing());
    }

    @Test
    public void monthScreenSharesItsMonth() {
        Calendar first = firstOfLastMonth();
        Steps.putDay(first, 10000);
        // Calendar months count from 0, so 1 is added to pass the month counted from 1.
        Intent intent = MonthRecordActivity.createIntent(Steps.app(), first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1);
        MonthRecordActivity month = Robolectric.buildActivity(MonthRecordActivity.class, intent).setup().get();

        month.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(month).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // 10000 steps at a 79 cm pace are 7.9 km.
        assertEquals("In " + DateUtils.getStrMonth(first) + " I walked 10000 steps (7.9 km).", share.getStringExtra(Intent.EXTRA_TEXT));

        Steps.setMiles(true);
        // A new month screen is built after the flag change, and its share text must use miles.
        month = Robolectric.buildActivity(MonthRecordActivity.class, intent).setup().get();
        month.findViewById(R.id.btnShare).performClick();
        // pace 31 in: 10000 steps are 4.89 mi, cut to 4.8
        assertEquals("In " + DateUtils.getStrMonth(first) + " I walked 10000 steps (4.8 mi).",
                shadowOf(month).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
