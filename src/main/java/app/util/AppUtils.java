/*
 * Groups stateless helpers used across the app. They build ad requests and platform-specific ad
 * unit ids, create the notification channel, and open system settings, URLs and the share sheet.
 * They also turn bad Retrofit responses into callback failures and keep an ImageView checkbox's
 * picture and Boolean tag in step.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import services.ServiceManager;

import pl.kawaly.dowcipy.humor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {

  /**
   * Vibration timings in milliseconds, read as: wait 100, vibrate 500, pause 500.
   */
  public static final long[] vibrationPattern = new long[]{100, 500, 500};

  /**
   * The first placeholder receives the platform label and the second receives the ad slot name.
   */
  public static String adUnitFormat = "/NETWORK_CODE/aplikacje/kawaly_%s/%s";

  public static PublisherAdRequest buildAdRequest(Pair<String, String> targetingData) {
    PublisherAdRequest.Builder request = new PublisherAdRequest.Builder();
    request.addCustomTargeting(targetingData.first, targetingData.second);
    return request.build();
  }

  public static String buildAdUnitId(String adSlot) {
    // For slot "top", when ServiceManager reports GMS, the id ends in kawaly_android/top;
    // otherwise the other platform label takes the place of android.
    String adUnitId = String.format(
        adUnitFormat,
        ServiceManager.INSTANCE.isGms() ? "android" : "huawei",
        adSlot
    );
    Log.d("Utils", "buildAdUnitId " + adUnitId);
    return adUnitId;
  }

  public static void createNotificationChannel(NotificationManager notificationManager) {

    // Notification channels exist only from API 26, so on earlier versions, or with a null
    // manager, this method does nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || notificationManager == null) {
      return;
    }

    String channelId = "kawaly_channel_01";
    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
    // If a channel with this id already exists, the method returns without changing it, so
    // repeated calls create the channel only once.
    if (notificationChannel != null) {
      return;
    }

    CharSequence channelName = "Kawały powiadomienia";
    String channelDescription = "Główny kanał powiadomień aplikacji Kawały";

    int importance = NotificationManager.IMPORTANCE_DEFAULT;
    notificationChannel = new NotificationChannel(channelId, channelName, importance);
    notificationChannel.setDescription(channelDescription);
    notificationChannel.enableVibration(true);
    notificationChannel.setVibrationPattern(vibrationPattern);
    notificationChannel.enableLights(true);

    notificationManager.createNotificationChannel(notificationChannel);
  }

  public static <T> Exception responseError(Response<T> response) {
    // The message carries the success flag, the HTTP code and the body's string form.
    return new Exception("response success = " + response.isSuccessful() + ", code = " + response.code() + ", body = " + response.body());
  }

  public static void openNotificationSettings(Context context) {
    Intent intent = new Intent();
    // From Android 5.0 the app's own notification screen is opened. Older versions fall back to
    // the app details screen, addressed by a package: URI.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra("app_package", context.getPackageName());
      intent.putExtra("app_uid", context.getApplicationInfo().uid);

      // for Android 8 and above
      intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
    } else {
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.setData(Uri.parse("package:" + context.getPackageName()));
    }
    context.startActivity(intent);
  }

  public static <T> boolean checkResponse(Call<T> call, Response<T> response, Callback<T> callback) {
    // Returns true only for a successful response with a non-null body. Otherwise it reports the
    // failure to the callback itself, so callers should stop when it returns false.
    if (!response.isSuccessful() || response.body() == null) {
      callback.onFailure(call, responseError(response));
      return false;
    }

    return true;
  }

  public static void openUrl(Context context, String url) {
    try {
      // A null url does nothing. Any exception from starting the activity is printed and shown in
      // a long toast built from the open_url_error format.
      if (url != null) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(context, String.format(context.getResources().getString(R.string.open_url_error), e.getMessage()), Toast.LENGTH_LONG).show();
    }
  }

  public static void shareText(Context context, String title, String subject, String message, String chooserTitle) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
    shareIntent.putExtra(Intent.EXTRA_TITLE, title);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // The chooser makes the system ask for a target app on each share.
    context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
  }

  public static void setCheckboxState(ImageView imageView, boolean checked) {
    imageView.setImageResource(checked ? R.drawable.ic_checkbox_selected: R.drawable.ic_checkbox_unselected);
    // The Boolean tag is the only record of the state; toggleChecked unboxes it, so each view
    // must pass through here before it is toggled.
    imageView.setTag(checked);
  }

  public static boolean toggleChecked(ImageView imageView) {
    // Reads the tag written by setCheckboxState and flips it. Writing it back through
    // setCheckboxState keeps the image in step, and the method returns the new state.
    boolean checked = !(Boolean) imageView.getTag();
    setCheckboxState(imageView, checked);
    return checked;
  }

  /**
   * @return application version label
   */
  public static String getVersion() {
    return "Wersja 1.5.4 / publisher.example";
  }
}
