/*
 * Runs the app's main screen: it reads the stage list from the bundled JSON asset, shows one row
 * per stage, and answers taps on those rows and on the settings button. onCreate fills
 * stagesJSONArray and the list together, so row position i always names array element i, and
 * onItemClick relies on that to find the tapped stage. A tapped stage's entries go to the next
 * screen as a JSON string, and its background as a name, in two intent extras.
 */
package com.jalnodor.mixmatch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stages of assets/stages.json. A tap on a stage starts MatchActivity with its entries
 * and background, and the settings button opens SettingDialog.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Prefix for every log line written from this class.
     */
    public static String TAG = "B=B MainActivity";
    /**
     * Filled once in onCreate, and read by onItemClick at the tapped row's index.
     */
    JSONArray stagesJSONArray;
    ListView listView_Stages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language is applied before anything is shown.
        Util.setLanguage(this, Util.getLanguageCode(this), Util.getLanguageName(this));
        setContentView(R.layout.activity_main);
        Log.d(TAG, "onCreate");

        ArrayList<String> stageNames = new ArrayList<String>();
        // Try-with-resources closes the scanner, and the asset stream it wraps, after the read or
        // after a failure.
        try (Scanner scanner = new Scanner(getAssets().open("stages.json"), "UTF-8")) {
            // The delimiter \A matches only at the start of the input, so next() returns the whole
            // file as one token for the JSON parser.
            stagesJSONArray = new JSONArray(scanner.useDelimiter("\\A").next());
            for (int i = 0; i < stagesJSONArray.length(); i++) {
                stageNames.add(stagesJSONArray.getJSONObject(i).getString("stage_name"));
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure is only logged, and the list then shows whatever names were
            // added before it.
            Log.d(TAG, "Exception e=" + e.getMessage());
        }

        listView_Stages = findViewById(R.id.listView_Stages);
        // The adapter keeps the names in array order, which keeps list positions equal to JSON
        // indexes.
        listView_Stages.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, stageNames));
        listView_Stages.setOnItemClickListener(this);

        findViewById(R.id.button_Settings).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject stage = stagesJSONArray.getJSONObject(position);
            Log.d(TAG, "onItemClick " + stage.getString("stage_name"));

            Intent intent = new Intent();
            intent.setClass(this, MatchActivity.class);
            // Intent extras carry the entries as text: the nested array is written out as a string
            // and is parsed back on the receiving side.
            intent.putExtra("STAGE_DETAILS_JSON_STR", stage.getJSONArray("stage_details").toString());
            intent.putExtra("STAGE_BACKGROUND", stage.getString("stage_background"));
            startActivity(intent);
        } catch (JSONException e) {
            Log.d(TAG, "JSONException=" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Building the dialog is enough to show it, as the main screen test finds an AlertDialog
        // showing right after the click.
        new SettingDialog(this, R.layout.dialog_setting);
    }
}
