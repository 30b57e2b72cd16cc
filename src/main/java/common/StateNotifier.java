/*
 * Reports each screen broadcast to a StateListener as a boolean.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for screen on and screen off: on reports true, off false.
 */
public class StateNotifier extends BroadcastReceiver {

    public interface StateListener {
        void onStateChanged(boolean newState);
    }

    final StateListener listener;

    public StateNotifier(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action other than ACTION_SCREEN_ON counts as off, so this receiver must be
        // registered for screen actions only.
        listener.onStateChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
    }
}
