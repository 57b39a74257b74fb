/*
 * Closes the dialog it was built with when its button is pressed. The DialogInterface passed to
 * onClick is not used.
 */
package com.sytarel;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private final AlertDialog dialog;

	DismissDialogListener(GameFolderHelper helper, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	};
}
