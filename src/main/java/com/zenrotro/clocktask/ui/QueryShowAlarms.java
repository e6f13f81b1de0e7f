package com.zenrotro.clocktask.ui;

import android.os.Bundle;

import com.zenrotro.clocktask.R;

import bundle.QueryShowAlarmsRequest;

import common.BaseAlarmActivity;

public class QueryShowAlarms extends BaseAlarmActivity {

    public QueryShowAlarms() {
        super(QueryShowAlarmsRequest.class);
    }

    @Override
    protected String getBlurb() {
        return getString(R.string.blurb_show_alarms);
    }

    /**
     * There are no options to pick, so the screen closes at once. createRequestBundle needs no
     * user input.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState, Bundle intentBundle) {
        finish();
    }

    @Override
    protected Bundle createRequestBundle() {
        return QueryShowAlarmsRequest.createBundle();
    }

    @Override
    public boolean showsCloseButton() {
        return true;
    }

}
