/*
 * Click handler that closes a prompt whatever view was clicked. It dismisses the AlertDialog it
 * was built with, then finishes the PromptActivity, in that order.
 */
package common;

import android.app.AlertDialog;
import android.view.View;

import app.theme.the.brown.guitar.yummynuts.PromptActivity;

public class AlertDismissListener implements View.OnClickListener {

    final PromptActivity activity;
    final AlertDialog dialog;

    public AlertDismissListener(PromptActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
