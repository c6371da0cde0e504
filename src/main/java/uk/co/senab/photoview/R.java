package uk.co.senab.photoview;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b0094;
    }
    public static final class string {
        public static final int app_name=0x7f080153;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020312;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
}
