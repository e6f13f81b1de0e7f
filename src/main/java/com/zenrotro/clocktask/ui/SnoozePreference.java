/*
 * A DialogPreference whose dialog view is a NumberPicker built fresh on every opening.
 * onCreateDialogView seeds it from the persisted int, and onDialogClosed writes it back only when
 * the positive button closed the dialog.
 */
package com.zenrotro.clocktask.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

/**
 * The default snooze entry: picks whole minutes, 1 to 60, in a dialog and stores them as an int
 * under the entry's key. Nothing stored reads as 5, the fallback that every reader uses.
 */
public class SnoozePreference extends DialogPreference {

    /**
     * Set in onCreateDialogView, which must run before onDialogClosed reads it.
     */
    private NumberPicker picker;

    public SnoozePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new NumberPicker(getContext());
        picker.setMinValue(1);
        picker.setMaxValue(60);
        picker.setValue(getPersistedInt(5));
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clearing focus commits a value still being typed into the picker before it is read.
            picker.clearFocus();
            persistInt(picker.getValue());
        }
    }
}
