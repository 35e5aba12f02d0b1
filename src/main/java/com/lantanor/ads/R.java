package com.lantanor.ads;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020037;
    }
    public static final class id {
        public static final int imgAds=0x7f090035;
        public static final int txtIntext=0x7f090036;
    }
    public static final class layout {
        public static final int dialog_ads=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int blank=0x7f060003;
        public static final int cancel=0x7f060002;
        public static final int ok=0x7f060001;
    }
}
