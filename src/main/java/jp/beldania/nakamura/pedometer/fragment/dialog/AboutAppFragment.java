/*
 * Shows an about dialog with a theme-coloured app-name header, a version line, a row that opens
 * the store page, a donate row that opens BillingActivity, and a close button. onCreateDialog
 * supplies a plain Dialog and onCreateView fills it, removing the dialog's title before any
 * content is attached. When the application's flag_no_ad is set, the donate row and its divider
 * are hidden and the version line gains the settings_version_donate text.
 */
package jp.beldania.nakamura.pedometer.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import jp.beldania.nakamura.pedometer.ApplicationPedometer;
import jp.beldania.nakamura.pedometer.BillingActivity;
import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

public class AboutAppFragment extends AppCompatDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_about_app, container, false);

        // Window features must be requested before the dialog gets its content view, and the
        // fragment attaches the returned view only after onCreateView finishes, so the title can
        // still be removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The cast requires the application class to be ApplicationPedometer; its flag_no_ad field
        // decides below whether the donate row stays.
        final ApplicationPedometer application = (ApplicationPedometer) getActivity().getApplicationContext();
        final ThemeColor themeColor = ThemeColorUtils.getThemeColor(getActivity());

        view.findViewById(R.id.layoutAppName).setBackgroundColor(themeColor.getDarkColor());

        view.findViewById(R.id.viewSettingsReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's store listing with a generic VIEW intent, so whichever
                // installed app handles that link shows it.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.beldania.nakamura.pedometer")));
            }
        });

        view.findViewById(R.id.viewSettingsDonate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BillingActivity.class);
                getContext().startActivity(intent);
            }
        });

        TextView txtAppName = (TextView) view.findViewById(R.id.txtAppName);
        // The plain version text is set first and is then overwritten whenever flag_no_ad is true.
        txtAppName.setText(getString(R.string.settings_version, "3.4.1"));

        if (application.flag_no_ad) {
            // In landscape the extra text goes on its own line after a newline; in portrait it
            // follows the version after a space.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtAppName.setText(getString(R.string.settings_version, "3.4.1") + "\n" + getString(R.string.settings_version_donate));
            } else {
                txtAppName.setText(getString(R.string.settings_version, "3.4.1") + " " + getString(R.string.settings_version_donate));
            }
            View viewSettingsDonate = view.findViewById(R.id.viewSettingsDonate);
            View lineSettingsDonate = view.findViewById(R.id.lineSettingsDonate);

            // Both the row and its divider become GONE rather than invisible, so no blank gap or
            // orphan line is left behind.
            viewSettingsDonate.setVisibility(View.GONE);
            lineSettingsDonate.setVisibility(View.GONE);
        }

        ((TextView)view.findViewById(R.id.btnClose)).setTextColor(themeColor.getPrimaryColor());

        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A bare Dialog with no content is returned, so the title can be switched off in
        // onCreateView.
        return new Dialog(getActivity());
    }
}
