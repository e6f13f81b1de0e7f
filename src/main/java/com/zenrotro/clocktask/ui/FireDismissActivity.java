/*
 * Builds the settings screen for a request that dismisses alarms found by time, by label, all of
 * them or the next one, optionally in a chosen target app. The spinner's selected mode is read by
 * updateFieldVisibility, validateInput, getBlurb, createArguments and getExtraKeys, so the rows
 * shown, the checks made, the bundle built and the keys listed all follow it. setUpView wires
 * views and listeners, fills the spinner, shows a warning dialog and, on a fresh start, refills
 * fields from recreateParams. The app field is filled by typing, by its variable button, or by
 * AppChooserFragment calling back onAppSelected.
 */
package com.zenrotro.clocktask.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotro.clocktask.R;

import clocktask.bundle.DismissAlarmRequest;

import java.util.ArrayList;
import java.util.List;

import plugin.BaseAlarmActivity;
import plugin.SearchModeItem;

@TargetApi(Build.VERSION_CODES.M)
public class FireDismissActivity extends BaseAlarmActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, AppChooserFragment.OnAppSelectedListener
{
    /**
     * Package name of the target app; when empty it is still passed to the bundle, as an empty
     * string, but not listed as an extra key.
     */
    private EditText targetAppInput;
    private Spinner modeSpinner;

    private EditText hourInput;
    private TextView hourLabel;
    private EditText minutesInput;
    private TextView minutesLabel;
    private EditText labelInput;
    private TextView labelTitle;
    private ImageButton hourVarButton;
    private ImageButton minutesVarButton;
    private ImageButton labelVarButton;
    /**
     * Held in a field so onDestroy and a repeated showDismissWarning can close a dialog that is
     * still on screen.
     */
    private AlertDialog warningDialog;

