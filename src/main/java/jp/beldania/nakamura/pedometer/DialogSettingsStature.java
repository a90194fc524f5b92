/*
 * Dialog for entering height in the unit system chosen in UserData: centimetres when units_change
 * is false, inches when it is true. On OK the text is checked for length and range. A valid value
 * is stored in the chosen unit and converted with UnitConvertUtils into the other unit. Stride
 * lengths for both units are then derived from it, everything is saved, and an APPWIDGET_UPDATE
 * broadcast is sent. Invalid input leaves the dialog open with the red line and error message
 * shown.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class DialogSettingsStature extends Dialog {

	private UserData userData;

	public DialogSettingsStature(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_stature);

		// データ読み込み
		userData = new UserData(ctx);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		final EditText editStature = (EditText) findViewById(R.id.editStature);
		// Digit-only number input matches the Integer.parseInt applied to the text on OK.
		editStature.setInputType(InputType.TYPE_CLASS_NUMBER);
		final View lineEditStature = findViewById(R.id.lineEditStature);
		final TextView txtIncorrectStature = (TextView) findViewById(R.id.txtIncorrectStature);
		// The field text, the title suffix and the error message all follow the same unit flag
		// that is used when saving, so the user edits the value stored for that unit.
		if (!userData.units_change) {
			editStature.setText(String.valueOf(userData.stature));
			editStature.setSelection(String.valueOf(userData.stature).length());
			txtTitle.setText(ctx.getString(R.string.settings_stature) + "(cm)");
			txtIncorrectStature.setText(ctx.getString(
					R.string.settings_stature_incorrect, "cm"));
		} else {
			editStature.setText(String.valueOf(userData.stature_en));
			editStature.setSelection(String.valueOf(userData.stature_en).length());
			txtTitle.setText(ctx.getString(R.string.settings_stature) + "(in)");
			txtIncorrectStature.setText(ctx.getString(
					R.string.settings_stature_incorrect, "in"));
		}

		final int colorIncorrect = ctx.getResources()
				.getColor(R.color.incorrect);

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
				String strStature = editStature.getText().toString();
				// A cap of 8 characters keeps the number below 100,000,000, within int range for
				// parseInt. The range check below then narrows it to 10 to 1000.
				if (0 == strStature.length() || 8 < strStature.length()) {
					lineEditStature.setBackgroundColor(colorIncorrect);
					txtIncorrectStature.setVisibility(View.VISIBLE);
				} else {
					int valueStature = Integer.parseInt(strStature);

					if (valueStature < 10 || 1000 < valueStature) {
						lineEditStature.setBackgroundColor(colorIncorrect);
						txtIncorrectStature.setVisibility(View.VISIBLE);
					} else {
						// 単位(SI)
						if (!userData.units_change) {
							userData.stature = valueStature;
							userData.stature_en = UnitConvertUtils
									.convertCmIntoInch(valueStature);
						}
						// 単位(ヤード・ポンド法)
						else {
							userData.stature_en = valueStature;
							userData.stature = UnitConvertUtils
									.convertInchIntoCm(valueStature);
						}
						// Stride is 47% of height, truncated: 170 cm gives 79.9, stored as 79, and
						// 67 in gives 31.49, stored as 31. Both use the statures just set above.
						userData.pace = (int) (0.470f * userData.stature);
						userData.pace_en = (int) (0.470f * userData.stature_en);

						// 保存
						userData.save();

						// widget更新
						Intent broadcastIntent = new Intent(
								"jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE");
						// Sent only after save(), so any handler of this action reads the stored
						// new height.
						ctx.sendBroadcast(broadcastIntent);
						dismiss();
					}
				}
			}
		});
	}
}
