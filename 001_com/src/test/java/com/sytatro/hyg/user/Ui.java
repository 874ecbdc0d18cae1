package com.sytatro.hyg.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.app.Dialog;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sytatro.hyg.TestServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account screens show: the last toast text, the shown alert dialog with a message. */
final class Ui {
	private Ui() {
	}

	static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Presses the dialog's only (neutral) button and runs what it posts. */
	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last shown alert dialog whose message holds text, or null. */
	static AlertDialog dialog(String text) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	static View withText(Activity activity, String text) {
		return TestServer.withText(activity.getWindow().getDecorView(), text);
	}
}
