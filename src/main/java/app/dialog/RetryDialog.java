package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import g.a.a.f_2;

import pl.kawaly.dowcipy.humor.R;

public class RetryDialog extends DialogFragment {

  /**
   * Holds at most one shown dialog; showing a new one dismisses the previous one first.
   */
  public static RetryDialog visibleInstance;

  public Runnable retryAction, favoriteAction;

  public RetryDialog() {
    super();
  }

  public void showDialog(FragmentManager fragmentManager, String tag, Runnable retryAction, Runnable favoriteAction, Activity activity) {
    // Nothing is shown, and no actions are stored, while the activity is finishing.
    if (activity.isFinishing())
      return;

    if (visibleInstance != null)
      visibleInstance.dismiss();

    // These must be set before show(): onCreateDialog reads them, and a null action leaves its
    // button out.
    this.retryAction = retryAction;
    this.favoriteAction = favoriteAction;

    super.show(fragmentManager, tag);

    visibleInstance = this;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    f_2.d_2 builder = new f_2.d_2(getActivity());
    builder.b(R.color.colorPrimary);
    builder.w(R.color.dialogTextColor);
    builder.l(R.color.dialogTextColor);
    builder.p(R.color.dialogTextColor);
    builder.i(R.color.dialogTextColor);
    builder.f(R.string.ioExceptionDialogMsg);

    builder.q(R.string.close);
    builder.d(false);
    builder.t(new f_2.m_2() {
      @Override
      public void a(f_2 dialog, g.a.a.b which) {
        getActivity().finish();
      }
    });

    if (this.retryAction != null) {
      builder.x(R.string.retry);
      builder.u(new f_2.m_2() {
        @Override
        public void a(f_2 dialog, g.a.a.b which) {
          RetryDialog.this.retryAction.run();
        }
      });
    }

    if (this.favoriteAction != null) {
      builder.m(R.string.goToFavorite);
      builder.s(new f_2.m_2() {
        @Override
        public void a(f_2 dialog, g.a.a.b which) {
          RetryDialog.this.favoriteAction.run();
        }
      });
    }

    // Back presses and outside taps do not dismiss the dialog, so the user has to choose a button.
    setCancelable(false);

    return builder.c();
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    // An older dialog dismissed after a newer one was shown must not clear the newer reference.
    if (visibleInstance == this)
      visibleInstance = null;
  }
}
