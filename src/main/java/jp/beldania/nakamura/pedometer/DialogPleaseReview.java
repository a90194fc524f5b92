/*
 * Shows a themed dialog asking for a review. The review row opens the store page by URL and then
 * closes the dialog, and the close button only closes it.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

public class DialogPleaseReview extends Dialog {
	
	public DialogPleaseReview(final Context ctx){
		super(ctx, R.style.DialogTheme);
		setContentView(R.layout.dialog_please_review);
		
		final ThemeColor themeColor = new ThemeColor(ctx);
		
		findViewById(R.id.layoutTitle).setBackgroundColor(themeColor.dark);
		
		findViewById(R.id.viewSettingsReview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the activity from the constructor's context rather than the clicked
				// view's, then dismisses, so the prompt is gone when the user comes back.
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.pedometer")));
			 	dismiss();
			}
		});
		
		((TextView)findViewById(R.id.btnClose)).setTextColor(themeColor.main);
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
