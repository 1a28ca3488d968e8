package com.norrivo.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page the activity loads at start; mainScreenShowsBannerButtonAndWebApp expects it as the
     * last loaded URL, and the client callbacks are given it as the page's address.
     */
    private static final String URL = "https://webapp.example/";
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        // setup() moves the activity through create, start, resume and visible, so the layout, the
        // web view's client and its JavaScript interface exist before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webView);
    }

    @After
    public void tearDown() throws Exception {
        // Each test's App initializes Parse again, as a new process would.
        ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParsePlugins"), "reset");
    }

    /**
     * Calls the object the page reaches under the name Android directly, as page script would,
     * passing "buy", the coin amount and 1.
     */
    private void buyFromPage(int coins) {
        ((MainActivity.WebAppInterface) shadowWebView.getJavascriptInterface("Android")).showToast("buy", coins, 1);
    }

    /**
     * Counts entries under the tag MainActivity whose message equals msg exactly; the count covers
     * the whole test so far, which is why the loops below expect it to grow.
     */
    private long logged(String msg) {
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.equals(msg)).count();
    }

    @Test
    public void appStartInitializesParseFromManifestKeys() throws Exception {
        // The plugins object holds the ids Parse was started with when the app came up; both must
        // equal the values the manifest declares.
        Object plugins = ReflectionHelpers.callStaticMethod(Class.forName("com.parse.ParsePlugins"), "get");
        assertEquals("YOUR_PARSE_APPLICATION_ID", ReflectionHelpers.callInstanceMethod(plugins, "applicationId"));
        assertEquals("YOUR_PARSE_CLIENT_KEY", ReflectionHelpers.callInstanceMethod(plugins, "clientKey"));
    }

    @Test
    public void mainScreenShowsBannerButtonAndWebApp() {
        // Masking the window flags with FLAG_FULLSCREEN gives a nonzero result only when that flag
        // is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals("Buy coins", ((TextView) activity.findViewById(R.id.btn_billing)).getText().toString());
        assertEquals(URL, shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The interface must be registered under the exact name Android, because buyFromPage
        // fetches it by that name.
        assertTrue(shadowWebView.getJavascriptInterface("Android") instanceof MainActivity.WebAppInterface);
    }

    @Test
    public void pageLoadingShowsProgressUntilFinished() {
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageStarted(webView, URL, null);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please wait...", shadowOf(dialog).getMessage().toString());
        // A second start before the finish checks that one onPageFinished still hides the dialog
        // that was caught after the first start.
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageWithoutNetworkShowsConnectionIssue() {
        // With no active network, AppUtils.isNetworkAvailable returns false, which is the offline
        // case tested here.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowWebView.getWebViewClient().onPageStarted(webView, URL, null);
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_connection_issue).getVisibility());
        // When offline, no progress dialog may be shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backKeyGoesBackInHistoryElseToBackground() {
        // One ACTION_DOWN event is reused for both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowWebView.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        shadowWebView.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With no history left, the goBack count stays at 1 from the first press, and the task is
        // moved to the background instead.
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void webPageBuysCoinsByProduct() {
        // Amounts and the product ids they must map to, by position: 100 gives "001", 500 gives
        // "002" and 1000 gives "003".
        int[] coins = {100, 500, 1000};
        String[] products = {"001", "002", "003"};
        for (int i = 0; i < coins.length; i++) {
            buyFromPage(coins[i]);
            assertEquals(products[i], ReflectionHelpers.getField(activity, "mSkuId"));
            // Each accepted amount logs one more launch, so after the third buy (i = 2) the count
            // is 3.
            assertEquals(i + 1, logged("-- launchBillingFlow() --"));
        }

        // 200 is not one of the three amounts, so a toast names it and no flow starts; the launch
        // count stays at 3.
        buyFromPage(200);
        assertEquals("Unable to load 200  coins from Server!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, logged("-- launchBillingFlow() --"));
    }

    @Test
    public void buyButtonBuysLastAskedAmount() {
        buyFromPage(1000);
        // Clearing the field shows that the click sets it again from the last amount asked, 1000,
        // rather than reusing the old value.
        ReflectionHelpers.setField(activity, "mSkuId", null);
        activity.findViewById(R.id.btn_billing).performClick();
        assertEquals("003", ReflectionHelpers.getField(activity, "mSkuId"));
        // One launch comes from the page and one from the button.
        assertEquals(2, logged("-- launchBillingFlow() --"));
    }

    @Test
    public void paidPurchaseSavesTokenAndOrderId() {
        activity.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase("order-1", "token-1")));
        // Both values go to the activity's own preferences from getPreferences, not to a named
        // file.
        assertEquals("token-1", activity.getPreferences(Context.MODE_PRIVATE).getString("purchase_token", ""));
        assertEquals("order-1", activity.getPreferences(Context.MODE_PRIVATE).getString("order_id", ""));
    }

    @Test
    public void unpaidPurchaseResults() {
        activity.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        assertEquals(1, logged("User Canceled the Purchase Flow."));
        // A cancel only logs; a toast count of zero proves the user is shown nothing.
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
        assertEquals("Coins Already Already Purchased!", ShadowToast.getTextOfLatestToast());

        // OK with a null purchase list is still reported as a failure.
        activity.onPurchasesUpdated(BillingResponse.OK, null);
        assertEquals("Purchase Unsuccessfull!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userSessionStoresUserName() {
        // Two separate AppPreferences objects show that the name is stored, not held in one
        // instance; the last check reads the user_session file directly.
        new AppPreferences(activity).setUserName("ada");
        assertEquals("ada", new AppPreferences(activity).getUserName());
        assertEquals("ada", activity.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("user_name", null));
    }
}
