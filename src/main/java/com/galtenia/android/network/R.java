package com.galtenia.android.network;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0203a2;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int time_days_before=0x7f050001;
        public static final int time_hours_before=0x7f050002;
        public static final int time_minutes_before=0x7f050003;
        public static final int time_right_now=0x7f050005;
        public static final int time_seconds_before=0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
