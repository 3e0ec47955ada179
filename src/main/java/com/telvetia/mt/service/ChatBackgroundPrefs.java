/*
 * Stores which chat background is chosen, as a string code in a private SharedPreferences file,
 * and maps that code to a Background constant that bundles drawables, a color resource and a dark
 * flag. There is one "DEFAULT" entry plus optional per-room entries. init must run once with a
 * Context before getInstance is used; until then getInstance returns null. Reads resolve in this
 * order: the room's entry, then "DEFAULT", then the built-in code "PT_DFDFDC". Writes use apply,
 * so they show in memory at once and reach disk asynchronously.
 */
package com.telvetia.mt.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wemeets.meettalk.yura.R;

public class ChatBackgroundPrefs {

    /**
     * Set by init; each init call replaces it with a new object over the given context.
     */
    private static ChatBackgroundPrefs instance;
    private final String prefName = "RC.pref";

    /**
     * Kept for the object's lifetime and used on every read and write to open the preferences
     * file.
     */
    private Context context;

    private ChatBackgroundPrefs(Context context) {
        this.context = context;
    }

    public static ChatBackgroundPrefs getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new ChatBackgroundPrefs(context);
    }

    /**
     * Putting null removes the "DEFAULT" key, so later reads fall back to the built-in code
     * "PT_DFDFDC", which fromValue maps to Type18.
     */
    public void clearDefault() {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DEFAULT", null);
        editor.apply();
    }

    public Background getDefaultBackground() {
        // -1 is the value getBackground treats as "no room", so only the "DEFAULT" entry and the
        // built-in code are consulted.
        return getBackground(-1);
    }

    /**
     * Room entries use the room id's decimal string as key, e.g. room 42 under "42". Example: room
     * 42 has no entry and "DEFAULT" holds "RC_BCD1C1", so the result is Type2; with neither set,
     * "PT_DFDFDC" gives Type18.
     */
    public Background getBackground(int roomId) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String defaultVal = "PT_DFDFDC";
        if(roomId == -1) {
            defaultVal =  prefs.getString("DEFAULT", defaultVal);
        } else {
            // A room without its own setting falls back to the default
            String value = prefs.getString(String.valueOf(roomId), null);
            // TextUtils.isEmpty treats a missing key (null) and an empty stored string alike as
            // unset.
            if(TextUtils.isEmpty(value)) {
                defaultVal =  prefs.getString("DEFAULT", defaultVal);
            } else {
                defaultVal = value;
            }
        }
        // A stored code that matches no constant becomes Type1 here.
        return Background.fromValue(defaultVal);
    }

    /**
     * Enum values() returns a new array on each call, in declaration order Type1 to Type20.
     */
    public Background[] getAllBackgrounds() {
        return Background.values();
    }

    /**
     * background must not be null, since getValue is called on it.
     */
    public void setDefaultBackground(Background background) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DEFAULT", background.getValue());
        editor.apply();
    }

    /**
     * A room's entry can be overwritten with another background but not removed through this
     * class.
     */
    public void setBackground(int roomId, Background background) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(String.valueOf(roomId), background.getValue());
        editor.apply();
    }
    /**
     * Each constant carries its stored code, the drawable for the chat screen, the drawable shown
     * in settings, a color resource and a dark flag. "RC_" codes use the clr drawables and "PT_"
     * codes the ptrn drawables; Type18 shares its color resource with Type1.
     */
    public enum Background {
        Type1("RC_DFDFDC", R.drawable.pattern_bg_chatroom_clr01, R.drawable.setting_chatroom_clr01, R.color.RC_DFDFDC, false),
        Type2("RC_BCD1C1", R.drawable.pattern_bg_chatroom_clr02, R.drawable.setting_chatroom_clr02, R.color.RC_BCD1C1, false),
        Type3("RC_A9BED1", R.drawable.pattern_bg_chatroom_clr03, R.drawable.setting_chatroom_clr03, R.color.RC_A9BED1, false),
        Type4("RC_5F72A3", R.drawable.pattern_bg_chatroom_clr04, R.drawable.setting_chatroom_clr04, R.color.RC_5F72A3, true),
        Type5("RC_93C7B0", R.drawable.pattern_bg_chatroom_clr05, R.drawable.setting_chatroom_clr05, R.color.RC_93C7B0, false),
        Type6("RC_489A95", R.drawable.pattern_bg_chatroom_clr06, R.drawable.setting_chatroom_clr06, R.color.RC_489A95, true),
        Type7("RC_8FA54D", R.drawable.pattern_bg_chatroom_clr07, R.drawable.setting_chatroom_clr07, R.color.RC_8FA54D, false),
        Type8("RC_F1C650", R.drawable.pattern_bg_chatroom_clr08, R.drawable.setting_chatroom_clr08, R.color.RC_F1C650, false),
        Type9("RC_F28B55", R.drawable.pattern_bg_chatroom_clr09, R.drawable.setting_chatroom_clr09, R.color.RC_F28B55, false),
        Type10("RC_F07777", R.drawable.pattern_bg_chatroom_clr10, R.drawable.setting_chatroom_clr10, R.color.RC_F07777, false),
        Type11("RC_F198B4", R.drawable.pattern_bg_chatroom_clr11, R.drawable.setting_chatroom_clr11, R.color.RC_F198B4, false),
        Type12("RC_50433F", R.drawable.pattern_bg_chatroom_clr12, R.drawable.setting_chatroom_clr12, R.color.RC_50433F, true),
        Type13("RC_CACDC7", R.drawable.pattern_bg_chatroom_clr13, R.drawable.setting_chatroom_clr13, R.color.RC_CACDC7, false),
        Type14("RC_4A4949", R.drawable.pattern_bg_chatroom_clr14, R.drawable.setting_chatroom_clr14, R.color.RC_4A4949, true),
        Type15("RC_3A3D69", R.drawable.pattern_bg_chatroom_clr15, R.drawable.setting_chatroom_clr15, R.color.RC_3A3D69, true),
        Type16("RC_18455B", R.drawable.pattern_bg_chatroom_clr16, R.drawable.setting_chatroom_clr16, R.color.RC_18455B, true),
        Type17("RC_778192", R.drawable.pattern_bg_chatroom_clr17, R.drawable.setting_chatroom_clr17, R.color.RC_778192, true),
        Type18("PT_DFDFDC", R.drawable.pattern_bg_chatroom_ptrn01, R.drawable.setting_chatroom_ptrn01, R.color.RC_DFDFDC, false),
        Type19("PT_DDE2D0", R.drawable.pattern_bg_chatroom_ptrn02, R.drawable.setting_chatroom_ptrn02, R.color.RC_DDE2D0, false),
        Type20("PT_37393F,", R.drawable.pattern_bg_chatroom_ptrn03, R.drawable.setting_chatroom_ptrn03, R.color.RC_37393F, true),
        ;

        String value;
        int bgDrawable;
        int settingDrawable;
        int colorRes;
        boolean dark;

        Background(String value, int bgDrawable, int settingDrawable, int colorRes, boolean dark) {
            this.value = value;
            this.bgDrawable = bgDrawable;
            this.settingDrawable = settingDrawable;
            this.colorRes = colorRes;
            this.dark = dark;
        }

        /**
         * Matches the exact, case-sensitive code. Null or unknown input yields Type1, so callers
         * never receive null.
         */
        static Background fromValue(String value) {
            for(Background background : Background.values()) {
                if(background.getValue().equals(value))
                    return background;
            }
            return Background.Type1;
        }

        public String getValue() {
            return value;
        }

        public int getSettingDrawable() {
            return settingDrawable;
        }

        public int getColorRes() {
            return colorRes;
        }

        public int getBgDrawable() {
            return bgDrawable;
        }

        /**
         * True for Type4, Type6, Type12, Type14 to Type17 and Type20; false for the rest.
         */
        public boolean isDark() {
            return dark;
        }
    }
}
