/*
 * Restores step records into the "StepData" preferences from the file that the export dialog
 * writes, found through the same getExportFile path. The file is loaded before anything is
 * written, so a read failure leaves the stored records as they were. Once the records are written,
 * the widgets are told to redraw.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Confirms, then reads the step records that DialogSettingsExport wrote back into "StepData".
 * Without that file nothing changes and the error is shown.
 */
public class DialogSettingsImport extends Dialog {

	public DialogSettingsImport(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_import);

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
				Properties records = new Properties();
				// A missing or unreadable file ends up in the IOException branch. The error is
				// shown, the dialog stays open, and nothing is written.
				try (InputStream in = new FileInputStream(DialogSettingsExport.getExportFile(ctx))) {
					records.load(in);
				} catch (IOException e) {
					findViewById(R.id.txtIncorrectImport).setVisibility(View.VISIBLE);
					return;
				}

				// Each key from the file overwrites the stored key of the same name. Stored keys
				// that are absent from the file are kept, so the import merges rather than
				// replaces.
				SharedPreferences.Editor editor = ctx.getSharedPreferences("StepData", Context.MODE_PRIVATE).edit();
				for (String key : records.stringPropertyNames()) {
					// Each value must be the text of an int, as the export writes stored ints.
					editor.putInt(key, Integer.parseInt(records.getProperty(key)));
				}
				// commit writes synchronously, so the records are saved before the widget update
				// is broadcast.
				editor.commit();

				// widget更新
				ctx.sendBroadcast(new Intent("jp.beldania.nakamura.pedometer.APPWIDGET_UPDATE"));
				dismiss();
			}
		});
	}
}
