/*
 * Drives the main screen in Robolectric and checks what it shows, starts and stores. Each test
 * seeds step counts and the units flag through Steps, then opens the screen with launch. It then
 * reads the toolbar, today's panel, the record tabs, the ad area, the share menu and the about
 * dialog. Every test begins in kilometres, because the @Before clears the units flag. The launch,
 * text and openAbout helpers are static, and RecordScreensTest and SettingsTest reuse launch and
 * text.
 */
package jp.beldania.nakamura.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import jp.beldania.nakamura.pedometer.fragment.dialog.AboutAppFragment;
import jp.beldania.nakamura.pedometer.service.StepCounterService;
import jp.beldania.nakamura.pedometer.utils.AdFreeOptionUtils;
import jp.beldania.nakamura.pedometer.utils.DateUtils;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Clears the units flag before each test, so every distance is read in km unless a test
     * switches to miles partway through.
     */
    @Before
    public void metric() {
        Steps.setMiles(false);
    }

    /** Starts the main screen from the launcher intent, as Android does. */
    static ActivityController<MainActivity> launch() {
        // Resolving the package's launcher intent, rather than naming MainActivity directly, also
        // proves that the manifest routes the launcher to the main screen.
        Intent launcher = Steps.app().getPackageManager().getLaunchIntentForPackage(Steps.app().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the screen is drawn
        // before any assertion.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Runs the work the screen posted to the main looper, such as building the record pages,
        // so rows and heights exist when they are read.
        ShadowLooper.idleMainLooper();
        // The controller is returned instead of the activity, so a test can pause, resume or
        // destroy the screen later.
        return controller;
    }

    /**
     * Finds the view under root and returns its text; an id that is missing or not a TextView
     * makes the test fail with an exception.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTodayAndStartsCounting() {
        // Today's total must be stored before launch, because the first draw reads it.
        Steps.putDay(Calendar.getInstance(), 1234);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        assertEquals(Steps.app().getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbarAction)).getTitle());
        assertEquals(ThemeColorUtils.getThemeColor(activity).getPrimaryColor(),
                ((ColorDrawable) activity.findViewById(R.id.layoutActionBar).getBackground()).getColor());
        assertEquals("1234", text(activity.getWindow().getDecorView(), R.id.txtValueStep));
        assertEquals("10000", text(activity.getWindow().getDecorView(), R.id.txtValueGoalSteps));
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressSteps);
        // The bar's maximum is the default daily goal of 10000, and its progress is today's raw
        // count.
        assertEquals(10000, progress.getMax());
        assertEquals(1234, progress.getProgress());
        // pace 79 cm: 1234 steps are 0.97 km, cut to 0.9; 0.97 km at 60 kg is 29 kcal
        assertEquals("0.9", text(activity.getWindow().getDecorView(), R.id.txtValuekm));
        assertEquals("km", text(activity.getWindow().getDecorView(), R.id.txtUnitDistance));
        assertEquals("29", text(activity.getWindow().getDecorView(), R.id.txtValuekcal));

        // ads on: the stand-in banner sits in the ad area
        View layoutAd = activity.findViewById(R.id.layoutAd);
        assertEquals(View.VISIBLE, layoutAd.getVisibility());
        assertTrue(((ViewGroup) layoutAd).getChildAt(0) instanceof AdView);
        // with no ad loaded, the banner leaves the record pages their room
        assertTrue(activity.findViewById(R.id.viewPagerRecord).getHeight() > 0);

        // Launching the screen starts the step counter service; getNextStartedService takes the
        // first service intent that was started.
        Intent service = shadowOf(Steps.app()).getNextStartedService();
        assertEquals(StepCounterService.class.getName(), service.getComponent().getClassName());
        // StartCount goes up once per launch.
        assertEquals(1, Steps.app().getSharedPreferences("UserData", 0).getInt("StartCount", 0));

        // miles once the units setting says so (pace 31 in: 0.6 mi)
        Steps.setMiles(true);
        // Pausing and resuming is enough for the panel to reread the units flag and redraw in
        // miles.
        controller.pause().resume();
        assertEquals("0.6", text(activity.getWindow().getDecorView(), R.id.txtValuekm));
        assertEquals("mi", text(activity.getWindow().getDecorView(), R.id.txtUnitDistance));

        // The full destroy and relaunch takes StartCount to 2, while the pause and resume above
        // did not count as a start.
        controller.pause().stop().destroy();
        launch();
        assertEquals(2, Steps.app().getSharedPreferences("UserData", 0).getInt("StartCount", 0));
    }

    @Test
    public void goalStarTurnsAmberOnlyOnceTheGoalIsReached() {
        // 9999 is one step below the default goal of 10000, so the star must not carry the amber
        // filter.
        Steps.putDay(Calendar.getInstance(), 9999);
        MainActivity activity = launch().get();
        ImageView star = (ImageView) activity.findViewById(R.id.imgGoalStar);
        // The filter is compared by equality, so the star passes only if it carries this exact
        // colour with SRC_ATOP.
        PorterDuffColorFilter amber = new PorterDuffColorFilter(0xffffc107, PorterDuff.Mode.SRC_ATOP);
        assertFalse(amber.equals(star.getColorFilter()));

        // Reaching the goal exactly, 10000 of 10000, is enough; a fresh launch is needed for the
        // new total to be read.
        Steps.putDay(Calendar.getInstance(), 10000);
        activity = launch().get();
        star = (ImageView) activity.findViewById(R.id.imgGoalStar);
        assertEquals(amber, star.getColorFilter());
    }

    @Test
    public void recordTabsOpenOnDailyWithYesterdaysSteps() {
        // Yesterday stays under the goal, while two days ago meets it exactly, so the two rows
        // differ only in their star.
        Steps.putDay(Steps.daysAgo(1), 4321);
        Steps.putDay(Steps.daysAgo(2), 10000);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Hourly", tabs.getTabAt(0).getText().toString());
        assertEquals("Daily", tabs.getTabAt(1).getText().toString());
        assertEquals("Monthly", tabs.getTabAt(2).getText().toString());
        // Daily, at index 1, is the tab selected when the screen opens, in both the tab bar and
        // the pager.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPagerRecord)).getCurrentItem());

        List<View> days = RecordScreensTest.rows(activity.findViewById(R.id.layoutDayRecord), R.id.txtDayRecordValue);
        // Row 0 is yesterday, formatted as steps / distance / kcal with no spaces before the
        // units.
        assertEquals("4321steps / 3.4km / 102kcal", text(days.get(0), R.id.txtDayRecordValue));
        // INVISIBLE rather than GONE keeps the star's space, so rows with and without a star line
        // up.
        assertEquals(View.INVISIBLE, days.get(0).findViewById(R.id.imgDayRecordGoalStar).getVisibility());
        assertEquals(View.VISIBLE, days.get(1).findViewById(R.id.imgDayRecordGoalStar).getVisibility());
        View hourly = activity.findViewById(R.id.layoutHourlyRecord);
        // The hourly page has one row for each hour of today, and its section title is today's
        // date.
        assertEquals(24, RecordScreensTest.rows(hourly, R.id.txtHourRecordValue).size());
        assertEquals(DateUtils.getStrDate(Calendar.getInstance(), true), text(hourly, R.id.txtSectionTitle));
        List<View> months = RecordScreensTest.rows(activity.findViewById(R.id.layoutMonthlyRecord), R.id.txtMonthRecord);
        assertEquals(12, months.size());
        // this month counts its days up to today
        assertTrue(text(months.get(0), R.id.txtMonthRecordGoalStar).endsWith("/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

        // back from the settings, the pages are drawn again in the new units
        Steps.setMiles(true);
        // After the resume, the looper is idled so the redrawn pages are in place before the rows
        // are read again.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        days = RecordScreensTest.rows(activity.findViewById(R.id.layoutDayRecord), R.id.txtDayRecordValue);
        // Only the distance changes, 4321 steps at a 31 in pace being 2.11 mi cut to 2.1; kcal
        // stays 102.
        assertEquals("4321steps / 2.1mi / 102kcal", text(days.get(0), R.id.txtDayRecordValue));
    }

    @Test
    public void aStoredThemeCodeOutOfRangeFallsBackToTheFirstTheme() {
        // Code 9 is stored directly, skipping the settings dialog, to show that the screen falls
        // back to primary_0 instead of failing.
        ThemeColorUtils.setThemeColorCode(Steps.app(), 9);
        MainActivity activity = launch().get();
        assertEquals(Steps.app().getColor(R.color.primary_0),
                ((ColorDrawable) activity.findViewById(R.id.layoutActionBar).getBackground()).getColor());
    }

    @Test
    public void shareSendsTodaysStepsAndDistance() {
        Steps.putDay(Calendar.getInstance(), 1234);
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.itemShare);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text uses the same cut distance as the panel, 0.9 km for 1234 steps.
        assertEquals("Today I walked 1234 steps (0.9 km).", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Opens the about dialog from the menu and returns its root view, which is null if the dialog
     * was never added.
     */
    static View openAbout(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.itemAboutApp);
        // The fragment transaction is committed on the looper, so the dialog can be found by its
        // tag only after idling.
        ShadowLooper.idleMainLooper();
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AboutAppFragment.class.getSimpleName());
        return about.getView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone wide enough for the 300dp dialog
    public void aboutShowsVersionReviewAndDonate() {
        MainActivity activity = launch().get();
        View about = openAbout(activity);
        assertEquals("Version 3.4.1", text(about, R.id.txtAppName));
        // 300dp in pixels at xxhdpi density 3.0 is 900, so the dialog must be at least 900 px
        // wide.
        assertTrue(about.getWidth() >= 300 * activity.getResources().getDisplayMetrics().density);

        about.findViewById(R.id.viewSettingsReview).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review row opens the app's store page for this package through ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=jp.beldania.nakamura.pedometer", review.getDataString());

        about.findViewById(R.id.viewSettingsDonate).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.btnClose).performClick();
        // Idling lets the dismissal commit; only then is the fragment gone from the manager.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AboutAppFragment.class.getSimpleName()));
    }

    @Test
    public void adsStayOnWithoutTheLicenceKeyApp() {
        MainActivity activity = launch().get();
        // No licence key app is installed in the test environment, so the no-ad flag stays false
        // and the ad area is shown.
        assertFalse(AdFreeOptionUtils.checkLicenseKeyInstalled(activity));
        assertFalse(((ApplicationPedometer) activity.getApplication()).flag_no_ad);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAd).getVisibility());
    }
}
