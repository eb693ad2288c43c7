/*
 * Host-app hooks; AnalyticsHub stores one through setListener and returns it unchanged.
 */
package app.consent;

public interface ApplicationCallbacks {
  void onResourceAdded(int resource);
  void onResourceRemoved(int resource);
  void onTrackPage(String url, String title, String referrer);
  void onPrivacyScreen();
  void onReset();
}
