/*
 * Drives the main menu, the level lists, the buy screen, the rating dialog and the ads under
 * Robolectric. State is seeded through stored preferences, Level records written with put, and
 * TestStore standing in for the billing store. emptyStore clears TestStore after every test so
 * owned items do not carry over. Views are looked up by tag, and the row helpers read a list row's
 * title, count and price views by the tag constants below.
 */
package com.dravador.samuraisudoku;

import static com.dravador.samuraisudoku.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.TestStore;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The main menu, packs, the store, bought packs, rating and ads. */
@RunWith(AppTestRunner.class)
public class MenuTest {
    /**
     * View tags: LIST is the menu's list, BACK the back button, and TITLE, COUNT and PRICE the
     * text views inside each row.
     */
    static final int LIST = 3006, BACK = 4000, TITLE = 102, COUNT = 103, PRICE = 104;

    @After
    public void emptyStore() {
        TestStore.clear();
    }

    static ActivityController<MainMenuActivity> mainMenu() {
        app();
        return open(MainMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    static ListView list(Activity menu) {
        return (ListView) tagged(menu, LIST);
    }

    /**
     * Reads the private mInterstitialAd field by reflection. getDeclaredField searches only the
     * activity's own class, so the field must be declared there and hold an ad object.
     */
    static boolean interstitialLoaded(Activity activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return ((InterstitialAd) field.get(activity)).isLoaded();
    }

    /**
     * The key is the prefix plus the pack's standard name, for example
     * KEY_HAS_PURCHASED_PREFIXbasic_1 for kPackBasic1, with 1 meaning bought.
     */
    static void markPurchased(Puzzle.PuzzlePack pack) {
        prefs().edit().putInt("KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(pack), 1).apply();
    }

    @Test
    public void mainMenuBrowsesGroupsAndPacksWithCountsAndPrices() {
        // One solved basic level counts in both the group row (1/1040) and its free pack (1/10).
        // The daily row shows the stored daily count, and the back button stays hidden at the top
        // level.
        Level solved = level(Puzzle.PuzzleType.kTypeBasic, 3);
        solved.c = true;
        put(solved);
        prefs().edit().putInt("KEY_DAILY_COMPLETE_COUNT", 2).apply();
        MainMenuActivity menu = mainMenu().get();
        ListView list = list(menu);

        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Daily Puzzle", rowText(list, 0, TITLE));
        assertEquals("2", rowText(list, 0, COUNT));
        assertEquals("Basic Sudoku", rowText(list, 1, TITLE));
        assertEquals("1/1040", rowText(list, 1, COUNT));
        assertEquals(View.INVISIBLE, tagged(menu, BACK).getVisibility());

        // Opening the basic group lists eight packs, alternating free (no price) and mixed
        // ($1.99). Level 3 falls in the free pack, and the mixed pack has 250 levels.
        clickRow(list, 1);
        String[] packs = {"Basic Free", "Basic Mixed", "Basic Jigsaw Free", "Basic Jigsaw Mixed",
                "Basic Diagonal Free", "Basic Diagonal Mixed", "Basic Anti-Diagonal Free", "Basic Anti-Diagonal Mixed"};
        assertEquals(packs.length, list.getAdapter().getCount());
        for (int i = 0; i < packs.length; i++) {
            assertEquals(packs[i], rowText(list, i, TITLE));
            assertEquals(i % 2 == 0 ? "" : "$1.99", rowText(list, i, PRICE));
        }
        assertEquals("1/10", rowText(list, 0, COUNT));
        assertEquals("0/250", rowText(list, 1, COUNT));

        click(tagged(menu, BACK));
        assertEquals("Daily Puzzle", rowText(list, 0, TITLE));

        // Children 3 and 4 of the main layout are the help and options buttons.
        ViewGroup layout = menu.findViewById(R.id.mainLayout);
        click(layout.getChildAt(3));
        assertNotNull(follow(menu, HelpActivity.class));
        click(layout.getChildAt(4));
        assertNotNull(follow(menu, OptionsActivity.class));
    }

    @Test
    public void freePackListsItsTenLevelsAndOpensTheChosenOne() {
        // Level 0 is in progress and level 1 won in 75 seconds, shown as 01:15. Row 2, then row 0,
        // opens the Gattai three free pack.
        Level playing = level(Puzzle.PuzzleType.kTypeGattaiThree, 0);
        playing.p = true;
        put(playing);
        Level won = level(Puzzle.PuzzleType.kTypeGattaiThree, 1);
        won.c = true;
        won.c_time = 75;
        put(won);
        MainMenuActivity menu = mainMenu().get();
        clickRow(list(menu), 2);
        clickRow(list(menu), 0);
        ChooseLevelActivity levels = follow(menu, ChooseLevelActivity.class).get();

        assertEquals(R.drawable.process_playing, imageOf(tagged(levels, ChooseLevelActivity.kIconImageTagBase)));
        assertEquals(R.drawable.process_win, imageOf(tagged(levels, ChooseLevelActivity.kIconImageTagBase + 1)));
        assertEquals("01:15", text(levels, ChooseLevelActivity.kTimeLabelBase + 1));
        assertEquals(View.INVISIBLE, tagged(levels, ChooseLevelActivity.kIconImageTagBase + 2).getVisibility());
        // Button tags start at 0 and labels at 1, so tag 9 reads 10 and tag 7 opens levelId 7.
        assertEquals("10", text(levels, 9));

        click(tagged(levels, 7));
        Intent game = shadowOf(levels).getNextStartedActivity();
        assertEquals(GameGattaiThreeActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(7, game.getIntExtra("levelId", -1));
        assertEquals(Puzzle.PuzzlePack.kPackGattaiThreeFree, game.getSerializableExtra("pack"));
    }

    @Test
    public void buyingWithAnUnpaidStoreEndsInTheErrorAlert() {
        MainMenuActivity menu = mainMenu().get();
        // Group row 1, then pack row 1, is Basic Mixed. It is not bought, so it opens the buy
        // screen.
        clickRow(list(menu), 1);
        clickRow(list(menu), 1);
        BuyPackActivity buy = follow(menu, BuyPackActivity.class).get();

        ViewGroup layout = buy.findViewById(R.id.mainLayout);
        assertEquals("Basic Mixed", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(Puzzle.contentTextForPack(buy, Puzzle.PuzzlePack.kPackBasic1), ((TextView) layout.getChildAt(2)).getText().toString());
        Button buyButton = (Button) tagged(buy, buy.tagButtonBuy);
        assertEquals("$1.99", buyButton.getText().toString());

        // TestStore owns nothing here, so buying ends in the error alert, with no purchase stored
        // and nothing started.
        click(buyButton);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Error: This item can't be bought here.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, prefs().getInt("KEY_HAS_PURCHASED_PREFIXbasic_1", 0));
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void aPurchaseIsAcknowledgedStoredAndOpensThePacksLevels() {
        // The store owns the item under the id samurai_basic_1. The main menu's start acknowledges
        // it, and clearing the preferences afterwards means the buy button must store the purchase
        // itself.
        TestStore.own("samurai_basic_1");
        ActivityController<MainMenuActivity> controller = mainMenu();
        MainMenuActivity menu = controller.get();
        // the store's purchase is taken over on start
        assertTrue(TestStore.isAcknowledged("samurai_basic_1"));
        prefs().edit().clear().apply();

        Intent intent = new Intent(menu, BuyPackActivity.class).putExtra("chosenPack", Puzzle.PuzzlePack.kPackBasic1);
        BuyPackActivity buy = open(BuyPackActivity.class, intent).get();
        click(tagged(buy, buy.tagButtonBuy));
        assertEquals(1, prefs().getInt("KEY_HAS_PURCHASED_PREFIXbasic_1", 0));
        assertTrue(buy.isFinishing());
        follow(buy, ChooseMoreLevelActivity.class);

        // The resume refreshes the list, so the pack shows Paid and opens its levels instead of
        // the buy screen.
        controller.pause().resume();
        idle();
        clickRow(list(menu), 1);
        assertEquals("Paid", rowText(list(menu), 1, PRICE));
        clickRow(list(menu), 1);
        assertNotNull(follow(menu, ChooseMoreLevelActivity.class));
    }

    @Test
    public void theStoresPurchasesWinOverStoredOnes() {
        // The stored flag and the store agree at first. Once the store no longer lists the item,
        // the next resume resets the flag to 0 and the pack is for sale again.
        markPurchased(Puzzle.PuzzlePack.kPackBasic1);
        TestStore.own("samurai_basic_1");
        ActivityController<MainMenuActivity> controller = mainMenu();
        MainMenuActivity menu = controller.get();
        clickRow(list(menu), 1);
        assertEquals("Paid", rowText(list(menu), 1, PRICE));

        // the store no longer lists it: the next resume drops it
        TestStore.clear();
        controller.pause().resume();
        idle();
        assertEquals(0, prefs().getInt("KEY_HAS_PURCHASED_PREFIXbasic_1", 1));
        assertEquals("$1.99", rowText(list(menu), 1, PRICE));
        clickRow(list(menu), 1);
        assertNotNull(follow(menu, BuyPackActivity.class));
    }

    @Test
    public void boughtPackPagesTwentyFiveLevelsAndOpensTheChosenOne() {
        markPurchased(Puzzle.PuzzlePack.kPackBasicJigsaw);
        // 3725 seconds is 1:02:05. The bought pack's first page starts at level 10, so level 11 is
        // item 1 and tag 3 opens levelId 13.
        Level won = level(Puzzle.PuzzleType.kTypeBasicJigsaw, 11);
        won.c = true;
        won.c_time = 3725;
        put(won);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMoreLevelActivity.class)
                .putExtra("chosenPack", Puzzle.PuzzlePack.kPackBasicJigsaw);
        ChooseMoreLevelActivity more = open(ChooseMoreLevelActivity.class, intent).get();

        ViewPager pager = findPager(more.findViewById(R.id.mainLayout));
        // Ten pages of 25 cover the pack's 250 levels.
        assertEquals(10, pager.getAdapter().getCount());
        ChooseLevelFragment first = (ChooseLevelFragment) more.getSupportFragmentManager().getFragments().get(0);
        View page = first.rootView;
        assertEquals(R.drawable.process_win, imageOf(page.findViewWithTag(ChooseLevelFragment.kIconImageTagBase + 1)));
        assertEquals("1:02:05", ((TextView) page.findViewWithTag(ChooseLevelFragment.kTimeLabelBase + 1)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewWithTag(ChooseLevelFragment.kIconImageTagBase + 2).getVisibility());

        click(page.findViewWithTag(3));
        Intent game = shadowOf(more).getNextStartedActivity();
        assertEquals(GameBasicActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(13, game.getIntExtra("levelId", -1));

        // Tags continue across pages, so tag 25 on the second page is labelled 26.
        pager.setCurrentItem(1);
        idle();
        ChooseLevelFragment second = (ChooseLevelFragment) more.getSupportFragmentManager().getFragments().get(1);
        assertEquals("26", ((TextView) second.rootView.findViewWithTag(25)).getText().toString());
    }

    /**
     * Searches only the group's direct children and returns the first ViewPager, or null if there
     * is none. findAd works the same way for AdView.
     */
    static ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof ViewPager)
                return (ViewPager) group.getChildAt(i);
        return null;
    }

    @Test
    public void threeWinsAskForARatingAndEachAnswerIsKept() {
        // A rating counter of 3 makes the menu start the rating dialog for a result as soon as it
        // opens.
        prefs().edit().putInt("KEY_RATING_COUNTER", 3).apply();
        MainMenuActivity menu = mainMenu().get();
        Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(RateDialogActivity.class.getName(), ask.getComponent().getClassName());

        // later (or back) resets the counter
        RateDialogActivity dialog = open(RateDialogActivity.class, ask).get();
        ViewGroup buttons = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) buttons.getChildAt(0);
        // Child 4 of the dialog's layout is the later button, which gives result 3. Receiving that
        // result resets the counter to 0.
        click(layout.getChildAt(4));
        assertEquals(3, shadowOf(dialog).getResultCode());
        shadowOf(menu).receiveResult(ask, 3, null);
        assertEquals(0, prefs().getInt("KEY_RATING_COUNTER", -1));

        // rate opens the store's page, or says it can't
        shadowOf(menu).receiveResult(ask, 1, null);
        assertEquals(1, prefs().getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0));
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals("market://details?id=com.dravador.samuraisudoku", market.getData().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(menu).receiveResult(ask, 1, null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());

        // no thanks never asks again
        prefs().edit().putInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0).apply();
        // Result 2 (no thanks) sets the same rated-or-rejected flag.
        shadowOf(menu).receiveResult(ask, 2, null);
        assertEquals(1, prefs().getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0));
    }

    @Test
    public void interstitialComesEveryFifthMainMenuStartUntilAPackIsBought() throws Exception {
        // The first start plus three restarts make four starts with no interstitial. The fifth
        // loads it and resets viewCounter to 0.
        ActivityController<MainMenuActivity> controller = mainMenu();
        for (int i = 0; i < 3; i++)
            controller.stop().start();
        idle();
        assertFalse(interstitialLoaded(controller.get()));
        controller.stop().start();
        idle();
        assertTrue(interstitialLoaded(controller.get()));
        assertEquals(0, controller.get().viewCounter);

        // Once any pack is bought, five starts load no interstitial.
        markPurchased(Puzzle.PuzzlePack.kPackFlower1);
        ActivityController<MainMenuActivity> paid = mainMenu();
        for (int i = 0; i < 4; i++)
            paid.stop().start();
        idle();
        assertFalse(interstitialLoaded(paid.get()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void levelListAndBuyScreenSizeTheirTitlesOnceForTheDensity() {
        // Under xhdpi, both screens' title text sizes must equal the font_main_button dimension.
        MyApplication app = app();
        Intent levels = new Intent(app, ChooseLevelActivity.class).putExtra("chosenPack", Puzzle.PuzzlePack.kPackBasicFree);
        assertTextSize(open(ChooseLevelActivity.class, levels).get(), "Basic Free", R.dimen.font_main_button);
        Intent buy = new Intent(app, BuyPackActivity.class).putExtra("chosenPack", Puzzle.PuzzlePack.kPackBasic1);
        assertTextSize(open(BuyPackActivity.class, buy).get(), "Basic Mixed", R.dimen.font_main_button);
    }

    @Test
    public void levelListShowsAdsAfterWinPointsOrPlayTimeUntilAPackIsBought() throws Exception {
        app();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLevelActivity.class)
                .putExtra("chosenPack", Puzzle.PuzzlePack.kPackBasicFree);
        // Win counter 2 and time counter 599 are below the limits, so no interstitial loads and
        // the banner stays visible.
        prefs().edit().putInt("KEY_KEY_AD_COUNTER", 2).putInt("KEY_AD_TIME_COUNTER", 599).apply();
        ChooseLevelActivity below = open(ChooseLevelActivity.class, intent).get();
        assertFalse(interstitialLoaded(below));
        assertEquals(View.VISIBLE, findAd(below.findViewById(R.id.mainLayout)).getVisibility());

        // A time counter of 600 loads the interstitial and resets both counters. A win counter of
        // 3 alone loads it as well.
        prefs().edit().putInt("KEY_AD_TIME_COUNTER", 600).apply();
        ChooseLevelActivity time = open(ChooseLevelActivity.class, intent).get();
        assertTrue(interstitialLoaded(time));
        assertEquals(0, prefs().getInt("KEY_KEY_AD_COUNTER", -1));
        assertEquals(0, prefs().getInt("KEY_AD_TIME_COUNTER", -1));

        prefs().edit().putInt("KEY_KEY_AD_COUNTER", 3).apply();
        assertTrue(interstitialLoaded(open(ChooseLevelActivity.class, intent).get()));

        // A bought pack, even one other than the listed pack, stops the interstitial and hides the
        // banner, and leaves the win counter at 3.
        markPurchased(Puzzle.PuzzlePack.kPackCross1);
        prefs().edit().putInt("KEY_KEY_AD_COUNTER", 3).apply();
        ChooseLevelActivity paid = open(ChooseLevelActivity.class, intent).get();
        assertFalse(interstitialLoaded(paid));
        assertEquals(View.INVISIBLE, findAd(paid.findViewById(R.id.mainLayout)).getVisibility());
        assertEquals(3, prefs().getInt("KEY_KEY_AD_COUNTER", -1));
    }

    static AdView findAd(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof AdView)
                return (AdView) group.getChildAt(i);
        return null;
    }
}
