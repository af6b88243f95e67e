/*
 * Checks the main screen from end to end in Robolectric. It saves Hindi as the language before
 * launch, then checks the translated settings label, the two stage rows, the intent that a tap on
 * the second row sends, and that the settings button opens a dialog.
 */
package com.jalnodor.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theMainScreenShowsTheSavedLanguageAndStartsTheTappedStage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The preference is written before the app starts, so onCreate's language step reads
        // Hindi; commit writes it at once rather than later.
        context.getSharedPreferences(Util.SHARED_PREFERENCE_LANGUAGE, Context.MODE_PRIVATE).edit()
                .putString("LANGUAGE_CODE", "hi").putString("LANGUAGE_NAME", "Hindi").commit();

        Activity main = Start.mainScreen();
        // The settings label shows the Hindi text only if the saved language was applied before
        // the layout was inflated.
        assertEquals("सेटिंग्स", ((Button) main.findViewById(R.id.button_Settings)).getText().toString());
        ListView stages = (ListView) main.findViewById(R.id.listView_Stages);
        // The bundled stages.json has two stages, and the second is listed as Shapes.
        assertEquals(2, stages.getCount());
        assertEquals("Shapes", stages.getItemAtPosition(1));

        // Position 1 goes to onItemClick as the row index, so the second stage's JSON object is
        // chosen.
        stages.performItemClick(null, 1, 1);
        // Robolectric records the intent from startActivity and starts nothing, so the test reads
        // the intent it recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("background_shapes", intent.getStringExtra("STAGE_BACKGROUND"));
        JSONArray entries = new JSONArray(intent.getStringExtra("STAGE_DETAILS_JSON_STR"));
        // The Shapes stage holds ten entries, enough for two pages of five.
        assertEquals(10, entries.length());
        assertEquals("shape_circle", entries.getJSONObject(0).getString("image_name"));

        main.findViewById(R.id.button_Settings).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
