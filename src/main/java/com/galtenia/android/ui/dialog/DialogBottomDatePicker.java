/*
 * Builds a dialog anchored to the bottom of the screen, with its own style and animation, around a
 * DatePicker and two buttons. A listener receives the picked date. Both buttons dismiss the dialog
 * first, and only OK then reads the picker and calls the listener. show() stretches the window to
 * full width each time.
 */
package com.galtenia.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.galtenia.android.R;

/**
 * Bottom-anchored date picker. OK reports the date (month 0-based), Cancel only dismisses.
 */
public class DialogBottomDatePicker extends Dialog implements View.OnClickListener {

    private DatePicker mDatePicker;

    private OnDateSetListener mOnDateSetListener;

    public DialogBottomDatePicker(Context context) {
        super(context, R.style.BottomDatePickDialog);
        Window window = getWindow();
        // Gravity and animation are set on the window before the content view is installed.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        setContentView(R.layout.dialog_bottom_date_picker);
        mDatePicker = (DatePicker) findViewById(R.id.id_date_picker_dialog_date_picker);
        findViewById(R.id.id_cancel_dialog_date_picker).setOnClickListener(this);
        findViewById(R.id.id_ok_dialog_date_picker).setOnClickListener(this);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        mOnDateSetListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The window is resized after super.show(), so full width and wrap-content height apply on
        // each show.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first for both buttons, so Cancel needs no branch of its own.
        dismiss();
        // With no listener set, OK only closes the dialog.
        if (v.getId() == R.id.id_ok_dialog_date_picker && mOnDateSetListener != null) {
            // Clearing focus commits any value still being typed into the picker's fields, so the
            // getters return what is on screen.
            mDatePicker.clearFocus();
            // Example: the 5th of March arrives as year, 2, 5.
            mOnDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth());
        }
    }

    public interface OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
