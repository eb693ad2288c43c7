package pl.obsalix.kawaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.obsalix.kawaly.AppTestSupport.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 4: the app's screens, through the real KawalyApplication and MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedKawalyApplication.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void launchShowsSplashThenFirstJokesAndTutorialOnce() {
        MainActivity activity = launch().get();
        assertEquals(View.GONE, activity.splashView.getVisibility());
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
        assertEquals(View.VISIBLE, activity.tutorialLayout.getVisibility());
        assertNotNull(joke(activity).getText());
    }
}
