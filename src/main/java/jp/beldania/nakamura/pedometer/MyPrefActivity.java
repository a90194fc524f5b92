/*
 * Shows the pedometer's stored user settings and lets the user change them. Each row on the screen
 * follows one of two patterns. A tap either opens a dialog whose dismissal redraws every value, or
 * flips a boolean field, saves it and redraws. DrawValue is the single place where views are
 * filled from a fresh UserData, so every change path ends by calling it. The theme colour code is
 * captured once when the screen is created, and back navigation compares it with the current code
 * to decide whether to relaunch MainActivity instead of simply returning.
 */
package jp.beldania.nakamura.pedometer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

/**
 * One onClick serves every settings row and checkbox, dispatched by view ID, so any new row needs
 * both a listener registration in onCreate and a case in onClick.
 */
public class MyPrefActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built once and shared by all instances of this activity. The same Intent object is reused
     * for every broadcast, so it must not be modified.
     */
    private static final Intent broadcastIntentWidgetUpdate = new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE");
    /**
     * Snapshot of the theme colour code taken in onCreate and compared in onBackPressed; it holds
     * 0 only until onCreate runs.
     */
    private int firstThemeColorCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xmlレイアウトを適用
        setContentView(R.layout.activity_mypref);

        // 影の表示をOFF(Lollipop以降)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On older versions this view stays visible.
            findViewById(R.id.shadowActionBar).setVisibility(View.GONE);
        }

        // テーマカラーコードを取得
        firstThemeColorCode = ThemeColorUtils.getThemeColorCode(this);

        // 設定値を描画
        DrawValue();

        // The back button goes through onBackPressed rather than calling finish, so the
        // theme-change check below applies to it as well as to the hardware back key.
        findViewById(R.id.btnBack).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            }
        );

        // 親viewのリスナを登録
        View viewSettingsName = findViewById(R.id.viewSettingsName);
        // Each toggleable setting registers both its parent row and its CheckBox, and onClick
        // handles the two IDs in one shared case, so a tap anywhere on the row gives the same
        // result.
        viewSettingsName.setOnClickListener(this);
        View viewSettingsSex = findViewById(R.id.viewSettingsSex);
        viewSettingsSex.setOnClickListener(this);
        View viewSettingsStature = findViewById(R.id.viewSettingsStature);
        viewSettingsStature.setOnClickListener(this);
        View viewSettingsWeight = findViewById(R.id.viewSettingsWeight);
        viewSettingsWeight.setOnClickListener(this);
        View viewSettingsThemeColor = findViewById(R.id.viewSettingsThemeColor);
        viewSettingsThemeColor.setOnClickListener(this);
        View viewSettingsUnitsChange = findViewById(R.id.viewSettingsUnitsChange);
        viewSettingsUnitsChange.setOnClickListener(this);
        // Tapping a CheckBox lets the widget flip its own checked state first; onClick then flips
        // the stored flag and DrawValue sets the checked state from storage, so the box always
        // ends up matching the saved value.
        CheckBox checkSettingsUnitsChange = (CheckBox) findViewById(R.id.checkSettingsUnitsChange);
        checkSettingsUnitsChange.setOnClickListener(this);
        View viewSettingsDailyGoal = findViewById(R.id.viewSettingsDailyGoal);
        viewSettingsDailyGoal.setOnClickListener(this);
        View viewSettingsPauseWhileCharging = findViewById(R.id.viewSettingsPauseWhileCharging);
        viewSettingsPauseWhileCharging.setOnClickListener(this);
        CheckBox checkSettingsPauseWhileCharging = (CheckBox) findViewById(R.id.checkSettingsPauseWhileCharging);
        checkSettingsPauseWhileCharging.setOnClickListener(this);
        View viewSettingsGoalNotification = findViewById(R.id.viewSettingsGoalNotification);
        viewSettingsGoalNotification.setOnClickListener(this);
        CheckBox checkSettingsGoalNotification = (CheckBox) findViewById(R.id.checkSettingsGoalNotification);
        checkSettingsGoalNotification.setOnClickListener(this);
        View viewSettingsGoalNotificationSound = findViewById(R.id.viewSettingsGoalNotificationSound);
        viewSettingsGoalNotificationSound.setOnClickListener(this);
        CheckBox checkSettingsGoalNotificationSound = (CheckBox) findViewById(R.id.checkSettingsGoalNotificationSound);
        checkSettingsGoalNotificationSound.setOnClickListener(this);
        View viewSettingsGoalNotificationVibration = findViewById(R.id.viewSettingsGoalNotificationVibration);
        viewSettingsGoalNotificationVibration.setOnClickListener(this);
        CheckBox checkSettingsGoalNotificationVibration = (CheckBox) findViewById(R.id.checkSettingsGoalNotificationVibration);
        checkSettingsGoalNotificationVibration.setOnClickListener(this);

        // 子viewのリスナを登録
        findViewById(R.id.viewSettingsImport).setOnClickListener(this);
        // Import and export only open dialogs; unlike the other rows, their dismissal does not
        // redraw the screen.
        findViewById(R.id.viewSettingsExport).setOnClickListener(this);
        findViewById(R.id.viewSettingsResetSteps).setOnClickListener(this);
    }

    /**
     * Builds its own UserData instead of taking one as a parameter, so callers must save their
     * changes before calling it or the old values are shown. It writes every setting view each
     * time, even those that did not change.
     */
    private void DrawValue() {
        UserData userData = new UserData(this);
        TextView txtSettingsValueName = (TextView) findViewById(R.id.txtSettingsValueName);
        TextView txtSettingsValueSex = (TextView) findViewById(R.id.txtSettingsValueSex);
        TextView txtSettingsStature = (TextView) findViewById(R.id.txtSettingsStature);
        TextView txtSettingsValueStature = (TextView) findViewById(R.id.txtSettingsValueStature);
        TextView txtSettingsWeight = (TextView) findViewById(R.id.txtSettingsWeight);
        TextView txtSettingsValueWeight = (TextView) findViewById(R.id.txtSettingsValueWeight);
        TextView txtSettingsValueThemeColor = (TextView) findViewById(R.id.txtSettingsValueThemeColor);
        CheckBox checkSettingsUnitsChange = (CheckBox) findViewById(R.id.checkSettingsUnitsChange);
        TextView txtSettingsValueDailyGoal = (TextView) findViewById(R.id.txtSettingsValueDailyGoal);
        CheckBox checkSettingsGoalNotification = (CheckBox) findViewById(R.id.checkSettingsGoalNotification);
        View viewSettingsGoalNotificationSound = findViewById(R.id.viewSettingsGoalNotificationSound);
        TextView txtSettingsGoalNotificationSound = (TextView) findViewById(R.id.txtSettingsGoalNotificationSound);
        CheckBox checkSettingsGoalNotificationSound = (CheckBox) findViewById(R.id.checkSettingsGoalNotificationSound);
        TextView txtSettingsGoalNotificationVibration = (TextView) findViewById(R.id.txtSettingsGoalNotificationVibration);
        View viewSettingsGoalNotificationVibration = findViewById(R.id.viewSettingsGoalNotificationVibration);
        CheckBox checkSettingsGoalNotificationVibration = (CheckBox) findViewById(R.id.checkSettingsGoalNotificationVibration);
        CheckBox checkSettingsPauseWhileCharging = (CheckBox) findViewById(R.id.checkSettingsPauseWhileCharging);

        txtSettingsValueName.setText(userData.user_name);
        // Value 0 shows the settings_value_sex string, 1 the man string and 2 the woman string.
        // There is no default case, so any other value leaves whatever text the view already had.
        switch (userData.sex) {
            case 0:
                txtSettingsValueSex.setText(getString(R.string.settings_value_sex));
                break;
            case 1:
                txtSettingsValueSex.setText(getString(R.string.settings_man));
                break;
            case 2:
                txtSettingsValueSex.setText(getString(R.string.settings_woman));
                break;
        }
        // The units flag picks both the labels and the numbers. When it is false, the metric
        // fields stature and weight are used with the centimeter and kilogram strings. When it is
        // true, stature_en and weight_en are used with the inch and pound strings. Labels get the
        // unit in parentheses after the label text, while values are the number followed directly
        // by the unit string, with no separator.
        if (!userData.units_change) {
            txtSettingsStature.setText(getString(R.string.settings_stature) + "(" + getString(R.string.centimeter) + ")");
            txtSettingsWeight.setText(getString(R.string.settings_weight) + "(" + getString(R.string.kilogram) + ")");
            txtSettingsValueStature.setText(userData.stature + getString(R.string.centimeter));
            txtSettingsValueWeight.setText(userData.weight + getString(R.string.kilogram));
        } else {
            txtSettingsStature.setText(getString(R.string.settings_stature) + "(" + getString(R.string.inch) + ")");
            txtSettingsWeight.setText(getString(R.string.settings_weight) + "(" + getString(R.string.pound) + ")");
            txtSettingsValueStature.setText(userData.stature_en + getString(R.string.inch));
            txtSettingsValueWeight.setText(userData.weight_en + getString(R.string.pound));
        }
        txtSettingsValueThemeColor.setText(ThemeColorUtils.getThemeColorName(this));
        checkSettingsUnitsChange.setChecked(userData.units_change);
        // Same concatenation as above: the daily_goal number followed directly by the steps
        // string.
        txtSettingsValueDailyGoal.setText(userData.daily_goal + getString(R.string.steps));
        checkSettingsGoalNotification.setChecked(userData.goal_notification);
        Resources resources = this.getResources();
        // The goal-notification flag gates the sound and vibration rows. When it is on, their rows
        // and checkboxes are enabled and their text uses text_primary. When it is off, they are
        // disabled and greyed with text_hint, which stops the user from toggling the sub-flags.
        if (userData.goal_notification) {
            viewSettingsGoalNotificationSound.setEnabled(true);
            txtSettingsGoalNotificationSound.setTextColor(resources.getColor(R.color.text_primary));
            checkSettingsGoalNotificationSound.setEnabled(true);
            viewSettingsGoalNotificationVibration.setEnabled(true);
            txtSettingsGoalNotificationVibration.setTextColor(resources.getColor(R.color.text_primary));
            checkSettingsGoalNotificationVibration.setEnabled(true);
        } else {
            viewSettingsGoalNotificationSound.setEnabled(false);
            txtSettingsGoalNotificationSound.setTextColor(resources.getColor(R.color.text_hint));
            checkSettingsGoalNotificationSound.setEnabled(false);
            viewSettingsGoalNotificationVibration.setEnabled(false);
            txtSettingsGoalNotificationVibration.setTextColor(resources.getColor(R.color.text_hint));
            checkSettingsGoalNotificationVibration.setEnabled(false);
        }
        // The sub-flags are shown from storage even while their rows are disabled, so turning goal
        // notification back on reveals the previous sound and vibration choices unchanged.
        checkSettingsGoalNotificationSound.setChecked(userData.goal_notification_sound);
        checkSettingsGoalNotificationVibration.setChecked(userData.goal_notification_vibration);
        checkSettingsPauseWhileCharging.setChecked(userData.pause_while_charging);
    }

    /**
     * A new UserData is created on every click, so each toggle starts from the values last saved
     * rather than from anything held by the activity.
     */
    @Override
    public void onClick(View v) {
        UserData userData = new UserData(this);
        switch (v.getId()) {
            case R.id.viewSettingsName:
                // The dialog is given this activity and handles its own editing; the dismiss
                // listener redraws the screen so whatever the dialog changed appears as soon as it
                // closes, whether or not anything changed.
                DialogSettingsName dialogSettingsName = new DialogSettingsName(this);
                dialogSettingsName.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsName.show();

                break;

            case R.id.viewSettingsSex:
                DialogSettingsSex dialogSettingsSex = new DialogSettingsSex(this);
                dialogSettingsSex.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsSex.show();

                break;

            case R.id.viewSettingsStature:
                DialogSettingsStature dialogSettingsStature = new DialogSettingsStature(this);
                dialogSettingsStature.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsStature.show();

                break;

            case R.id.viewSettingsWeight:
                DialogSettingsWeight dialogSettingsWeight = new DialogSettingsWeight(this);
                dialogSettingsWeight.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsWeight.show();

                break;

            case R.id.viewSettingsThemeColor:
                DialogSettingsColor dialogSettingsColor = new DialogSettingsColor(this);
                dialogSettingsColor.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsColor.show();

                break;

            // The order within this case matters: flip, save, redraw, broadcast. Saving comes
            // before DrawValue because DrawValue builds its own UserData rather than reading this
            // one. For example, with units_change false, a tap flips it to true, saves it, and
            // DrawValue then switches both rows to inch and pound values.
            case R.id.viewSettingsUnitsChange:
            case R.id.checkSettingsUnitsChange:
                // 表示値単位切り替え値を取得
                userData.units_change = !userData.units_change;

                // 設定値とチェックボタンを描画
                userData.save();
                DrawValue();

                // ウィジェットを更新
                getBaseContext().sendBroadcast(broadcastIntentWidgetUpdate);

                break;

            case R.id.viewSettingsDailyGoal:
                DialogSettingsDailyGoal dialogSettingsDailyGoal = new DialogSettingsDailyGoal(this);
                dialogSettingsDailyGoal.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsDailyGoal.show();

                break;

            case R.id.viewSettingsGoalNotification:
            case R.id.checkSettingsGoalNotification:
                // 目標達成通知フラグを取得
                userData.goal_notification = !userData.goal_notification;

                // 設定値とチェックボタンを描画
                userData.save();
                DrawValue();

                break;

            case R.id.viewSettingsGoalNotificationSound:
            case R.id.checkSettingsGoalNotificationSound:
                // 無効時は処理無しで終了
                if (!userData.goal_notification) break;

                // 目標達成通知「サウンド」フラグを取得
                userData.goal_notification_sound = !userData.goal_notification_sound;

                // 設定値とチェックボタンを描画
                userData.save();
                DrawValue();

                break;

            case R.id.viewSettingsGoalNotificationVibration:
            case R.id.checkSettingsGoalNotificationVibration:
                // 無効時は処理無しで終了
                if (!userData.goal_notification) break;

                // 目標達成通知「バイブレーション」フラグを取得
                userData.goal_notification_vibration = !userData.goal_notification_vibration;

                // 設定値とチェックボタンを描画
                userData.save();
                DrawValue();

                break;

            case R.id.viewSettingsPauseWhileCharging:
            case R.id.checkSettingsPauseWhileCharging:
                // 充電中一時停止フラグを切り替え
                userData.pause_while_charging = !userData.pause_while_charging;

                // 設定値とチェックボタンを描画
                userData.save();
                DrawValue();

                break;

            case R.id.viewSettingsImport:
                DialogSettingsImport dialogSettingsImport = new DialogSettingsImport(this);
                // The listener body is empty, so closing this dialog leaves the screen as it was.
                dialogSettingsImport.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialogSettingsImport.show();

                break;

            case R.id.viewSettingsExport:
                DialogSettingsExport dialogSettingsExport = new DialogSettingsExport(this);
                // Empty listener as with import; nothing on screen is refreshed after export.
                dialogSettingsExport.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialogSettingsExport.show();

                break;

            case R.id.viewSettingsResetSteps:
                DialogSettingsResetSteps dialogSettingsResetSteps = new DialogSettingsResetSteps(this);
                // Redraws on dismissal like the editing dialogs.
                dialogSettingsResetSteps.setOnDismissListener(new DialogInterface.OnDismissListener () {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DrawValue();
                    }
                });
                dialogSettingsResetSteps.show();

                break;
        }
    }

    /**
     * A relaunch happens only when the theme code differs from the one captured in onCreate and
     * the device runs Lollipop or later. For example, if the screen opened with code 3 and the
     * colour dialog saved code 5, MainActivity is relaunched. On an older device with the same
     * change, or when the code is unchanged, normal back navigation occurs.
     */
    @Override
    public void onBackPressed() {
        // テーマカラーが変更されている場合
        if (firstThemeColorCode != ThemeColorUtils.getThemeColorCode(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in its
            // task, so MainActivity comes up again and can apply the new theme.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing this activity ensures it does not remain on the back stack behind the
            // relaunched MainActivity.
            finish();
        } else {
            // 前の画面に戻る
            super.onBackPressed();
        }
    }
}
