/*
 * Implemented by activities that hand a PermissionRequester to PermissionDialog.
 */
package app.permission;

public interface PermissionProvider
{
	PermissionRequester getPermissionRequester();
}
