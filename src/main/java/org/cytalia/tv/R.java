package org.cytalia.tv;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int bg = 0x7f020002;
        public static int primary = 0x7f020008;
        public static int icon_background = 0x7f020005;
    }

    public static final class drawable {
        private drawable() {}

        public static int banner = 0x7f040000;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080002;
        public static int ic_launcher_foreground = 0x7f080001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f090001;
        public static int update_title = 0x7f09000d;
        public static int update_message = 0x7f09000c;
        public static int update_install = 0x7f09000a;
        public static int update_later = 0x7f09000b;
    }

    public static final class style {
        private style() {}

        public static int Theme_Cytalia = 0x7f0a0005;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f0c0000;
    }
}