    public FireDismissActivity() {
        super(DismissAlarmRequest.class);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each mode change hides or shows the hour, minute and label rows to match the new mode.
        updateFieldVisibility();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onAppSelected(String pkg) {
        // AppChooserFragment calls this with the picked package name, which replaces anything
        // typed.
        targetAppInput.setText(pkg);
    }

    @Override
    public void onClick(View v) {
        // Only the find-app button opens the chooser; every other click id, here the four variable
        // buttons, goes to the base class's variable handling.
        switch (v.getId()) {
            case R.id.imageButtonFindApp: {
                // The chooser gets the dismiss-alarm intent action and two null arguments, and is
                // added without a container, tagged with its class name.
                AppChooserFragment findDialog = AppChooserFragment.newInstance(
                        "android.intent.action.DISMISS_ALARM",
                        null,
                        null);
                getFragmentManager()
                        .beginTransaction()
                        .add(findDialog, AppChooserFragment.class.getName())
                        .commit();
                break;
            }
            default:
                onVariableButtonClick(v.getId());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing keeps it from outliving its activity, which
        // Android reports as a leaked window.
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle recreateParams) {
        setContentView(R.layout.activity_dismiss_alarm);

        targetAppInput = findViewById(R.id.editTextApp);
        modeSpinner = findViewById(R.id.spinner);
        hourInput = findViewById(R.id.editTextHour);
        hourLabel = findViewById(R.id.textViewHour);
        minutesInput = findViewById(R.id.editTextMinutes);
        minutesLabel = findViewById(R.id.textViewMinutes);
        labelInput = findViewById(R.id.editTextLabel);
        labelTitle = findViewById(R.id.textViewLabel);

        modeSpinner.setOnItemSelectedListener(this);

        hourVarButton = findViewById(R.id.imageButtonHourVar);
        // Each variable button is tied to the field it fills, and its clicks also reach onClick.
        bindVariableButton(hourVarButton, hourInput);
        hourVarButton.setOnClickListener(this);

        minutesVarButton = findViewById(R.id.imageButtonMinutesVar);
        bindVariableButton(minutesVarButton, minutesInput);
        minutesVarButton.setOnClickListener(this);

        labelVarButton = findViewById(R.id.imageButtonLabelVar);
        bindVariableButton(labelVarButton, labelInput);
        labelVarButton.setOnClickListener(this);

        ImageButton appVarButton = findViewById(R.id.imageButtonAppVar);
        bindVariableButton(appVarButton, targetAppInput);
        appVarButton.setOnClickListener(this);

        ImageButton findAppButton = findViewById(R.id.imageButtonFindApp);
        findAppButton.setOnClickListener(this);

        // Construct the data source
        SearchModeItem[] arrayOfSearchModes = new SearchModeItem[] {
                new SearchModeItem(getString(R.string.by_time), 1),
                new SearchModeItem(getString(R.string.by_label), 2),
                new SearchModeItem(getString(R.string.all), 3),
                new SearchModeItem(getString(R.string.next), 4)
        };

        // Create the adapter to convert the array to views
        ArrayAdapter<SearchModeItem> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, arrayOfSearchModes);

        // The mode ids 1–4 are what every switch in this class branches on. Array order need not
        // match the id, which is why a restore maps the id back to a position with
        // SearchModeItem.findPosition.
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // Attach the adapter to a Spinner to populate
        modeSpinner.setAdapter(adapter);

        // Warning and prefill run only on a fresh start, so a recreation such as a rotation
        // neither shows the dialog again nor overwrites restored entries.
        if (savedInstanceState == null) {
            showDismissWarning();

            // are we recreating an activity ?
            if (isBundleValid(recreateParams)) {
                // The saved mode id is mapped back to a spinner position, and
                // updateFieldVisibility is called at once so the rows match the mode before the
                // fields are filled.
                modeSpinner.setSelection(SearchModeItem.findPosition(adapter, recreateParams.getInt("com.example.clocktask.extra.SEARCH_MODE")));
                updateFieldVisibility();

                String hour = recreateParams.getString("com.example.clocktask.extra.HOUR");
                String minutes = recreateParams.getString("com.example.clocktask.extra.MINUTES");
                String label = recreateParams.getString("com.example.clocktask.extra.LABEL");

                // Hour, minutes and label are set only when their keys are present; an absent key
                // leaves the field as the layout made it.
                if (hour != null) {
                    hourInput.setText(hour);
                }

                if (minutes != null) {
                    minutesInput.setText(minutes);
                }

                if (label != null) {
                    labelInput.setText(label);
                }

                targetAppInput.setText(recreateParams.getString("com.example.clocktask.extra.TARGET_APP"));
            }
        }
    }

    @Override
    public boolean validateInput() {
        // Checks depend on the mode: by label needs a label, by time needs valid hour and minutes,
        // all and next need nothing, and an unknown id fails with no toast.
        final SearchModeItem item = (SearchModeItem)modeSpinner.getSelectedItem();

        switch (item.getMode()) {
            case 2:
                if (labelInput.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case 1:
                // check hour validity
                final String hourText = hourInput.getText().toString();
                final String minutesText = minutesInput.getText().toString();

                // check empty
                if (hourText.isEmpty() || minutesText.isEmpty()) {

                    // Either field left empty fails before any parsing.
                    Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // check valid
                    try {
                        // A numeric hour must lie in 0 to 23, so 24 or -1 fail; text that does not
                        // parse must instead look like a variable: a percent sign, a name of at
                        // least two word characters not starting or ending with an underscore,
                        // then optionally one parenthesised group of digits or of another such
                        // variable. For example %time, %time(2) and %list(%idx) pass, while %t,
                        // %_t and 7a fail.
                        int hour = Integer.parseInt(hourText);
                        if (hour < 0 || hour > 23) {
                            // no match
                            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        // test variable regex
                        if (!hourText.matches("%[\\w&&[^_]]\\w*[\\w&&[^_]](?:\\([0-9]+\\)|(?:\\(%[\\w&&[^_]]\\w*[\\w&&[^_]]\\))?)")) {
                            // no match
                            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    try {
                        // Minutes take the same two checks with the range 0 to 59, so 60 fails
                        // while 5 or %min passes.
                        int minutes = Integer.parseInt(minutesText);
                        if (minutes < 0 || minutes > 59) {
                            // no match
                            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        // test variable regex
                        if (!minutesText.matches("%[\\w&&[^_]]\\w*[\\w&&[^_]](?:\\([0-9]+\\)|(?:\\(%[\\w&&[^_]]\\w*[\\w&&[^_]]\\))?)")) {
                            // no match
                            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                }
                break;
            case 3:
            case 4:
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    protected String getBlurb() {
        // The blurb is just the mode's name, and an unknown id falls back to the text for all.
        final SearchModeItem item = (SearchModeItem)modeSpinner.getSelectedItem();
        switch (item.getMode()) {
            case 1:
                return getString(R.string.by_time);
            case 2:
                return getString(R.string.label);
            case 3:
                return getString(R.string.all);
            case 4:
                return getString(R.string.next);
            default:
                return getString(R.string.all);
        }
    }

    @Override
    protected Bundle createArguments() {
        final SearchModeItem item = (SearchModeItem)modeSpinner.getSelectedItem();
        // Only by time and by label add extra values; all, next and any other id fall through to
        // the plain bundle holding the target app and mode.
        switch (item.getMode()) {
            case 1:
                return DismissAlarmRequest.createBundleByTime(
                        targetAppInput.getText().toString(),
                        item.getMode(),
                        hourInput.getText().toString(),
                        minutesInput.getText().toString()
                );
            case 2:
                return DismissAlarmRequest.createBundleByLabel(
                        targetAppInput.getText().toString(),
                        item.getMode(),
                        labelInput.getText().toString()
                );
            case 3:
                break;
            case 4:
                break;
        }

        return DismissAlarmRequest.createBundle(
                targetAppInput.getText().toString(),
                item.getMode()
        );
    }

    @Override
    protected List<String> getExtraKeys() {
        final SearchModeItem item = (SearchModeItem)modeSpinner.getSelectedItem();

        ArrayList<String> l = new ArrayList<>();

        // The app key is added only when the field has text; then mode 1 adds hour and minutes,
        // mode 2 adds the label, and other modes add nothing.
        if (!targetAppInput.getText().toString().isEmpty()) {
            l.add("com.example.clocktask.extra.TARGET_APP");
        }

        switch (item.getMode()) {
            case 1:
                l.add("com.example.clocktask.extra.HOUR");
                l.add("com.example.clocktask.extra.MINUTES");
                break;
            case 2:
                l.add("com.example.clocktask.extra.LABEL");
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                break;
        }

        return l;
    }

    private void updateFieldVisibility() {
        final SearchModeItem item = (SearchModeItem)modeSpinner.getSelectedItem();
        // Hidden rows use GONE so they take no space; the app row is never touched here, and an
        // unknown id leaves visibility as it was.
        switch (item.getMode()) {
            case 1:
                hourLabel.setVisibility(View.VISIBLE);
                hourInput.setVisibility(View.VISIBLE);
                minutesLabel.setVisibility(View.VISIBLE);
                minutesInput.setVisibility(View.VISIBLE);
                labelTitle.setVisibility(View.GONE);
                labelInput.setVisibility(View.GONE);
                labelVarButton.setVisibility(View.GONE);
                hourVarButton.setVisibility(View.VISIBLE);
                minutesVarButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                hourLabel.setVisibility(View.GONE);
                hourInput.setVisibility(View.GONE);
                minutesLabel.setVisibility(View.GONE);
                minutesInput.setVisibility(View.GONE);
                labelInput.setVisibility(View.VISIBLE);
                labelTitle.setVisibility(View.VISIBLE);
                labelVarButton.setVisibility(View.VISIBLE);
                hourVarButton.setVisibility(View.GONE);
                minutesVarButton.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                hourLabel.setVisibility(View.GONE);
                hourInput.setVisibility(View.GONE);
                minutesLabel.setVisibility(View.GONE);
                minutesInput.setVisibility(View.GONE);
                labelTitle.setVisibility(View.GONE);
                labelInput.setVisibility(View.GONE);
                labelVarButton.setVisibility(View.GONE);
                hourVarButton.setVisibility(View.GONE);
                minutesVarButton.setVisibility(View.GONE);
                break;
        }
    }

    private void showDismissWarning() {
        final SharedPreferences defaultSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        // Once the box has been ticked and OK pressed, the warning is skipped; until then it
        // appears on each fresh start.
        final boolean dontShowAgain =
                defaultSharedPreferences.getBoolean("dont_show_again_fire_dismiss", false);

        if (!dontShowAgain) {
            // A dialog still showing is closed first so two are never stacked.
            if (warningDialog != null && warningDialog.isShowing()) {
                warningDialog.dismiss();
            }

            // The checkbox layout is inflated through the dialog style wrapper so it matches the
            // dialog's look.
            final View checkBoxView = View.inflate(new ContextThemeWrapper(this, R.style.MyCustomDialog), R.layout.dont_show_again, null);
            final CheckBox checkBox = checkBoxView.findViewById(R.id.checkBox);

            warningDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.info)
                    .setMessage(R.string.dismiss_warning)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The preference is written only when OK is pressed with the box
                            // ticked; closing the dialog any other way stores nothing.
                            if (checkBox.isChecked()) {
                                PreferenceManager
                                        .getDefaultSharedPreferences(FireDismissActivity.this)
                                        .edit()
                                        .putBoolean("dont_show_again_fire_dismiss", true)
                                        .apply();
                            }
                        }
                    })
                    .setView(checkBoxView)
                    .create();

            warningDialog.show();
        }
    }
}
