package com.galrodex.androidbase;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int dodlib_waiting_progress = 2131296286;
        private layout() {
        }
    }

    public static final class id {
        public static final int pb_loading = 2131165276;
        private id() {
        }
    }

    public static final class drawable {
        public static final int dodlib_loopin_loading_1 = 2131099739;
        public static final int dodlib_loopin_loading_11 = 2131099740;
        public static final int dodlib_loopin_loading_3 = 2131099741;
        public static final int dodlib_loopin_loading_5 = 2131099742;
        public static final int dodlib_loopin_loading_7 = 2131099743;
        public static final int dodlib_loopin_loading_9 = 2131099744;
        public static final int dodlib_refresh_loading = 2131099745;
        private drawable() {
        }
    }

    public static final class color {
        public static final int dodlibTranslucent = 2130968625;
        private color() {
        }
    }

    public static final class style {
        public static final int DodLibCustomDialog = 2131493032;
        public static final int dodlibSmallLoadingProgressStyle = 2131493226;
        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131427367;
        private string() {
        }
    }

}
