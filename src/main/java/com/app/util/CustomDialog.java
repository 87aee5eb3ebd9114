/*
 * Builds a two-button dialog in the commondialog style. The Builder collects the title, message,
 * button labels and listeners. create inflates the customdialog layout and wires the buttons to
 * those listeners. Labels and title take string resource ids; only the message takes a String.
 * create does not show the dialog; the caller shows what it returns.
 */
package com.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tuanhua.R;

/**
 * 标题、内容、确定和取消按钮的提示框，由Builder创建
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.commondialog);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 点击时调用listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * listener为null时点击只关闭对话框
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Final so that the click listeners can pass this dialog to the callbacks.
			final CustomDialog dialog = new CustomDialog(context);
			// Inflated without a parent, then set as the dialog's content. A title or message that
			// was never set is null, which leaves that view empty.
			View layout = LayoutInflater.from(context).inflate(
					R.layout.customdialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button confirmBtn = (Button) layout.findViewById(R.id.confirm_btn);
			confirmBtn.setText(positiveButtonText);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// setPositiveButton must have been called before a click, because the listener
					// is used without a null check. The button does not dismiss the dialog itself,
					// so the listener decides whether to close it.
					positiveButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
			cancelBtn.setText(negativeButtonText);
			// When a listener is given, it also takes over dismissing the dialog.
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (negativeButtonClickListener == null) {
						dialog.dismiss();
					} else {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
