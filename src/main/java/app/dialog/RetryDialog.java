/*
 * Shows a non-cancellable error dialog after an I/O failure. It always has a close button, plus
 * optional retry and go-to-favourites buttons. showDialog records the instance in the static
 * visibleInstance and dismisses any earlier one first, so at most one dialog opened this way is up
 * at a time; onDismiss clears that slot.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import pl.kawaly.dowcipy.humor.R;

public class RetryDialog extends DialogFragment {

  /**
   * Holds the dialog most recently shown through showDialog, or null once that dialog is
   * dismissed.
   */
  public static RetryDialog visibleInstance;

  public Runnable retryAction, favoriteAction;

  public RetryDialog() {
    super();
  }

  public void showDialog(FragmentManager fragmentManager, String tag, Runnable retryAction, Runnable favoriteAction, Activity activity) {
    if (activity.isFinishing())
      return;

    if (visibleInstance != null)
      visibleInstance.dismiss();

    // Both actions are set before show because onCreateDialog reads them to decide which buttons
    // to add.
    this.retryAction = retryAction;
    this.favoriteAction = favoriteAction;

    super.show(fragmentManager, tag);

    visibleInstance = this;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
    builder.backgroundColorRes(R.color.colorPrimary);
    builder.positiveColorRes(R.color.dialogTextColor);
    builder.negativeColorRes(R.color.dialogTextColor);
    builder.neutralColorRes(R.color.dialogTextColor);
    builder.contentColorRes(R.color.dialogTextColor);
    builder.content(R.string.ioExceptionDialogMsg);

    builder.neutralText(R.string.close);
    // The builder and the fragment are both made non-cancellable, so neither the back key nor a
    // tap outside can hide the error; only a button closes it.
    builder.cancelable(false);
    builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        getActivity().finish();
      }
    });

    if (this.retryAction != null) {
      builder.positiveText(R.string.retry);
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
          RetryDialog.this.retryAction.run();
        }
      });
    }

    if (this.favoriteAction != null) {
      builder.negativeText(R.string.goToFavorite);
      builder.onNegative(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
          RetryDialog.this.favoriteAction.run();
        }
      });
    }

    setCancelable(false);

    return builder.build();
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    // This check stops an older dialog, dismissed by a newer showDialog call, from clearing the
    // slot that now holds the newer one.
    if (visibleInstance == this)
      visibleInstance = null;
  }
}
