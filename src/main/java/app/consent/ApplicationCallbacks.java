package app.consent;

/**
 * Host hooks; AnalyticsHub holds one instance, null until setListener.
 */
public interface ApplicationCallbacks {
  void onColorChanged(int color);
  void onSettingChanged(int position);
  void onSubmitted(String one, String two, String three);
  void onAccepted();
  void onClosed();
}
