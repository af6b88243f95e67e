/*
 * Shows a splash screen that fades its root layout and then opens MainActivity. The fade animation
 * starts in onCreate; its end clears the root background, finishes this activity and starts
 * MainActivity without a transition. Touching the root restarts the fade, and onPause finishes the
 * activity, so the splash does not stay on the back stack.
 */
package com.jalnodor.mixmatch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class SplashScreenActivity extends AppCompatActivity implements Animation.AnimationListener, View.OnTouchListener{

	public static final String TAG = "B=B SplashScreen";
	Animation animation_start;
	Animation animation_fade;

    RelativeLayout relativeLayout_root;

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause removes the splash once another screen covers it.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		Log.d(TAG, "onCreate");

		animation_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.myanimation);
		animation_start.setAnimationListener(this);

		animation_fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_animation);
		animation_fade.setAnimationListener(this);

		relativeLayout_root = findViewById(R.id.root_layout);
		relativeLayout_root.setOnTouchListener(this);

		relativeLayout_root.startAnimation(animation_fade);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Log.d(TAG, "onAnimationStart");
		if (animation == animation_start){
			
		}else if(animation == animation_fade){
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(TAG, "onAnimationEnd");
		// Only the end of the fade animation moves on; the other animation has no action here.
		if (animation == animation_start){
			
		}else if (animation == animation_fade){

            // Removes the background drawable before leaving.
            relativeLayout_root.setBackgroundResource(0);

            Intent intent = new Intent();
			intent.setClass(SplashScreenActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            finish();
			startActivity(intent);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Touching the root replays the fade from the start, which delays the move to
        // MainActivity; the event is always consumed.
        if (v.getId() == relativeLayout_root.getId()){
            relativeLayout_root.startAnimation(animation_fade);
        }

		return true;
	}

}
