/*
 * Builds the about dialog: a themed header, a version line, rows that open store pages by URL, and
 * a close button. When the application's flag_no_ad is set, the version line gains the
 * settings_version_donate text and the donate row is removed together with its separator.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

public class DialogAboutApp extends Dialog {
	
	public DialogAboutApp(final Context ctx){
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_about_app);
		
		// The cast requires the application object to be an ApplicationPedometer; any other
		// application class throws ClassCastException here.
		ApplicationPedometer application = (ApplicationPedometer)ctx.getApplicationContext();
		final ThemeColor themeColor = new ThemeColor(ctx);
		
		findViewById(R.id.layoutAppName).setBackgroundColor(themeColor.dark);
		
		findViewById(R.id.viewSettingsReview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.pedometer")));
			}
		});
		
		findViewById(R.id.viewSettingsDonate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.pedometer.key")));
			}
		});
		
		TextView txtAppName = (TextView) findViewById(R.id.txtAppName);
		// Default version text, which the flag_no_ad branch below overwrites.
		txtAppName.setText(ctx.getString(R.string.settings_version, ApplicationPedometer.getVersionName(ctx)));
		
		if(application.flag_no_ad){

			// In landscape the extra text goes on its own line; in portrait it follows after a
			// single space.
			if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				txtAppName.setText(ctx.getString(R.string.settings_version, ApplicationPedometer.getVersionName(ctx))+"\n"+ctx.getString(R.string.settings_version_donate));
			}else{
				txtAppName.setText(ctx.getString(R.string.settings_version, ApplicationPedometer.getVersionName(ctx))+" "+ctx.getString(R.string.settings_version_donate));
			}
			
			View viewSettingsDonate = findViewById(R.id.viewSettingsDonate);
			View lineSettingsDonate = findViewById(R.id.lineSettingsDonate);
			
			// The divider is hidden along with the row, so no stray separator remains where the
			// donate entry was.
			viewSettingsDonate.setVisibility(View.GONE);
			lineSettingsDonate.setVisibility(View.GONE);
		}
        
		((TextView)findViewById(R.id.btnClose)).setTextColor(themeColor.main);
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
