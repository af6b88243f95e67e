/*
 * Starts the app's activities in Robolectric for the tests and for a run from the command line. An
 * activity is built from an intent and run through setup, launch uses the package's launch intent,
 * and next builds whichever activity the app last asked for. mainScreen joins these: launch the
 * splash, let 3000 ms pass for its 2000 ms fade, then start what it asked for.
 */
package com.jalnodor.mixmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity as Android would, then
 * prints the activity on screen once the splash's fade has run out, and the stages that it lists.
 * Robolectric records each startActivity and starts none: next() starts it, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Run as a program, this runs the class's test through JUnit, which prints the screen and
        // its stages.
        JUnitCore.main(Start.class.getName());
    }

    /** Starts the activity that the intent names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the component name, and asSubclass fails for a class that is not
        // an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views are ready when
        // it is returned.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the manifest's launcher activity. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Lets the main looper run for the given time, animations included. */
    static void idle(long millis) {
        // The paused looper's clock moves on by the given time and runs what falls due, posted
        // work and animation frames alike.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is taken from the record, so a second call with nothing new returns null.
        return intent == null ? null : start(intent);
    }

    /** Launches the app and returns the screen that opens when the splash's fade has run out. */
    static Activity mainScreen() throws ClassNotFoundException {
        launch();
        // 3000 ms covers the 2000 ms fade with time to spare.
        idle(3000);
        return next();
    }

    @Test
    public void start() throws Exception {
        Activity screen = mainScreen();
        System.out.println("On screen: " + screen.getClass().getSimpleName());
        ListView stages = (ListView) screen.findViewById(R.id.listView_Stages);
        for (int i = 0; i < stages.getCount(); i++) {
            System.out.println("  stage " + (i + 1) + ": " + stages.getItemAtPosition(i));
        }
    }
}
