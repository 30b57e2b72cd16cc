/*
 * Forwards each connectivity broadcast to a CodeListener as the int in EXTRA_NETWORK_TYPE.
 * WeatherUpdateService registers it for CONNECTIVITY_ACTION.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered for connectivity changes: reports the network type the broadcast names.
 */
public class CodeNotifier extends BroadcastReceiver {

    public interface CodeListener {
        void onCodeReceived(int code);
    }

    final CodeListener listener;

    public CodeNotifier(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is passed when the broadcast has no network type extra, so listeners have to accept
        // that value.
        listener.onCodeReceived(intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1));
    }
}
