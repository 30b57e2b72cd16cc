/*
 * Click handler that dismisses the given PromptDialog and then finishes the PromptActivity. It
 * leaves the activity's data alone, whatever view was clicked.
 */
package common;

import android.view.View;

import app.theme.the.brown.guitar.yummynuts.PromptActivity;

public class DialogDismissListener implements View.OnClickListener {

    final PromptActivity activity;
    final PromptDialog dialog;


    public DialogDismissListener(PromptActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
