/*
 * Exercises PromptActivity's alert in Robolectric. setUp saves a Celsius unit and a London
 * location, builds the activity so onCreate shows its alert, and keeps that alert. Each test
 * clicks one button and checks the result: which screen was started, whether the dialogs are still
 * showing, whether the saved settings survived, and whether the activity is finishing.
 * askUninstall is the shared first step of both uninstall tests. It clicks uninstall and checks
 * that a PromptDialog with the uninstall question is on screen.
 */
package app.theme.the.brown.guitar.yummynuts;

import static app.theme.the.brown.guitar.yummynuts.WidgetTestSupport.app;
import static app.theme.the.brown.guitar.yummynuts.WidgetTestSupport.resetProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import common.PromptDialog;
import common.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class PromptActivityTest {
    private PromptActivity activity;
    private AlertDialog alert;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resetProcess();
        resolver = app().getContentResolver();
        // These are non-default values, so the tests can tell a kept setting from a cleared one:
        // after clearing, the unit reads "F" and the location reads null.
        SettingsHelper.save(resolver, "C");
        SettingsHelper.saveLocation(resolver, "2643743,London");
        // setup runs the activity from create through resume, so the alert from onCreate is
        // already showing when getLatestAlertDialog picks it up.
        activity = Robolectric.buildActivity(PromptActivity.class).setup().get();
        alert = ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void settingsButtonOpensTheConfigScreen() {
        alert.findViewById(R.id.prompt_settings).performClick();

        // getNextStartedActivity returns the intent the activity passed to startActivity.
        // Robolectric records it without launching anything.
        assertEquals(WidgetConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uninstallYesClearsTheSavedDataAndCloses() {
        Dialog question = askUninstall();

        question.findViewById(R.id.prompt_yes).performClick();

        assertFalse(question.isShowing());
        assertEquals("F", SettingsHelper.getTempUnit(resolver));
        assertNull(SettingsHelper.getLocation(resolver));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallNoKeepsTheSavedDataAndCloses() {
        Dialog question = askUninstall();

        question.findViewById(R.id.prompt_no).performClick();

        assertFalse(question.isShowing());
        assertEquals("C", SettingsHelper.getTempUnit(resolver));
        assertEquals("2643743,London", SettingsHelper.getLocation(resolver));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonDismissesTheAlertAndCloses() {
        alert.findViewById(R.id.prompt_close).performClick();

        assertFalse(alert.isShowing());
        assertTrue(activity.isFinishing());
    }

    private Dialog askUninstall() {
        alert.findViewById(R.id.prompt_uninstall).performClick();
        // The latest dialog has to be the question that the uninstall button just opened.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof PromptDialog);
        assertTrue(question.isShowing());
        // The message is compared with the string resource intrnal_uninstall_QQ_q_key from
        // app.theme.R.
        assertEquals(activity.getString(app.theme.R.string.intrnal_uninstall_QQ_q_key),
                ((TextView) question.findViewById(R.id.prompt_message)).getText().toString());
        return question;
    }
}
