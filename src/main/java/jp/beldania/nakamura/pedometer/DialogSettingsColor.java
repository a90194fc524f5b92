package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

/**
 * Picks the theme colour and saves it on tap; cancel leaves the stored value unchanged.
 */
public class DialogSettingsColor extends Dialog {

	public DialogSettingsColor(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_color);

		// テーマカラーの指定
		TextView[] btnColor = { (TextView) findViewById(R.id.btnColor0),
				(TextView) findViewById(R.id.btnColor1), (TextView) findViewById(R.id.btnColor2),
				(TextView) findViewById(R.id.btnColor3), (TextView) findViewById(R.id.btnColor4),
				(TextView) findViewById(R.id.btnColor5), (TextView) findViewById(R.id.btnColor6),
				(TextView) findViewById(R.id.btnColor7) };
		// The array index is the theme colour code.
		for (int i = 0; i < btnColor.length; i++) {
			final int num = i;
			btnColor[num].setText(ThemeColorUtils.getThemeColorName(ctx, num));
			btnColor[num].setTextColor(ThemeColorUtils.getThemeColor(ctx, num).getPrimaryColor());
			btnColor[num].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 保存
					ThemeColorUtils.setThemeColorCode(ctx, num);

					// widget更新 (the widgets draw in the theme colours)
					ctx.sendBroadcast(new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE"));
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
