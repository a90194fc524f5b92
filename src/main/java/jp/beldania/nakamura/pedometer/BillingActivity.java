/*
 * Runs the purchase of the ad-free option through the anjlab BillingProcessor. onCreate creates
 * the processor with this activity as its handler. The library then calls back
 * onBillingInitialized, which starts the purchase. The store's result comes back through
 * onActivityResult, and the library turns it into onProductPurchased or onBillingError. Each
 * outcome closes the screen, and only a purchase or an owned product sets the stored flag.
 */
package jp.beldania.nakamura.pedometer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import jp.beldania.nakamura.pedometer.utils.AdFreeOptionUtils;

/**
 * Buys the ad-free option through the store's billing service. Only a purchase that billing
 * reports turns the ads off; without the service the user is told and nothing changes.
 */
public class BillingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private static final String PRODUCT_ID = "ad_free_option";
    // The app's public licence key from the store console goes here.
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the processor is built, so on this path billingProcessor stays null;
        // onDestroy guards against that.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        billingProcessor = new BillingProcessor(this, LICENSE_KEY, this);
    }

    @Override
    public void onBillingInitialized() {
        // The purchase starts as soon as the library is ready, with no choice on this screen.
        billingProcessor.purchase(this, PRODUCT_ID);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The flag is stored, so a main screen launched later hides the ads.
        AdFreeOptionUtils.setAdFreeOptionPurchased(this, true);
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // A restored history carries no product, so ownership is asked for here; if the product
        // isn't owned, the screen stays open for the purchase that onBillingInitialized started.
        if (billingProcessor.isPurchased(PRODUCT_ID)) {
            AdFreeOptionUtils.setAdFreeOptionPurchased(this, true);
            finish();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every error closes the screen and leaves the stored flag as it was.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The library takes the result of its own purchase flow; any other result goes to the
        // superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early because billing was unavailable.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }
}
