/*
 * Confirmation dialog that, on OK, erases every entry in the "StepData" shared preferences and
 * then closes. Cancel closes with nothing changed.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

public class DialogSettingsResetSteps extends Dialog {
	public DialogSettingsResetSteps(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_reset_steps);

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
				SharedPreferences prefSteps = ctx.getSharedPreferences("StepData",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefSteps.edit();
				// commit() writes synchronously, so the preferences file is already empty by the
				// time the dialog is dismissed.
				editor.clear().commit();
				dismiss();
			}
		});
	}
}
