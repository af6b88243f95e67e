/*
 * Tests the matching game on stages opened just as a tap on the main screen opens them, sometimes
 * with an edited entry list put back into the intent. Shared helpers find views by the value in
 * their tag and count only visible ones, because matched items are hidden rather than removed.
 * drag sends a touch and then a drop, the order the game needs to see a match. SettingDialogTest
 * reuses these helpers.
 */
package com.jalnodor.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    /**
     * The extra key under which MainActivity sends a stage's entries.
     */
    static final String ENTRIES = "STAGE_DETAILS_JSON_STR";

    /** Taps the stage at the position on the main screen and returns the intent that it sends. */
    static Intent tapStage(int position) throws Exception {
        // Each call launches the app again from the splash screen.
        ListView stages = (ListView) Start.mainScreen().findViewById(R.id.listView_Stages);
        stages.performItemClick(null, position, position);
        // getNextStartedActivity removes the recorded intent, so a later call does not return it
        // again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Starts MatchActivity from the real intent for the tapped stage, extras included.
     */
    static MatchActivity openStage(int position) throws Exception {
        return (MatchActivity) Start.start(tapStage(position));
    }

    /** Reports the sounds loaded, as the device does, and returns the game's sound pool. */
    static ShadowSoundPool sounds(MatchActivity match) {
        // The pool is a private field, reached by reflection; the tests check played sounds
        // through its shadow.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(match, "mSoundPool"));
        sounds.notifyResourceLoaded(R.raw.notify, true);
        return sounds;
    }

    /** The visible view among the ids that carries the value. */
    static View item(MatchActivity match, int[] ids, String value) {
        for (int id : ids) {
            View view = match.findViewById(id);
            // Views are matched by tag, not by text, so a word is found whatever language it is
            // shown in; hidden views are skipped because matched items stay in the layout.
            if (value.equals(view.getTag()) && view.getVisibility() == View.VISIBLE) return view;
        }
        return null;
    }

    /** The values that the visible views among the ids carry. */
    static Set<Object> values(MatchActivity match, int[] ids) {
        Set<Object> values = new HashSet<Object>();
        for (int id : ids) {
            View view = match.findViewById(id);
            // With five visible items on a page, this set has five values; matched items drop out
            // of it.
            if (view.getVisibility() == View.VISIBLE) values.add(view.getTag());
        }
        return values;
    }

    /** Touches the dragged item down, then drops the drag on the target. */
    static void drag(View dragged, View target) {
        long now = SystemClock.uptimeMillis();
        // The touch-down comes first, so the game sees the start of a drag before the drop.
        dragged.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The dragged view goes in as the event's local state, and true as its result.
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 1, 1, 0, 0, 0, dragged, null, null, null, null, true));
    }

    /** Drags each image of the page onto its word. */
    static void clearPage(MatchActivity match) {
        for (int id : match.leftImagesIds) {
            View image = match.findViewById(id);
            // The word is looked up by the image's tag, so every image meets its own word; after
            // five such drops the page is clear.
            drag(image, item(match, match.rightTextViewIds, (String) image.getTag()));
        }
    }

    @Test
    public void aPageShowsFiveImagesLeftAndTheirWordsRight() throws Exception {
        MatchActivity match = openStage(0);
        // The background comes from the stage_background extra sent for stage 0.
        assertEquals(R.drawable.background_colours, shadowOf(match.match_layout.getBackground()).getCreatedFromResId());
        // The bar's maximum is one page of five matches.
        assertEquals(5, match.progressBar_stage.getMax());

        Set<Object> firstFive = new HashSet<Object>(Arrays.asList("red", "green", "blue", "yellow", "orange"));
        assertEquals(firstFive, values(match, match.leftImagesIds));
        assertEquals(firstFive, values(match, match.rightTextViewIds));
        ImageView image = (ImageView) item(match, match.leftImagesIds, "red");
        assertEquals(R.drawable.colour_red, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Red", ((TextView) item(match, match.rightTextViewIds, "red")).getText().toString());
    }

    @Test
    public void aWordWithNoStringShowsItsRawName() throws Exception {
        Intent intent = tapStage(0);
        JSONArray entries = new JSONArray(intent.getStringExtra(ENTRIES));
        // Only the entry's image_name is changed, yet the word tagged red then shows zebra, so the
        // tag does not come from image_name.
        entries.getJSONObject(1).put("image_name", "zebra");
        MatchActivity match = (MatchActivity) Start.start(intent.putExtra(ENTRIES, entries.toString()));
        assertEquals("zebra", ((TextView) item(match, match.rightTextViewIds, "red")).getText().toString());
    }

    @Test
    public void matchingARightPairHidesBothAndMovesTheBar() throws Exception {
        MatchActivity match = openStage(0);
        ShadowSoundPool sounds = sounds(match);
        View image = item(match, match.leftImagesIds, "red");
        View word = item(match, match.rightTextViewIds, "red");

        drag(image, word);

        assertTrue(sounds.wasResourcePlayed(R.raw.notify));
        // A matched image becomes GONE but its word only INVISIBLE, and neither counts as visible
        // to item or values.
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.INVISIBLE, word.getVisibility());
        assertEquals(1, match.progressBar_stage.getProgress());
    }

    @Test
    public void aWrongDropPlaysTheWrongSoundAndADropOnItselfNothing() throws Exception {
        MatchActivity match = openStage(0);
        ShadowSoundPool sounds = sounds(match);
        View image = item(match, match.leftImagesIds, "red");

        // A drop on the wrong word plays the wrong sound and hides no word.
        drag(image, item(match, match.rightTextViewIds, "green"));
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong));
        assertEquals(5, values(match, match.rightTextViewIds).size());

        sounds.clearPlayed();
        // A drop on the dragged view itself plays neither sound and hides nothing.
        drag(image, image);
        assertFalse(sounds.wasResourcePlayed(R.raw.wrong));
        assertFalse(sounds.wasResourcePlayed(R.raw.notify));
        assertEquals(5, values(match, match.leftImagesIds).size());
    }

    @Test
    public void fiveMatchesBuildTheNextPageAndTheLastPageEndsTheGame() throws Exception {
        MatchActivity match = openStage(0);
        ShadowSoundPool sounds = sounds(match);

        clearPage(match);
        // Clearing a page sets the bar back to 0 for the next page, built from entries five to
        // nine.
        assertEquals(0, match.progressBar_stage.getProgress());
        assertEquals(new HashSet<Object>(Arrays.asList("purple", "pink", "brown", "black", "white")), values(match, match.leftImagesIds));
        assertFalse(sounds.wasResourcePlayed(R.raw.applause));

        clearPage(match);
        // Applause is kept for the last page; it was not played after the first.
        assertTrue(sounds.wasResourcePlayed(R.raw.applause));
        assertEquals(View.VISIBLE, match.imageView_Congratulation.getVisibility());
        // 2100 ms is long enough for the delayed return to the main screen to run after the last
        // match.
        Start.idle(2100);
        assertEquals(View.INVISIBLE, match.findViewById(R.id.linear_parent_layout).getVisibility());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags hold exactly CLEAR_TOP and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertTrue(match.isFinishing());
    }

    @Test
    public void onlyWholeBatchesOfTenMakePages() throws Exception {
        Intent intent = tapStage(0);
        JSONArray entries = new JSONArray(intent.getStringExtra(ENTRIES));
        // Copies of the first five entries are added to the end, making fifteen, which is one
        // whole batch of ten and five left over.
        for (int i = 0; i < 5; i++) entries.put(entries.get(i));
        MatchActivity match = (MatchActivity) Start.start(intent.putExtra(ENTRIES, entries.toString()));
        // Before any match, the second page of the first ten is still to come.
        assertTrue(match.isNextSetImagesAvailable());
        clearPage(match);
        // Once the first page is cleared, the five extra entries do not make a further page.
        assertFalse(match.isNextSetImagesAvailable());
    }
}
