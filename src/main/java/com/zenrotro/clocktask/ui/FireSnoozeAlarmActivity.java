/*
 * Edits a snooze-alarm action: a snooze duration, a destination (this app, or on API 23 and above
 * an external app) and a target package, which createArguments packs through
 * SnoozeAlarmRequest.createBundle. setUpView builds the form, wires both variable buttons and the
 * app finder to onClick, and on a fresh start refills the fields from the incoming extras. The
 * spinner listener shows or hides the external-app row, and AppChooserFragment writes its pick
 * back into the package field through onAppSelected. validateInput, getBlurb, createArguments and
 * getExtraKeys all read the live field values, so they reflect whatever is on screen when called.
 */
package com.zenrotro.clocktask.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenrotro.clocktask.R;

import clocktask.bundle.SnoozeAlarmRequest;

import java.util.ArrayList;
import java.util.List;

import plugin.BaseAlarmActivity;
import plugin.SearchModeItem;

public class FireSnoozeAlarmActivity
        extends BaseAlarmActivity
        implements View.OnClickListener, AppChooserFragment.OnAppSelectedListener, AdapterView.OnItemSelectedListener {
    private Spinner destinationSpinner;
    private EditText durationInput;

    private LinearLayout externalAppLayout;
    private EditText targetAppInput;

    /**
     * Held so that onDestroy and a later showSnoozeWarning call can dismiss a dialog that is still
     * visible.
     */
    private AlertDialog warningDialog;

    /**
     * Called only on a fresh start (see setUpView). It keeps appearing until the user ticks the
     * checkbox and presses OK. Any dialog still showing is dismissed first, so the field never
     * loses its reference to a visible one.
     */
    private void showSnoozeWarning() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The same key is written by the OK handler below, and it is false until the user opts
        // out.
        boolean dontShowAgain = sp.getBoolean("dont_show_again_fire_snooze", false);
        if (!dontShowAgain) {
            if(warningDialog!=null && warningDialog.isShowing()) {
                warningDialog.dismiss();
            }
            // Only the inflated checkbox view uses the themed wrapper; the builder itself uses the
            // plain activity context.
            final Context wrappedContext = new ContextThemeWrapper(this, R.style.MyCustomDialog);
            @SuppressLint("InflateParams")
            View view = View.inflate(wrappedContext, R.layout.dont_show_again, null);
            final CheckBox checkBox = view.findViewById(R.id.checkBox);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            warningDialog = builder.setTitle(R.string.info)
                  .setMessage(R.string.snooze_warning)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK with the box unticked, or closing the dialog any other way,
                            // leaves the flag unset, so the warning shows again on the next fresh
                            // start.
                            if(checkBox.isChecked()) {
                                sp.edit().putBoolean("dont_show_again_fire_snooze", true).apply();
                            }
                        }
                    })
                  .setView(view).create();
            warningDialog.show();
        }
    }

    @Override
    protected String getBlurb() {
        // An empty field picks the generic blurb; a value such as "5" or a variable reference is
        // formatted into blurb_snooze_time.
        String duration = durationInput.getText().toString();
        if(duration.isEmpty()) {
            return getString(R.string.blurb_snooze);
        }
        else {
            return getString(R.string.blurb_snooze_time, duration);
        }
    }

    @Override
    protected Bundle createArguments() {
        String duration = durationInput.getText().toString();
        String targetApp = targetAppInput.getText().toString();
        // The cast holds because setUpView fills the adapter with SearchModeItem entries only.
        SearchModeItem destinationItem = (SearchModeItem) destinationSpinner.getSelectedItem();
        // The target package is passed even when the app destination is selected and its row is
        // hidden.
        return SnoozeAlarmRequest.createBundle(targetApp, duration, destinationItem.getMode());
    }

    @Override
    protected List<String> getExtraKeys() {
        // The duration key is listed even when the field is empty; the target app key is added
        // only when that field has text, so an empty target gives a one-element list.
        ArrayList<String> result = new ArrayList<>();
        result.add("com.example.clocktask.extra.SNOOZE_DURATION");
        if(!targetAppInput.getText().toString().isEmpty()) {
            result.add("com.example.clocktask.extra.TARGET_APP");
        }
        return result;
    }

    public FireSnoozeAlarmActivity() {
        // Hands the request class to BaseAlarmActivity.
        super(SnoozeAlarmRequest.class);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        // imageButtonFindApp opens the chooser for handlers of ACTION_SNOOZE_ALARM. Every other
        // button registered in setUpView is a variable button.
        if (v.getId() == R.id.imageButtonFindApp) {
            AppChooserFragment appChooser = AppChooserFragment.newInstance(AlarmClock.ACTION_SNOOZE_ALARM, null, null);
            getFragmentManager()
                    .beginTransaction()
                    .add(appChooser, AppChooserFragment.class.getName())
                    .commit();
        }
        else {
            // Reaches here for snoozeButtonVar and imageButtonAppVar, the two buttons paired with
            // fields in setUpView.
            onVariableButtonClick(v.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog window from outliving the activity that owns it.
        if(warningDialog!=null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    /**
     * Value 2 is the external destination, which setUpView adds only on API 23 and above. Any
     * other choice hides the target app fields.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's selected item rather than the position argument, so the check
        // depends only on the mode value.
        SearchModeItem selected = (SearchModeItem) destinationSpinner.getSelectedItem();
        if (selected.getMode() == 2) {
            externalAppLayout.setVisibility(View.VISIBLE);
        }
        else {
            externalAppLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAppSelected(String packageName) {
        // The chosen package replaces any text the user had typed.
        targetAppInput.setText(packageName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle extras) {
        setContentView(R.layout.activity_fire_snooze);
        durationInput = findViewById(R.id.editText);
        destinationSpinner = findViewById(R.id.spinner);
        externalAppLayout = findViewById(R.id.snoozeExternalApp);
        targetAppInput = findViewById(R.id.editTextApp);

        ImageButton durationVariation = findViewById(R.id.snoozeButtonVar);
        // bindVariableButton ties each button to its field, and the click itself is routed through
        // onClick to onVariableButtonClick.
        bindVariableButton(durationVariation, durationInput);
        durationVariation.setOnClickListener(this);
        ImageButton targetAppVariation = findViewById(R.id.imageButtonAppVar);
        bindVariableButton(targetAppVariation, targetAppInput);
        targetAppVariation.setOnClickListener(this);
        ImageButton targetAppFinder = findViewById(R.id.imageButtonFindApp);
        targetAppFinder.setOnClickListener(this);

        ArrayList<SearchModeItem> items = new ArrayList<>();
        // The numbers 1 and 2 are the mode values stored in the bundle; below API 23 the list has
        // only mode 1, so the external row can never be selected.
        items.add(new SearchModeItem(getString(R.string.app_name), 1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            items.add(new SearchModeItem(getString(R.string.destination_external), 2));
        }

        ArrayAdapter<SearchModeItem> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        destinationSpinner.setAdapter(adapter);
        destinationSpinner.setOnItemSelectedListener(this);

        // On recreation neither the warning nor the extras are applied, so the fields keep the
        // values the views restored themselves.
        if (savedInstanceState == null) {
            showSnoozeWarning();

            if (isBundleValid(extras)) {
                // A missing destination extra defaults to 2, the external mode.
                destinationSpinner.setSelection(SearchModeItem.findPosition(adapter, extras.getInt("com.example.clocktask.extra.DESTINATION", 2)));
                durationInput.setText(extras.getString("com.example.clocktask.extra.SNOOZE_DURATION", ""));
                targetAppInput.setText(extras.getString("com.example.clocktask.extra.TARGET_APP"));
            }
        }
    }

    @Override
    public boolean validateInput() {
        // An empty duration is accepted, and getExtraKeys still lists the duration key for it.
        if(durationInput.getText().toString().isEmpty()) {
            return true;
        }
        else {
            //either a non-negative number or a valid variable reference
            String value = durationInput.getText().toString();
            try {
                // "0" and "15" pass, "-1" shows the toast and fails, and text such as "%snooze"
                // throws and falls through to the variable check.
                if (Integer.parseInt(value) < 0) {
                    Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (NumberFormatException ex) {
                // Accepts % followed by at least two word characters whose first and last are not
                // underscores, optionally followed by a parenthesised number or a parenthesised
                // variable of the same shape: "%ab", "%my_var(3)" and "%list(%idx)" match, while
                // "%a", "%_ab" and "%ab(x)" do not.
                String variableCheck = "%[\\w&&[^_]]\\w*[\\w&&[^_]](?:\\([0-9]+\\)|(?:\\(%[\\w&&[^_]]\\w*[\\w&&[^_]]\\))?)";
                if (!value.matches(variableCheck)) {
                    Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
    }
}
