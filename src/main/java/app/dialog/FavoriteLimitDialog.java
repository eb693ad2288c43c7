/*
 * Warns that the favourites limit has been reached and offers to run an action the caller
 * supplies. Callers go through showDialog, which stores the action before showing the dialog, so
 * onCreateDialog can read it when it builds the dialog. The no button is always present and only
 * dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import pl.kawaly.dowcipy.humor.R;

public class FavoriteLimitDialog extends DialogFragment {

  public Runnable yesAction;

  public FavoriteLimitDialog() {
    super();
  }

  public void showDialog(FragmentManager fragmentManager, String tag, Runnable yesAction, Activity activity) {
    // When the activity is finishing, the dialog is not shown and the action is not stored, so the
    // call does nothing.
    if (activity.isFinishing())
      return;

    this.yesAction = yesAction;

    super.show(fragmentManager, tag);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
    builder.backgroundColorRes(R.color.colorPrimary);
    builder.positiveColorRes(R.color.dialogTextColor);
    builder.negativeColorRes(R.color.dialogTextColor);
    builder.contentColorRes(R.color.dialogTextColor);
    builder.content(R.string.favoriteCountOverflow);

    builder.negativeText(R.string.no);

    // Without an action, the yes button is left out and only no remains.
    if (this.yesAction != null) {
      builder.positiveText(R.string.yes);
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
          FavoriteLimitDialog.this.yesAction.run();
        }
      });
    }

    return builder.build();
  }
}
