/*
 * Exercises the payment path of the main screen controller under Robolectric with the real anjlab
 * BillingProcessor. The processor is swapped into the controller so that each purchase and consume
 * call it gets is recorded. Tests compare that history, the latest toast and the billing records
 * kept by ApiServer across three cases: a purchase request the store answers as unpaid, a
 * completed purchase reported through the handler, and a store result whose signature does not
 * match the purchase record.
 */
package ru.renvatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.renvatra.stubs.ApiServer;
import ru.renvatra.views.main.BaseScreenController;
import ru.renvatra.views.main.ScreenController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppHarness {

    /**
     * One purchase record in the store's JSON form, with developerPayload "42" equal to the
     * orderId the page passes to makePay. It is shared by the handler test and the store-result
     * test.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.3321-7781\",\"packageName\":\"ru.renvatra\","
            + "\"productId\":\"coins_100\",\"purchaseTime\":1500000000000,\"purchaseState\":0,"
            + "\"developerPayload\":\"42\",\"purchaseToken\":\"token-42\"}";

    /** The real billing library, with the calls the app makes on it written down. */
    static class RecordingBilling extends BillingProcessor {
        /**
         * Entries are strings so that a test can compare the whole history at once through
         * toString, as in "[purchase coins_100 42 -> false]".
         */
        final List<String> calls = new ArrayList<>();

        RecordingBilling(Context context, IBillingHandler handler) {
            // The super constructor reads the license key from R.string.google_play_license, and
            // the handler passed in receives the library's callbacks.
            super(context, context.getString(R.string.google_play_license), handler);
        }

        @Override
        public boolean purchase(Activity activity, String productId, String payload) {
            // The super call runs first so that the entry can carry its result; a purchase the
            // library refuses is still recorded, with false.
            boolean paid = super.purchase(activity, productId, payload);
            calls.add("purchase " + productId + " " + payload + " -> " + paid);
            return paid;
        }

        @Override
        public boolean consumePurchase(String productId) {
            // The entry is recorded before the super call, so it is present even when the consume
            // itself fails or throws.
            calls.add("consume " + productId);
            return super.consumePurchase(productId);
        }
    }

    private ScreenController screen;
    private RecordingBilling billing;

    @Before
    public void setUp() throws Exception {
        // ApiServer is reset before the app starts so that billing records from an earlier test do
        // not reach this test's counts.
        ApiServer.reset();
        startApp();
        // The controller exists only after startApp, so the swap below has to come after it.
        screen = activity.fragmentController.getScreenController();
        // The screen controller is passed as the IBillingHandler, so the library's callbacks reach
        // the same object the tests drive.
        billing = new RecordingBilling(activity, screen);
        // The private field bp is replaced through reflection; if that field is renamed or moved,
        // getDeclaredField throws and every test here fails in setUp.
        Field bp = BaseScreenController.class.getDeclaredField("bp");
        bp.setAccessible(true);
        bp.set(screen, billing);
    }

    @Test
    public void makePayAsksTheStoreWhichAnswersUnpaid() {
        bridge().makePay("{\"orderId\":\"42\",\"item\":\"coins_100\"}");
        idle();
        assertEquals("purchase 42 - coins_100", ShadowToast.getTextOfLatestToast());
        assertEquals("[purchase coins_100 42 -> false]", billing.calls.toString());
        // The unpaid answer leaves nothing behind: no store activity is started for a result, no
        // purchase is owned and ApiServer records no billing call.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(billing.isPurchased("coins_100"));
        assertTrue(ApiServer.billingCalls().isEmpty());
    }

    @Test
    public void paidPurchaseIsSentToBillingAndConsumed() {
        // As the store would call the handler after a successful purchase.
        screen.onProductPurchased("coins_100", new TransactionDetails(new PurchaseInfo(PURCHASE, "signature")));
        // The consume may come after this call returns, so the test waits for that entry in the
        // history before it checks the server and the toast.
        waitFor(() -> billing.calls.contains("consume coins_100"));
        assertEquals(1, ApiServer.billingCalls().size());
        assertEquals("coins_100", ApiServer.billingCalls().get(0).value);
        // The toast names the orderId from the purchase JSON and the product id.
        assertEquals("Транзакция GPA.3321-7781 по coins_100 записана", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeResultWithForgedSignatureIsRefused() {
        // This is a store answer with RESPONSE_CODE 0 and the purchase JSON, but its signature
        // does not match that record.
        Intent data = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2Vk");
        // The result goes straight to the activity. The check is that nothing acts on it: no
        // purchase is owned, no purchase or consume is recorded and no billing call is made.
        activity.onActivityResult(32459, Activity.RESULT_OK, data);
        assertFalse(billing.isPurchased("coins_100"));
        assertTrue(billing.calls.isEmpty());
        assertTrue(ApiServer.billingCalls().isEmpty());
    }
}
