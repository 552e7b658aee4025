/*
 * Checks the confirmation that back on the main screen shows before quitting, and its "don't ask
 * again" check box. Ticking the box writes the quit-check preference at once, before any button is
 * pressed. The positive button finishes the activity, and the negative button keeps the activity
 * open and leaves the preference unchanged. A later start shares the same preferences, so back
 * then quits without a dialog.
 */
package net.rensania.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.settings.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Back on the main screen asks before quitting, unless the user said not to ask again. */
public class QuitTest extends AppTestBase {

  @Test
  public void backAsksFirstAndDontAskAgainQuitsDirectlyNextTime() throws Exception {
    Activity main = AppDriver.startAccepted();
    main.onBackPressed();
    // The dialog is shown through the main looper, so it must run before the latest dialog is
    // read.
    AppDriver.idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
    ((CheckBox) dialog.findViewById(R.id.check_dont_ask)).setChecked(true);
    // Ticking the box already turns the check off, before the positive button is pressed.
    assertFalse(AppPreferences.getInstance().isCheckQuit());
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
    assertTrue(main.isFinishing());

    // A new main screen reads the stored preference, so back finishes it with no dialog.
    Activity again = AppDriver.start();
    again.onBackPressed();
    AppDriver.idle();
    assertTrue(again.isFinishing());
  }

  @Test
  public void cancellingTheQuestionStays() throws Exception {
    Activity main = AppDriver.startAccepted();
    main.onBackPressed();
    AppDriver.idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    AppDriver.idle();
    assertFalse(main.isFinishing());
    // Cancelling leaves the preference at its default, asking again next time.
    assertTrue(AppPreferences.getInstance().isCheckQuit());
  }
}
