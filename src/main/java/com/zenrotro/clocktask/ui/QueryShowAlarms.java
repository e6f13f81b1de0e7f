package com.zenrotro.clocktask.ui;

import android.os.Bundle;

import com.zenrotro.clocktask.R;

import clocktask.bundle.ShowAlarmsRequest;

import plugin.BaseAlarmActivity;

public class QueryShowAlarms extends BaseAlarmActivity {

    public QueryShowAlarms() {
        super(ShowAlarmsRequest.class);
    }

    @Override
    protected String getBlurb() {
        return getString(R.string.blurb_show_alarms);
    }

    /**
     * There are no options to pick, so the screen closes at once. createArguments needs no
     * user input.
     */
    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle intentBundle) {
        finish();
    }

    @Override
    protected Bundle createArguments() {
        return ShowAlarmsRequest.createBundle();
    }

    @Override
    public boolean showsCloseButton() {
        return true;
    }

}
