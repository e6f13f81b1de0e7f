/*
 * Builds the dialog from arguments stored by newInstance, so the title and message resource ids
 * survive when the system recreates the fragment.
 */
package common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A dialog showing a title and a message, both given as string ids.
 */
public class LicenseDialogFragment extends DialogFragment {

    /**
     * Use this instead of the constructor, because onCreateDialog reads the ids only from the
     * arguments.
     */
    public static LicenseDialogFragment newInstance(int titleId, int messageId) {
        LicenseDialogFragment fragment = new LicenseDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getInt("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
