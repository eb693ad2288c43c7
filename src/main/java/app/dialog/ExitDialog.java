package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import g.a.a.f_2;

import pl.kawaly.dowcipy.humor.R;

/**
 * Confirmation before leaving: only the handler tied to the yes button finishes the host activity,
 * and no just closes the dialog.
 */
public class ExitDialog extends DialogFragment {

  public ExitDialog() {
    super();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    f_2.d_2 builder = new f_2.d_2(getActivity());
    builder.b(R.color.colorPrimary);
    builder.w(R.color.dialogTextColor);
    builder.l(R.color.dialogTextColor);
    builder.i(R.color.dialogTextColor);
    builder.f(R.string.appCloseMsg);

    builder.m(R.string.no);

    builder.x(R.string.yes);
    builder.u(new f_2.m_2() {
      @Override
      public void a(f_2 dialog, g.a.a.b which) {
        getActivity().finish();
      }
    });

    return builder.c();
  }

}
