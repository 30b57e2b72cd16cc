/*
 * Click handler that forwards every click to the held PromptActivity's openSettings, whatever view
 * was clicked.
 */
package common;

import android.view.View;

import app.theme.the.brown.guitar.yummynuts.PromptActivity;

public class ActionClickListener implements View.OnClickListener {
    final PromptActivity activity;

    public ActionClickListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
