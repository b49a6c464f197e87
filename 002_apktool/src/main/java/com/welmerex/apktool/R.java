package com.welmerex.apktool;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int logo=0x7f020002;
        public static final int main=0x7f020003;
        public static final int msgbox_info=0x7f020004;
        public static final int welcome=0x7f020005;
    }
    public static final class id {
        public static final int button1=0x7f080001;
        public static final int button2=0x7f080002;
        public static final int imageViewSplash=0x7f080004;
        public static final int menu_settings=0x7f080005;
        public static final int message=0x7f080000;
        public static final int splashLayout=0x7f080003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int welcome=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_settings=0x7f050001;
        public static final int title_activity_main=0x7f050002;
        public static final int dialog_check=0x7f050003;
        public static final int dialog_clear=0x7f050004;
        public static final int message_init=0x7f050005;
        public static final int message_oldinstalled=0x7f050006;
        public static final int message_prepare=0x7f050007;
        public static final int message_olduninstalled=0x7f050008;
        public static final int message_olduninstalled_fail=0x7f050009;
        public static final int message_olduninstalled_success=0x7f05000a;
        public static final int message_clearok=0x7f05000b;
        public static final int message_newinstalled_lower=0x7f05000c;
        public static final int message_newinstalled_ok=0x7f05000d;
        public static final int message_newinstalled_success=0x7f05000e;
        public static final int message_newinstalled_fail=0x7f05000f;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
