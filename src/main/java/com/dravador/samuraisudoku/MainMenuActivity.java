/*
 * Builds the main menu screen in code and shows a two-level list. The top level holds the daily
 * quest and one row per group; the second level holds the packs of the chosen group. Per-pack
 * state lives in packInfoMap. onResume fills in solved counts from the level database and purchase
 * flags from shared preferences, and the billing callbacks overwrite those flags and add prices.
 * refreshTableData then rebuilds arPacks from the map for the adapter. The activity also writes
 * default options on first launch, requests an interstitial every fifth start for users without a
 * purchase, and opens a rating prompt.
 */
package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MainMenuActivity extends Activity implements LoadImageTask.Listener, PurchasesUpdatedListener
{
    static final private int kOtherAppIconTag = 201;
    static final private int kOtherAppScreenshotTag = 203;
    static final private int kOtherAppViewTag = 200;
    /**
     * LoadDatabaseFinishedListener looks up the overlay and the spinner by these two tags to hide
     * them, so the values must match the tags set in onCreate.
     */
    static final int kBlackLayerTag = 204;
    static final int kLoadingIconTag = 205;

    /**
     * refreshTableData looks up the back button by tagBackButton to show or hide it.
     */
    final int tagListView = 3006;
    final int tagBackButton = 4000;

    /**
     * Rows currently shown by the list; refreshTableData clears and refills this same list object
     * and then notifies the adapter it was built with.
     */
    ArrayList<ListModel> arPacks;
    /**
     * Per-pack state (title, counts, purchase flag, price) keyed by pack; refreshTableData copies
     * rows from it, and onResume, handlePurchaseList and getSkuDetails update it.
     */
    Map<Puzzle.PuzzlePack, ListModel> packInfoMap;
    /**
     * Counts onStart calls for this instance; it goes back to 0 each time it reaches a multiple of
     * 5 while no pack is purchased.
     */
    int viewCounter = 0;
    /**
     * Set in onCreate from the stored purchase flags and read only by onStart to skip ads; the
     * billing callbacks do not change it.
     */
    boolean hasPurchasedAnyPack = false;
    
    
    // true while the list shows the daily quest and the groups
    boolean isTableTop = true;
    /**
     * Group whose packs are listed when isTableTop is false; selectPack sets it from the tapped
     * row index minus one, since row 0 is the daily quest.
     */
    Puzzle.BigGroup chosenGroup = Puzzle.BigGroup.kGroupBasic;

    ChoosePackAdapter adapter;

    /**
     * Built and connected in onCreate and disconnected in onDestroy; onResume skips its purchase
     * query until the client reports ready.
     */
    private BillingClient billingClient;

    /**
     * Shown from onAdLoaded as soon as a load started in onStart finishes.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        
        // first launch: write the default options
        boolean isFirstLaunch = sharedPreferences.getInt("FIRST_LAUNCH_KEY_2", 0) == 0;
        if (isFirstLaunch)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("FIRST_LAUNCH_KEY_2", 1);
            
            // Option 0 defaults to off and all others to on; if optionNum were 4, the keys
            // OPTION_KEY_PREFIX0 to OPTION_KEY_PREFIX3 would get 0, 1, 1, 1.
            for (int i=0;i<OptionsActivity.optionNum;i++)
            {
                int val = i == 0 ? 0 : 1;
                String key = "OPTION_KEY_PREFIX" + String.valueOf(i);
                editor.putInt(key, val);
            }
            
            editor.apply();
        }
        
        // enable option 3 by default
        if (!sharedPreferences.contains("OPTION_KEY_PREFIX" + "3"))
        {
            // Writes only when the key is absent, so a value already stored, including one from
            // the first-launch loop, is kept.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("OPTION_KEY_PREFIX" + "3", 1);
            editor.apply();
        }
        
        // Raw pixel size of the default display. The views below take their sizes and margins as
        // fractions of a 320 by 480 reference: on a 720 by 1280 screen, for example, the title
        // width is 720*145/320 = 326 px.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

        // typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        
        // title label
        TextView label = new TextView(this);
        label.setText(R.string.app_name);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 145 / 320, screenHeight * 25 / 480);
        params.leftMargin = screenWidth * 50 / 320;
        params.topMargin = screenHeight * 10 / 480;
        label.setLayoutParams(params);
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        label.setTypeface(typeface);
        label.setTextColor(Color.BLACK);
        float percent = screenHeight / 480.0f * 45.0f/42.0f;    // desc font size is 12
        // Sets the text size in pixels: on a 1280-high screen percent is 1280/480*45/42 ≈ 2.857,
        // which gives about 34 px.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, percent * 12);
        label.setShadowLayer(0.01f, 2, 2, Color.LTGRAY);
        layout.addView(label);
        
        
        
        // version label
        label = new TextView(this);
        params = new RelativeLayout.LayoutParams(screenWidth * 65 / 320, screenHeight * 10 / 480);
        params.leftMargin = screenWidth * 135 / 320;
        params.topMargin = screenHeight * 40 / 480;
        label.setLayoutParams(params);
        label.setGravity(Gravity.RIGHT);
        label.setTextColor(Color.BLACK);
        label.setText("");
        // On a 1280-high screen this gives about 0.635, so the version text is about 19 px.
        percent = screenHeight / 480.0f * 10.0f/42.0f;
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, percent * 30);
        
        // If the package lookup fails, the label keeps its empty text.
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            label.setText("ver " + version);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        layout.addView(label);


        // back button
        Button button = new Button(this);
        params = new RelativeLayout.LayoutParams(screenWidth * 37 / 320, screenHeight * 37 / 480);
        params.leftMargin = screenWidth * 7 / 320;
        params.topMargin = screenHeight * 8 / 480;
        button.setLayoutParams(params);
        // The tag lets refreshTableData find this button and hide it at the top level.
        button.setTag(tagBackButton);

        Drawable[] normalStateDrawables = new Drawable[1];
        normalStateDrawables[0] = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_back, null);
        button.setBackgroundDrawable(new StateDrawable(normalStateDrawables));
        // Returns from a group's pack list to the top level.
        button.setOnClickListener(v -> {
            isTableTop = true;
            refreshTableData();
        });
        layout.addView(button);


        // help button
        int idealButtonWidth = screenWidth * 40 / 320;
        button = new Button(this);
        // The side is the smaller of the width-based and height-based sizes, so the button stays
        // square. At 720 by 1280 the candidates are 90 and 106, so the side is 90 and the left
        // margin below is 720 - 90 - 15 = 615.
        int buttonWidth = Math.min(idealButtonWidth, screenHeight * 40 / 480);
        params = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
        params.leftMargin = screenWidth - buttonWidth - screenWidth * 10/480;
        params.topMargin = screenHeight * 10 / 480;
        button.setLayoutParams(params);
        button.setTypeface(typeface);
        button.setTextColor(Color.BLACK);

        normalStateDrawables = new Drawable[1];
        normalStateDrawables[0] = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_help_norm, null);
        button.setBackgroundDrawable(new StateDrawable(normalStateDrawables));
        button.setOnClickListener(v -> help());
        layout.addView(button);


        // options button
        button = new Button(this);
        buttonWidth = Math.min(idealButtonWidth, screenHeight * 40 / 480);
        params = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
        // Places the options button one button width plus a gap left of the help button; at 720
        // wide with side 90, leftMargin = 720 - 180 - 30 = 510.
        params.leftMargin = screenWidth - buttonWidth * 2 - screenWidth * 20/480;
        params.topMargin = screenHeight * 10 / 480;
        button.setLayoutParams(params);
        button.setTypeface(typeface);
        button.setTextColor(Color.BLACK);

        normalStateDrawables = new Drawable[1];
        normalStateDrawables[0] = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_options, null);
        button.setBackgroundDrawable(new StateDrawable(normalStateDrawables));
        button.setOnClickListener(new OptionsClickListener(this));
        layout.addView(button);
        
        
        // pack list
        int listViewHeight = screenHeight * 60 / 480;
        arPacks = new ArrayList<>();
        packInfoMap = new EnumMap<>(Puzzle.PuzzlePack.class);
        // Seeds one model per pack, including the daily pack with numPuzzle -1. numSolved starts
        // at 0 until onResume counts it, and hasPurchased starts true only for free packs. arPacks
        // stays empty until refreshTableData fills it.
        for (int i=0;i<Puzzle.PuzzlePack.values().length;i++)
        {
            Puzzle.PuzzlePack puzzlePack = Puzzle.PuzzlePack.values()[i];
            ListModel model = new ListModel();
            model.title = getString(Puzzle.stringIdFromPuzzlePack(puzzlePack));
            model.numPuzzle = puzzlePack == Puzzle.PuzzlePack.kPackDaily ? -1 : Puzzle.numberOfPuzzleForPack(puzzlePack);
            model.numSolved = 0;
            model.hasPurchased = Puzzle.isFreePack(puzzlePack);
            model.isFreePack = Puzzle.isFreePack(puzzlePack);
            packInfoMap.put(puzzlePack, model);
        }

        Resources resource = getResources();
        adapter = new ChoosePackAdapter(this, arPacks, resource);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setTag(tagListView);
        params = new RelativeLayout.LayoutParams(screenWidth, screenHeight - listViewHeight);
        params.topMargin = listViewHeight;
        params.leftMargin = 0;
        listView.setLayoutParams(params);
        listView.setOnItemClickListener(new PackItemClickListener(this));
        layout.addView(listView);

        // Runs only after arPacks, packInfoMap, the adapter and the back button all exist, since
        // refreshTableData uses each of them.
        refreshTableData();

        // This activity is the purchases listener, so results of purchase flows arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    Log.d("DEBUG", "billing setup result is OK");
                else
                    Log.d("DEBUG", "billing setup result is NOT OK");

                // Prices and owned purchases are requested whatever the setup result was; the
                // result is only logged.
                getSkuDetails();

                // Owned in-app purchases are reconciled here because onResume skips its own query
                // while the client is not yet ready.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                handlePurchaseList(result.getPurchasesList());
            }

            @Override
            public void onBillingServiceDisconnected()
            {

            }
        });

        // Ads are suppressed if any paid pack has a stored purchase flag of 1. These flags come
        // from the last handlePurchaseList run, since the billing connection above completes
        // asynchronously.
        hasPurchasedAnyPack = false;
        for (int i=0;i<Puzzle.PuzzlePack.values().length;i++)
        {
            Puzzle.PuzzlePack puzzlePack = Puzzle.PuzzlePack.values()[i];
            if (!Puzzle.isFreePack(puzzlePack))
            {
                String key = "KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(puzzlePack);
                if (sharedPreferences.getInt(key, 0) == 1)
                    hasPurchasedAnyPack = true;
            }
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // prepare interstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is shown as soon as it loads; loading starts only from onStart.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else
                    Log.d("DEBUG", "The interstitial wasn't loaded yet.");
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                Log.d("DEBUG", "Failed to load interstitial ads " + errorCode);
            }
        });


        // black layer
        View blackLayer = new View(this);
        params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        params.leftMargin = params.topMargin = 0;
        blackLayer.setTag(kBlackLayerTag);
        blackLayer.setLayoutParams(params);
        blackLayer.setBackgroundColor(Color.parseColor("#80000000"));
        blackLayer.setVisibility(View.INVISIBLE);
        blackLayer.setClickable(true);
        layout.addView(blackLayer);

        // Lifts the overlay above the other views: by elevation on API 21 and later, and by moving
        // it to the front and relaying out on older versions.
        if (Build.VERSION.SDK_INT >= 21)
        {
            blackLayer.setElevation(10);
        }
        else
        {
            blackLayer.bringToFront();
            layout.requestLayout();
            layout.invalidate();
        }


        // progress bar for loading
        int height = Math.min(screenWidth * 60 / 320, screenHeight * 60 / 480);
        ProgressBar progressBar = new ProgressBar(this);
        params = new RelativeLayout.LayoutParams(height, height);
        params.leftMargin = (screenWidth - height)/2;
        params.topMargin = (screenHeight - height)/2;
        progressBar.setLayoutParams(params);
        progressBar.setTag(kLoadingIconTag);
        layout.addView(progressBar);

        // If the database has already loaded, both views start hidden; otherwise the listener
        // registered below hides them when loading ends.
        MyApplication application = (MyApplication) getApplication();
        Log.d("DEBUG", "has finished = " + application.hasLoadedDatabase);
        progressBar.setVisibility(application.hasLoadedDatabase ? View.INVISIBLE : View.VISIBLE);
        blackLayer.setVisibility(application.hasLoadedDatabase ? View.INVISIBLE : View.VISIBLE);

        application.setListener(new LoadDatabaseFinishedListener(this));
    }



    @Override
    public void onStart()
    {
        super.onStart();
        
        // Every fifth start of this instance, for users without a purchased pack, an interstitial
        // is requested and the listener shows it once loaded. For example, starts 1 to 4 do
        // nothing, and start 5 loads an ad and resets the counter.
        viewCounter++;
        if (viewCounter % 5 == 0 && !hasPurchasedAnyPack)
        {
            viewCounter = 0;

            Log.d("DEBUG", "show interstital ads...");
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(interstitialAdRequest);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onBackPressed()
    {
        // The ad SDK gets the first chance to consume the back press; otherwise the activity
        // finishes without an exit animation.
        if (Chartboost.onBackPressed())
            return;
        finish();
        overridePendingTransition(0, 0);   // disable the finishing animation
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("DEBUG", "mainMenuActivity on destroy");

        // Closes the billing connection opened in onCreate.
        billingClient.endConnection();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Recomputes every pack's solved count and purchase flag and then redraws, so games
        // finished and purchases made in other screens show when the menu returns.
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);

        MyApplication application = (MyApplication) getApplication();
        BoxStore boxStore = application.getBoxStore();
        Box<Level> levelBox = boxStore.boxFor(Level.class);


        for (Puzzle.PuzzlePack puzzlePack : Puzzle.PuzzlePack.values())
        {
            Puzzle.PuzzleType puzzleType = Puzzle.getTypeFromPuzzlePack(puzzlePack);
            int numSolved;

            if (puzzlePack == Puzzle.PuzzlePack.kPackDaily)
            {
                // The daily pack uses a stored completion counter instead of a database query.
                numSolved = sharedPreferences.getInt("KEY_DAILY_COMPLETE_COUNT", 0);
            }
            else
            {
                int numPuzzle = Puzzle.numberOfPuzzleForPack(puzzlePack);
                int baseId = Puzzle.baseLevelIdForPack(puzzlePack);

                String typeString = Puzzle.stringFromPuzzleType(puzzleType, false);
                // Counts levels of this pack's type that have c set to true and a level_id in
                // baseId to baseId + numPuzzle - 1. For example, baseId 100 with 50 puzzles
                // matches ids 100 to 149, through greater than 99 and less than 150.
                QueryBuilder<Level> builder = levelBox.query().equal(Level_.type, typeString).equal(Level_.c, true).greater(Level_.level_id, baseId - 1).less(Level_.level_id, baseId + numPuzzle);

                Query<Level> query = builder.build();
                numSolved = (int) query.count();
            }

            ListModel model = packInfoMap.get(puzzlePack);
            // A pack with no model ends the loop, and later packs keep their previous values.
            if (model == null)
                break;
            model.numSolved = numSolved;
            // Free packs always count as purchased; paid packs take the stored flag that
            // handlePurchaseList writes.
            model.hasPurchased = true;

            if (!Puzzle.isFreePack(puzzlePack))
            {
                String key = "KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(puzzlePack);
                model.hasPurchased = sharedPreferences.getInt(key, 0) == 1;
            }
        }
        refreshTableData();

        // The rating dialog opens when the stored counter is at least 3 and the user has neither
        // rated nor declined; onActivityResult handles its result code.
        boolean hasRated = sharedPreferences.getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0) == 1;
        int counter = sharedPreferences.getInt("KEY_RATING_COUNTER", 0);
        System.out.println("finishedCounter = " + counter);
        if (!hasRated && counter >= 3)
        {
            Intent intent = new Intent(MainMenuActivity.this, RateDialogActivity.class);
            startActivityForResult(intent, 1);
        }



        // Skipped until billing setup completes; onBillingSetupFinished runs the same query.
        if (billingClient.isReady())
        {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            handlePurchaseList(result.getPurchasesList());
        }
    }


    /**
     * Acknowledgement results are only logged.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> Log.d("DEBUG", "Purchase acknowledged");

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        Log.d("DEBUG", "onPurchasesUpdated...");

        // A non-OK response (for example a cancelled flow) or a null list changes nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            handlePurchaseList(purchases);
    }

    /**
     * Treats the list as the complete set of owned items. Every paid pack's stored flag and every
     * model's hasPurchased are cleared first, then set again only for packs whose product id
     * matches a purchase in the PURCHASED state. An empty list therefore removes all paid packs,
     * while null leaves everything unchanged.
     */
    public void handlePurchaseList(List<Purchase> purchaseList)
    {
        if (purchaseList == null)
            return;

        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (Puzzle.PuzzlePack puzzlePack : Puzzle.PuzzlePack.values())
        {
            if (Puzzle.isFreePack(puzzlePack))
                continue;

            String key = "KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(puzzlePack);
            editor.putInt(key, 0);
        }

        for (ListModel model : packInfoMap.values())
            model.hasPurchased = false;

        for (Purchase purchase : purchaseList)
        {
            String productId = purchase.getSku();
            // Purchases in any other state are skipped, so their packs stay locked until the state
            // becomes PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                Log.d("DEBUG", "purchased sku = " + productId + ", acknowledged = " + purchase.isAcknowledged());

                // Unacknowledged purchases are acknowledged here; the outcome is only logged.
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }

                // Each purchase is compared with every pack's product id, so one id unlocks every
                // pack that shares it.
                for (Puzzle.PuzzlePack puzzlePack : Puzzle.PuzzlePack.values())
                {
                    ListModel model = packInfoMap.get(puzzlePack);
                    if (model == null)
                        continue;
                    if (productId.equals(Puzzle.productIdForPack(puzzlePack)))
                    {
                        model.hasPurchased = true;

                        String key = "KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(puzzlePack);
                        editor.putInt(key, 1);
                    }
                }
            }
        }

        // All flag writes from this call are applied together.
        editor.apply();

        refreshTableData();
        refreshForInAppPurchase();
    }

    /**
     * Queries store details for every pack with a non-empty product id. Each returned price string
     * goes into the model whose product id matches, and the list is then redrawn so pack rows show
     * the prices.
     */
    public void getSkuDetails()
    {
        List<String> skuList = new ArrayList<>();

        for (Puzzle.PuzzlePack puzzlePack : Puzzle.PuzzlePack.values())
        {
            String productId = Puzzle.productIdForPack(puzzlePack);
            if (!productId.isEmpty())
                skuList.add(productId);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            // On an error response or a null list, prices stay as they were.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                Log.d("DEBUG", "error when getting sku details, " + billingResult.getDebugMessage());
                return;
            }

            if (skuDetailsList == null)
                return;

            for (SkuDetails skuDetails : skuDetailsList)
            {
                String productId = skuDetails.getSku();

                for (Puzzle.PuzzlePack puzzlePack : Puzzle.PuzzlePack.values())
                {
                    ListModel model = packInfoMap.get(puzzlePack);
                    if (model == null)
                        continue;

                    if (productId.equals(Puzzle.productIdForPack(puzzlePack)))
                    {
                        model.price = skuDetails.getPrice();
                    }
                }
            }

            refreshTableData();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only resultCode is checked. Codes 1 and 2 both record that the user rated or declined,
        // so the prompt does not open again, and code 1 also opens the store page. Any other code
        // resets the counter to 0, so the prompt waits until the counter reaches 3 again.
        if (resultCode == 1)
        {
            SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_HAS_RATED_OR_REJECTED_RATING", 1);
            editor.apply();
            
            // Android market link
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);

            try
            {
                // If no app can handle the market link, a toast is shown instead.
                startActivity(localIntent);
            }
            catch (ActivityNotFoundException e)
            {
                // market not installed in phone
                Toast.makeText(this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
            }
        }
        else if (resultCode == 2)
        {
            SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_HAS_RATED_OR_REJECTED_RATING", 1);
            editor.apply();
        }
        else
        {
            SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("KEY_RATING_COUNTER", 0);
            editor.apply();
        }
    }
    
    /**
     * Opens the help screen without a transition animation; options below does the same for the
     * options screen.
     */
    public void help()
    {
        Intent intent = new Intent(MainMenuActivity.this, HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }


    public void options()
    {
        Intent intent = new Intent(MainMenuActivity.this, OptionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Handles a row tap according to the current list level. At the top level, row 0 opens the
     * daily quest and row n switches to the pack list of group n-1. At the pack level, free packs
     * open the level chooser, purchased paid packs the extended chooser, and unpurchased ones the
     * buy screen.
     */
    public void selectPack(int row)
    {
        Intent intent = null;
        if (isTableTop)
        {
            if (row == 0)
            {
                intent = new Intent(MainMenuActivity.this, DailyQuestActivity.class);
            }
            else
            {
                isTableTop = false;
                chosenGroup = Puzzle.BigGroup.values()[row - 1];

                refreshTableData();
            }

        }
        else
        {
            ListModel model = arPacks.get(row);
            if (model.isFreePack)
                intent = new Intent(MainMenuActivity.this, ChooseLevelActivity.class);
            else
            {
                if (model.hasPurchased)
                    intent = new Intent(MainMenuActivity.this, ChooseMoreLevelActivity.class);
                else
                    intent = new Intent(MainMenuActivity.this, BuyPackActivity.class);
            }
        }

        // An intent exists only on paths that did not rebuild arPacks, so row still indexes the
        // tapped model, whose pack is passed as the chosenPack extra.
        if (intent != null)
        {
            ListModel model = arPacks.get(row);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("chosenPack", model.pack);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds arPacks from packInfoMap for the current level. At the top level it adds the daily
     * row and then one row per group; each group row sums numPuzzle and numSolved over the group's
     * non-daily packs, so packs of 100 and 50 with 10 and 0 solved give 10 of 150. At the pack
     * level it adds one row per non-daily pack of chosenGroup.
     */
    public void refreshTableData()
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
        View view = layout.findViewWithTag(tagBackButton);
        // The back button is visible only at the pack level.
        view.setVisibility(isTableTop ? View.INVISIBLE : View.VISIBLE);

        arPacks.clear();
        if (isTableTop)
        {
            // add daily quest
            Puzzle.PuzzlePack puzzlePack = Puzzle.PuzzlePack.kPackDaily;
            ListModel originalModel = packInfoMap.get(puzzlePack);
            ListModel model = new ListModel();
            model.title = getString(Puzzle.stringIdFromPuzzlePack(puzzlePack));
            model.numPuzzle = -1;
            model.image = Puzzle.packImageResource(puzzlePack);
            if (originalModel != null)
                model.numSolved = originalModel.numSolved;
            // The daily row's purchase flag comes from isFreePack instead of the map.
            model.hasPurchased = Puzzle.isFreePack(puzzlePack);
            model.isFreePack = Puzzle.isFreePack(puzzlePack);
            arPacks.add(model);

            // add groups
            for (int i=0;i<Puzzle.BigGroup.values().length;i++)
            {
                Puzzle.BigGroup group = Puzzle.BigGroup.values()[i];

                model = new ListModel();
                model.title = getString(Puzzle.stringIdFromGroup(group));
                model.image = Puzzle.groupImageResource(group);

                int numPuzzle = 0;
                int numSolved = 0;
                for (int j=0;j<Puzzle.PuzzlePack.values().length;j++)
                {
                    puzzlePack = Puzzle.PuzzlePack.values()[j];
                    Puzzle.PuzzleType puzzleType = Puzzle.getTypeFromPuzzlePack(puzzlePack);
                    if (Puzzle.bigGroupForPuzzleType(puzzleType) != group)
                        continue;
                    if (puzzlePack == Puzzle.PuzzlePack.kPackDaily)
                        continue;

                    originalModel = packInfoMap.get(puzzlePack);
                    if (originalModel == null)
                        continue;

                    numSolved += originalModel.numSolved;
                    numPuzzle += originalModel.numPuzzle;
                }

                model.numPuzzle = numPuzzle;
                model.numSolved = numSolved;
                // Group rows are marked free, and they carry no pack.
                model.isFreePack = true;
                arPacks.add(model);
            }
        }
        else
        {
            // add packs
            for (int i=0;i<Puzzle.PuzzlePack.values().length;i++)
            {
                Puzzle.PuzzlePack puzzlePack = Puzzle.PuzzlePack.values()[i];
                Puzzle.PuzzleType puzzleType = Puzzle.getTypeFromPuzzlePack(puzzlePack);
                if (Puzzle.bigGroupForPuzzleType(puzzleType) != chosenGroup)
                    continue;
                if (puzzlePack == Puzzle.PuzzlePack.kPackDaily)
                    continue;

                ListModel originalModel = packInfoMap.get(puzzlePack);
                ListModel model = new ListModel();
                model.title = getString(Puzzle.stringIdFromPuzzlePack(puzzlePack));
                model.numPuzzle = Puzzle.numberOfPuzzleForPack(puzzlePack);
                model.image = Puzzle.packImageResource(puzzlePack);
                if (originalModel != null)
                {
                    model.numSolved = originalModel.numSolved;
                    model.hasPurchased = originalModel.hasPurchased;
                    // Copies counts, purchase flag and price from the map so the row reflects the
                    // latest onResume and billing results.
                    model.price = originalModel.price;
                }

                model.isFreePack = Puzzle.isFreePack(puzzlePack);
                model.pack = puzzlePack;
                model.order = Puzzle.orderForPack(puzzlePack);

                arPacks.add(model);
                // Sorting after each add keeps the rows in ListModel's natural order, using the
                // order value set above.
                Collections.sort(arPacks);
            }

        }

        // The list shows the rebuilt rows only after this notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts a loaded bitmap into the screenshot or the icon image view inside the view tagged
     * kOtherAppViewTag, chosen by imageType.
     */
    @Override
    public void onImageLoaded(Bitmap image, int imageType)
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
        View otherAppView = layout.findViewWithTag(kOtherAppViewTag);
        
        ImageView imageView;
        if (imageType == kOtherAppScreenshotTag)
            imageView = (ImageView) otherAppView.findViewWithTag(kOtherAppScreenshotTag);
        else
            imageView = (ImageView) otherAppView.findViewWithTag(kOtherAppIconTag);

        imageView.setImageBitmap(image);
    }

    /**
     * Load failures are ignored.
     */
    @Override
    public void onError()
    {
    }


    public void refreshForInAppPurchase()
    {
    }

}
