/*
 * Shows a dialog for editing the user's name. It loads the stored UserData and prefills the text
 * field with the cursor at the end. On OK it either marks the field as invalid or writes the name
 * back through UserData.save() and closes. Cancel closes without saving.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import jp.beldania.nakamura.pedometer.manager.UserData;

public class DialogSettingsName extends Dialog {
	private UserData userData;
	public DialogSettingsName(Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_name);

		// データ読み込み
		userData = new UserData(ctx);
		final EditText editName = (EditText) findViewById(R.id.editName);
		editName.setText(userData.user_name);
		// Placing the selection at the end of the prefilled name makes typing append to it rather
		// than insert at the start.
		editName.setSelection(userData.user_name.length());

		final View lineEditName = findViewById(R.id.lineEditName);
		final View txtIncorrectName = findViewById(R.id.txtIncorrectName);
		final int colorIncorrect = ctx.getResources().getColor(R.color.incorrect);

		// キーボードを常に表示させる
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// ボタン
		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		View btnOK = findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strName = editName.getText().toString();
				// Accepts 1 to 16 characters. An empty field or one of, say, 17 characters keeps
				// the dialog open and only turns the underline red and shows the error text.
				if (0 == strName.length() || 16 < strName.length()) {
					lineEditName.setBackgroundColor(colorIncorrect);
					txtIncorrectName.setVisibility(View.VISIBLE);
				} else {
					userData.user_name = strName;
					userData.save();
					dismiss();
				}
			}
		});
	}
}
