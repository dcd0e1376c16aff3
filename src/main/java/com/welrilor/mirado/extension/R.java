package com.welrilor.mirado.extension;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black_overlay = 0x7f040000;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int spacer_medium = 0x7f020001;
    }

    public static final class id {
        public static final int activity_html_bundle = 0x7f070007;
        public static final int captionCopyright = 0x7f070006;
        public static final int captionDescription = 0x7f070005;
        public static final int captionGroup = 0x7f070003;
        public static final int captionTitle = 0x7f070004;
        public static final int galleryViewPager = 0x7f070000;
        public static final int indicator = 0x7f070002;
        public static final int indicatorGroup = 0x7f070001;
        public static final int htmlBundleWebView = 0x7f070008;
        public static final int htmBundleLoadProgress = 0x7f070009;
    }
    public static final class layout {
        public static final int activity_gallery=0x7f030000;
        public static final int activity_html_bundle = 0x7f030001;

    }
    public static final class string {
        public static final int app_name = 0x7f050001;
        public static final int title_activity_main = 0x7f050000;
    }
    public static final class style {
        public static final int GalleryCaptionBase = 0x7f060000;
        public static final int GalleryCaptionTitleText = 0x7f060001;
        public static final int GalleryCaptionDescriptionText = 0x7f060002;
        public static final int GalleryCaptionCopyrightText = 0x7f060003;
    }
}
