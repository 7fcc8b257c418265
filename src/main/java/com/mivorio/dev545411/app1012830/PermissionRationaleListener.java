/*
 * Handles the buttons of the storage-permission rationale dialog that Gallery211187 shows: OK
 * requests write access to external storage, and Cancel does nothing.
 */
package com.mivorio.dev545411.app1012830;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {

	final Gallery211187 activity;

	PermissionRationaleListener(Gallery211187 hostActivity) {
		this.activity = hostActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Uses the activity's permissionRequestCode, set to 2 before the dialog, so the result
			// reaches the wallpaper case of onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this.activity,
				new String[]{permission.WRITE_EXTERNAL_STORAGE},
				activity.permissionRequestCode
			);
			break;
		default:
			break;
		}
	}
}
