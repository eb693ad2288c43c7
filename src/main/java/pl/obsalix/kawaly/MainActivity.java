/*
 * Runs the joke browser: a splash screen, a pull-to-refresh pager of jokes and ads, a side drawer
 * of settings, and a favourites list. Loads go through JokeRepository with one of three Retrofit
 * callbacks: first page, more pages, or a random page. Each callback applies a response only if
 * its category matches the one shown. The splash stays up until both a 3-second timer and the
 * first successful load have finished, and whichever finishes second calls showMainView. Category
 * switches, back presses and new intents go through applyCategory or a latest load, and shaking or
 * tapping the dice loads a random page.
 */
package pl.obsalix.kawaly;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gemius.sdk.adocean.AdOceanConfig;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.analytics.KawalyCore;
import app.util.AppUtils;
import app.pager.JokesPagerAdapter;
import app.dialog.ExitDialog;
import app.dialog.RetryDialog;
import app.dialog.FavoriteLimitDialog;
import app.model.Category;
import app.model.Joke;
import app.model.JokeResponse;
import app.data.JokeRepository;
import app.data.SettingsStore;
import app.sensor.ShakeDetector;
import app.analytics.gemius.Analytics;
import app.consent.AnalyticsHub;

import pl.obsalix.kawaly.views.AdvertView;
import pl.obsalix.kawaly.views.JokePageView;
import pl.obsalix.kawaly.views.KawalyViewPager;
import pl.kawaly.dowcipy.humor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        PullToRefreshBase.OnRefreshListener<ViewPager>,
        AdvertView.IoExceptionListener, SensorEventListener {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Intent extra key for a pushed joke id; every reader falls back to -1 when it is missing, and
     * the id is passed to every latest load, including refreshes, retries and category switches.
     */
    public static String pushJokeIdKey = "pushJokeId";

    /**
     * The tutorial dice image is bounded to these two pixel sizes; ButterKnife fills both from
     * dimension resources during bind.
     */
    @BindDimen(R.dimen.tutorialDiceWidth)
    int tutDiceWidth;

    @BindDimen(R.dimen.tutorialDiceHeight)
    int tutDiceHeight;

    private JokesPagerAdapter jokesAdapter;

    private JokeRepository jokeRepository;

    private SettingsStore settingsStore;

    /**
     * delayElapsed and firstLoadDone form the splash handshake: the 3-second timer sets this one,
     * a successful initial load sets the other, and the one that finishes second calls
     * showMainView.
     */
    private boolean delayElapsed = false;

    private boolean firstLoadDone = false;

    /**
     * Starts as latest, so the first onNewIntent loads directly; callbacks drop any response whose
     * category differs from this value.
     */
    private Category category = Category.LATEST;

    /**
     * The same callback instances are reused for every load and every retry of their kind.
     */
    private final InitialLoadCallback initialLoadCallback = new InitialLoadCallback();

    private final RefreshCallback refreshCallback = new RefreshCallback();

    private final NewestJokeCallback newestJokeCallback = new NewestJokeCallback();

    /**
     * Last snackbar shown, kept so hideActionBar can dismiss it; showSnackbar clears it when that
     * bar is dismissed.
     */
    private Snackbar snackbar;

    /**
     * Previous selected page, compared with each new selection to tell a forward swipe from a
     * backward one for analytics.
     */
    private int currentPosition = 0;

    /**
     * Second action handed to RetryDialog next to the retry action; when run it reveals the main
     * view and pager, switches to favourites, then hides the splash, so stored favourites can be
     * browsed without a successful load.
     */
    private final Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            mainView.setVisibility(View.VISIBLE);
            jokesPagerPullToRefreshContainer.setVisibility(View.VISIBLE);
            onMenuFavouriteClick();
            hideSplash();
        }
    };

    /**
     * ViewPager taken from the pull-to-refresh container in onCreate; the container keeps the pull
     * and refresh state.
     */
    public ViewPager jokesPager;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private final ShakeDetector shakeDetector = new ShakeDetector();
    /**
     * One AnimationDrawable reused for every roll; whether it is running serves as the "roll in
     * progress" check in rollDice and onSensorChanged.
     */
    private AnimationDrawable diceAnimation;

    /**
     * Set in onDestroy; with stateSaved it keeps the retry and favourite-limit dialogs from being
     * shown on a destroyed activity.
     */
    private boolean destroyed = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume, so no dialog is shown while state is
     * saved.
     */
    private boolean stateSaved = false;

    @BindView(R.id.splashLoader)
    View splashLoader;

    @BindView(R.id.splashView)
    View splashView;

    @BindView(R.id.mainView)
    DrawerLayout mainView;

    @BindView(R.id.actionBarTop)
    View actionBarTop;

    @BindView(R.id.actionBarBottom)
    View actionBarBottom;

    @BindView(R.id.dice)
    ImageView dice;

    @BindView(R.id.favoriteButton)
    ImageView favoriteButton;

    @BindView(R.id.shareButton)
    View shareButton;

    @BindView(R.id.snackbarPosition)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.notificationCheckboxContainer)
    LinearLayout notificationCheckboxContainer;

    @BindView(R.id.arrowLeftButton)
    ImageView arrowLeftButton;

    @BindView(R.id.arrowRightButton)
    ImageView arrowRightButton;

    @BindView(R.id.menuShakeCheckBox)
    ImageView menuShakeCheckBox;

    @BindView(R.id.menuNotificationCheckBox)
    ImageView menuNotificationCheckBox;

    @BindView(R.id.menuVersion)
    TextView menuVersion;

    @BindView(R.id.menuCategoryName)
    TextView menuCategoryName;

    @BindView(R.id.jokesPagerPullToRefreshContainer)
    KawalyViewPager jokesPagerPullToRefreshContainer;

    @BindView(R.id.notificationSettings)
    LinearLayout notificationSettings;

    @BindView(R.id.tutorialLayout)
    View tutorialLayout;

    @BindView(R.id.tutorialText)
    TextView tutorialText;

    @BindView(R.id.paginator)
    TextView paginator;

    @BindView(R.id.menuLatest)
    TextView menuLatest;

    @BindView(R.id.menuFavourite)
    TextView menuFavorite;

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KawalyCore.INSTANCE.session.onCreate(hashCode());
        AdOceanConfig.setEmitterHost("hub.com.pl");
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the bound views and dimensions are looked up in the
        // inflated layout and everything below uses them.
        ButterKnife.bind(this);

        // After recreation the fragment manager restores shown dialogs by tag; these three are
        // dismissed so none from the previous instance stays on screen. The tags must match the
        // ones used when showing them.
        Fragment fragmentToManyFavourite = getFragmentManager().findFragmentByTag("toManyFavorite");
        if (fragmentToManyFavourite != null) ((DialogFragment) fragmentToManyFavourite).dismiss();

        Fragment fragmentRetry = getFragmentManager().findFragmentByTag("ioExceptionDialog");
        if (fragmentRetry != null) ((DialogFragment) fragmentRetry).dismiss();

        Fragment fragmentExitDialog = getFragmentManager().findFragmentByTag("clodeAppDialog");
        if (fragmentExitDialog != null) ((DialogFragment) fragmentExitDialog).dismiss();

        // Notification code
        AppUtils.createNotificationChannel((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // From Android 8.0 notifications use channels, so the drawer offers a button to the system
        // notification settings; older versions keep the in-app daily notification checkbox.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationSettings.setVisibility(View.VISIBLE);
            notificationCheckboxContainer.setVisibility(View.GONE);
        } else {
            notificationSettings.setVisibility(View.GONE);
            notificationCheckboxContainer.setVisibility(View.VISIBLE);
        }

        jokeRepository = JokeRepository.getInstance(this);
        settingsStore = SettingsStore.getInstance(this);

        // A pull on the pager calls onRefresh, which reloads the first page.
        jokesPagerPullToRefreshContainer.setOnRefreshListener(this);
        jokesPager = jokesPagerPullToRefreshContainer.getRefreshableView();
        ILoadingLayout loadingLayout = jokesPagerPullToRefreshContainer.getLoadingLayoutProxy();
        loadingLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_loader));

        menuVersion.setText(AppUtils.getVersion());
        // Checkbox images start from the stored settings; clicks toggle them later.
        AppUtils.setCheckboxState(menuShakeCheckBox, settingsStore.isShakeEnabled());
        AppUtils.setCheckboxState(menuNotificationCheckBox, settingsStore.isDailyNotificationEnabled());
        menuCategoryName.setText(category.labelResId);

        mainView.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Analytics.trackMenuOpened();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Minimum splash time. Example: load done at 1 s, timer at 3 s, so the timer shows the
        // main view at 3 s; load done at 5 s, so InitialLoadCallback shows it at 5 s.
        mainView.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                if (firstLoadDone) showMainView();
            }
        }, 3000);

        jokesAdapter = new JokesPagerAdapter((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), this);
        jokesPager.addOnPageChangeListener(this);
        jokesPager.setAdapter(jokesAdapter);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Null on devices without an accelerometer; onPause and onResume check it before touching
        // the listener.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        diceAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.diceloader);
        dice.setImageDrawable(diceAnimation);
        // The dice shows the animation's frames but stays still; it only runs during a random
        // load.
        stopDiceAnimation();

        String tutorialString = getString(R.string.tutorialText);
        SpannableString spannableString = new SpannableString(tutorialString);

        Drawable diceDrawable = getResources().getDrawable(R.drawable.ic_tutorial_dice);
        // ImageSpan needs bounds to draw. The span replaces characters 35 to 40 of the tutorial
        // string (end index 41 is exclusive), so the string resource must keep text at that range.
        diceDrawable.setBounds(0, 0, tutDiceWidth, tutDiceHeight);
        ImageSpan imageSpan = new ImageSpan(diceDrawable);
        spannableString.setSpan(imageSpan, 35, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tutorialText.setText(spannableString);

        // The launch intent takes the same path as a later push intent: the splash is shown and
        // latest is loaded around its joke id.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void showSplash() {
        mainView.setVisibility(View.INVISIBLE);
        splashView.setVisibility(View.VISIBLE);
        splashLoader.setVisibility(View.VISIBLE);
    }

    private void hideSplash() {
        // The Rodo prompt is requested each time the splash is hidden; AnalyticsHub decides
        // whether to show it.
        showRodoIfNeeded();
        splashView.setVisibility(View.GONE);
        splashLoader.setVisibility(View.GONE);
    }

    private void rollDice() {
        // Vibrates on every tap or shake, even while a roll runs; only the load is guarded.
        vibrate();
        // While the animation runs, a new roll starts no further load.
        if (!isDiceAnimating()) {
            dice.setImageDrawable(diceAnimation);
            diceAnimation.start();
            // The random load starts 500 ms after the animation begins; NewestJokeCallback stops
            // the animation on success or failure.
            dice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jokeRepository.loadRandomPage(newestJokeCallback);
                }
            }, 500);
        }
    }

    private boolean isDiceAnimating() {
        return diceAnimation.isRunning();
    }

    private void stopDiceAnimation() {
        diceAnimation.stop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null; otherwise the device vibrates for 300 ms.
        if (vibrator != null) vibrator.vibrate(300);
    }

    private void showRodoIfNeeded() {
        AnalyticsHub.showRodoIfNeeded(this, R.color.colorPrimary);
    }

    // EVENTS

    @OnClick(R.id.menuButton)
    public void onMenuButtonClick() {
        mainView.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.menuLatest)
    public void onMenuLatestClick() {
        // Choosing the category already shown only scrolls to page 0 and closes the drawer; see
        // applyCategory.
        selectCategory(Category.LATEST);
        Analytics.trackLatestCategory();
    }

    @OnClick(R.id.menuFavourite)
    public void onMenuFavouriteClick() {
        selectCategory(Category.FAVOURITE);
        Analytics.trackFavouriteCategory();
    }

    @OnClick(R.id.notificationSettings)
    @SuppressWarnings("unused")
    public void onNotificationSettingsClick() {
        Analytics.trackNotificationSettings();
        AppUtils.openNotificationSettings(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // -1 when the intent carries no pushed joke id.
        int jokeId = intent.getIntExtra(pushJokeIdKey, -1);
        // The splash is shown again for each new intent and hidden later through showMainView or
        // revealRunnable.
        showSplash();
        if (category == Category.LATEST) {
            jokeRepository.load(initialLoadCallback, jokeId);
        } else {
            // A latest load is dropped while another category shows, so latest is selected
            // first; it loads the same joke id from the stored intent.
            selectCategory(Category.LATEST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onBackPressed() {
        // After a random roll, back forces latest to reload (second argument true) even if latest
        // is already shown. Otherwise, in latest back first returns to page 0 and then offers to
        // exit; in favourites it returns to page 0 and then switches to latest; any other category
        // uses the default back.
        if (jokesAdapter.getJokeList() != null && jokesAdapter.getJokeList().randomPageLoaded) {
            applyCategory(Category.LATEST, true);
        } else {
            if (category == Category.LATEST) {
                if (jokesPager.getCurrentItem() != 0) {
                    jokesPager.setCurrentItem(0);
                } else if (!isFinishing()) {
                    // The exit dialog is not shown once the activity is already finishing.
                    new ExitDialog().show(getFragmentManager(), "clodeAppDialog");
                }
            } else if (category == Category.FAVOURITE) {
                if (jokesPager.getCurrentItem() != 0) {
                    jokesPager.setCurrentItem(0);
                } else {
                    selectCategory(Category.LATEST);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The session is keyed by this instance's hashCode, matching the calls in onCreate and
        // onResume.
        KawalyCore.INSTANCE.session.onPause(hashCode());
        KawalyCore.INSTANCE.endPageView(0f, 0, 0, false);
        // The listener is unregistered while paused so shakes are not read in the background;
        // onResume registers it again.
        if (accelerometer != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so dialogs are allowed again once the activity is resumed.
        stateSaved = false;
        KawalyCore.INSTANCE.session.onResume(hashCode());
        KawalyCore.INSTANCE.trackPageView("KawalyActivity",
                null,
                null,
                null,
                null,
                null,
                false);
        if (accelerometer != null) {
            // Events arrive at the SENSOR_DELAY_GAME rate, and each one is checked for a shake.
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @OnClick(R.id.notificationCheckboxContainer)
    public void onNotificationCheckBoxClick() {
        // The state returned by the toggle is stored as the setting and tracked.
        boolean isChecked = AppUtils.toggleChecked(menuNotificationCheckBox);
        settingsStore.setDailyNotificationEnabled(isChecked);
        if (isChecked) {
            Analytics.trackNotificationsEnabled();
        } else {
            Analytics.trackNotificationsDisabled();
        }
    }

    @OnClick(R.id.privacyPolicy)
    public void onPrivacyPolicyClick() {
        AnalyticsHub.openSettings(this, R.color.colorPrimary);
    }

    @OnClick(R.id.regulations)
    public void onRegulationsClick() {
        AppUtils.openUrl(this, AnalyticsHub.getInstance(this).getTermsUrl());
    }



    @OnClick(R.id.favoriteButton)
    public void onFavoriteClick() {
        // Only joke pages can be favourited; on an ad page the click does nothing.
        Pair<JokesPagerAdapter.PageType, Object> pageTypeObjectPair = jokesAdapter.getPage(jokesPager.getCurrentItem());
        if (pageTypeObjectPair.first == JokesPagerAdapter.PageType.JOKE) {
            final Joke joke = (Joke) pageTypeObjectPair.second;
            // A joke that is already a favourite is removed instead.
            if (jokeRepository.isFavorite(joke)) {
                jokeRepository.removeJoke(joke);
                favoriteButton.setImageResource(R.drawable.ic_favorite_unselected);
                showSnackbar(getString(R.string.removeFavoriteFinsh));
                Analytics.trackFavoriteRemoved();
            } else {
                int count = jokeRepository.getFavorites().getJokes().size();
                // At 500 or more favourites the joke is added only if the user confirms in the
                // dialog, which then uses replaceOldestJoke.
                if (count >= 500) {
                    // If the activity is destroyed or has saved its state, the dialog is skipped
                    // and the joke is not added.
                    if (!destroyed && !stateSaved) {
                        new FavoriteLimitDialog().showDialog(getFragmentManager(),
                                "toManyFavorite", new Runnable() {
                                    @Override
                                    public void run() {
                                        jokeRepository.replaceOldestJoke(joke);
                                        showSnackbar(getString(R.string.addFavoriteFinsh));
                                        favoriteButton.setImageResource(R.drawable.ic_favorite_selected);
                                        Analytics.trackFavoriteAdded();
                                    }
                                }, this);
                    }

                } else {
                    jokeRepository.addJoke(joke);
                    favoriteButton.setImageResource(R.drawable.ic_favorite_selected);
                    showSnackbar(getString(R.string.addFavoriteFinsh));
                    Analytics.trackFavoriteAdded();
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.arrowLeftButton)
    public void onLeftArrowClick() {
        // In latest at page 0 the left arrow acts as a pull: it shows the refresh indicator and
        // reloads the first page through onRefresh.
        if (category == Category.LATEST && jokesPager.getCurrentItem() == 0) {
            jokesPagerPullToRefreshContainer.setRefreshing(true);
            onRefresh(jokesPagerPullToRefreshContainer);
        } else {
            // Elsewhere it steps back one page; at page 0 of favourites updateArrowVisibility
            // hides this arrow.
            jokesPager.setCurrentItem(jokesPager.getCurrentItem() - 1);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.arrowRightButton)
    public void onRightArrowClick() {
        // The right arrow is hidden on the adapter's last page, so it is not offered there.
        jokesPager.setCurrentItem(jokesPager.getCurrentItem() + 1);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.shareButton)
    public void onShareClick() {
        Pair<JokesPagerAdapter.PageType, Object> pageTypeObjectPair = jokesAdapter.getPage(jokesPager.getCurrentItem());
        if (pageTypeObjectPair.first == JokesPagerAdapter.PageType.JOKE) {
            Joke joke = (Joke) pageTypeObjectPair.second;

            String title = getString(R.string.shareDataTitle);
            // The share format string gets the joke text as its only argument.
            String content = String.format(getString(R.string.shareDataText), joke.getText());

            AppUtils.shareText(this, title, title, content, getString(R.string.shareTitle));

            Analytics.trackShare();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.dice)
    public void onDiceClick() {
        Analytics.trackDiceClick();
        rollDice();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.shakeCheckbox)
    public void onShakeCheckBoxClick() {
        boolean isChecked = AppUtils.toggleChecked(menuShakeCheckBox);
        settingsStore.setShakeEnabled(isChecked);
        if (isChecked) {
            Analytics.trackShakeEnabled();
        } else {
            Analytics.trackShakeDisabled();
        }
    }

    @OnClick(R.id.tutorialLayout)
    public void onTutorialLayoutClick() {
        // Closing the tutorial reveals the pager and stores the flag, so InitialLoadCallback later
        // shows the pager directly.
        tutorialLayout.setVisibility(View.GONE);
        jokesPagerPullToRefreshContainer.setVisibility(View.VISIBLE);
        settingsStore.setTutorialShown(true);
    }

    // CALLBACKS

    @Override
    public void onPageSelected(final int position) {
        // Ad pages hide share and favourite and start loading the ad in the matching pager child.
        Pair<JokesPagerAdapter.PageType, Object> jokeOrAd = jokesAdapter.getPage(jokesPager.getCurrentItem());

        if (jokeOrAd.first == JokesPagerAdapter.PageType.AD) {
            hideFavoriteControls();
            for (int i = 0; i < jokesPager.getChildCount(); i++) {
                View child = jokesPager.getChildAt(i);
                // The pager holds only a few pages as children; the one whose tag equals the
                // selected position is the one shown.
                if (child.getTag().equals(position)) {
                    AdvertView advertView = (AdvertView) child;
                    advertView.loadAd();
                }
            }
        } else {
            showFavoriteControls();
        }

        // On joke pages the favourite icon follows the stored state, the shown child's bottom ad
        // is loaded, and a page view is tracked.
        if (jokeOrAd.first == JokesPagerAdapter.PageType.JOKE) {
            Joke joke = (Joke) jokeOrAd.second;

            showFavoriteControls();

            if (jokeRepository.isFavorite(joke)) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_selected);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_unselected);
            }

            for (int i = 0; i < jokesPager.getChildCount(); i++) {
                View child = jokesPager.getChildAt(i);
                if (child.getTag().equals(position)) {
                    JokePageView jokePageView = (JokePageView) child;
                    jokePageView.loadBottomAd();
                }

            }

            Analytics.trackPageView(this);
        }

        if (category == Category.LATEST) {
            // More pages are loaded once the selection is within the last five pages. Example: 20
            // pages, position 15 gives 15 > 14 and loads; position 14 does not. Each selection in
            // that range calls loadMore again.
            if (position > (jokesAdapter.getCount() - 6)) {
                jokeRepository.loadMore(refreshCallback);
            }
        }

        if (category == Category.FAVOURITE) {
            // The page label appears only in favourites; latest keeps the paginator hidden.
            paginator.setText(jokesAdapter.getPageLabel(position));
        }

        updateArrowVisibility(position);

        // Equal positions, as when page 0 is selected again, track no swipe.
        if (this.currentPosition > position) {
            Analytics.trackSwipePrevious();
        } else if (this.currentPosition < position) {
            Analytics.trackSwipeNext();
        }
        this.currentPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onIoException(final Runnable runnable) {
        // AdvertView reports an IO failure with its retry action, which goes to the same retry
        // dialog.
        showRetryDialog(runnable);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
        // A refresh reloads the first page with any pushed joke id from the current intent;
        // InitialLoadCallback ends the refresh indicator.
        jokeRepository.loadFirstPage(initialLoadCallback,
                getIntent().getIntExtra(pushJokeIdKey, -1));
    }

    // CATEGORY

    private void selectCategory(@NonNull Category category) {
        // In a normal selection, state is reset and content is reloaded only when the category
        // changes.
        applyCategory(category, false);
    }


    private void applyCategory(@NonNull Category category, boolean selectCurrentCategory) {

        // Same category: jump to page 0 first. With selectCurrentCategory true the reset below
        // still runs, and prevPosition is then 0, so onPageSelected is replayed manually.
        if (this.category == category) {
            jokesPager.setCurrentItem(0, false);
        }
        if (this.category != category || selectCurrentCategory) {

            this.category = category;
            menuCategoryName.setText(category.labelResId);
            // Latest: pulling is enabled, content reloads through InitialLoadCallback, the
            // paginator is hidden, the dice is shown and stopped, and the latest menu item gets
            // the bold font.
            if (this.category == Category.LATEST) {
                jokesPagerPullToRefreshContainer.setPullToRefreshEnabled(true);
                jokeRepository.load(initialLoadCallback, getIntent().getIntExtra(pushJokeIdKey, -1));
                paginator.setVisibility(View.INVISIBLE);
                dice.setVisibility(View.VISIBLE);
                dice.setImageDrawable(diceAnimation);
                stopDiceAnimation();

                menuLatest.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_black));
                menuFavorite.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            } else if (this.category == Category.FAVOURITE) {
                // Favourites: any running refresh is ended and pulling is disabled; the adapter is
                // filled at once from stored favourites, and the dice is hidden.
                jokesPagerPullToRefreshContainer.onRefreshComplete();
                jokesPagerPullToRefreshContainer.setPullToRefreshEnabled(false);
                jokesAdapter.setJokes(jokeRepository.getFavorites(), Category.FAVOURITE);
                paginator.setVisibility(View.VISIBLE);
                dice.setImageDrawable(null);
                dice.setVisibility(View.INVISIBLE);

                menuLatest.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
                menuFavorite.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_black));
            }

            // setCurrentItem(0) fires onPageSelected only when the page actually changes. Example:
            // previous 3 means the event fires on its own; previous 0 means no event, so it is
            // called here to set controls, paginator and arrows for the new content.
            int prevPosition = jokesPager.getCurrentItem();

            jokesPager.setCurrentItem(0, false);

            if (prevPosition == jokesPager.getCurrentItem()) {
                onPageSelected(jokesPager.getCurrentItem());
            }

            // With no favourites, share, favourite, the bottom bar (with its snackbar) and the
            // paginator are hidden, leaving nothing to act on.
            if (this.category == Category.FAVOURITE && jokeRepository.getFavorites().getJokes().isEmpty()) {
                setFavoriteControlsVisible(false);
                hideActionBar();
                paginator.setVisibility(View.INVISIBLE);
            } else {
                setFavoriteControlsVisible(true);
                showActionBar();
            }
        }

        // The drawer is closed in every case, including when the current category is chosen again.
        mainView.closeDrawer(GravityCompat.START);
    }

    private void setFavoriteControlsVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        favoriteButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showActionBar() {
        actionBarBottom.setVisibility(View.VISIBLE);
    }

    private void hideActionBar() {
        actionBarBottom.setVisibility(View.GONE);
        // showSnackbar clears the field when a bar is dismissed, so only a bar still showing is
        // dismissed here.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void hideFavoriteControls() {
        setFavoriteControlsVisible(false);
    }

    private void showFavoriteControls() {
        setFavoriteControlsVisible(true);
    }

    private void updateArrowVisibility(int position) {
        if (category == Category.FAVOURITE) {
            // Favourites have no page before 0; in latest the left arrow at page 0 starts a
            // refresh, so it stays visible.
            if (position == 0) {
                arrowLeftButton.setVisibility(View.INVISIBLE);
            } else {
                arrowLeftButton.setVisibility(View.VISIBLE);
            }
        } else {
            arrowLeftButton.setVisibility(View.VISIBLE);
        }

        arrowRightButton.setVisibility(!jokesAdapter.isLastPage(position) ? View.VISIBLE : View.INVISIBLE);
    }

    private void showRetryDialog(final Runnable retry) {
        // When destroyed or after state is saved, no dialog is shown and the failed action is not
        // retried.
        if (!destroyed && !stateSaved) {
            new RetryDialog().showDialog(getFragmentManager(), "ioExceptionDialog", retry, revealRunnable, this);
        }
    }

    private void showMainView() {
        // The splash is hidden first, then page 0 is selected again so controls and the first
        // page's ad are set up. This runs on every successful initial load after the delay, not
        // only the first.
        hideSplash();
        mainView.setVisibility(View.VISIBLE);
        onPageSelected(0);
    }

    /**
     * Handles initial loads, pull refreshes and switches to latest; a response is dropped if the
     * category changed while it was loading.
     */
    private final class InitialLoadCallback implements Callback<JokeResponse> {

        @Override
        public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
            // ignored for category changed
            if (response.body().getCategory() == category) {

                // Adapter content is replaced and the pager reset to page 0 without animation.
                jokesAdapter.setJokes(response.body(), Category.LATEST);
                jokesPager.setCurrentItem(0, false);

                if (delayElapsed) showMainView();

                // Only the first successful load shows the tutorial or the pager; later loads
                // leave their visibility alone.
                if (!firstLoadDone) {
                    if (!settingsStore.isTutorialShown()) {
                        tutorialLayout.setVisibility(View.VISIBLE);
                    } else {
                        jokesPagerPullToRefreshContainer.setVisibility(View.VISIBLE);
                    }
                }

                firstLoadDone = true;
            }
            // The refresh indicator is ended whether or not the response was applied.
            jokesPagerPullToRefreshContainer.onRefreshComplete();
        }

        @Override
        public void onFailure(Call<JokeResponse> call, Throwable t) {
            t.printStackTrace();
            jokesPagerPullToRefreshContainer.onRefreshComplete();
            // Retrying reloads latest with the joke id from the intent current at retry time.
            showRetryDialog(new Runnable() {
                @Override
                public void run() {
                    jokeRepository.load(initialLoadCallback, getIntent().getIntExtra(pushJokeIdKey, -1));
                }
            });
        }

    }

    /**
     * Handles the random page requested by a dice roll or a shake.
     */
    private final class NewestJokeCallback implements Callback<JokeResponse> {

        @Override
        public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
            if (response.body().getCategory() == Category.LATEST) {
                jokesAdapter.setJokes(response.body(), Category.LATEST);
                // randomIndex gives a position in the newly set adapter. Example: if it lands on
                // an ad at 7, the pager goes to 6.
                int randomPosition = jokeRepository.randomIndex();
                Pair<JokesPagerAdapter.PageType, Object> pair = jokesAdapter.getPage(randomPosition);

                // step back when the position falls on an ad page; past a short page's end the
                // pager stops on its last page
                if (pair != null && pair.first == JokesPagerAdapter.PageType.AD) {
                    randomPosition -= 1;
                }

                jokesPager.setCurrentItem(randomPosition, false);
            }

            // The animation is stopped for every response, applied or not, which allows the next
            // roll.
            stopDiceAnimation();
        }

        @Override
        public void onFailure(Call<JokeResponse> call, Throwable t) {
            t.printStackTrace();
            stopDiceAnimation();
            showRetryDialog(new Runnable() {
                @Override
                public void run() {
                    // Retrying rolls again, so it vibrates and restarts the animation.
                    rollDice();
                }
            });
        }
    }

    /**
     * Handles pages loaded ahead while paging through latest.
     */
    private final class RefreshCallback implements Callback<JokeResponse> {

        @Override
        public void onResponse(Call<JokeResponse> call, Response<JokeResponse> response) {
            if (response.body().getCategory() == category) {
                // Adapter content is replaced with the response body, labelled latest, only while
                // its category is still the one shown.
                jokesAdapter.setJokes(response.body(), Category.LATEST);
            }
        }

        @Override
        public void onFailure(Call<JokeResponse> call, Throwable t) {
            t.printStackTrace();
            showRetryDialog(new Runnable() {
                @Override
                public void run() {
                    // The retry reuses this same callback instance.
                    jokeRepository.loadMore(RefreshCallback.this);
                }
            });
        }

    }

    // HELPERS

    private void showSnackbar(String text) {
        // Shown at the snackbar position layout for the long duration, with the primary colour as
        // background.
        Snackbar snackBar = Snackbar.make(coordinatorLayout, text, BaseTransientBottomBar.LENGTH_LONG);
        snackBar.getView().setBackgroundResource(R.color.colorPrimary);
        snackBar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Cleared when the bar is dismissed so hideActionBar does not dismiss a snackbar
                // that is already gone; a newer bar in the field is kept.
                if (snackbar == transientBottomBar) snackbar = null;
            }
        });
        snackBar.show();
        // Stored after show so hideActionBar can dismiss it.
        this.snackbar = snackBar;
    }

    // Sensor events

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Because && short-circuits, isShake runs only when shaking is enabled and no roll is
        // animating.
        if (settingsStore.isShakeEnabled() && !isDiceAnimating() && shakeDetector.isShake(event)) {
            // Shakes count only while the pager is visible, latest is shown, and the window has
            // focus, for example not while a dialog holds it.
            if (jokesPagerPullToRefreshContainer.getVisibility() == View.VISIBLE &&
                    category == Category.LATEST &&
                    hasWindowFocus()) {
                onShakeDetected();
            }
        }
    }

    private void onShakeDetected() {
        // The shake is tracked first, then handled like a dice tap.
        Analytics.trackShake();
        rollDice();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


}
