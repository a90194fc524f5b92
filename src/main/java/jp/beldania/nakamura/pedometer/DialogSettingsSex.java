/*
 * Dialog with two choice buttons that store the user's sex as 1 or 2 in UserData, save it and
 * close. Cancel closes without saving.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.beldania.nakamura.pedometer.manager.UserData;

public class DialogSettingsSex extends Dialog {

	private UserData userData;

	public DialogSettingsSex(Context context) {
		super(context, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_sex);

		userData = new UserData(context);

		// 性別の指定
		View[] btnSex = { null, findViewById(R.id.btnSex1),
				findViewById(R.id.btnSex2) };
		// Slot 0 of btnSex is null, so each button's array index is the value stored: btnSex1
		// saves 1 and btnSex2 saves 2.
		for (int i = 1; i < 3; i++) {
			// The loop counter is copied into a final local so each anonymous listener keeps its
			// own value.
			final int num = i;
			btnSex[num].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					userData.sex = num;

					// 保存
					userData.save();

					dismiss();
				}
			});
		}

		TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
