/*
 * Builds the settings screen for a request that reads stored alarms, optionally limited to one
 * label. Whether the label field has text decides the blurb, the help texts naming the variables
 * the request fills, and whether the label is listed as an extra key. Clicks on the label's
 * variable button go to the base class's variable handling.
 */
package com.zenrotro.clocktask.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenrotro.clocktask.R;

import clocktask.bundle.GetAlarmsRequest;

import java.util.ArrayList;
import java.util.List;

import plugin.BaseAlarmActivity;

public class FireGetAlarms extends BaseAlarmActivity implements View.OnClickListener {
    private EditText labelInput;

    @Override
    protected String getBlurb() {
        if (!labelInput.getText().toString().isEmpty()) {
            return getString(R.string.blurb_get_alarms_of, labelInput.getText().toString());
        }

        return getString(R.string.blurb_get_alarms);
    }

    @Override
    protected List<String> getHelpTexts() {
        final ArrayList<String> arrayList = new ArrayList<>();

        // With a label, one time variable is described; without one, two list variables, for all
        // times and all labels.
        if (!labelInput.getText().toString().isEmpty()) {
            arrayList.add(
                    "%cttime\n"
                            +getString(R.string.cttime_title)+"\n"
            );
        } else {
            arrayList.add(
                    "%cttimes()\n"
                            +getString(R.string.cttimes_title)+"\n"
            );
            arrayList.add(
                    "%ctlabels()\n"
                            +getString(R.string.ctlabels_title)+"\n"
            );
        }

        return arrayList;
    }

    @Override
    protected List<String> getExtraKeys() {
        ArrayList<String> res = new ArrayList<>();

        // An empty label yields an empty list rather than the base class's keys.
        if (!labelInput.getText().toString().isEmpty()) {
            res.add("com.example.clocktask.extra.LABEL");
        }

        return res;
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle recreateParams) {
        setContentView(R.layout.activity_get_alarms);

        labelInput = findViewById(R.id.editTextLabel);
        ImageButton labelVarButton = findViewById(R.id.imageButtonLabelVar);
        labelVarButton.setOnClickListener(this);
        bindVariableButton(labelVarButton, labelInput);

        // Prefilled only on a fresh start, so a recreation keeps what the user typed.
        if (savedInstanceState == null && isBundleValid(recreateParams)) {
            labelInput.setText(recreateParams.getString("com.example.clocktask.extra.LABEL"));
        }
    }

    public FireGetAlarms() {
        super(GetAlarmsRequest.class);
    }

    @Override
    public void onClick(View v) {
        onVariableButtonClick(v.getId());
    }

    @Override
    public boolean validateInput() {
        // Every input passes, since an empty label only selects the general blurb and help texts.
        return true;
    }

    @Override
    protected Bundle createArguments() {
        return GetAlarmsRequest.createBundle(
                labelInput.getText().toString()
        );
    }

    @Override
    protected int getTimeoutMillis() {
        // 30 × 1000 = 30000 ms allowed for this request.
        return 30 * 1000; // 30 s
    }
}
