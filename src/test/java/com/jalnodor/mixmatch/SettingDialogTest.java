/*
 * Tests the settings dialog opened from the main screen: the default options, the sound toggle
 * that is saved on each click and mutes the game, the language spinner that is saved as soon as a
 * language is chosen, and the cancel button. Each test reopens the dialog, so it reads its state
 * back from storage, then checks the effect in a MatchActivity opened through MatchActivityTest's
 * helpers.
 */
package com.jalnodor.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    /**
     * The same application context that the app uses, so Util reads and writes the app's own
     * preferences.
     */
    Context context = RuntimeEnvironment.getApplication();

    /** Opens the settings from the main screen. */
    static AlertDialog openSettings() throws Exception {
        Start.mainScreen().findViewById(R.id.button_Settings).performClick();
        // Running the main looper lets any work posted on opening the dialog finish before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the language at the position in the dialog's spinner. */
    static void choose(AlertDialog dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.spinner_Languages)).setSelection(position);
        // The spinner hands its selection to the listener through the looper, so the looper is run
        // before anything saved is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nothingSavedMeansSoundOnInEnglish() {
        // With nothing saved, sound is on and the language is en and English.
        assertTrue(Util.getSoundOption(context));
        assertEquals("en", Util.getLanguageCode(context));
        assertEquals("English", Util.getLanguageName(context));
    }

    @Test
    public void theSoundToggleSavesEachClickAndSilencesTheGame() throws Exception {
        ToggleButton sound = (ToggleButton) openSettings().findViewById(R.id.toggleButton_Sound);
        assertTrue(sound.isChecked());
        // A single click saves the option at once, with no confirm step.
        sound.performClick();
        assertFalse(Util.getSoundOption(context));
        // A newly opened dialog shows the saved state, not a default.
        assertFalse(((ToggleButton) openSettings().findViewById(R.id.toggleButton_Sound)).isChecked());

        MatchActivity match = MatchActivityTest.openStage(0);
        ShadowSoundPool sounds = MatchActivityTest.sounds(match);
        MatchActivityTest.drag(MatchActivityTest.item(match, match.leftImagesIds, "red"), MatchActivityTest.item(match, match.rightTextViewIds, "red"));
        // The match still counts, so muting affects only the sound.
        assertEquals(1, match.progressBar_stage.getProgress());
        // The notify sound is reported as loaded, so it was silenced by the setting and not held
        // back by loading.
        assertFalse(sounds.wasResourcePlayed(R.raw.notify));
    }

    @Test
    public void choosingHindiShowsTheGameWordsInHindi() throws Exception {
        AlertDialog dialog = openSettings();
        // Position 0 is English, the saved default; position 1 is Hindi.
        assertEquals("English", ((Spinner) dialog.findViewById(R.id.spinner_Languages)).getSelectedItem());
        choose(dialog, 1);
        assertEquals("hi", Util.getLanguageCode(context));
        assertEquals("Hindi", Util.getLanguageName(context));
        assertEquals("Hindi", ((Spinner) openSettings().findViewById(R.id.spinner_Languages)).getSelectedItem());

        MatchActivity match = MatchActivityTest.openStage(0);
        // The word tagged red is shown in Hindi only if the new language was applied when the
        // stage was built.
        assertEquals("लाल", ((TextView) MatchActivityTest.item(match, match.rightTextViewIds, "red")).getText().toString());
    }

    @Test
    public void cancelClosesTheDialogAndBringsBackTheMainScreenInTheChosenLanguage() throws Exception {
        AlertDialog dialog = openSettings();
        choose(dialog, 1);
        dialog.findViewById(R.id.imageButton_Cancel).performClick();
        assertFalse(dialog.isShowing());

        // peek leaves the intent in place so that Start.next can start it afterwards.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        Activity main = Start.next();
        assertTrue(main instanceof MainActivity);
        // The main screen started again reads the Hindi settings label.
        assertEquals("सेटिंग्स", ((Button) main.findViewById(R.id.button_Settings)).getText().toString());
    }
}
