/*
 * Shows a confirmation dialog asking whether to close the app, using the primary background colour
 * and the dialog text colour for the text and both buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import pl.kawaly.dowcipy.humor.R;

public class ExitDialog extends DialogFragment {

  public ExitDialog() {
    super();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
    builder.backgroundColorRes(R.color.colorPrimary);
    builder.positiveColorRes(R.color.dialogTextColor);
    builder.negativeColorRes(R.color.dialogTextColor);
    builder.contentColorRes(R.color.dialogTextColor);
    builder.content(R.string.appCloseMsg);

    builder.negativeText(R.string.no);

    builder.positiveText(R.string.yes);
    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        // Only the yes button gets a callback, and finishing the hosting activity is what closes
        // the screen.
        getActivity().finish();
      }
    });

    return builder.build();
  }

}
