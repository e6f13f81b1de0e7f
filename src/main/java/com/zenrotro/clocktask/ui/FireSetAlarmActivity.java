/*
 * Edits one set-alarm request (time, label, repeat days, alarm sound, vibration, destination and
 * onlyByTaskerSwitch), filling the fields from extras in setUpView and turning them back into a
 * bundle in createArguments. The destination spinner controls the days field: mode 1 disables it
 * and shows onlyByTaskerSwitch, and then days are left out of both createArguments and
 * getExtraKeys. Repeat days are picked in a multi-choice dialog. Its ticks live in selectedDays
 * and selectedDayNumbers, are reseeded from the days field each time the dialog opens, and are
 * written back as a sorted comma list on OK. validateInput accepts either literal times or %name
 * variable references.
 */
package com.zenrotro.clocktask.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenrotro.clocktask.R;

import clocktask.bundle.SetAlarmRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import plugin.BaseAlarmActivity;
import plugin.SearchModeItem;
import common.TimePickerFragment;

public class FireSetAlarmActivity extends BaseAlarmActivity implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        DialogInterface.OnMultiChoiceClickListener,
        TimePickerDialog.OnTimeSetListener
{
    private ImageButton daysButton, soundButton;

    private EditText timeEdit, labelEdit, soundEdit, daysEdit;

    private android.widget.Switch vibrateSwitch, onlyByTaskerSwitch;

    private Spinner destinationSpinner;

    /**
     * One checked flag per entry of weekDayNames, in that array's order; rebuilt each time the
     * days dialog opens and passed to it as the initial ticks.
     */
    private boolean selectedDays[] = new boolean[]{false, false, false, false, false, false, false};

    private String[] weekDayNames;

    /**
     * Calendar day constants (SUNDAY = 1 through SATURDAY = 7) currently ticked in the days
     * dialog; updateDaysField sorts and joins them into the days field.
     */
    private ArrayList<Integer> selectedDayNumbers = new ArrayList<>();

    /**
     * Kept so that reopening the days dialog and onDestroy can dismiss a dialog still on screen.
     */
    private AlertDialog daysDialog;

    public FireSetAlarmActivity()
    {
        super(SetAlarmRequest.class);
    }

    /**
     * Maps the toggled dialog row to its Calendar constant by comparing the row's label with each
     * weekday string, so the mapping follows the labels rather than the row order; a label
     * matching none of the seven strings changes nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        if (weekDayNames[which].equals(getString(R.string.monday)))
        {
            // The (Integer) casts make ArrayList.remove drop the value rather than an index:
            // without the cast, remove(Calendar.MONDAY) would remove the element at position 2.
            if (isChecked)
                selectedDayNumbers.add(Calendar.MONDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.MONDAY);
            return;
        }
        if (weekDayNames[which].equals(getString(R.string.tuesday)))
        {
            if (isChecked)
                selectedDayNumbers.add(Calendar.TUESDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.TUESDAY);
            return;
        }
        if (weekDayNames[which].equals(getString(R.string.wednesday)))
        {
            if (isChecked)
                selectedDayNumbers.add(Calendar.WEDNESDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.WEDNESDAY);
            return;
        }
        if (weekDayNames[which].equals(getString(R.string.thursday)))
        {
            if (isChecked)
                selectedDayNumbers.add(Calendar.THURSDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.THURSDAY);
            return;
        }
        if (weekDayNames[which].equals(getString(R.string.friday)))
        {
            if (isChecked)
                selectedDayNumbers.add(Calendar.FRIDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.FRIDAY);
            return;
        }
        if (weekDayNames[which].equals(getString(R.string.saturday)))
        {
            if (isChecked)
                selectedDayNumbers.add(Calendar.SATURDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.SATURDAY);
            return;
        }
        if (weekDayNames[which].equals(getString(R.string.sunday)))
        {
            if (isChecked)
                selectedDayNumbers.add(Calendar.SUNDAY);
            else
                selectedDayNumbers.remove((Integer) Calendar.SUNDAY);
        }
    }

    /**
     * Dispatches on the clicked view: sound button, days button, time button, and otherwise the
     * base class's onVariableButtonClick with the view id, which is where the variable buttons
     * registered in setUpView end up.
     */
    @Override
    public void onClick(View view)
    {
        if (view == soundButton)
        {
            // Ringtone picker limited to alarm sounds with no default or silent entries; request
            // code 1 is matched in onActivityResult, which copies the picked URI into soundEdit.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.sound));
            startActivityForResult(intent, 1);
        }
        else if (view == daysButton)
        {
            // When the destination has disabled the days field, a toast explains it and no dialog
            // opens.
            if (daysEdit != null)
            {
                if (!daysEdit.isEnabled())
                {
                    Toast.makeText(this, R.string.days_available, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Only one days dialog is on screen at a time.
            if (daysDialog != null && daysDialog.isShowing())
                daysDialog.dismiss();
            // The dialog starts from the days in the field, each label matched to its Calendar
            // value as in onClick, so OK keeps the saved days that stay ticked.
            List<String> calendarDays = Arrays.asList(getString(R.string.sunday), getString(R.string.monday),
                    getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday),
                    getString(R.string.friday), getString(R.string.saturday));
            // Spaces are stripped and commas added at both ends so each day matches as a whole
            // item: "2, 4" becomes ",2,4,", which contains ",2," and ",4,", while a search for
            // ",1," cannot hit inside an item like "12".
            String days = "," + (daysEdit == null ? "" : daysEdit.getText().toString().replace(" ", "")) + ",";
            selectedDayNumbers.clear();
            for (int i = 0; i < weekDayNames.length; i++)
            {
                // Position in the Sunday-first list plus one equals the Calendar constant, e.g.
                // Monday at index 1 gives 2; a name missing from the list gives 0.
                int day = calendarDays.indexOf(weekDayNames[i]) + 1;
                selectedDays[i] = days.contains("," + day + ",");
                if (selectedDays[i])
                    selectedDayNumbers.add(day);
            }
            // OK writes selectedDayNumbers into the field; Cancel leaves the field as it was, and
            // the next opening reseeds the ticks from it.
            daysDialog = (new AlertDialog.Builder(this))
                    .setPositiveButton(android.R.string.ok,
                                       (dialog, which) -> FireSetAlarmActivity.this.updateDaysField(dialog, which))
                    .setTitle(R.string.days)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setMultiChoiceItems(R.array.days_week, selectedDays, this)
                    .create();
            daysDialog.show();
        }
        else if (view.getId() == R.id.imageButtonTime)
        {
            TimePickerFragment newFragment = new TimePickerFragment();
            newFragment.show(getFragmentManager(), TimePickerFragment.TAG);
        }
        else
            onVariableButtonClick(view.getId());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A days dialog left open is dismissed so it does not stay attached to the destroyed
        // activity.
        if (daysDialog != null && daysDialog.isShowing())
            daysDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Layouts without a days field leave both the field and onlyByTaskerSwitch untouched.
        if (daysEdit == null) return;
        // Mode 1 is the entry labelled with R.string.app_name in setUpView: days are disabled and
        // onlyByTaskerSwitch shown; mode 2 does the reverse.
        if (((SearchModeItem) destinationSpinner.getSelectedItem()).getMode() == 1)
        {
            daysEdit.setEnabled(false);
            onlyByTaskerSwitch.setVisibility(View.VISIBLE);
        }
        else
        {
            daysEdit.setEnabled(true);
            onlyByTaskerSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null URI leaves soundEdit unchanged.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null && soundEdit != null)
                    soundEdit.setText(uri.toString());
            }
        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle extras)
    {
        setContentView(R.layout.activity_fire_set_alarm);
        destinationSpinner = findViewById(R.id.spinnerDestination);
        timeEdit = findViewById(R.id.editTextTime);
        labelEdit = findViewById(R.id.editTextLabel);
        daysEdit = findViewById(R.id.editTextDays);
        soundEdit = findViewById(R.id.editTextSound);
        vibrateSwitch = findViewById(R.id.checkBox);
        onlyByTaskerSwitch = findViewById(R.id.onlyByTasker);

        soundButton = findViewById(R.id.soundButton);
        if (soundButton != null)
        {
            soundButton.setOnClickListener(this);
        }

        daysButton = findViewById(R.id.daysButton);
        if (daysButton != null)
        {
            daysButton.setOnClickListener(this);
        }

        // Same resource as the dialog's rows, so the index which in the tick callback indexes this
        // array.
        weekDayNames = getResources().getStringArray(R.array.days_week);

        // Mode values 1 and 2 are what createArguments sends and what the saved DESTINATION extra
        // is matched against.
        SearchModeItem[] destinations = new SearchModeItem[]{
                new SearchModeItem(getString(R.string.app_name), 1),
                new SearchModeItem(getString(R.string.destination_external), 2)
        };

        ArrayAdapter<SearchModeItem> adapter = new ArrayAdapter<SearchModeItem>(this, android.R.layout.simple_spinner_item, destinations);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        destinationSpinner.setAdapter(adapter);
        destinationSpinner.setOnItemSelectedListener(this);

        // Each variable button is bound to its field and given this listener, so its clicks fall
        // through to onVariableButtonClick.
        ImageButton imageButton = findViewById(R.id.imageButtonTimeVar);
        bindVariableButton(imageButton, timeEdit);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.imageButtonTextVar);
        imageButton.setOnClickListener(this);
        bindVariableButton(imageButton, labelEdit);

        imageButton = findViewById(R.id.imageButtonTime);
        imageButton.setOnClickListener(this);

        imageButton = findViewById(R.id.soundButtonVar);
        if (imageButton != null && soundEdit != null)
        {
            bindVariableButton(imageButton, soundEdit);
            imageButton.setOnClickListener(this);
        }

        imageButton = findViewById(R.id.daysButtonVar);
        if (imageButton != null && daysEdit != null)
        {
            bindVariableButton(imageButton, daysEdit);
            imageButton.setOnClickListener(this);
        }

        // Fields are filled from extras only on a fresh start and only when isBundleValid accepts
        // the extras.
        if (savedInstanceState == null)
        {
            if (isBundleValid(extras))
            {
                // findPosition maps the saved mode value back to an adapter position.
                destinationSpinner.setSelection(SearchModeItem.findPosition(adapter, extras.getInt("com.example.clocktask.extra.DESTINATION")));

                onlyByTaskerSwitch.setChecked(extras.getBoolean("com.example.clocktask.extra.ONLY_TASKER", false));

                timeEdit.setText(extras.getString("com.example.clocktask.extra.TIME"));
                String text = extras.getString("com.example.clocktask.extra.LABEL");
                String days = extras.getString("com.example.clocktask.extra.DAYS");
                String sound = extras.getString("com.example.clocktask.extra.SOUND");

                if (vibrateSwitch != null)
                {
                    vibrateSwitch.setChecked(extras.getBoolean("com.example.clocktask.extra.VIBRATE"));
                }
                // Missing label, days or sound extras leave those fields as laid out.
                if (text != null)
                    labelEdit.setText(text);

                if (days != null)
                {
                    if (daysEdit != null)
                        daysEdit.setText(days);
                }

                if (sound != null)
                {
                    if (soundEdit != null)
                        soundEdit.setText(sound);
                }

                // Same enablement rule as onItemSelected, applied to the restored destination;
                // onlyByTaskerSwitch visibility is not set here.
                if (daysEdit != null)
                {
                    if (((SearchModeItem) destinationSpinner.getSelectedItem()).getMode() == 1)
                    {
                        daysEdit.setEnabled(false);
                    }
                    else
                    {
                        daysEdit.setEnabled(true);
                    }
                }
            }
        }
        else
        {
            // When the activity is recreated, only the days field's enabled state is recomputed
            // from the current spinner selection.
            if (daysEdit != null)
            {
                if (((SearchModeItem) destinationSpinner.getSelectedItem()).getMode() == 1)
                {
                    daysEdit.setEnabled(false);
                }
                else
                {
                    daysEdit.setEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean validateInput()
    {
        if (timeEdit.getText().toString().isEmpty() || labelEdit.getText().toString().isEmpty())
        {
            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
            return false;
        }
        // '#' is refused anywhere in the label.
        if (labelEdit.getText().toString().contains("#"))
        {
            Toast.makeText(this, R.string.invalid_label, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Text whose parts fail to parse as numbers lands in the catch, where it must be a
        // variable reference: '%', a name of at least two word characters not starting or ending
        // with '_', then optionally "(digits)" or "(%name)", e.g. "%alarm_time" or "%times(2)".
        try
        {
            int hour;
            int minute;
            // Splits on '.' when that yields exactly two parts, otherwise on ':'. "7.30" and
            // "7:30" both give hour 7 and minute 30; "7" leaves one part, so reading splt[1]
            // throws and the catch decides.
            String[] splt = timeEdit.getText().toString().split("\\.");
            if (splt.length != 2)
            {
                splt = timeEdit.getText().toString().split(":");
            }

            hour = Integer.parseInt(splt[0]);
            if (hour < 0 || hour > 23)
            {
                Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                return false;
            }
            minute = Integer.parseInt(splt[1]);
            if (minute < 0 || minute > 59)
            {
                Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        catch (Exception e)
        {
            // Not a literal time: only a Tasker variable reference is accepted
            if (!timeEdit.getText().toString().matches("%[\\w&&[^_]]\\w*[\\w&&[^_]](?:\\([0-9]+\\)|(?:\\(%[\\w&&[^_]]\\w*[\\w&&[^_]]\\))?)"))
            {
                Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Days are checked only when the field exists, is non-empty and is enabled, the same case
        // in which createArguments sends them.
        if (daysEdit != null && !daysEdit.getText().toString().isEmpty() && daysEdit.isEnabled())
        {
            String text = daysEdit.getText().toString();
            // A non-variable value is refused when it is a comma list of digits 1–7 whose last
            // item repeats the first digit, is one character other than 1–7 or a comma, or is two
            // or more digits 1–7; e.g. "2,4,2" and "2,5,x" are refused.
            if (!text.matches("%[\\w&&[^_]]\\w*[\\w&&[^_]](?:\\([0-9]+\\)|(?:\\(%[\\w&&[^_]]\\w*[\\w&&[^_]]\\))?)") && text.matches("([1-7]{1}),(?:[1-7]{1},)*(?:\\1|[^1-7,]|(?:[1-7]{2,}))"))
            {
                Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getTimeoutMillis()
    {
        return 30000;
    }

    @Override
    protected String getBlurb()
    {
        // The label text is formatted into the blurb_set string.
        return getString(R.string.blurb_set, labelEdit.getText().toString());
    }

    @Override
    protected Bundle createArguments()
    {
        // Sound stays null when the layout has no sound field, and vibrate stays false when it has
        // no switch.
        String sound = null;
        if (soundEdit != null)
            sound = soundEdit.getText().toString();

        boolean vibrate = false;
        if (vibrateSwitch != null)
            vibrate = vibrateSwitch.isChecked();

        // Days are sent only when the field is enabled, i.e. the destination is not mode 1.
        if (daysEdit != null && daysEdit.isEnabled())
        {
            return SetAlarmRequest.createBundle(this, timeEdit.getText().toString(), labelEdit.getText().toString(), ((SearchModeItem) destinationSpinner.getSelectedItem()).getMode(), sound, vibrate, daysEdit.getText().toString(), onlyByTaskerSwitch.isChecked());
        }
        else
        {
            return SetAlarmRequest.createBundleWithoutDays(this, timeEdit.getText().toString(), labelEdit.getText().toString(), ((SearchModeItem) destinationSpinner.getSelectedItem()).getMode(), sound, vibrate, onlyByTaskerSwitch.isChecked());
        }
    }

    /**
     * Sorts the ticked constants and joins them with commas, with no trailing comma: ticks Friday,
     * Monday, Wednesday give [6, 2, 4], sorted to "2,4,6"; with nothing ticked the loop and the
     * last append are both skipped, so the field becomes empty.
     */
    private void updateDaysField(DialogInterface dialog, int which)
    {
        StringBuilder b = new StringBuilder();
        Collections.sort(selectedDayNumbers);
        for (int i = 0; i < selectedDayNumbers.size() - 1; i++)
        {
            b.append(selectedDayNumbers.get(i));
            b.append(",");
        }
        if (selectedDayNumbers.size() > 0)
        {
            b.append(selectedDayNumbers.get(selectedDayNumbers.size() - 1));
        }
        daysEdit.setText(b.toString());
    }

    @Override
    protected List<String> getExtraKeys()
    {
        ArrayList<String> list = new ArrayList<>();
        // Lists days only when createArguments stores them.
        if (daysEdit != null && daysEdit.isEnabled())
            list.add("com.example.clocktask.extra.DAYS");
        // These three keys are listed for every destination.
        list.add("com.example.clocktask.extra.LABEL");
        list.add("com.example.clocktask.extra.SOUND");
        list.add("com.example.clocktask.extra.TIME");
        return list;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
    {
        // Minutes are not zero-padded: 7:05 becomes "7:5", which validateInput's ':' split still
        // reads as hour 7, minute 5; Locale.US keeps the digits ASCII.
        timeEdit.setText(String.format(Locale.US, "%d:%d", hourOfDay, minute));
    }
}
