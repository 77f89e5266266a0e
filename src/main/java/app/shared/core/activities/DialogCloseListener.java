/*
 * A click listener for a dialog's close control that dismisses the dialog unless its activity is
 * already finishing.
 */
package app.shared.core.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** A dialog's close control: it dismisses the dialog. */
public class DialogCloseListener implements View.OnClickListener
{
    /**
     * Only its finishing state is checked, before the dialog is dismissed.
     */
    private final Activity mActivity;
    private final Dialog mDialog;

    public DialogCloseListener(final Activity activity, final Dialog dialog)
    {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(final View v)
    {
        if (!mActivity.isFinishing())
        {
            mDialog.dismiss();
        }
    }
}
