/*
 * Follows the ad-free purchase from the about screen when no billing service can be bound.
 * BillingActivity must tell the user and close without turning ads off. The callback that billing
 * calls after a purchase then sets the flag. A newly launched main screen must then hide the ad
 * area and the donate row, and add the donated-version suffix to the app name.
 */
package jp.beldania.nakamura.pedometer;

import static jp.beldania.nakamura.pedometer.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.beldania.nakamura.pedometer.utils.AdFreeOptionUtils;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void withoutAStoreTheUserIsToldAndOnlyAReportedPurchaseRemovesAds() {
        // no Play Store here: its billing service cannot be bound
        shadowOf(Steps.app()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity main = MainScreenTest.launch().get();
        // The donate row on the about screen starts BillingActivity.
        MainScreenTest.openAbout(main).findViewById(R.id.viewSettingsDonate).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), buy.getComponent().getClassName());

        // setup runs onCreate, which finds billing unavailable, shows the toast and finishes.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, buy).setup().get();
        assertEquals(Steps.app().getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(billing.isFinishing());
        assertFalse(AdFreeOptionUtils.isAdFreeOptionPurchased(billing));

        // what billing calls once a purchase went through
        billing.onProductPurchased("ad_free_option", null);
        assertTrue(AdFreeOptionUtils.isAdFreeOptionPurchased(billing));

        // A fresh launch reads the stored flag, so the ads are gone without any other step.
        main = MainScreenTest.launch().get();
        assertEquals(View.GONE, main.findViewById(R.id.layoutAd).getVisibility());
        View about = MainScreenTest.openAbout(main);
        assertEquals(View.GONE, about.findViewById(R.id.viewSettingsDonate).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.lineSettingsDonate).getVisibility());
        // The app name ends with the donated-version suffix.
        assertTrue(text(about, R.id.txtAppName).endsWith(Steps.app().getString(R.string.settings_version_donate)));
    }
}
