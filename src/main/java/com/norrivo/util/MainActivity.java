/*
 * Hosts a web page in an AdvancedWebView beside a banner ad, and sells coin packs through Play
 * Billing. The page calls showToast on the "Android" JavaScript bridge with a coin count, which is
 * stored in requestedCoins and starts a new billing connection. The billing button also starts
 * one, reusing whatever count was last stored. When setup finishes, queryForInAppDetail turns that
 * count into a SKU id, the details callback launches the purchase flow for it, and
 * onPurchasesUpdated records the purchase token and order id in this activity's preferences.
 * Page-load callbacks show and dismiss one shared progress dialog.
 */
package com.norrivo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AdvancedWebView.Listener , View.OnClickListener, PurchasesUpdatedListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * These are the coin counts the page may request; queryForInAppDetail maps each one to a
     * single SKU id, and any other count matches none.
     */
    public static final int COINS_100 = 100;
    public static final int COINS_500 = 500;
    public static final int COINS_1000 = 1000;
    private BillingClient billingClient;
    private Button btnBillingView;
    private String mGasPrice;
    private String mSkuPrice;
    private String mSkuId;
    private AdView adView;
    private AdvancedWebView mWebView;
    private ProgressDialog progressDialog;
    /**
     * Holds the last coin count passed from the page; it stays 0 until the page calls showToast,
     * so a button tap before that queries no SKU.
     */
    private int requestedCoins = 0;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor sharedPrefEditor;
    /**
     * These keys live in the activity-scoped preferences, and each saved purchase overwrites both
     * values.
     */
    private String PREF_KEY_PURCHASE_TOKEN = "purchase_token";
    private String PREF_KEY_ORDER_ID = "order_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, getString(R.string.app_id));
        // getPreferences uses a file private to this activity, so these entries are kept apart
        // from the ones AppPreferences writes.
        sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        sharedPrefEditor =  sharedPref.edit();
        adView = findViewById(R.id.adView);
        btnBillingView = findViewById(R.id.btn_billing);
        btnBillingView.setOnClickListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        loadWebsite();
    }

    /**
     * Stores both values and commits synchronously; a later purchase replaces the earlier one, so
     * only the most recent token and order id are kept.
     */
    private void savePurchaseInfo(String purchaseToken, String orderId) {
       sharedPrefEditor.putString(PREF_KEY_PURCHASE_TOKEN,purchaseToken);
       sharedPrefEditor.putString(PREF_KEY_ORDER_ID,orderId);
       sharedPrefEditor.commit();
    }
    /**
     * Returns the empty string when no purchase has been saved; getOrderId below behaves the same
     * way.
     */
    private String getPurchaseToken() {
       return sharedPref.getString(PREF_KEY_PURCHASE_TOKEN,"");

    }   private String getOrderId() {
      return sharedPref.getString(PREF_KEY_ORDER_ID,"");

    }
    @JavascriptInterface
    private void loadWebsite() {
        mWebView = findViewById(R.id.webview);
        // The bridge is registered before the page load is requested, so the page's script can
        // reach it under the name Android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.setListener(this, this);
        mWebView.loadUrl("https://webapp.example/");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Without a network, the web view is replaced by the connection-issue message and no
        // dialog is shown; stopLoading in onPageFinished then finds nothing to dismiss.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet is unavailable", Toast.LENGTH_SHORT).show();
            mWebView.setVisibility(View.GONE);
            findViewById(R.id.tv_connection_issue).setVisibility(View.VISIBLE);
        }else
            startLoading();
    }

    @Override
    public void onPageFinished(String url) {
        stopLoading();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    public class WebAppInterface {
        Context context;

        public WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showToast(String msg, int coins, int price) {
            requestedCoins = coins;
            connectToGooglePlay();
            Log.d(TAG, msg + " (coins , price) : " + coins + " , " + price);
        }
    }

    private void startLoading() {
        // One dialog is created lazily and reused for every page load.
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    private void stopLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the web view has history, back navigates it and the method consumes the key by
        // returning true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Only the back key sends the app to the background
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With no history left, back moves the whole task to the background, and the key
                // still goes on to the default handling below.
                moveTaskToBack(true);
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Uses whatever requestedCoins holds, because the button carries no coin count of its own.
        connectToGooglePlay();
    }

    public void connectToGooglePlay() {
        // A new client is built on every call and replaces the field; purchase results for it come
        // back to this activity through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "The Billing client is ready....");
                // The SKU query needs a connected client, so it is started only from this setup
                // callback.
                queryForInAppDetail();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected()...");
            }
        });
    }

    public void queryForInAppDetail() {
        // For example, a request for 500 coins puts only "002" in the list, while a count such as
        // 0 or 200 leaves it empty.
        List<String> skuList = new ArrayList<String>();
        if (requestedCoins == COINS_100) {
            skuList.add("001");
        } else if (requestedCoins == COINS_500) {
            skuList.add("002");
        } else if (requestedCoins == COINS_1000) {
            skuList.add("003");
        }
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode,
                                                     List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, "--- onSkuDetailResponse() ---");
                        // A non-OK code or a null list is only logged, and the user sees no
                        // message.
                        if (responseCode == BillingClient.BillingResponse.OK
                                && skuDetailsList != null) {
                            // An empty list, such as when no SKU matched requestedCoins, only
                            // shows the toast, and the loop below then does nothing.
                            if (skuDetailsList.size() == 0) {
                                Log.d(TAG, "skuDetailsList is empty ....");
                                Toast.makeText(MainActivity.this,
                                        "Unable to load " + requestedCoins + "  coins from Server!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Log.d(TAG, "skuDetailList Contain data");
                            }
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                // mSkuId is set before the id check and launchBillingFlow reads
                                // it, so each matching SKU launches a flow for itself; with one
                                // SKU requested, that is at most one flow.
                                mSkuId = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                if ("001".equals(sku)) {
                                    mSkuPrice = price;
                                    launchBillingFlow();
                                } else if ("002".equals(sku)) {
                                    mSkuPrice = price;
                                    launchBillingFlow();
                                } else if ("003".equals(sku)) {
                                    mSkuPrice = price;
                                    launchBillingFlow();
                                }
                            }
                        } else {
                            Log.d(TAG, "Failed skuDetailResponse: " + responseCode);
                        }
                    }
                });
    }

    private void launchBillingFlow() {
        Log.d(TAG, "-- launchBillingFlow() --");
        // Reads the SKU from mSkuId rather than a parameter, so it must run after the details
        // callback has set that field.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(mSkuId).setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.launchBillingFlow(this, flowParams);

    }

    @Override
    public void onPurchasesUpdated(int responseCode,
                                   @Nullable List<Purchase> purchases) {
        Log.d(TAG, "-- onPurchasesUpdated() --");
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            // Each purchase overwrites the saved token and order id, so when several arrive
            // together only the last one stays stored.
            for (Purchase purchase : purchases) {
               String purchaseToken = purchase.getPurchaseToken();
               String orderId = purchase.getOrderId();
               savePurchaseInfo(purchaseToken,orderId);

            }

        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Log.d(TAG, "User Canceled the Purchase Flow.");
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "Item Already Owned!");
            Toast.makeText(this, "Coins Already Already Purchased!",
                    Toast.LENGTH_LONG).show();
        } else {
            // Any other code ends here, including OK with a null purchase list, and the code is
            // logged.
            Toast.makeText(this, "Purchase Unsuccessfull!",
                    Toast.LENGTH_LONG).show();
            Log.d(TAG, "errorCode: " + responseCode);
        }
    }
}
