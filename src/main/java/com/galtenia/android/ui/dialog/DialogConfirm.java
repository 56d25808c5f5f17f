/*
 * Shows a two-button confirmation dialog and reports which button was pressed. The caller sets the
 * title, message and button labels after construction. The constructor inflates the layout and
 * binds both buttons to this object, so every setter can be called straight after new and before
 * show. A press on either button calls the registered listener with
 * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE and then dismisses the dialog.
 */
package com.galtenia.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;

public class DialogConfirm extends Dialog implements View.OnClickListener {

	private TextView mTextTitle;
	private TextView mTextContent;
	private Button mButtonConfirm;
	private Button mButtonCancel;
	private OnDialogClickListener mListener;

	public DialogConfirm(Context context) {
		super(context, R.style.CustomDialog);
		// Views are bound here rather than in onCreate, so the setters work before the dialog is
		// shown; onCreate adds nothing of its own.
		initControl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initControl() {
		this.setContentView(R.layout.layout_dialog_confirm);

		mTextTitle = (TextView) this.findViewById(R.id.id_title_dialog_confirm);
		mTextContent = (TextView) this.findViewById(R.id.id_content_dialog_confirm);
		mButtonConfirm = (Button) this.findViewById(R.id.id_button_confirm_dialog_confirm);
		mButtonCancel = (Button) this.findViewById(R.id.id_button_cancel_dialog_confirm);

		mButtonConfirm.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}

	public void setCustomTitleColor(int color) {
		mTextTitle.setTextColor(color);
	}

	public void setCustomTitle(String customTitle) {
		// A null or empty title hides the title view entirely instead of leaving a blank line at
		// the top.
		if (!StringUtil.isEmptyOrNull(customTitle)) {
			mTextTitle.setText(customTitle);
			mTextTitle.setVisibility(View.VISIBLE);
		} else {
			mTextTitle.setVisibility(View.GONE);
		}
	}

	public void setTextContent(String content) {
		mTextContent.setText(content);
	}

	public void setConfirmLabel(String confirmLabel) {
		// An empty or null label hides the button. A non-empty label only sets the text and leaves
		// visibility as it is.
		if (StringUtil.isEmptyOrNull(confirmLabel)) {
			mButtonConfirm.setVisibility(View.GONE);
		} else {
			mButtonConfirm.setText(confirmLabel);
		}
	}

	public void setCancelLabel(String cancelLabel) {
		if (StringUtil.isEmptyOrNull(cancelLabel)) {
			mButtonCancel.setVisibility(View.GONE);
		} else {
			mButtonCancel.setText(cancelLabel);
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.id_button_cancel_dialog_confirm:
			if (mListener != null) {
				mListener.onDialogClick(DialogInterface.BUTTON_NEGATIVE);
			}
			break;
		case R.id.id_button_confirm_dialog_confirm:
			if (mListener != null) {
				mListener.onDialogClick(DialogInterface.BUTTON_POSITIVE);
			}
			break;
		default:
			break;
		}
		// Runs for every click, so the dialog closes after either button even when no listener is
		// set.
		this.dismiss();
	}

	public interface OnDialogClickListener {
		public void onDialogClick(int whichButton);
	}
}
