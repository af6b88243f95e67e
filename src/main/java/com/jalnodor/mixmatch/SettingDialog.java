/*
 * Shows a settings dialog that edits the two preferences kept by Util: the sound switch and the
 * app language. The constructor inflates the given layout, shows the dialog, then wires the
 * language spinner and the sound toggle and seeds both from stored values. Changes are written
 * back through Util as soon as the user makes them. The cancel button closes the dialog and
 * restarts MainActivity.
 */
package com.jalnodor.mixmatch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

public class SettingDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Context context;
    AlertDialog dialog;
    Spinner spinner_Languages;
    ArrayAdapter<String> arrayAdapter;
    String[] languages;
    ImageButton imageButton_Cancel;
    ToggleButton toggleButton_Sound;
    /**
     * Last state written for the sound toggle.
     */
    boolean value;

    public SettingDialog(Context ctx, int layoutID) {
        this.context = ctx;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutID, null);

        builder.setView(layout);

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_style);
        // The dialog is shown before its views are looked up; they come from the inflated layout,
        // which already exists.
        dialog.show();

        spinner_Languages = layout.findViewById(R.id.spinner_Languages);
        languages = context.getResources().getStringArray(R.array.languages);

        arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, languages);
        spinner_Languages.setAdapter(arrayAdapter);
        spinner_Languages.setOnItemSelectedListener(this);

        imageButton_Cancel = layout.findViewById(R.id.imageButton_Cancel);
        imageButton_Cancel.setOnClickListener(this);

        toggleButton_Sound = layout.findViewById(R.id.toggleButton_Sound);
        toggleButton_Sound.setOnClickListener(this);
        toggleButton_Sound.setChecked(Util.getSoundOption(context));

        String languageName = Util.getLanguageName(context);

        // Selects the stored language by matching its display name against the languages array, so
        // the stored name must equal one of its entries.
        int position = arrayAdapter.getPosition(languageName);
        spinner_Languages.setSelection(position);
        spinner_Languages.setSelected(true);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){



            // Relaunches MainActivity with CLEAR_TOP, which clears activities above it on the
            // stack.
            case R.id.imageButton_Cancel:
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);

                break;

            case R.id.toggleButton_Sound:

                value = toggleButton_Sound.isChecked();
                Util.setSoundOption(context, value);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // Maps spinner position to a language code: 0 is en and 1 is hi, and any other position
        // passes an empty code. The stored name is the array entry at that position.
        String languageCode = "";
        switch (position) {
            case 0:
                languageCode = "en";
                break;

            case 1:
                languageCode = "hi";
                break;
        }

        Util.setLanguage(context, languageCode, languages[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
