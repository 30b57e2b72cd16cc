/*
 * Click handler that closes a prompt in three steps, in order. It dismisses the PromptDialog,
 * clears the activity's data through clearData, then finishes the PromptActivity.
 */
package common;

import android.view.View;

import app.theme.the.brown.guitar.yummynuts.PromptActivity;

public class DialogDismissFinishListener implements View.OnClickListener {

    final PromptActivity activity;
    final PromptDialog dialog;

    public DialogDismissFinishListener(PromptActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // clearData runs before finish, while the activity is still running.
        activity.clearData();
        activity.finish();
    }
}
