/*
 * Alarm-change event query with a fixed blurb; its bundle comes from
 * QueryAlarmEventRequest.createBundle, and getHelpTexts lists the two variables it provides.
 */
package com.zenrotro.clocktask.ui;

import android.os.Bundle;

import com.zenrotro.clocktask.R;

import clocktask.bundle.QueryAlarmEventRequest;

import java.util.Arrays;
import java.util.List;

import plugin.BaseAlarmActivity;

/**
 * Event query with no editor: setUpView finishes at once and any input is valid.
 */
public class QueryAlarmChangeActivity extends BaseAlarmActivity {
    public QueryAlarmChangeActivity() {
        super(QueryAlarmEventRequest.class);
    }

    @Override
    protected String getBlurb() {
        return getString(R.string.blurb_alarm_change);
    }

    @Override
    protected Bundle createArguments() {
        return QueryAlarmEventRequest.createBundle(this);
    }

    /**
     * Each entry joins a variable name, its title and its description with newlines, for example
     * "%ctnext", then ctnext_title, then ctnext_desc.
     */
    private String[] buildQueryTexts() {
        return new String[] {
                "%ctnext"+'\n'+getString(R.string.ctnext_title)+'\n'+getString(R.string.ctnext_desc),
                "%ctnextapp"+'\n'+getString(R.string.ctnextapp_title)+'\n'+getString(R.string.ctnextapp_desc)
        };
    }

    @Override
    protected List<String> getHelpTexts() {
        return Arrays.asList(buildQueryTexts());
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    protected void setUpView(Bundle savedInstanceState, Bundle extras) {
        finish();
    }
}
