/*
 * Gson-bound flag whose JSON key on maps to enabled; an absent key leaves it false.
 */
package com.telvetia.mt.messaging.mms;

import com.google.gson.annotations.SerializedName;

public class MmsNotifyToggle {
    @SerializedName("on")
    public boolean enabled;
}
