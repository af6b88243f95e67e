/*
 * Tests the splash screen's fade with frames held until the clock moves, so the fade can be
 * stopped part way. At 100 frames the fade has not ended and no screen has started; by 140 frames
 * it has, and MainActivity is started without a transition animation while the splash clears its
 * background and finishes. A touch starts the fade again from the beginning, and a pause finishes
 * the splash.
 */
package com.jalnodor.mixmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Records the intents that the app starts, so the tests can check them without starting the
     * activities.
     */
    ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Frames run only as the clock moves, so that the fade can be watched part way through:
     * Robolectric then moves an animation on by 15 ms a frame, and the fade of 2000 ms takes 134.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static void frames(int count) {
        // Each call moves the clock 17 ms, one frame; the animation moves 15 ms a frame, so 134
        // frames make the 2000 ms fade.
        for (int i = 0; i < count; i++) Start.idle(17);
    }

    @Test
    public void theEndOfTheFadeOpensMainActivity() throws Exception {
        Activity splash = Start.launch();
        View root = splash.findViewById(R.id.root_layout);
        assertTrue(splash instanceof SplashScreenActivity);
        assertNotNull(root.getBackground());

        // After 100 frames, about 1500 ms of the fade, nothing has started yet.
        frames(100);
        assertNull(application.peekNextStartedActivity());
        // By frame 140 the 134 frames of the fade have run, so MainActivity is started.
        frames(40);
        Intent intent = application.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Only the no-animation bit is tested, so other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
        assertNull(root.getBackground());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTouchRestartsTheFade() throws Exception {
        View root = Start.launch().findViewById(R.id.root_layout);
        frames(100);
        long now = SystemClock.uptimeMillis();
        // The touch comes at frame 100, part way through the fade.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

        frames(100);
        // 200 frames from launch is past 134, so the fade must have started again at the touch.
        assertNull(application.peekNextStartedActivity());
        frames(40);
        // 140 frames after the touch, the fade that started again ends and MainActivity opens.
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pausingFinishesTheSplash() {
        // setup runs through resume; the pause alone then finishes the splash.
        assertTrue(Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().get().isFinishing());
    }
}
