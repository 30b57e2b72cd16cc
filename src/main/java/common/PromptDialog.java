/*
 * A Dialog that lays out prompt_dialog and fills in the message in its constructor, so a caller
 * can find prompt_yes and prompt_no and attach listeners before calling show.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.theme.the.brown.guitar.yummynuts.R;

/**
 * Shows a message with a yes and a no button; the caller sets what the buttons do.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.prompt_dialog);
        ((TextView) findViewById(R.id.prompt_message)).setText(message);
    }
}
