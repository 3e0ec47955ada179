/*
 * Maps Android resource names to int identifiers, with one nested holder class per resource kind:
 * attributes, colors, drawables, view ids, layouts, mipmaps, strings, styles and xml files. Every
 * class has only a private constructor and static fields, so callers read the ids directly, for
 * example R2.Id.camera_preview. Some ids are set inline and others in a static initializer block.
 * The ones set in a block are not compile-time constants, so the JVM reads them when the class is
 * initialized instead of copying them into callers.
 */
package org.braritor.yucamera;

public final class R2 {
    /**
     * Private so that R2, a holder for its nested classes, is never instantiated.
     */
    private R2() {
    }

    /**
     * Its one attribute id shares the 0x7f01 prefix. Within each nested class, all ids share the
     * same upper 16 bits.
     */
    public static final class Attr2 {
        public static final int rotate_progress_white = 0x7f010023;

        private Attr2() {
        }
    }

    public static final class Color2 {
        public static final int black = 0x7f0600ab;
        public static final int colorAccent = 0x7f0600cb;
        public static final int colorPrimary = 0x7f0600cc;
        public static final int colorPrimaryDark = 0x7f0600cd;
        /**
         * A blank final, given its value later in the static block below. The compiler rejects the
         * class if it is left unassigned there or assigned twice.
         */
        public static final int colorWhite;
        public static final int colorZoomLayout = 0x7f0600cf;
        public static final int colorZoomView = 0x7f0600d0;
        public static final int purple_200 = 0x7f06019c;
        public static final int purple_500 = 0x7f06019d;
        public static final int purple_700 = 0x7f06019e;
        public static final int teal_200 = 0x7f0601c7;
        public static final int teal_700 = 0x7f0601c8;
        public static final int white = 0x7f0601d7;
        public static final int yellow;

        static {
            colorWhite = 0x7f0600ce;
            yellow = 0x7f0601d9;
        }

        private Color2() {
        }
    }

    public static final class Drawable2 {
        public static final int bg_zoom_layout = 0x7f0800c5;
        public static final int bg_zoom_view = 0x7f0800c6;
        public static final int camera_rotate = 0x7f0801d5;
        /**
         * Set in the static block below, unlike the other drawables, which are set inline.
         */
        public static final int ic_camera_capture_white;
        public static final int ic_launcher_background = 0x7f08034f;
        public static final int ic_launcher_foreground = 0x7f080350;
        public static final int spinner_white = 0x7f0806af;
        public static final int video_capture = 0x7f0807f3;

        static {
            ic_camera_capture_white = 0x7f080337;
        }

        private Drawable2() {
        }
    }

    /**
     * View ids, all with the 0x7f09 prefix. Most of them are blank finals filled in by the static
     * block, and only a few are set inline.
     */
    public static final class Id {
        public static final int btn_image;
        public static final int btn_video;
        public static final int button_capture;
        public static final int button_capture_layout = 0x7f090101;
        public static final int button_flip_camera;
        public static final int button_to_image_list = 0x7f090104;
        public static final int button_to_image_list_layout;
        public static final int button_video;
        public static final int camera_preview;
        public static final int camera_preview_layout = 0x7f09010f;
        public static final int layoutMode = 0x7f0902b3;
        public static final int layoutZoom1;
        public static final int layoutZoom2;
        public static final int layoutZoom3;
        public static final int layoutZoomState;
        public static final int layout_camera_ui;
        public static final int layout_loading;
        public static final int linear_flip_camera;
        public static final int loading = 0x7f09032e;
        public static final int lv_timer;
        public static final int lv_top;
        public static final int text_flip_camera;
        public static final int text_to_image_list = 0x7f0905a0;
        public static final int tvZoom1;
        public static final int tvZoom2;
        public static final int tvZoom3;
        public static final int tv_timer;

        static {
            btn_image = 0x7f0900b4;
            btn_video = 0x7f0900f7;
            button_capture = 0x7f090100;
            button_flip_camera = 0x7f090102;
            button_to_image_list_layout = 0x7f090105;
            button_video = 0x7f090106;
            camera_preview = 0x7f09010e;
            layoutZoom1 = 0x7f0902b8;
            layoutZoom2 = 0x7f0902b9;
            layoutZoom3 = 0x7f0902ba;
            layoutZoomState = 0x7f0902bb;
            layout_camera_ui = 0x7f0902c9;
            layout_loading = 0x7f0902de;
            linear_flip_camera = 0x7f090322;
            lv_timer = 0x7f090340;
            lv_top = 0x7f090341;
            text_flip_camera = 0x7f09059a;
            tvZoom1 = 0x7f0905f1;
            tvZoom2 = 0x7f0905f2;
            tvZoom3 = 0x7f0905f3;
            tv_timer = 0x7f090645;
        }

        private Id() {
        }
    }

    public static final class Layout {
        public static final int activity_camera_new;
        public static final int activity_main = 0x7f0c001d;

        static {
            activity_camera_new = 0x7f0c001c;
        }

        private Layout() {
        }
    }

    public static final class Mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;

        private Mipmap() {
        }
    }

    /**
     * Inside R2, this nested class hides java.lang.String, so a plain String there refers to
     * R2.String and text types must be written as java.lang.String.
     */
    public static final class String {
        public static final int alert_title;
        public static final int app_name;
        public static final int button_ok;
        public static final int msg_camera_error_server_die;
        public static final int msg_fail_to_connect_camera;
        public static final int msg_no_sd_card = 0x7f110251;
        public static final int toast_error_save_picture;

        static {
            alert_title = 0x7f110038;
            app_name = 0x7f11003a;
            button_ok = 0x7f110061;
            msg_camera_error_server_die = 0x7f11024d;
            msg_fail_to_connect_camera = 0x7f11024f;
            toast_error_save_picture = 0x7f110581;
        }

        private String() {
        }
    }

    /**
     * Theme ids, which could be passed to something like setTheme. The names with underscores keep
     * the underscore as written.
     */
    public static final class Style {
        public static final int AppTheme3 = 0x7f12000b;
        public static final int AppTheme3_NoTitle = 0x7f12000c;
        public static final int Theme_YuCamera = 0x7f120206;

        private Style() {
        }
    }

    /**
     * Ids of the xml resources for backup and data extraction rules, both with the 0x7f14 prefix.
     */
    public static final class Xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;

        private Xml() {
        }
    }
}
