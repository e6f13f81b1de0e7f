/*
 * Builds the settings screen for a request that cancels internal alarms, either one chosen by
 * label or all of them. The delete-all switch drives every other method: it disables the label
 * field, picks the blurb, blanks the label sent to CancelInternalAlarmRequest.createBundle, and
 * decides whether the label is an extra key. setUpView must run first, since the other methods
 * read the two fields it looks up.
 */
package com.zenrotro.clocktask.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.zenrotro.clocktask.R;

import clocktask.bundle.CancelInternalAlarmRequest;

import java.util.ArrayList;
import java.util.List;

import plugin.BaseAlarmActivity;

public class FireDeleteInternalAlarm extends BaseAlarmActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText labelInput;
    private Switch deleteAllSwitch;

    public FireDeleteInternalAlarm() {
        super(CancelInternalAlarmRequest.class);
    }

    @Override
    protected String getBlurb() {
        if (deleteAllSwitch.isChecked()) {
            return getString(R.string.delete_all);
        }

        return getString(R.string.blurb_delete_internal, labelInput.getText().toString());
    }

    @Override
    protected Bundle createArguments() {
        if (deleteAllSwitch.isChecked()) {
            // With delete-all on, an empty string replaces the label, so any text left in the
            // disabled field is not sent.
            return CancelInternalAlarmRequest.createBundle(this, "", deleteAllSwitch.isChecked());
        }

        return CancelInternalAlarmRequest.createBundle(this, labelInput.getText().toString(), deleteAllSwitch.isChecked());
    }

    @Override
    protected List<String> getExtraKeys() {
        // The label key is listed only when one label is targeted; otherwise the base class's list
        // is returned as is.
        if (!deleteAllSwitch.isChecked()) {
            ArrayList<String> res = new ArrayList<>();
            res.add("com.example.clocktask.extra.LABEL");
            return res;
        }

        return super.getExtraKeys();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            labelInput.setEnabled(false);
        } else {
            labelInput.setEnabled(true);
        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle recreateParams) {
        setContentView(R.layout.activity_delete_internal_alarm);

        labelInput = findViewById(R.id.editTextLabel);
        deleteAllSwitch = findViewById(R.id.checkBoxDeleteAll);
        deleteAllSwitch.setOnCheckedChangeListener(this);

        // Prefilling only on a fresh start lets restored view state win after a recreation;
        // switching the box on here also fires onCheckedChanged, which disables the label field.
        if (savedInstanceState == null && isBundleValid(recreateParams)) {
            labelInput.setText(recreateParams.getString("com.example.clocktask.extra.LABEL"));
            deleteAllSwitch.setChecked(recreateParams.getBoolean("com.example.clocktask.extra.DELETE_ALL"));
        }
    }

    @Override
    public boolean validateInput() {
        // Input fails only when the label is empty and delete-all is off.
        if (         labelInput.getText().toString().isEmpty()
                && !deleteAllSwitch.isChecked() )
        {
            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
