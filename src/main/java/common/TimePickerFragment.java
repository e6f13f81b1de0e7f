/*
 * Shows a TimePickerDialog opened at the current hour and minute, in 12- or 24-hour form according
 * to the device setting.
 */
package common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker starting at the current time; the picked time goes to the activity, which must be
 * a TimePickerDialog.OnTimeSetListener.
 */
public class TimePickerFragment extends DialogFragment {

    public static final String TAG = "timePicker";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // The cast throws ClassCastException when the hosting activity does not implement the
        // listener. It runs every time the dialog is created.
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }
}
