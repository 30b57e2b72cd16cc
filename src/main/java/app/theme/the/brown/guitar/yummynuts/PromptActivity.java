/*
 * Runs the app's main screen as an alert built over an activity that sets no content view of its
 * own. onCreate inflates prompt_main into the alert and gives each button a listener built on this
 * activity; the close listener also gets the alert it dismisses. The public methods are the
 * actions: openSettings starts WidgetConfigActivity, showMessage asks a yes/no question in a
 * PromptDialog, and clearData wipes the saved unit, the saved location and the cached weather.
 */
package app.theme.the.brown.guitar.yummynuts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import common.ActionClickListener;
import common.AlertDismissListener;
import common.DialogDismissFinishListener;
import common.DialogDismissListener;
import common.PromptDialog;
import common.SettingsHelper;
import common.UninstallQuestionListener;
import common.WeatherRepository;

/**
 * The main screen, opened by the launcher and by a tap on the widget: an alert with a settings, an
 * uninstall and a close button.
 */
public class PromptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because the alert, not the activity, ends up holding the view.
        View view = getLayoutInflater().inflate(R.layout.prompt_main, null);
        // The alert is created before the buttons are wired so the close listener can be handed
        // it, and it is shown only once every button has its listener.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.prompt_settings).setOnClickListener(new ActionClickListener(this));
        view.findViewById(R.id.prompt_uninstall).setOnClickListener(new UninstallQuestionListener(this));
        view.findViewById(R.id.prompt_close).setOnClickListener(new AlertDismissListener(this, alertDialog));
        alertDialog.show();
    }

    public void openSettings() {
        startActivity(new Intent(this, WidgetConfigActivity.class));
    }

    public void showMessage(String message) {
        // PromptDialog sets its layout in its constructor, so its buttons can be found here before
        // show.
        PromptDialog dialog = new PromptDialog(this, message);
        dialog.findViewById(R.id.prompt_yes).setOnClickListener(new DialogDismissFinishListener(this, dialog));
        dialog.findViewById(R.id.prompt_no).setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /** Removes the saved unit and location and the cached weather. */
    public void clearData() {
        ContentResolver resolver = getContentResolver();
        // Saving null for the unit makes getTempUnit fall back to "F", which PromptActivityTest
        // expects after the yes button.
        SettingsHelper.save(resolver, null);
        SettingsHelper.saveLocation(resolver, null);
        // The repository is one object for the whole process, so clearing it also clears the
        // weather the widget draws from.
        WeatherRepository repository = WeatherRepository.getInstance(this);
        repository.saveWeather(null);
        repository.saveForecast(null);
    }
}
