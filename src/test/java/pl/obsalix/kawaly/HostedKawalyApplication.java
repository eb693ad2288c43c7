package pl.obsalix.kawaly;

import com.google.firebase.FirebaseApp;

/**
 * KawalyApplication started as a device starts it: the merged manifest's FirebaseInitProvider
 * sets up FirebaseApp before Application.onCreate. Robolectric does not run manifest providers,
 * so this host step is done here first; the rest is the real KawalyApplication.
 */
public class HostedKawalyApplication extends KawalyApplication {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
