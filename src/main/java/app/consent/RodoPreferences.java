/*
 * Persists consent choices as booleans in one private SharedPreferences file: three checkboxes,
 * whether accept or remind-later was pressed, and whether any box was changed. Reads go straight
 * to the preferences with no cached copy. Writes use apply, so later reads in the process see them
 * at once while the disk write happens in the background. Derived methods turn the boxes into a
 * status code and, per analytics feature, into a board key or an enable key. Unset keys read first
 * and third as true, everything else as false.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class RodoPreferences {
  /**
   * Same double-checked pattern as AnalyticsHub; only the first context passed is used to open the
   * file.
   */
  public static volatile RodoPreferences instance = null;

  public SharedPreferences prefs;

  public RodoPreferences(Context context) {
    prefs = context.getSharedPreferences(KeyPrefs.RODO_PREFERENCES.getText(), Context.MODE_PRIVATE);
  }

  public static RodoPreferences getInstance(Context context) {
    if (instance == null) {
      synchronized (RodoPreferences.class) {
        if (instance == null) {
          instance = new RodoPreferences(context);
        }
      }
    }
    return instance;
  }

  public boolean allChecked() {
    // With the defaults (first true, second false, third true) this stays false until the second
    // box is stored as true.
    return isThirdChecked() && isFirstChecked() && isSecondChecked();
  }

  public void clear() {
    // Removes every key, including should_adjust_lang, so all reads return to their defaults and
    // getStatusCode goes back to its accept/remind branch.
    prefs.edit().clear().apply();
  }

  /**
   * Once a box has been changed, only the first two boxes count: both true gives "1", first only
   * "2", second only "3", neither "4". Otherwise an accept gives "1" and anything else gives "5";
   * fresh preferences give "5".
   */
  public String getStatusCode() {
    if (isCheckboxChanged()) {
      if (isFirstChecked() && isSecondChecked()) {
        return "1";
      } else if (isFirstChecked()) {
        return "2";
      } else if (isSecondChecked()) {
        return "3";
      } else {
        return "4";
      }
    } else {
      if (isAccepted()) {
        return "1";
      } else if (isRemindLaterClicked()) {
        return "5";
      } else if (!isAccepted() && !isRemindLaterClicked()) {
        return "5";
      } else {
        return "";
      }
    }
  }

  /**
   * For INT_PARTNERS_ANALYTICS, each combination with at least one box off maps to its own key,
   * and all three on falls to the last else, returning an empty string. The defaults (third on,
   * first on, second off) give BOARD_NONE_PART. The other two products ignore the boxes.
   */
  public String getBoardKey(AnalyticsHub.AnalyticsFeature product) {
    if (product == AnalyticsHub.AnalyticsFeature.INT_PARTNERS_ANALYTICS) {
      if (!isThirdChecked() && !isFirstChecked() && !isSecondChecked()) {
        return KeyBoard.BOARD_NONE_INT_PART_PERSONAL.getText();
      } else if (isThirdChecked() && !isFirstChecked() && !isSecondChecked()) {
        return KeyBoard.BOARD_NONE_INT_PART.getText();
      } else if (!isThirdChecked() && isFirstChecked() && !isSecondChecked()) {
        return KeyBoard.BOARD_NONE_PART_PERSONAL.getText();
      } else if (!isThirdChecked() && !isFirstChecked() && isSecondChecked()) {
        return KeyBoard.BOARD_NONE_INT_PERSONAL.getText();
      } else if (isThirdChecked() && isFirstChecked() && !isSecondChecked()) {
        return KeyBoard.BOARD_NONE_PART.getText();
      } else if (isThirdChecked() && !isFirstChecked() && isSecondChecked()) {
        return KeyBoard.BOARD_NONE_INT.getText();
      } else if (!isThirdChecked() && isFirstChecked() && isSecondChecked()) {
        return KeyBoard.BOARD_NONE_ALL.getText();
      } else {
        return "";
      }
    } else if (product == AnalyticsHub.AnalyticsFeature.ANALYTICS
            || product == AnalyticsHub.AnalyticsFeature.POCZTA_INT) {
      return KeyBoard.BOARD_NONE_ALL.getText();
    }
    return KeyBoard.BOARD_NONE_ALL.getText();
  }

  /**
   * Uses the same seven-way split over the KeyEnabled texts, and all three on again returns an
   * empty string; e.g. third off with first and second on gives ENABLED_NONE_PERSONAL. For the
   * other two products it returns the same board text that getBoardKey returns for them.
   */
  public String getEnableKey(AnalyticsHub.AnalyticsFeature product) {
    if (product == AnalyticsHub.AnalyticsFeature.INT_PARTNERS_ANALYTICS) {
      if (!isThirdChecked() && !isFirstChecked() && !isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_INT_PART_PERSONAL.getText();
      } else if (isThirdChecked() && !isFirstChecked() && !isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_INT_PART.getText();
      } else if (!isThirdChecked() && isFirstChecked() && !isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_PART_PERSONAL.getText();
      } else if (!isThirdChecked() && !isFirstChecked() && isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_INT_PERSONAL.getText();
      } else if (isThirdChecked() && isFirstChecked() && !isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_PART.getText();
      } else if (isThirdChecked() && !isFirstChecked() && isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_INT.getText();
      } else if (!isThirdChecked() && isFirstChecked() && isSecondChecked()) {
        return KeyEnabled.ENABLED_NONE_PERSONAL.getText();
      } else {
        return "";
      }
    } else if (product == AnalyticsHub.AnalyticsFeature.ANALYTICS
            || product == AnalyticsHub.AnalyticsFeature.POCZTA_INT) {
      return KeyBoard.BOARD_NONE_ALL.getText();
    }
    return KeyBoard.BOARD_NONE_ALL.getText();
  }

  public boolean isAccepted() {
    return prefs.getBoolean(KeyPrefs.ACCEPT_CLICKED.getText(), false);
  }

  public boolean isThirdChecked() {
    // Defaults to true, so an unset third box counts as checked in showRodoIfNeeded and in the key
    // lookups.
    return prefs.getBoolean(KeyPrefs.THIRD_CHECKED.getText(), true);
  }

  public boolean isCheckboxChanged() {
    return prefs.getBoolean(KeyPrefs.CHECKBOX_CHANGED.getText(), false);
  }

  public boolean isFirstChecked() {
    return prefs.getBoolean(KeyPrefs.FIRST_CHECKED.getText(), true);
  }

  public boolean isSecondChecked() {
    return prefs.getBoolean(KeyPrefs.SECOND_CHECKED.getText(), false);
  }

  public boolean isRemindLaterClicked() {
    return prefs.getBoolean(KeyPrefs.REMIND_LATER_CLICKED.getText(), false);
  }

  public void setAccepted() {
    prefs.edit().putBoolean(KeyPrefs.ACCEPT_CLICKED.getText(), true).apply();
  }

  public void setThirdChecked(boolean isThirdChecked) {
    prefs.edit().putBoolean(KeyPrefs.THIRD_CHECKED.getText(), isThirdChecked).apply();
  }

  /**
   * One-way flag. Only clear turns it back off, which also switches getStatusCode to its other
   * branch.
   */
  public void setCheckboxChanged() {
    prefs.edit().putBoolean(KeyPrefs.CHECKBOX_CHANGED.getText(), true).apply();
  }

  /**
   * Can only set true; setRemindLaterClicked(false) turns it off.
   */
  public void setRemindLater() {
    prefs.edit().putBoolean(KeyPrefs.REMIND_LATER_CLICKED.getText(), true).apply();
  }

  public void setFirstTimeDisplay() {
    prefs.edit().putBoolean(KeyPrefs.FIRST_TIME_DISPLAY.getText(), true).apply();
  }

  public void setFirstChecked(boolean isFirstChecked) {
    prefs.edit().putBoolean(KeyPrefs.FIRST_CHECKED.getText(), isFirstChecked).apply();
  }

  public void setSecondChecked(boolean isSecondChecked) {
    prefs.edit().putBoolean(KeyPrefs.SECOND_CHECKED.getText(), isSecondChecked).apply();
  }

  public void setRemindLaterClicked(boolean remindLaterClicked) {
    prefs.edit().putBoolean(KeyPrefs.REMIND_LATER_CLICKED.getText(), remindLaterClicked).apply();
  }

  public void setShouldAdjustLang(boolean shouldAdjustLang) {
    // The key is a literal rather than a KeyPrefs entry, but it lives in the same file.
    prefs.edit().putBoolean("should_adjust_lang", shouldAdjustLang).apply();
  }

  public boolean shouldAdjustLang() {
    return prefs.getBoolean("should_adjust_lang", false);
  }

  /**
   * ENABLED_NONE_PERSONAL and ENABLED_NONE_ALL carry the same text, so the returned string alone
   * cannot tell them apart.
   */
  private enum KeyEnabled {
    ENABLED_NONE_INT_PART_PERSONAL("wlacz-brak-int_part_dane"), ENABLED_NONE_INT_PART("wlacz-brak-int_part"),
    ENABLED_NONE_PART_PERSONAL("wlacz-brak-part_dane"), ENABLED_NONE_INT_PERSONAL("wlacz-brak-int_dane"),
    ENABLED_NONE_PART("wlacz-brak-part"), ENABLED_NONE_INT("wlacz-brak-int"),
    ENABLED_NONE_PERSONAL("wlacz-brak-dane"), ENABLED_NONE_ALL("wlacz-brak-dane");

    private String text;

    KeyEnabled(String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }

  /**
   * Texts returned by getBoardKey; BOARD_NONE_PERSONAL and BOARD_NONE_ALL share one text.
   */
  private enum KeyBoard {
    BOARD_NONE_INT_PART_PERSONAL("plansza-brak-int_part_dane"),
    BOARD_NONE_INT_PART("plansza-brak-int_part"),
    BOARD_NONE_PART_PERSONAL("plansza-brak-part_dane"),
    BOARD_NONE_INT_PERSONAL("plansza-brak-int_dane"),
    BOARD_NONE_PART("plansza-brak-part"),
    BOARD_NONE_INT("plansza-brak-int"),
    BOARD_NONE_PERSONAL("plansza-brak-dane"),
    BOARD_NONE_ALL("plansza-brak-dane");

    private String text;

    KeyBoard(String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }

  /**
   * Key names inside the file, except RODO_PREFERENCES, which names the file itself. Renaming any
   * text leaves values stored under the old name unread.
   */
  private enum KeyPrefs {
    ACCEPT_CLICKED("accept_clicked"),
    REMIND_LATER_CLICKED("remind_later_clicked"),
    CHECKBOX_CHANGED("is_checkbox_changed"),
    FIRST_CHECKED("first_checked"),
    SECOND_CHECKED("second_checked"),
    THIRD_CHECKED("third_checked"),
    RODO_PREFERENCES("rodo_preferences"),
    FIRST_TIME_DISPLAY("first_time_display");

    private String text;

    KeyPrefs(String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }

}
