/*
 * Calls its CompletionListener once for every broadcast it receives, whatever the intent.
 * WeatherUpdateService registers it for ACTION_DATE_CHANGED.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the date change: a day has completed.
 */
public class CompletionNotifier extends BroadcastReceiver {

    public interface CompletionListener {
        void onCompleted();
    }

    final CompletionListener listener;

    public CompletionNotifier(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is never checked, so registering this receiver for more actions would fire
        // the listener for each of them.
        listener.onCompleted();
    }
}
