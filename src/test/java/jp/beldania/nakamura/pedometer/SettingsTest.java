/*
 * Tests the settings screen, MyPrefActivity, which each test opens fresh in metric units. A test
 * taps a row, works the dialog it opened through open and enter, and then checks three things:
 * what was saved in "UserData" or "StepData", the text the row shows after it redraws, and whether
 * the widget update broadcast was sent. Invalid entries keep their dialog open with an error view
 * shown and save nothing. Changes to values that the widgets display send the broadcast.
 */
package jp.beldania.nakamura.pedometer;

import static jp.beldania.nakamura.pedometer.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;

import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The action of the broadcast that tells the widgets to redraw, matched by widgetsRefreshed.
     */
    private static final String WIDGET_UPDATE = "jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE";

    private MyPrefActivity settings;
    /**
     * The same preferences file the settings write to, read back to check saved values.
     */
    private SharedPreferences userData;

    @Before
    public void openSettings() {
        Steps.setMiles(false);
        userData = Steps.app().getSharedPreferences("UserData", 0);
        // Metric is set before the screen is built, so its rows first draw in cm and kg.
        settings = Robolectric.buildActivity(MyPrefActivity.class).setup().get();
    }

    /** What a settings row shows once the dismissed dialog has let it redraw. */
    private String shown(int id) {
        // Idling first lets the row redraw after the dialog closes; without it the old value would
        // be read.
        ShadowLooper.idleMainLooper();
        return text(settings.getWindow().getDecorView(), id);
    }

    /** Taps a settings row and returns the dialog it opened. */
    private Dialog open(int row) {
        settings.findViewById(row).performClick();
        // getLatestDialog returns the most recently shown dialog, and the assertion makes sure the
        // tap opened one that is still up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types a value into a dialog's field and presses OK. */
    private static void enter(Dialog dialog, int edit, String value) {
        ((EditText) dialog.findViewById(edit)).setText(value);
        // A valid value closes the dialog; an invalid one leaves it showing with its error view
        // visible.
        dialog.findViewById(R.id.btnOK).performClick();
    }

    private static boolean widgetsRefreshed() {
        // Every broadcast sent so far in the test is checked, so once one update is sent this
        // stays true. Tests therefore check for false before the first valid entry.
        for (Intent intent : shadowOf(Steps.app()).getBroadcastIntents()) {
            if (WIDGET_UPDATE.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void valuesShowInTheChosenUnitsAndBackReturns() {
        // The defaults are 170 cm, 60 kg, a goal of 10000 steps and the Teal theme.
        assertEquals("170cm", shown(R.id.txtSettingsValueStature));
        assertEquals("60kg", shown(R.id.txtSettingsValueWeight));
        assertEquals("10000steps", shown(R.id.txtSettingsValueDailyGoal));
        assertEquals("Teal", shown(R.id.txtSettingsValueThemeColor));

        // With nothing changed, back just finishes the screen and starts no other activity.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void nameIsSavedWhenOneTo16Characters() {
        Dialog dialog = open(R.id.viewSettingsName);
        // OK in the app's colour, readable on the dialog's white
        assertEquals(Steps.app().getColor(R.color.primary_0), ((TextView) dialog.findViewById(R.id.btnOK)).getCurrentTextColor());
        // Both an empty name and a 17 character name keep the dialog open; 4 characters are saved.
        enter(dialog, R.id.editName, "");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtIncorrectName).getVisibility());
        enter(dialog, R.id.editName, "abcdefghijklmnopq");
        assertTrue(dialog.isShowing());

        enter(dialog, R.id.editName, "Taro");
        assertFalse(dialog.isShowing());
        assertEquals("Taro", userData.getString("Name", null));
        assertEquals("Taro", shown(R.id.txtSettingsValueName));
    }

    @Test
    public void sexIsSavedAndCancelKeepsIt() {
        // Choosing the second option saves 2 and shows Woman; the dialog's choice saves without
        // OK.
        open(R.id.viewSettingsSex).findViewById(R.id.btnSex2).performClick();
        assertEquals(2, userData.getInt("Sex", 0));
        assertEquals("Woman", shown(R.id.txtSettingsValueSex));

        Dialog dialog = open(R.id.viewSettingsSex);
        // Cancel closes the dialog and leaves the saved value at 2.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, userData.getInt("Sex", 0));
    }

    @Test
    public void statureIsSavedInEitherUnitWithTheOtherConverted() {
        Dialog dialog = open(R.id.viewSettingsStature);
        // 9 and 1001 are both rejected, and no broadcast is sent for either.
        enter(dialog, R.id.editStature, "9");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtIncorrectStature).getVisibility());
        enter(dialog, R.id.editStature, "1001");
        assertTrue(dialog.isShowing());
        assertFalse(widgetsRefreshed());

        enter(dialog, R.id.editStature, "180");
        assertFalse(dialog.isShowing());
        assertEquals(180, userData.getInt("Stature", 0));
        // Saving in cm also stores inches, rounded: 180 / 2.54 = 70.87, which is saved as 71.
        assertEquals(71, userData.getInt("Stature_en", 0));
        assertEquals("180cm", shown(R.id.txtSettingsValueStature));
        assertTrue(widgetsRefreshed());

        // After switching to inches, the dialog opens with the stored inch value.
        settings.findViewById(R.id.viewSettingsUnitsChange).performClick();
        dialog = open(R.id.viewSettingsStature);
        assertEquals("71", ((TextView) dialog.findViewById(R.id.editStature)).getText().toString());
        enter(dialog, R.id.editStature, "70");
        assertEquals(70, userData.getInt("Stature_en", 0));
        // 70 in × 2.54 = 177.8, which is saved as 178 cm, so the conversion rounds in both
        // directions.
        assertEquals(178, userData.getInt("Stature", 0));
        assertEquals("70in", shown(R.id.txtSettingsValueStature));
    }

    @Test
    public void weightIsSavedInEitherUnitWithTheOtherConverted() {
        Dialog dialog = open(R.id.viewSettingsWeight);
        // An empty weight is rejected with its error view.
        enter(dialog, R.id.editWeight, "");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtIncorrectWeight).getVisibility());

        enter(dialog, R.id.editWeight, "70");
        assertEquals(70, userData.getInt("Weight", 0));
        // 70 kg is about 154.3 lb, which is saved as 154.
        assertEquals(154, userData.getInt("Weight_en", 0));
        assertTrue(widgetsRefreshed());

        // Tapping the checkbox itself switches units, the same as tapping its row.
        settings.findViewById(R.id.checkSettingsUnitsChange).performClick();
        enter(open(R.id.viewSettingsWeight), R.id.editWeight, "150");
        assertEquals(150, userData.getInt("Weight_en", 0));
        // 150 lb is about 68.04 kg, which is saved as 68.
        assertEquals(68, userData.getInt("Weight", 0));
        assertEquals("150lb", shown(R.id.txtSettingsValueWeight));
    }

    @Test
    public void themeColourIsChosenByNameAndRestartsTheMainScreen() {
        Dialog dialog = open(R.id.viewSettingsThemeColor);
        // Cancel leaves the theme at code 0.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(0, ThemeColorUtils.getThemeColorCode(settings));

        dialog = open(R.id.viewSettingsThemeColor);
        TextView purple = (TextView) dialog.findViewById(R.id.btnColor3);
        assertEquals("Purple", purple.getText().toString());
        // Each colour button is drawn in the primary colour of the theme it selects.
        assertEquals(ThemeColorUtils.getThemeColor(settings, 3).getPrimaryColor(), purple.getCurrentTextColor());
        // Tapping a colour saves its code, closes the dialog, renames the row and refreshes the
        // widgets, all without OK.
        purple.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, ThemeColorUtils.getThemeColorCode(settings));
        assertEquals("Purple", shown(R.id.txtSettingsValueThemeColor));
        assertTrue(widgetsRefreshed());

        // After a theme change, back starts the main screen with CLEAR_TOP and finishes, so the
        // main screen is rebuilt in the new colour.
        settings.onBackPressed();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        // Building the main screen from that intent shows that it picks up code 3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(ThemeColorUtils.getThemeColor(settings, 3).getPrimaryColor(),
                ((ColorDrawable) main.findViewById(R.id.layoutActionBar).getBackground()).getColor());
    }

    @Test
    public void unitsSwitchEveryValueAndRefreshWidgets() {
        // Tapping the units row saves the flag, ticks its checkbox and relabels the stature row.
        settings.findViewById(R.id.viewSettingsUnitsChange).performClick();
        assertTrue(userData.getBoolean("UnitsChange", false));
        assertTrue(((CheckBox) settings.findViewById(R.id.checkSettingsUnitsChange)).isChecked());
        assertEquals("Stature(in)", shown(R.id.txtSettingsStature));
        // The defaults convert to 67 in (170 / 2.54 = 66.9) and 132 lb (60 kg is about 132.3 lb).
        assertEquals("67in", shown(R.id.txtSettingsValueStature));
        assertEquals("132lb", shown(R.id.txtSettingsValueWeight));
        assertTrue(widgetsRefreshed());

        // A second tap, here on the checkbox, returns to metric and the cm value.
        settings.findViewById(R.id.checkSettingsUnitsChange).performClick();
        assertFalse(userData.getBoolean("UnitsChange", true));
        assertEquals("170cm", shown(R.id.txtSettingsValueStature));
    }

    @Test
    public void dailyGoalIsSavedWhenAWholeNumberAboveZero() {
        Dialog dialog = open(R.id.viewSettingsDailyGoal);
        // The dialog opens with the saved goal.
        assertEquals("10000", ((TextView) dialog.findViewById(R.id.editDailyGoal)).getText().toString());
        // An empty goal, 0 and 123456789 are all rejected without a broadcast.
        enter(dialog, R.id.editDailyGoal, "");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtIncorrectDailyGoal).getVisibility());
        enter(dialog, R.id.editDailyGoal, "0");
        assertTrue(dialog.isShowing());
        enter(dialog, R.id.editDailyGoal, "123456789");
        assertTrue(dialog.isShowing());
        assertFalse(widgetsRefreshed());

        enter(dialog, R.id.editDailyGoal, "8000");
        assertFalse(dialog.isShowing());
        assertEquals(8000, userData.getInt("DailyGoal", 0));
        assertEquals("8000steps", shown(R.id.txtSettingsValueDailyGoal));
        assertTrue(widgetsRefreshed());
    }

    @Test
    public void soundAndVibrationFollowGoalNotification() {
        // Goal notification is on by default.
        assertTrue(((CheckBox) settings.findViewById(R.id.checkSettingsGoalNotification)).isChecked());
        settings.findViewById(R.id.viewSettingsGoalNotificationSound).performClick();
        assertTrue(userData.getBoolean("GoalNotificarionSound", false));

        // Turning notification off disables the vibration row and the sound checkbox.
        settings.findViewById(R.id.checkSettingsGoalNotification).performClick();
        assertFalse(userData.getBoolean("GoalNotificarion", true));
        assertFalse(settings.findViewById(R.id.viewSettingsGoalNotificationVibration).isEnabled());
        assertFalse(settings.findViewById(R.id.checkSettingsGoalNotificationSound).isEnabled());
        // rows that are off change nothing
        settings.onClick(settings.findViewById(R.id.viewSettingsGoalNotificationVibration));
        settings.onClick(settings.findViewById(R.id.viewSettingsGoalNotificationSound));
        assertFalse(userData.getBoolean("GoalNotificarionVibration", false));
        // Sound keeps the true it got before notification was turned off.
        assertTrue(userData.getBoolean("GoalNotificarionSound", false));

        // Turning notification back on makes the vibration checkbox work again.
        settings.findViewById(R.id.viewSettingsGoalNotification).performClick();
        settings.findViewById(R.id.checkSettingsGoalNotificationVibration).performClick();
        assertTrue(userData.getBoolean("GoalNotificarionVibration", false));
    }

    @Test
    public void pauseWhileChargingIsSaved() {
        // Both the row and its checkbox toggle this flag, and each change is saved.
        settings.findViewById(R.id.viewSettingsPauseWhileCharging).performClick();
        assertTrue(userData.getBoolean("PauseWhileCharging", false));
        assertTrue(((CheckBox) settings.findViewById(R.id.checkSettingsPauseWhileCharging)).isChecked());
        settings.findViewById(R.id.checkSettingsPauseWhileCharging).performClick();
        assertFalse(userData.getBoolean("PauseWhileCharging", true));
    }

    @Test
    public void exportedStepsImportBackAfterAReset() {
        Calendar today = Calendar.getInstance();
        // One day total and one hour count are seeded, so the restore can be checked for both
        // kinds of key.
        Steps.putDay(today, 5000);
        Steps.putHour(today, 1200);
        SharedPreferences stepData = Steps.app().getSharedPreferences("StepData", 0);

        // Export writes FILE_NAME into the app's external files folder.
        open(R.id.viewSettingsExport).findViewById(R.id.btnOK).performClick();
        assertTrue(new File(Steps.app().getExternalFilesDir(null), DialogSettingsExport.FILE_NAME).isFile());

        Dialog reset = open(R.id.viewSettingsResetSteps);
        // Cancel on the reset dialog leaves the step data as it was.
        reset.findViewById(R.id.btnCancel).performClick();
        assertEquals(5000, stepData.getInt(Steps.dayKey(today), 0));
        open(R.id.viewSettingsResetSteps).findViewById(R.id.btnOK).performClick();
        // OK on reset clears every entry in "StepData".
        assertTrue(stepData.getAll().isEmpty());

        Dialog dialog = open(R.id.viewSettingsImport);
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5000, stepData.getInt(Steps.dayKey(today), 0));
        // The hour key is the day key followed by "-" and the hour, as Steps.putHour writes it.
        assertEquals(1200, stepData.getInt(Steps.dayKey(today) + "-" + today.get(Calendar.HOUR_OF_DAY), 0));
        assertTrue(widgetsRefreshed());
    }

    @Test
    public void importWithoutAFileShowsTheErrorAndChangesNothing() {
        Steps.putDay(Calendar.getInstance(), 42);
        Dialog dialog = open(R.id.viewSettingsImport);
        dialog.findViewById(R.id.btnOK).performClick();
        // With no exported file present, the dialog stays open with its error view shown.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtIncorrectImport).getVisibility());
        // The seeded 42 is the only entry and is still there, so the failed import changed
        // nothing.
        assertEquals(42, Steps.app().getSharedPreferences("StepData", 0).getAll().values().iterator().next());
        assertFalse(widgetsRefreshed());
    }
}
