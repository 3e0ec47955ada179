/*
 * Represents a talk participant that Gson reads and writes. Its accessors turn the fields into an
 * int id or into display labels.
 */
package com.telvetia.mt.model.letterdata;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalkUser implements Serializable {
    /**
     * Gson writes this as "_id" but also accepts "id" or "userIdnfr" when reading.
     */
    @SerializedName(value = "_id", alternate = {"id", "userIdnfr"})
    public String userId;
    @SerializedName("name")
    public String name;
    @SerializedName("position")
    public String position;
    /**
     * Written as "_dept"; "dept" and "deptName" are also accepted when reading.
     */
    @SerializedName(value = "_dept", alternate = {"dept", "deptName"})
    public String dept;
    @SerializedName("company")
    public String company;
    @SerializedName("attendance")
    public String attendance;
    @SerializedName("pictureUrl")
    public String pictureUrl;
    /**
     * Has no annotation, so its JSON key is the field name itself.
     */
    public int sequence;
    @SerializedName("recvType")
    public String receiveType;
    @SerializedName("readYn")
    public String readFlag;
    @SerializedName("readDate")
    public long readDate;

    /**
     * Returns 0 when userId is null or not a decimal integer, because parseInt throws and the
     * exception is swallowed.
     */
    public int getUserIdAsInt() {
        try {
            return Integer.parseInt(userId);
        } catch (Exception ex) {
        }
        return 0;
    }

    public TalkUser(String userId, String name, String position, String dept) {
        this.userId = userId;
        this.name = name;
        this.position = position;
        this.dept = dept;
    }

    public TalkUser() {
    }

    public TalkUser(String userId) {
        this.userId = userId;
    }

    /**
     * With an empty company, only dept is returned; otherwise the result is dept and company
     * joined by a slash.
     */
    public String getDeptCompany() {
        return TextUtils.isEmpty(this.company) ? this.dept : this.dept + "/" + this.company;
    }

    /**
     * With attendance A, name N, position P and dept D this gives "(A) N P /D". An empty
     * attendance, position or dept is dropped together with its separator.
     */
    public String getFullLabel() {
        String str = "";
        if(!TextUtils.isEmpty(attendance))
            str = "(" + attendance + ") ";

        if (this.position == null || this.position.isEmpty())
            str += this.name;
        else
            str += (this.name + " " + this.position);
        if (!TextUtils.isEmpty(this.dept))
            return str + " /" + this.dept;
        return str;
    }

    /**
     * Puts dept first, so the same values give "D N P".
     */
    public String getShortLabel() {
        String str = "";
        if (!TextUtils.isEmpty(this.dept))
            str = this.dept + " ";
        if (this.position == null || this.position.isEmpty())
            return str + this.name;
        return str + this.name + " " + this.position;
    }


}
