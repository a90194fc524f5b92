package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Confirms, then writes every step record of "StepData" to one file in the app's external files
 * folder, where DialogSettingsImport reads it back.
 */
public class DialogSettingsExport extends Dialog {

	/** The exported file's name, in getExternalFilesDir(null). */
	static final String FILE_NAME = "StepData.txt";

	/** The file that export writes and import reads. */
	static File getExportFile(Context ctx) {
		return new File(ctx.getExternalFilesDir(null), FILE_NAME);
	}

	public DialogSettingsExport(final Context ctx) {
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_settings_export);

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
				SharedPreferences prefSteps = ctx.getSharedPreferences("StepData", Context.MODE_PRIVATE);
				Properties records = new Properties();
				for (Map.Entry<String, ?> entry : prefSteps.getAll().entrySet()) {
					records.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
				}
				// pauseSteps is the service's sensor baseline, not a record; read back later it
				// would count the same steps again.
				records.remove("pauseSteps");

				try (OutputStream out = new FileOutputStream(getExportFile(ctx))) {
					records.store(out, null);
					dismiss();
				} catch (IOException e) {
					findViewById(R.id.txtIncorrectExport).setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
