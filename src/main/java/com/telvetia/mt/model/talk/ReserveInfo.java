/*
 * Gson-bound reservation settings whose start and end times arrive as strings and are parsed on
 * demand into Date objects by the two getters.
 */
package com.telvetia.mt.model.talk;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReserveInfo {
    @SerializedName("isReserve")
    public int isReserve;
    @SerializedName("isAllDay")
    public int isAllDay;
    @SerializedName("reserveAlarm")
    public int reserveAlarm;
    @SerializedName("reserveStartDate")
    public String reserveStartDate;
    @SerializedName("reserveEndDate")
    public String reserveEndDate;

    /**
     * Parses with pattern yyyy-MM-dd HH:mm:ss in the default time zone; text that fails to parse
     * yields the current time instead of an error, so a bad end date reads as now. A null field
     * throws NullPointerException, which this catch does not handle.
     */
    public Date getReserveEndDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.reserveEndDate);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Same pattern and current-time fallback as getReserveEndDate, with a new formatter built on
     * every call.
     */
    public Date getReserveStartDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.reserveStartDate);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
