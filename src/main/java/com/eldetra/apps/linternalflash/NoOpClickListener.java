/*
 * Dialog button handler whose click adds no behaviour of its own.
 */
package com.eldetra.apps.linternalflash;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	// No hace nada
	}
}
