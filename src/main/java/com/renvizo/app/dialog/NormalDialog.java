/*
 * Builds a themed dialog from common_normal_dialog_layout: the Builder stores title, message and
 * button settings, then create inflates the layout and wires both buttons. The constructor is
 * private, so dialogs come only from the Builder. A button given no text is hidden; a button with
 * text but no listener just dismisses the dialog.
 */
package com.renvizo.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalia.R;

/**
 * A confirm dialog with a title, a message and up to two buttons.
 */
public class NormalDialog extends android.app.Dialog {

	private NormalDialog(Context context) {
		// The window uses the R.style.Dialog theme.
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the current settings; it is not shown here.
		 */
		public NormalDialog create() {
			final NormalDialog dialog = new NormalDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.common_normal_dialog_layout, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.btn_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.btn_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bind(final NormalDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Null text hides the button, so calling only setPositiveButton gives a one-button
			// dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismiss, so the dialog stays open unless the
					// listener closes it.
					if (listener != null) {
						// which carries BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can
						// serve both buttons.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
