package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import jp.beldania.nakamura.pedometer.manager.UserData;

/**
 * Edits the daily goal in steps; it is saved only when it is a whole number of 1 or more.
 */
public class DialogSettingsDailyGoal extends Dialog {

	private UserData userData;

	public DialogSettingsDailyGoal(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_daily_goal);

		// データ読み込み
		userData = new UserData(ctx);

		final EditText editDailyGoal = (EditText) findViewById(R.id.editDailyGoal);
		editDailyGoal.setText(String.valueOf(userData.daily_goal));
		editDailyGoal.setSelection(String.valueOf(userData.daily_goal).length());
		final View lineEditDailyGoal = findViewById(R.id.lineEditDailyGoal);
		final View txtIncorrectDailyGoal = findViewById(R.id.txtIncorrectDailyGoal);
		final int colorIncorrect = ctx.getResources().getColor(R.color.incorrect);

		// キーボードを常に表示させる
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// ボタン
		TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView btnOK = (TextView) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strDailyGoal = editDailyGoal.getText().toString();
				// At most 8 digits, so parseInt stays within int range; the field takes digits
				// only. Empty and overlong input count as 0, which is no goal.
				int valueDailyGoal = (0 == strDailyGoal.length() || 8 < strDailyGoal.length())
						? 0 : Integer.parseInt(strDailyGoal);
				if (0 == valueDailyGoal) {
					lineEditDailyGoal.setBackgroundColor(colorIncorrect);
					txtIncorrectDailyGoal.setVisibility(View.VISIBLE);
				} else {
					userData.daily_goal = valueDailyGoal;

					// 保存
					userData.save();

					// widget更新
					ctx.sendBroadcast(new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE"));
					dismiss();
				}
			}
		});
	}
}
