package pl.obsalix.kawaly;

import com.google.firebase.FirebaseApp;

/**
 * KawalyApplication started as a device starts it. Two host steps Robolectric leaves out are done
 * first: the merged manifest's FirebaseInitProvider sets up FirebaseApp before Application.onCreate,
 * and Retrofit, which picks its Android platform (callbacks posted to the main looper) only on a
 * "Dalvik" VM, is loaded as on a device. Static fields left by a previous test's Application are
 * cleared, as a new process has none. The rest is the real KawalyApplication.
 */
public class HostedKawalyApplication extends KawalyApplication {

    /**
     * Retrofit and Firebase are set up here, before super.onCreate, so the real application starts
     * on them as it does on a device.
     */
    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        // retrofit2.Platform reads the VM name once, while its class initializes, so the name is
        // changed only around this load and restored afterwards.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Statics are cleared before FirebaseApp and super.onCreate run, so neither finds state
        // from an earlier test.
        AppTestSupport.freshProcess();
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
