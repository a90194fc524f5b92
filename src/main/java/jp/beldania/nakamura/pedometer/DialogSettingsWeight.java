/*
 * Dialog for entering body weight in kilograms or pounds, depending on UserData.units_change. A
 * whole number from 10 to 1000 is stored in the chosen unit and converted into the other with
 * UnitConvertUtils, then saved. After saving, an update broadcast is sent and the dialog closes.
 * Any other input keeps the dialog open and shows the red underline and the unit-specific error
 * message.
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

public class DialogSettingsWeight extends Dialog {

	private UserData userData;

	public DialogSettingsWeight(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_weight);

		// データ読み込み
		userData = new UserData(ctx);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		final EditText editWeight = (EditText) findViewById(R.id.editWeight);
		// Digit-only input pairs with the Integer.parseInt in the OK handler.
		editWeight.setInputType(InputType.TYPE_CLASS_NUMBER);
		final View lineEditWeight = findViewById(R.id.lineEditWeight);
		final TextView txtIncorrectWeight = (TextView) findViewById(R.id.txtIncorrectWeight);
		// The chosen unit decides which stored field is shown, the title suffix, and the unit
		// named in the error text.
		if (!userData.units_change) {
			editWeight.setText(String.valueOf(userData.weight));
			editWeight.setSelection(String.valueOf(userData.weight).length());
			txtTitle.setText(ctx.getString(R.string.settings_weight) + "(kg)");
			txtIncorrectWeight.setText(ctx.getString(
					R.string.settings_weight_incorrect, "kg"));
		} else {
			editWeight.setText(String.valueOf(userData.weight_en));
			editWeight.setSelection(String.valueOf(userData.weight_en).length());
			txtTitle.setText(ctx.getString(R.string.settings_weight) + "(lb)");
			txtIncorrectWeight.setText(ctx.getString(
					R.string.settings_weight_incorrect, "lb"));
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
				String strWeight = editWeight.getText().toString();
				// The 8-character cap keeps the value below 100,000,000 so it fits an int. A value
				// like 5 passes this check but fails the 10 to 1000 range below.
				if (0 == strWeight.length() || 8 < strWeight.length()) {
					lineEditWeight.setBackgroundColor(colorIncorrect);
					txtIncorrectWeight.setVisibility(View.VISIBLE);
				} else {
					int valueWeight = Integer.parseInt(strWeight);

					if (valueWeight < 10 || 1000 < valueWeight) {
						lineEditWeight.setBackgroundColor(colorIncorrect);
						txtIncorrectWeight.setVisibility(View.VISIBLE);
					} else {
						// Both fields are written every time, so the kilogram and pound weights
						// stay conversions of each other. MainActivity's calorie figure reads the
						// metric weight.
						if (!userData.units_change) {
							userData.weight = valueWeight;
							userData.weight_en = UnitConvertUtils
									.convertKgIntoPound(valueWeight);

						} else {
							userData.weight_en = valueWeight;
							userData.weight = UnitConvertUtils
									.convertPoundIntoKg(valueWeight);
						}

						// 保存
						userData.save();

						// widget更新
						Intent broadcastIntent = new Intent(
								"jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE");
						// Sent after save(), so anything handling this update action reads the
						// already stored weight.
						ctx.sendBroadcast(broadcastIntent);
						dismiss();
					}
				}
			}
		});
	}
}
