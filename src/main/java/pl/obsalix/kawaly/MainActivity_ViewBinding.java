/*
 * Connects a MainActivity to the views of its inflated layout. The constructor looks up each view
 * by id, stores it in the activity's field, wires click listeners that call the activity's handler
 * methods, and reads two tutorial dimensions from resources. Every clickable view is also kept in
 * a field of this object so that unbind can later remove its listener. The binding is made once
 * per layout and unbind runs at most once; after it, the activity's view fields are null.
 */
package pl.obsalix.kawaly;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.obsalix.kawaly.views.KawalyViewPager;
import pl.kawaly.dowcipy.humor.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * This is the activity being bound. unbind sets it to null, and the null value marks the
     * bindings as cleared.
     */
    public MainActivity target;

    /**
     * Each View field here holds a view that received a click listener, kept only so unbind can
     * detach it. The activity has its own fields for the first nine of these views but not for the
     * last five.
     */
    public View viewFavoriteButton;

    public View viewShareButton;

    public View viewArrowLeftButton;

    public View viewArrowRightButton;

    public View viewDice;

    public View viewMenuFavourite;

    public View viewMenuLatest;

    public View viewNotificationCheckboxContainer;

    public View viewNotificationSettings;

    public View viewMenuButton;

    public View viewShakeCheckbox;

    public View viewPrivacyPolicy;

    public View viewRegulations;

    public View viewTutorialOk;

    /**
     * Every lookup is required: if the layout lacks an id, the call throws, and the quoted
     * description naming the field or method appears in the error message. The views are bound one
     * after another, and no lookup depends on an earlier one.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.menuVersion = Utils.findRequiredViewAsType(source, R.id.menuVersion, "field 'menuVersion'", TextView.class);
        target.jokesPagerPullToRefreshContainer = Utils.findRequiredViewAsType(source, R.id.jokesPagerPullToRefreshContainer, "field 'jokesPagerPullToRefreshContainer'", KawalyViewPager.class);
        target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", DrawerLayout.class);
        target.splashView = Utils.findRequiredView(source, R.id.splashView, "field 'splashView'");
        // The coordinatorLayout field is filled from the snackbarPosition id, so the two names
        // differ. The cast fails if that view is not a CoordinatorLayout.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.snackbarPosition, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.splashLoader = Utils.findRequiredView(source, R.id.splashLoader, "field 'splashLoader'");
        target.menuShakeCheckBox = Utils.findRequiredViewAsType(source, R.id.menuShakeCheckBox, "field 'menuShakeCheckBox'", ImageView.class);
        target.menuNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.menuNotificationCheckBox, "field 'menuNotificationCheckBox'", ImageView.class);
        target.menuCategoryName = Utils.findRequiredViewAsType(source, R.id.menuCategoryName, "field 'menuCategoryName'", TextView.class);
        // A clickable view with a typed field is looked up once, cast for the activity's field,
        // kept here for unbinding, and given a listener. The debouncing listener drops further
        // clicks on any debounced view until its re-enable task runs on the main thread, so a fast
        // double tap calls the handler once.
        view = Utils.findRequiredView(source, R.id.favoriteButton, "field 'favoriteButton' and method 'onFavoriteClick'");
        target.favoriteButton = Utils.castView(view, R.id.favoriteButton, "field 'favoriteButton'", ImageView.class);
        viewFavoriteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFavoriteClick();
            }
        });
        target.actionBarTop = Utils.findRequiredView(source, R.id.actionBarTop, "field 'actionBarTop'");
        target.actionBarBottom = Utils.findRequiredView(source, R.id.actionBarBottom, "field 'actionBarBottom'");
        view = Utils.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'onShareClick'");
        // The share button is stored as a plain View, so no cast is done and any view type is
        // accepted.
        target.shareButton = view;
        viewShareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
        target.paginator = Utils.findRequiredViewAsType(source, R.id.paginator, "field 'paginator'", TextView.class);
        view = Utils.findRequiredView(source, R.id.arrowLeftButton, "field 'arrowLeftButton' and method 'onLeftArrowClick'");
        target.arrowLeftButton = Utils.castView(view, R.id.arrowLeftButton, "field 'arrowLeftButton'", ImageView.class);
        viewArrowLeftButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLeftArrowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.arrowRightButton, "field 'arrowRightButton' and method 'onRightArrowClick'");
        target.arrowRightButton = Utils.castView(view, R.id.arrowRightButton, "field 'arrowRightButton'", ImageView.class);
        viewArrowRightButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightArrowClick();
            }
        });
        target.tutorialLayout = Utils.findRequiredView(source, R.id.tutorialLayout, "field 'tutorialLayout'");
        view = Utils.findRequiredView(source, R.id.dice, "field 'dice' and method 'onDiceClick'");
        target.dice = Utils.castView(view, R.id.dice, "field 'dice'", ImageView.class);
        viewDice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiceClick();
            }
        });
        // The id is spelled menuFavourite while the activity field is menuFavorite. The
        // description uses the field's spelling, so errors point to the field.
        view = Utils.findRequiredView(source, R.id.menuFavourite, "field 'menuFavorite' and method 'onMenuFavouriteClick'");
        target.menuFavorite = Utils.castView(view, R.id.menuFavourite, "field 'menuFavorite'", TextView.class);
        viewMenuFavourite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuFavouriteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.menuLatest, "field 'menuLatest' and method 'onMenuLatestClick'");
        target.menuLatest = Utils.castView(view, R.id.menuLatest, "field 'menuLatest'", TextView.class);
        viewMenuLatest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuLatestClick();
            }
        });
        target.tutorialText = Utils.findRequiredViewAsType(source, R.id.tutorialText, "field 'tutorialText'", TextView.class);
        // Clicks anywhere on the container call onNotificationCheckBoxClick, not only clicks on
        // the checkbox image bound above as menuNotificationCheckBox.
        view = Utils.findRequiredView(source, R.id.notificationCheckboxContainer, "field 'notificationCheckboxContainer' and method 'onNotificationCheckBoxClick'");
        target.notificationCheckboxContainer = Utils.castView(view, R.id.notificationCheckboxContainer, "field 'notificationCheckboxContainer'", LinearLayout.class);
        viewNotificationCheckboxContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationCheckBoxClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.notificationSettings, "field 'notificationSettings' and method 'onNotificationSettingsClick'");
        target.notificationSettings = Utils.castView(view, R.id.notificationSettings, "field 'notificationSettings'", LinearLayout.class);
        viewNotificationSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationSettingsClick();
            }
        });
        // From here on, the views have no activity field. The description names only the handler,
        // and the view reference lives only in this object.
        view = Utils.findRequiredView(source, R.id.menuButton, "method 'onMenuButtonClick'");
        viewMenuButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuButtonClick();
            }
        });
        // The click listener sits on the shakeCheckbox view, while the image shown for it is the
        // separately bound menuShakeCheckBox.
        view = Utils.findRequiredView(source, R.id.shakeCheckbox, "method 'onShakeCheckBoxClick'");
        viewShakeCheckbox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShakeCheckBoxClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacyPolicy, "method 'onPrivacyPolicyClick'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyPolicyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.regulations, "method 'onRegulationsClick'");
        viewRegulations = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegulationsClick();
            }
        });
        // The tutorial's OK view calls onTutorialLayoutClick, a handler named after the tutorial
        // layout bound above; that layout itself gets no listener.
        view = Utils.findRequiredView(source, R.id.tutorialOk, "method 'onTutorialLayoutClick'");
        viewTutorialOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTutorialLayoutClick();
            }
        });

        // Dimensions are read through the source view's context, so they follow that context's
        // configuration and screen density.
        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize converts to whole pixels with rounding and returns at least 1 for
        // a non-zero size. For example, 40dp at density 1.5 becomes 60.
        target.tutDiceWidth = res.getDimensionPixelSize(R.dimen.tutorialDiceWidth);
        target.tutDiceHeight = res.getDimensionPixelSize(R.dimen.tutorialDiceHeight);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind throw
        // instead of running on cleared fields.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the layout views, so code that
        // uses them after unbind gets null rather than stale views.
        target.menuVersion = null;
        target.jokesPagerPullToRefreshContainer = null;
        target.mainView = null;
        target.splashView = null;
        target.coordinatorLayout = null;
        target.splashLoader = null;
        target.menuShakeCheckBox = null;
        target.menuNotificationCheckBox = null;
        target.menuCategoryName = null;
        target.favoriteButton = null;
        target.actionBarTop = null;
        target.actionBarBottom = null;
        target.shareButton = null;
        target.paginator = null;
        target.arrowLeftButton = null;
        target.arrowRightButton = null;
        target.tutorialLayout = null;
        target.dice = null;
        target.menuFavorite = null;
        target.menuLatest = null;
        target.tutorialText = null;
        target.notificationCheckboxContainer = null;
        target.notificationSettings = null;

        // Listeners are removed through the references kept here, because five of these views have
        // no activity field. Each listener is removed before its reference is nulled, since the
        // reverse order would throw a NullPointerException.
        viewFavoriteButton.setOnClickListener(null);
        viewFavoriteButton = null;
        viewShareButton.setOnClickListener(null);
        viewShareButton = null;
        viewArrowLeftButton.setOnClickListener(null);
        viewArrowLeftButton = null;
        viewArrowRightButton.setOnClickListener(null);
        viewArrowRightButton = null;
        viewDice.setOnClickListener(null);
        viewDice = null;
        viewMenuFavourite.setOnClickListener(null);
        viewMenuFavourite = null;
        viewMenuLatest.setOnClickListener(null);
        viewMenuLatest = null;
        viewNotificationCheckboxContainer.setOnClickListener(null);
        viewNotificationCheckboxContainer = null;
        viewNotificationSettings.setOnClickListener(null);
        viewNotificationSettings = null;
        viewMenuButton.setOnClickListener(null);
        viewMenuButton = null;
        viewShakeCheckbox.setOnClickListener(null);
        viewShakeCheckbox = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
        viewRegulations.setOnClickListener(null);
        viewRegulations = null;
        viewTutorialOk.setOnClickListener(null);
        viewTutorialOk = null;
    }
}
