package com.eltevel.my_stauct;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int logo=0x7f020002;
        public static final int migu_checked=0x7f020003;
        public static final int migu_compact_close=0x7f020004;
        public static final int migu_compact_logo=0x7f020005;
        public static final int migu_contract_press=0x7f020006;
        public static final int migu_edit_del=0x7f020007;
        public static final int migu_icon_extend=0x7f020008;
        public static final int migu_icon_shrink=0x7f020009;
        public static final int migu_piccode=0x7f02000a;
        public static final int migu_piccode_refresh=0x7f02000b;
        public static final int migu_unchecked=0x7f02000c;
    }
    public static final class dimen {
        public static final int padding_large=0x7f050000;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050002;
    }
    public static final class id {
        public static final int menu_settings=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int title_activity_main=0x7f060003;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class xml {
        public static final int config=0x7f040000;
        public static final int plugins=0x7f040001;
    }
}
