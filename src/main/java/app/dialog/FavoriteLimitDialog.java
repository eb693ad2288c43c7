package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import g.a.a.f_2;

import pl.kawaly.dowcipy.humor.R;

public class FavoriteLimitDialog extends DialogFragment {

  public Runnable yesAction;

  public FavoriteLimitDialog() {
    super();
  }

  /**
   * Returns without showing anything while the activity is finishing.
   */
  public void showDialog(FragmentManager fragmentManager, String tag, Runnable yesAction, Activity activity) {
    if (activity.isFinishing())
      return;

    // Set before show() because onCreateDialog reads it. With a null action only the no button
    // appears.
    this.yesAction = yesAction;

    super.show(fragmentManager, tag);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    f_2.d_2 builder = new f_2.d_2(getActivity());
    builder.b(R.color.colorPrimary);
    builder.w(R.color.dialogTextColor);
    builder.l(R.color.dialogTextColor);
    builder.i(R.color.dialogTextColor);
    builder.f(R.string.favoriteCountOverflow);

    builder.m(R.string.no);

    if (this.yesAction != null) {
      builder.x(R.string.yes);
      builder.u(new f_2.m_2() {
        @Override
        public void a(f_2 dialog, g.a.a.b which) {
          FavoriteLimitDialog.this.yesAction.run();
        }
      });
    }

    return builder.c();
  }
}
