/*
 * Builds a dialog around a ColorPickerView that starts at the accent colour, shows an alpha slider
 * and hides the hex field; OK hands the picked colour to the host activity, which must implement
 * OnColorSelectedListener or the cast throws ClassCastException.
 */
package com.zenrotro.clocktask.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.rarepebble.colorpicker.ColorPickerView;
import com.zenrotro.clocktask.R;

public class ColorPickerDialogFragment extends DialogFragment {

    public interface OnColorSelectedListener {
        public void onColorSelected(int color);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ColorPickerView picker = new ColorPickerView(getActivity());
        // From M onward getColor takes a theme argument, passed as null here; older releases only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            picker.setColor(getResources().getColor(R.color.colorAccent, null));
        } else {
            picker.setColor(getResources().getColor(R.color.colorAccent));
        }
        picker.showAlpha(true);
        picker.showHex(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The value is a packed ARGB int, and with the alpha slider shown its
                        // alpha byte can be below fully opaque.
                        int color = picker.getColor();
                        ((OnColorSelectedListener) getActivity()).onColorSelected(color);
                    }
                });

        return builder.create();
    }
}
