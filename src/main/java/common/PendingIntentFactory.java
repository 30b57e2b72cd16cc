/*
 * Builds the PendingIntent that opens PromptActivity, for a tap on the widget.
 */
package common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.theme.the.brown.guitar.yummynuts.PromptActivity;

public final class PendingIntentFactory {

    private PendingIntentFactory() {
    }

    /** Opens the main screen. */
    public static PendingIntent create(Context context) {
        // With request code 0 and no flags, every call matches the same PendingIntent, so all
        // callers get one shared intent.
        return PendingIntent.getActivity(context, 0, new Intent(context, PromptActivity.class), 0);
    }
}
