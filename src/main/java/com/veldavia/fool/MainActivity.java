/*
 * Hosts the game screen and shows interstitial ads. onCreate publishes the activity in a static
 * field, creates the Game, adds the main fragment, builds a main-thread message handler and starts
 * loading an interstitial. The options menu opens a new-game dialog or pushes the settings
 * fragment onto the back stack, and the back key pops that stack at most once before finishing.
 * Each showInterstitial call counts down, and an ad is shown only when the count reaches zero.
 * Every show, dismissal or show failure drops the ad and requests a new one.
 */
package com.veldavia.fool;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    /**
     * showInterstitial calls per ad shown. With 2, the first call takes currentAds from 2 to 1 and
     * shows nothing, and the second takes it to 0, resets it to 2 and shows the ad.
     */
    private static final int GAMES_COUNT = 2;
    public static final String APP_PREFERENCES = "settings";

    private static final int IDM_NEW_GAME = 101;
    private static final int IDM_SETTINGS = 104;

    private static final String MAIN_FRAGMENT = "main";
    private static final String SETTINGS_FRAGMENT = "settings";

    /**
     * Set in onCreate; Settings reaches SharedPreferences through it, so it must be set before any
     * settings are loaded or saved.
     */
    public static MainActivity currentActivity;

    public Game game;

    /**
     * Only a newly added fragment records its tag here; showing an existing one leaves the value
     * unchanged.
     */
    private String currentFragment;
    /**
     * Set after a back press pops the stack and cleared whenever a fragment is pushed, so a second
     * back press with entries still left finishes the activity instead of popping again.
     */
    private boolean isPopBackStack;
    private FragmentManager fragmentManager;
    private Handler handler;
    /**
     * Countdown for showInterstitial. It keeps decreasing while no ad is loaded, so after several
     * such calls it may be below zero, and the next call with a loaded ad shows it at once.
     */
    private int currentAds = GAMES_COUNT;

    private boolean isInterstitialClick = false;
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAdLoader mInterstitialAdLoader = null;

    /**
     * Once the user clicks an ad, loadInterstitialAd makes no further requests, and nothing resets
     * this for the activity's lifetime.
     */
    private boolean isClicked = false;

    /**
     * Set to true only by the timer task in runAppodealTimer.
     */
    public boolean availableInterstitial = false;

    private Timer appodealTimer;

    /**
     * Added without a back-stack entry, so the back key never removes it. When the activity is
     * recreated, the restored fragment is found by its tag and is not added twice.
     */
    private void addMainFragment() {

        currentFragment = MAIN_FRAGMENT;
        if (fragmentManager.findFragmentByTag(MAIN_FRAGMENT) == null) {
            MainFragment mainFragment = new MainFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.contentFrame, mainFragment, MAIN_FRAGMENT);
            fragmentTransaction.commit();
        }
    }

    /**
     * The first call adds the given fragment; later calls ignore it and show the hidden instance
     * with that tag. Both go on the back stack, so popping undoes the add (removal) or the show
     * (hiding).
     */
    private void addFragment(Fragment fragment, String fragmentTag) {

        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            currentFragment = fragmentTag;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.contentFrame, fragment, fragmentTag);
            fragmentTransaction.addToBackStack("stack");
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(fragmentManager.findFragmentByTag(fragmentTag));
            fragmentTransaction.addToBackStack("stack");
            fragmentTransaction.commit();
        }
        isPopBackStack = false;
    }

    private void removeFragment(String fragmentTag) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Not recorded on the back stack, so back cannot undo the hide. It does nothing if no fragment
     * has the tag.
     */
    private void hideFragment(String fragmentTag) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Settings is hidden first so the dialog opens over the main fragment.
     */
    private void showNewGameDialog() {
        hideFragment(SETTINGS_FRAGMENT);
        NewGameDialogFragment dialog = new NewGameDialogFragment();
        dialog.show(getFragmentManager(), "newGameDialog");
    }

    private void showSettingsFragment() {
        addFragment(new SettingsFragment(), SETTINGS_FRAGMENT);
    }

    private void showMainFragment() {
        hideFragment(SETTINGS_FRAGMENT);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread in onCreate. Messages from the timer thread therefore run showInterstitial on the UI
     * thread, and only those carrying showInterstitial equal to 1 do so.
     */
    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                if (b.containsKey ("showInterstitial") && b.getInt ("showInterstitial") == 1)
                    showInterstitial ();
            }
        };
    }

    public void showInterstitial() {
        --currentAds;
        // With no ad loaded, the call starts a fresh loader instead of showing anything.
        if (mInterstitialAd != null) {
            if (currentAds <= 0) {
                currentAds = GAMES_COUNT;
                mInterstitialAd.show (MainActivity.this);
            }
        } else
            createYandexAds ();
    }

    private void createAds() {
    }

    /**
     * Old loader and ad are dropped first, so a stale listener cannot overwrite mInterstitialAd. A
     * failed load builds another loader and requests again.
     */
    private void createYandexAds() {
        clearInterstitialAdLoader ();

        mInterstitialAdLoader = new InterstitialAdLoader(this);
        mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setAdEventListener (new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {
                        clearInterstitialAd ();
                        loadInterstitialAd ();
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError) {
                        clearInterstitialAd ();
                        loadInterstitialAd ();
                    }

                    @Override
                    public void onAdDismissed() {
                        clearInterstitialAd ();
                        loadInterstitialAd ();
                    }

                    @Override
                    public void onAdClicked() {
                        isClicked = true;
                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                createYandexAds ();
            }
        });
        loadInterstitialAd ();
    }

    /**
     * Returns without a request once onDestroy has cleared the loader, or after an ad click.
     */
    private void loadInterstitialAd() {

        if (mInterstitialAdLoader == null || isClicked)
            return;

        final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder("YOUR_AD_UNIT_ID").build();
        mInterstitialAdLoader.loadAd(adRequestConfiguration);
    }

    /**
     * The listener is detached before the reference is dropped, so later callbacks from the old ad
     * no longer reach this activity.
     */
    private void clearInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd = null;
        }
    }

    private void clearInterstitialAdLoader() {
        if (mInterstitialAdLoader != null) {
            mInterstitialAdLoader.setAdLoadListener(null);
            mInterstitialAdLoader = null;
        }

        // The ad came from the loader being dropped, so it is cleared along with it.
        clearInterstitialAd ();
    }

    /**
     * One-shot task run after delay milliseconds on the Timer's own thread, so it hands off to the
     * handler rather than touching the UI. It then cancels and purges its Timer so the thread
     * ends. The handler must already exist.
     */
    private void runAppodealTimer(int delay) {
        appodealTimer = new Timer();
        appodealTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                availableInterstitial = true;
                Message msg = handler.obtainMessage();
                Bundle bb = new Bundle();
                bb.putInt("showInterstitial", 1);
                msg.setData(bb);
                handler.sendMessage(msg);
                appodealTimer.cancel();
                appodealTimer.purge();
                appodealTimer = null;
            }
        }, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Done before anything else, since Settings depends on it.
        currentActivity = this;
        game = new Game();
        // Needed before addMainFragment, which uses it.
        fragmentManager = getFragmentManager();

        addMainFragment();
        createHandler ();
        createYandexAds ();
        // Keeps the screen from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Example: with settings open there is one entry and the flag is false, so back pops and
        // sets the flag; the next back press finishes the activity.
        if (fragmentManager.getBackStackEntryCount() > 0 && !isPopBackStack) {
            isPopBackStack = true;
            fragmentManager.popBackStack();
        } else {
            isPopBackStack = false;
            finish ();
        }
    }

    @Override
    public void onDestroy() {
        // The fragments are torn down before this runs; MainFragment frees the CardsTable then.
        // Dropping the loader and the ad with their listeners ends pending loads and retries.
        clearInterstitialAdLoader ();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Both items are always shown in the action bar.
        menu.add(Menu.NONE, IDM_NEW_GAME, Menu.NONE, getResources().getString(R.string.new_game_menu_button)).setIcon (R.drawable.ic_new_game).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, IDM_SETTINGS, Menu.NONE, getResources().getString(R.string.settings_menu_button)).setIcon (R.drawable.ic_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case IDM_NEW_GAME:
                showNewGameDialog();
                return true;
            case IDM_SETTINGS:
                showSettingsFragment();
                return true;
            default:;
        }

        // Any other item id is also reported as handled.
        return true;
    }
}
