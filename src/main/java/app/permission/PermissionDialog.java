/*
 * Shows a non-cancelable dialog that explains why permissions are needed. When the user presses
 * OK, it asks the host activity's PermissionRequester to request them. The texts, permissions and
 * request code travel in the fragment arguments and are read back in onCreateDialog.
 */
package app.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenrotro.clocktask.R;

import java.util.ArrayList;

public class PermissionDialog extends DialogFragment
{
	private ArrayList<String> permissions;
	private int requestCode;

	/**
	 * The values are stored in the arguments so they are restored when the fragment is recreated.
	 */
	public static PermissionDialog newInstance(ArrayList<Integer> texts, ArrayList<String> perms, int requestCode)
	{
		PermissionDialog dialog = new PermissionDialog();
		Bundle args = new Bundle();
		args.putIntegerArrayList("texts", texts);
		args.putInt("req", requestCode);
		args.putStringArrayList("perms", perms);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ArrayList<Integer> texts = getArguments().getIntegerArrayList("texts");
		permissions = getArguments().getStringArrayList("perms");
		requestCode = getArguments().getInt("req");

		// The host activity must implement PermissionProvider, or the cast in the OK handler
		// fails.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setTitle(R.string.permission_dialog_title).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					((PermissionProvider) getActivity()).getPermissionRequester().requestPermissions(permissions, requestCode);
				}
			}
		);

		String message = "";
		// The texts are string resource ids, and each becomes one line with no newline after the
		// last. For example, ids for "A" and "B" give "A\nB".
		if(texts == null)
			throw new IllegalArgumentException();
		for(int i = 0; i < texts.size(); i++)
		{
			if(i == texts.size() - 1)
				message += getString(texts.get(i));
			else
				message += getString(texts.get(i)) + "\n";
		}
		alertDialogBuilder.setMessage(message);
		return alertDialogBuilder.create();
	}
}
