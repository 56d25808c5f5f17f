package com.galtenia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class IMEUtils {

    /**
     * 打开输入法
     */
    public static void showIME(Context context, EditText et) {

        // The input method service is looked up through the application context rather than the
        // passed context.
        InputMethodManager imm = (InputMethodManager) context
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);

    }

    /**
     * 关闭输入法
     */
    public static void hideIME(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The window token comes from the decor view, so no view needs the focus.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 获取输入法状态 true-打开 false-关闭
     *
     */
    public static boolean getIMEStatus(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The no-argument isActive() reports whether any view is active in the input method. It
        // does not report whether the keyboard is on screen.
        return imm.isActive();

    }

}
