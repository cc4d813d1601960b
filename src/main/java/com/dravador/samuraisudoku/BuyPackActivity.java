/*
 * Shows a purchase screen for one puzzle pack and sells that pack through Play Billing. The pack
 * arrives in the launching intent as "chosenPack". onCreate reads a stored purchased flag and
 * builds every view with sizes scaled from a 320 by 480 reference. Only when the pack is unpaid
 * does it connect a billing client and then ask getSkuDetails for the product's price. The buy
 * button calls buyPack, which can launch the billing flow only after that lookup has stored the
 * product details. Results arrive in onPurchasesUpdated, which acknowledges a matching purchase,
 * saves the flag through handleSuccessfulPurchase and moves on to the level list for the pack.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BuyPackActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Tag set on the buy button so getSkuDetails can find the button again in the layout and
     * replace its text with the price.
     */
    final int tagButtonBuy = 3006;
    Puzzle.PuzzlePack chosenPack;
    /**
     * True once this pack is recorded as bought, either read from preferences at start or set
     * after a successful purchase; it decides whether billing is set up at all and blocks repeat
     * purchases.
     */
    boolean mHasPurchased;

    static final String TAG = "SS";
    /**
     * Product details from the price lookup; this stays null until that lookup succeeds, and
     * buyPack launches nothing while it is null.
     */
    private SkuDetails mainSkuDetails;
    /**
     * Created only when the pack is unpaid, so it stays null otherwise and onDestroy checks for
     * that.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_pack);

        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels; every view below takes its size and margins as a share of a 320
        // by 480 reference, e.g. on a 1080 by 1920 screen a reference height of 30 becomes
        // 30*1920/480 = 120 pixels.
        int screenWidth = display.getWidth(), screenHeight = display.getHeight();
        int height, width, leftMargin, topMargin;

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        chosenPack = (Puzzle.PuzzlePack) getIntent().getSerializableExtra("chosenPack");

        SharedPreferences settings = getSharedPreferences("PREFERENCE_FILE_KEY", Activity.MODE_PRIVATE);
        // Purchase state is kept per pack as an int under the prefix plus the pack's standard
        // name; 1 means bought, and a missing key reads as 0, so a pack starts unpaid.
        mHasPurchased = settings.getInt("KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(chosenPack), 0) == 1;

        //set header title
        TextView tvLevelName = new TextView(this);
        tvLevelName.setText(Puzzle.stringIdFromPuzzlePack(chosenPack));

        width = screenWidth;
        height = 30 * screenHeight / 480;
        leftMargin = 0 * screenWidth / 320;
        topMargin = 15 * screenHeight / 480;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        tvLevelName.setLayoutParams(rl);
        tvLevelName.setGravity(Gravity.CENTER);
        tvLevelName.setTypeface(font);
        tvLevelName.setTextColor(Color.BLACK);
        tvLevelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_main_button));

        layout.addView(tvLevelName);

        //set header/introduction
        TextView tvPuzzleIntroduction = new TextView(this);
        tvPuzzleIntroduction.setText(R.string.details);

        width = screenWidth * 80 / 320;
        leftMargin = 20 * screenWidth / 320;
        topMargin = 70 * screenHeight / 480;

        // height is not reset here, so the introduction reuses the header's height of 30 reference
        // units.
        rl = new RelativeLayout.LayoutParams(width, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        tvPuzzleIntroduction.setLayoutParams(rl);
        tvPuzzleIntroduction.setGravity(Gravity.START);
        tvPuzzleIntroduction.setTypeface(null, Typeface.BOLD);
        tvPuzzleIntroduction.setTextColor(Color.BLACK);
        tvPuzzleIntroduction.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_level_icon));

        layout.addView(tvPuzzleIntroduction);

        //set things to be bought
        TextView tvPuzzleInternalContent = new TextView(this);
        String content = Puzzle.contentTextForPack(this, chosenPack);
        tvPuzzleInternalContent.setText(content);

        width = screenWidth * 280 / 320;
        height = screenHeight * 250 / 480;
        topMargin = 160 * screenHeight / 480;

        rl = new RelativeLayout.LayoutParams(width, height);
        // leftMargin still holds the introduction's 20 reference units, so the content text lines
        // up under the introduction.
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        tvPuzzleInternalContent.setLayoutParams(rl);
        tvPuzzleInternalContent.setGravity(Gravity.START);
        tvPuzzleInternalContent.setTextColor(Color.BLACK);
        tvPuzzleInternalContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_level_icon));
        layout.addView(tvPuzzleInternalContent);

        //set buy button
        Button btnBuy = new Button(this);

        width = screenWidth * 100 / 320;
        height = 30 * screenHeight / 480;
        // With integer division on a 1080 pixel wide screen the button is 100*1080/320 = 337
        // pixels wide and starts 200*1080/320 = 675 pixels from the left.
        leftMargin = 200 * screenWidth / 320;
        topMargin = 68 * screenHeight / 480;

        rl = new RelativeLayout.LayoutParams(width, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        btnBuy.setLayoutParams(rl);
        btnBuy.setText(R.string.buy);
        btnBuy.setIncludeFontPadding(false);
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_level_icon));
        btnBuy.setTag(tagButtonBuy);

        // Each button's background is a StateDrawable wrapping a single drawable from resources.
        StateDrawable buttonDrawable = new StateDrawable(new Drawable[] { ResourcesCompat.getDrawable(getResources(), R.drawable.level_bgn_1, null) });
        btnBuy.setBackgroundDrawable(buttonDrawable);

        btnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPack();
            }
        });

        layout.addView(btnBuy);

        //set back button
        Button btnBack = new Button(this);

        width = 37 * screenWidth / 320;
        height = 37 * screenHeight / 480;
        leftMargin = 7 * screenWidth / 320;
        topMargin = 8 * screenHeight / 480;

        rl = new RelativeLayout.LayoutParams(width, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        btnBack.setLayoutParams(rl);

        buttonDrawable = new StateDrawable(new Drawable[] { ResourcesCompat.getDrawable(getResources(), R.drawable.btn_back, null) });
        btnBack.setBackgroundDrawable(buttonDrawable);
        btnBack.setOnClickListener(new BackClickListener(this));
        layout.addView(btnBack);

        //set puzzle image
        ImageView ivPuzzle = new ImageView(this);

        width = 37 * screenWidth / 320;
        height = 37 * screenHeight / 480;
        leftMargin = 276 * screenWidth / 320;
        topMargin = 8 * screenHeight / 480;

        rl = new RelativeLayout.LayoutParams(width, height);
        rl.leftMargin = leftMargin;
        rl.topMargin = topMargin;
        ivPuzzle.setLayoutParams(rl);
        ivPuzzle.setImageResource(Puzzle.packImageResource(chosenPack));
        ivPuzzle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(ivPuzzle);

        // start set-up of in-app billing
        if(mHasPurchased){
            btnBuy.setText(R.string.paid);
        }else{
            // The activity itself is registered as the purchases listener, so purchase results
            // reach onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            // Establish connection to billing client
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                        // The BillingClient is ready. You can query purchases here.
                        Log.d("DEBUG", "billing setup result is OK");
                    }else{
                        Log.d("DEBUG", "billing setup result is NOT OK");
                        // A failed setup is reported through complain, which opens a dialog unless
                        // the debug message is empty.
                        complain(billingResult.getDebugMessage());
                    }
                    // The price lookup starts only from this callback, after the connection
                    // attempt has finished.
                    getSkuDetails(); //grab thing to buy after building billing client
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("DEBUG", "buyPackActivity on destroy");
        // billingClient exists only when the pack was unpaid at start, so the connection is ended
        // only in that case.
        if(billingClient != null){
            billingClient.endConnection();
        }
    }
    public void getSkuDetails(){
        // Requests a single in-app product, the one whose id belongs to this pack.
        String buyKey = Puzzle.productIdForPack(chosenPack);
        List<String> skuList = new ArrayList<> ();
        skuList.add(buyKey);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A failed, null or empty result leaves mainSkuDetails null and the button
                        // text unchanged, so tapping buy launches nothing.
                        if(billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK){
                            Log.d("DEBUG", "error when getting sku details, " + billingResult.getDebugMessage());
                            return;
                        }

                        if(skuDetailsList == null){
                            return;
                        }

                        if(skuDetailsList.size() < 1){
                            return;
                        }

                        // Only the first entry is used, since just one id was requested.
                        mainSkuDetails = skuDetailsList.get(0);
                        // "Buy" is kept only if that entry is null; otherwise the store's
                        // formatted price becomes the button text.
                        String price = "Buy";
                        if(mainSkuDetails != null){
                            price = mainSkuDetails.getPrice();
                        }
                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainLayout);
                        // The button is looked up by its tag because onCreate keeps no field
                        // reference to it.
                        Button btn = (Button) rl.findViewWithTag(tagButtonBuy);
                        btn.setText(price);
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only completed purchases for this pack's product id are handled; other products and
        // purchases in any other state are skipped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSku().equals(Puzzle.productIdForPack(chosenPack))) {
                    // Unacknowledged purchases are acknowledged here, and the unlock below runs
                    // without waiting for the acknowledge result.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                    }
                    // Runs for each matching purchase; the first call already records the flag and
                    // finishes this screen toward the level list.
                    handleSuccessfulPurchase();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancellation is only logged, with no dialog.
            Log.d("DEBUG", "user canceled, msg = " + billingResult.getDebugMessage());
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            Log.d("DEBUG", "error purchasing = " + billingResult.getDebugMessage());
            // Every other result code is shown to the user through complain.
            complain(billingResult.getDebugMessage());
            // Handle any other error codes.
        }

    }

    /**
     * Shared listener for acknowledge results; it logs the same message whatever result code
     * arrives.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.d("DEBUG", "Purchase acknowledged");
        }
    };

    public void handleSuccessfulPurchase(){
        // Writes 1 under the same per-pack key that onCreate reads, so later visits show the pack
        // as paid; apply saves in the background.
        SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE_FILE_KEY", Activity.MODE_PRIVATE).edit();
        editor.putInt("KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(chosenPack), 1);
        editor.apply();
        mHasPurchased = true;
        refreshForInAppPurchase();
    }

    public void buyPack(){
        // An already bought pack only gets a toast; otherwise the flow launches only once price
        // details exist, so a tap before the lookup finishes does nothing.
        if(mHasPurchased){
            Toast.makeText(this, "You have purchased already!!", Toast.LENGTH_LONG).show();
        }else{
            try{
                if(mainSkuDetails != null){
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(mainSkuDetails)
                            .build();
                    billingClient.launchBillingFlow(this, flowParams);
                }
            } catch (Exception e) {
                // Any exception from building or launching the flow is shown as a toast with its
                // message.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        // An empty message is only logged; any other message also opens an alert dialog.
        if(message.equals("")){
            //nothing
        }else{
            alert("Error: " + message);
        }
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // The OK button has no listener and only dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void refreshForInAppPurchase(){
        // Acts only after a purchase: it opens the level list for the same pack without animation
        // and finishes this screen, so pressing back does not return here.
        if(mHasPurchased){
            Intent i = new Intent(this, ChooseMoreLevelActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("chosenPack", chosenPack);
            startActivity(i);
            overridePendingTransition(0,0);
            finish();
        }
    }

    public void back(){
        finish();
        // Passing zero for both animations removes the closing transition.
        overridePendingTransition(0,0);
    }

}
