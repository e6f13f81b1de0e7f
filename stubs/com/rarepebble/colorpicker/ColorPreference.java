// Stand-in for the colour preference of the colorpicker library, which no registry serves.
package com.rarepebble.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that stores a colour as an int and picks it in a dialog with the picker view.
 */
public class ColorPreference extends Preference {

    public ColorPreference(Context context, AttributeSet attrs) {
        // Only the standard preference attributes take effect in this stub; the library also reads
        // its own colorpicker_showAlpha and colorpicker_showHex attributes, while here the dialog
        // always keeps alpha and shows no hex field.
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        if (!restore && defaultValue != null) {
            persistInt((Integer) defaultValue);
        }
    }

    public int getColor() {
        return getPersistedInt(0);
    }

    public void setColor(int color) {
        persistInt(color);
        notifyChanged();
    }

    @Override
    protected void onClick() {
        final ColorPickerView picker = new ColorPickerView(getContext());
        picker.setColor(getColor());
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callChangeListener(picker.getColor())) {
                        setColor(picker.getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
