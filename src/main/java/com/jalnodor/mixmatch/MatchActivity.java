/*
 * Runs a drag-and-drop matching game over a JSON array of items passed in by the starting Intent.
 * Items are used in pages of ten: even indices fill five left slots and odd indices fill five
 * right slots, each column shuffled, and each slot carries its item's image_value as its view tag.
 * Touching a slot starts a drag, and dropping it on another view with an equal tag counts a match,
 * hides the pair and advances a five-step progress bar. When the bar fills, the next page is laid
 * out if enough data remains; otherwise a congratulation animation plays and its end returns to
 * MainActivity. Sounds come from a SoundPool loaded in onCreate and released in onDestroy.
 */
package com.jalnodor.mixmatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the touch, drag and animation listener for its own views, so all game events
 * arrive in the methods below.
 */
public class MatchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnDragListener,
        View.OnTouchListener, View.OnClickListener, Animation.AnimationListener {

    public static String TAG = "B=B MatchActivity";
    LinearLayout match_layout;
    ProgressBar progressBar_stage;

    /**
     * Slot view ids in row order; index i of the left and right arrays is filled in the same loop
     * pass, and the five entries match the five items each page column takes.
     */
    int[] leftImagesIds = {R.id.imageViewL1, R.id.imageViewL2, R.id.imageViewL3, R.id.imageViewL4, R.id.imageViewL5};
    int[] rightImagesIds = {R.id.imageViewR1, R.id.imageViewR2, R.id.imageViewR3, R.id.imageViewR4, R.id.imageViewR5};
    int[] leftTextViewIds = {R.id.textView_L1, R.id.textView_L2, R.id.textView_L3, R.id.textView_L4, R.id.textView_L5};
    int[] rightTextViewIds = {R.id.textView_R1, R.id.textView_R2, R.id.textView_R3, R.id.textView_R4, R.id.textView_R5};

    /**
     * Parsed from the STAGE_DETAILS_JSON_STR extra; each element needs image_name and image_value
     * strings. Stays null if parsing fails.
     */
    public JSONArray stageDetailsJSONArray;

    // Sound Related
    private SoundPool mSoundPool;
    /**
     * Set on the first load completion of any sample, not per sample.
     */
    boolean isSoundLoaded = false;
    int mSoundIdWrong = 0;
    int mSoundIdRight = 0;
    int mSoundApplause = 0;

    ImageButton imageButton_home;
    ImageView imageView_Congratulation;

    /**
     * View whose drag is in progress; set on touch-down, read on drop to get the dragged tag, and
     * cleared after a successful match.
     */
    public View draggingImage;

    /**
     * Count of pages already laid out; it is incremented before the page is filled, so during play
     * it is one more than the current page index.
     */
    int mPageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);

        // Load Sound Pool
        loadSoundPool();

        Intent intent = getIntent();
        String stageDetailsjArray_str = intent.getStringExtra("STAGE_DETAILS_JSON_STR");
        String stage_background_imageName = intent.getStringExtra("STAGE_BACKGROUND");

        match_layout = findViewById(R.id.match_layout);
        // getIdentifier returns 0 when no drawable has that name, and then no background resource
        // is set.
        int image_res_id = this.getResources().getIdentifier(stage_background_imageName, "drawable", this.getPackageName());
        match_layout.setBackgroundResource(image_res_id);

        //Match ProgressBar
        progressBar_stage = findViewById(R.id.progressBar_stage);
        // Five matches complete a page, one per left slot.
        progressBar_stage.setMax(5);

        //Congratulation ImageView
        imageView_Congratulation = findViewById(R.id.imageView_Congratulation);

        try {
            stageDetailsJSONArray = new JSONArray(stageDetailsjArray_str);
        } catch (JSONException e) {
            Log.d(TAG, "JSONException=" + e.getMessage());
            e.printStackTrace();
        }

        Log.d(TAG, "Before new code");
        // Lays out page 0 (items 0 to 9) and moves mPageNumber to 1.
        prepareNextSetColumnImages();
    }

    /**
     * Returns five numbers from startNumber stepping by 2, e.g. 10 gives [10, 12, 14, 16, 18]; the
     * bound of startNumber+30 is far enough that the size check always ends the loop.
     */
    private ArrayList getAlternateNumberList(int startNumber){
        ArrayList arrayList = new ArrayList();
        int lengthLimit = 5;

        int max = 30;
        for (int i=startNumber;i<=(startNumber+max);i+=2){

            if (i>=startNumber) {
                arrayList.add(i);
            }

            if (arrayList.size() == lengthLimit)
                break;
        }
        return arrayList;
    }

    /**
     * True while at least one more full page of ten items exists. Example with 25 items: batch is
     * 2, so this is true after the first page (mPageNumber 1) and false after the second; items 20
     * to 24 are not reached.
     */
    public boolean isNextSetImagesAvailable(){
        boolean isNextSetImagesAvailable = false;

        int data_length = stageDetailsJSONArray.length();
        Log.d(TAG, "data_length=" + data_length);

        int batch = data_length / 10;
        Log.d(TAG, "batch=" + batch);

        Log.d(TAG, "mPageNumber="+mPageNumber);
        if (batch > mPageNumber){
            isNextSetImagesAvailable = true;
        }

        return isNextSetImagesAvailable;
    }

    /**
     * Fills all ten slots with the next page. For page 1, startImageIndex is 10: left gets 10, 12,
     * 14, 16, 18 and right gets 11, 13, 15, 17, 19, each shuffled separately so the row positions
     * of a pair are independent.
     */
    private void prepareNextSetColumnImages(){
        Log.d(TAG, "*********************************prepareNextSetColumnImages");

        int startImageIndex = mPageNumber*10;

        mPageNumber++;

        Log.d(TAG, "1");
        ArrayList leftList = getAlternateNumberList(startImageIndex);
        Collections.shuffle(leftList);

        Log.d(TAG, "2");
        ArrayList rightList = getAlternateNumberList(startImageIndex + 1);
        Collections.shuffle(rightList);

        Log.d(TAG, "3");
        // Row i takes the i-th shuffled entry of both lists; the lists hold Integers, read back
        // through toString and parseInt.
        for (int i=0;i<=4;i++){

            View imageView = findViewById(leftImagesIds[i]);
            TextView textViewL = findViewById(leftTextViewIds[i]);
            prepareView(imageView,textViewL, Integer.parseInt(leftList.get(i).toString()));

            imageView = findViewById(rightImagesIds[i]);
            TextView textViewR = findViewById(rightTextViewIds[i]);
            prepareView(imageView,textViewR, Integer.parseInt(rightList.get(i).toString()));
        }
    }

    /**
     * Binds one item to a slot. If a drawable named image_name exists it is shown in the
     * ImageView; otherwise the name is shown as text in the TextView. Either way the slot's views
     * get image_value as their tag, which is what onDrag compares.
     */
    public void prepareView(View imageView_image, TextView textView, int position){

        try {

            JSONObject jsonobject = stageDetailsJSONArray.getJSONObject(position);
            String imageName = jsonobject.getString("image_name");
            String imageValue = jsonobject.getString("image_value");
            Log.d(TAG, "prepareView imageName " + imageName);

            int image_res_id = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());
            Log.d(TAG, "image_res_id " + image_res_id);


            // No drawable: the TextView becomes the draggable item and shows a localized string
            // resource of the same name when one exists.
            if (image_res_id == 0){

                Log.d(TAG,"Image not Found "+imageName);
                textView.setText(imageName);
                textView.setTag(imageValue);
                textView.setOnTouchListener(this);
                textView.setOnDragListener(this);
                textView.setVisibility(View.VISIBLE);

                try {
                    // With no such string, str_id is 0 and getString throws
                    // Resources.NotFoundException, caught below, leaving imageName as the text.
                    int str_id = this.getResources().getIdentifier(imageName, "string", this.getPackageName());
                    String languageSpecificName = this.getResources().getString(str_id);
                    textView.setText(languageSpecificName);
                    if (languageSpecificName == null || languageSpecificName.isEmpty()){
                        textView.setText(imageName);
                    }
                }catch (Exception e){
                    Log.d(TAG, "Exception e=" + e.getMessage());
                    e.printStackTrace();
                }

            }else{


                imageView_image.setTag(imageValue);
                imageView_image.setOnTouchListener(this);
                imageView_image.setOnDragListener(this);
                imageView_image.setVisibility(View.VISIBLE);

                try {
                    // Clears text left from an earlier page where this slot showed a name.
                    textView.setText("");

                    if (imageView_image instanceof ImageView){
                        ((ImageView)imageView_image).setImageResource(image_res_id);
                    }

                }catch (Resources.NotFoundException e){
                    Log.d(TAG, "NotFoundException e=" + e.getMessage());
                }
            }

            // Runs in both branches, so the image view is always a drop target tagged with the
            // item's value, even when the item is displayed as text.
            imageView_image.setTag(imageValue);
            imageView_image.setOnDragListener(this);

        } catch (JSONException e) {
            Log.d(TAG, "JSONException=" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Hides the game board while the congratulation animation plays.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        findViewById(R.id.linear_parent_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Reached only from the congratulation animation; returns to MainActivity with CLEAR_TOP and
     * finishes this screen.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        Intent intent = new Intent();
        intent.setClass(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.d(TAG, "view class=" + view.getClass());
        String imageValue = (String) view.getTag();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {



        Log.d(TAG, "onTouch");

        // Only touch-down starts a drag; returning true consumes the gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            start_dragging(v);
            return true;
        }

        return false;
    }

    /**
     * Records the view for onDrag and passes it as the drag's local state. The ClipData is
     * whatever the system clipboard currently holds, because matching uses tags, not clip
     * contents.
     */
    private void start_dragging(View imageView) {

        Log.d(TAG,"start_dragging");

        draggingImage = imageView;

        // Starts the drag
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();

        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(imageView);
        imageView.startDrag(clipData,dragShadowBuilder,imageView,0);
    }

    /**
     * Recursively sets INVISIBLE every descendant of layout whose tag equals itemToMatch and
     * returns them; with the tags set in prepareView, this hides both items of a matched pair
     * along with their image and text views.
     */
    private static ArrayList<View> hideViewsWithTag(ViewGroup layout, String itemToMatch){

        ArrayList<View> list = new ArrayList<View>();

        for (int i = 0; i < layout.getChildCount(); i++ )
        {
            View child = layout.getChildAt( i );
            if (child instanceof ViewGroup) {
                list.addAll(hideViewsWithTag((ViewGroup) child, itemToMatch));
            }

            Object obj = child.getTag();
            if (obj != null && obj.equals(itemToMatch))
            {

                child.setVisibility(View.INVISIBLE);
                list.add(child);

            }
        }

        return list;
    }

    /**
     * Returns true for every event, which keeps each registered view receiving the drag through to
     * ACTION_DROP; only the drop is handled.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch(event.getAction()){
            case  DragEvent.ACTION_DROP: //release inside View

                Log.d(TAG, " ACTION_DROP Value="+v.getTag());

                String dropItemName = (String)v.getTag();

                if (draggingImage != null){
                    String draggedItemName = (String)draggingImage.getTag();

                    // A match needs equal tags and a different view, so dropping an item on itself
                    // does nothing.
                    if (draggedItemName.equals(dropItemName) && draggingImage != v){

                        // Play Sound
                        playSound(mSoundIdRight);

                        hideViewsWithTag(match_layout, draggedItemName);
                        // GONE, unlike the INVISIBLE set just above, also frees the dragged view's
                        // layout space.
                        draggingImage.setVisibility(View.GONE);

                        // Cleared so that later drops with no new drag are ignored.
                        draggingImage = null;

                        // Update Levels
                        progressBar_stage.setProgress(progressBar_stage.getProgress() + 1);
                        // Fifth match of the page: load the next page or finish the stage.
                        if (progressBar_stage.getProgress() == progressBar_stage.getMax()){

                            boolean isNextSetImagesAvailable = isNextSetImagesAvailable();
                            Log.d(TAG, "isNextSetImagesAvailable="+isNextSetImagesAvailable);
                            if (isNextSetImagesAvailable){
                                prepareNextSetColumnImages();
                                // Reset after the new page is laid out so that its five matches
                                // count from zero.
                                progressBar_stage.setProgress(0);
                            }else {

                                Animation animation_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.myanimation);
                                imageView_Congratulation.setVisibility(View.VISIBLE);
                                imageView_Congratulation.setAnimation(animation_start);
                                // The listener hides the board at animation start and leaves the
                                // screen at animation end.
                                animation_start.setAnimationListener(this);

                                // Play Sound
                                playSound(mSoundApplause);
                            }
                        }

                    }else
                        if (!draggedItemName.equals(dropItemName)) {

                            // Play Sound
                            playSound(mSoundIdWrong);
                        }
                }

                Log.d(TAG, "ACTION_DROP");
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's native resources; the pool is not used after this.
        mSoundPool.release();
    }

    public void loadSoundPool(){
        // Allows up to 10 simultaneous streams on the music stream; the three sample ids returned
        // below are what playSound takes.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isSoundLoaded = true;
            }
        });
        mSoundIdRight = mSoundPool.load(this, R.raw.notify, 1);
        mSoundIdWrong = mSoundPool.load(this, R.raw.wrong,1);
        mSoundApplause = mSoundPool.load(this, R.raw.applause,1);
    }

    public void playSound(int soundId) {

        // Plays only when the sound preference is on (default on) and samples have loaded. Volume
        // is the music stream's level as a fraction, e.g. 6 of 15 gives 0.4 for both channels.
        if (Util.getSoundOption(this)) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = actualVolume / maxVolume;


            if (isSoundLoaded) {
                mSoundPool.play(soundId, volume, volume, 1, 0, 1f);
                Log.e("Test", "Played sound");
            }
        }
    }
}
