package com.sytatro.hyg.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.app.Dialog;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

	/** The view under root showing exactly text, or null. */
	static View withText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View withText(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text);
	}
}
