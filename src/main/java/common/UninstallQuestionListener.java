/*
 * Click handler that looks up the string resource R.string.intrnal_uninstall_QQ_q_key and passes
 * its text to the PromptActivity's showMessage.
 */
package common;

import android.view.View;

import app.theme.R;
import app.theme.the.brown.guitar.yummynuts.PromptActivity;

public class UninstallQuestionListener implements View.OnClickListener {
    final PromptActivity activity;

    public UninstallQuestionListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is resolved on every click from the activity's current resources, so it follows
        // the active locale.
        String message = activity.getResources().getString(R.string.intrnal_uninstall_QQ_q_key);
        activity.showMessage(message);
    }
}
