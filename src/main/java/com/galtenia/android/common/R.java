package com.galtenia.android.common;

/**
 * R class.
 */
public final class R {
    public final static class string {
        public final static int app_name = 2131034112;
        public final static int time_days_before = 2131034113;
        public final static int time_hours_before = 2131034114;
        public final static int time_minutes_before = 2131034115;
        public final static int time_seconds_before = 2131034116;
        public final static int time_right_now = 2131034117;
    }

    public final static class drawable {
        public final static int ic_launcher = 2130838434;
    }

    public final static class style {
        public final static int AppBaseTheme = 0x7f060000;

        /** Application theme. */
        public final static int AppTheme = 0x7f060001;
    }
}
