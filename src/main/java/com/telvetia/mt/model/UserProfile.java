/*
 * Holds one member's profile as parsed from JSON through Gson's SerializedName keys, and moves it
 * between Android components as a Parcelable. Besides contact and organisation strings, it carries
 * counters, statuses, a depth and an upper group id. It also holds UI flags such as checked and
 * checkEnable, and the public isExpanded, isHidden and isSelected. getDisplayName and
 * getDisplayNameWithDept build labels from name, position and department. writeToParcel and
 * readFromParcel must list fields in the same order and with matching types; a few fields are left
 * out of that list.
 */
package com.telvetia.mt.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 사용자 프로필 정보를 담고있는 클래스
 */
public class UserProfile implements Parcelable {

    /**
     * These are the values memberType takes. The long constructor always stores TYPE_FIRST, so
     * other values come only from setType, the JSON or a parcel.
     */
    public static final short TYPE_FIRST = 0;
    public static final short TYPE_SECOND = 1;
    public static final short TYPE_THIRD = 2;

    /**
     * The JSON key id fills memberId, which getId reads and setId writes.
     */
    @SerializedName("id")
    private int memberId = 0;

    @SerializedName("type")
    private short memberType = TYPE_FIRST;

    @SerializedName("groupTotal")
    private int groupTotal = 0;

    @SerializedName("groupCoCd")
    private String groupCompanyCode = "";

    @SerializedName("company")
    private String company = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("deptName")
    private String deptName = "";

    @SerializedName("task")
    private String task = "";

    @SerializedName("parentName")
    private String parentName = "";

    @SerializedName("position")
    private String position = "";

    @SerializedName("duty")
    private String duty = "";

    @SerializedName("email")
    private String email = "";

    @SerializedName("mobile")
    private String mobile = "";

    @SerializedName("office")
    private String office = "";

    @SerializedName("home")
    private String home = "";

    @SerializedName("pictureUrl")
    private String pictureUrl = "";

    /**
     * Gson builds objects through the no-argument constructor, so these initial values stand when
     * a key is missing. buddy and checkEnable default to true; favorite, installed and checked
     * default to false.
     */
    @SerializedName("isBuddy")
    private boolean buddy = true;

    @SerializedName("isFavorite")
    private boolean favorite = false;

    @SerializedName("isInstalled")
    private boolean installed = false;

    @SerializedName("favoriteId")
    private int favoriteId = 0;

    @SerializedName("isChecked")
    private boolean checked = false;

    @SerializedName("isCheckEnable")
    private boolean checkEnable = true;

    @SerializedName("senderComment")
    private String senderComment = "";

    @SerializedName("installedTotal")
    private int installedTotal = 0;

    @SerializedName("pcStat")
    private int pcStatus = 0;

    @SerializedName("moStat")
    private int moStatus = 0;

    @SerializedName("upperGroupIdnfr")
    private int upperGroupId = 0;

    @SerializedName("installUserCnt")
    private int installUserCount = 0;

    @SerializedName("uStatus")
    private int userStatus = 0;

    @SerializedName("depth")
    private int depth = 0;

    @SerializedName("memberCount")
    private int memberCount = 0;

    @SerializedName("installedMemberCount")
    private int installedMemberCount = 0;

    /**
     * videoFlag, attendance, nickname and employeeNo have no initial value and stay null unless a
     * setter or the JSON fills them.
     */
    @SerializedName("videoYn")
    private String videoFlag;
    
    @SerializedName("attendance")
    private String attendance;

    @SerializedName("nickname")
    private String nickname;
    

    /**
     * These public UI-state flags carry no SerializedName, but Gson still maps non-transient
     * fields by their own names. They are never parceled.
     */
    public boolean isExpanded;

    public boolean isHidden;

    public boolean isSelected;

    /**
     * 기본 생성자
     */
    public UserProfile() {
    }
    
    // type, groupTotal 인자는 사용하지 않고 0으로 설정하며 isFlag 는 사용하지 않음
    public UserProfile(int id, short type, int groupTotal, String groupCoCd,
                       String company, String name, String deptName, String task, String parentName,
                       String position, String duty, String email, String mobile, String office,
                       String home, String pictureUrl, boolean isBuddy, boolean isFavorite,
                       boolean isInstalled, int favoriteId, boolean isChecked, boolean isCheckEnable,
                       boolean isFlag) {
        // Fields not passed in keep their initial values: statuses, counts, depth, upperGroupId,
        // senderComment and the null-initialised strings.
        this.memberId = id;
        this.memberType = TYPE_FIRST;
        this.groupTotal = 0;
        this.groupCompanyCode = groupCoCd;
        this.company = company;
        this.name = name;
        this.deptName = deptName;
        this.task = task;
        this.parentName = parentName;
        this.position = position;
        this.duty = duty;
        this.email = email;
        this.mobile = mobile;
        this.office = office;
        this.home = home;
        this.pictureUrl = pictureUrl;
        this.buddy = isBuddy;
        this.favorite = isFavorite;
        this.installed = isInstalled;
        this.favoriteId = favoriteId;
        this.checked = isChecked;
        this.checkEnable = isCheckEnable;
    }

    public int getPcStatus() {
        return pcStatus;
    }

    /**
     * Unlike the long constructor, this stores any short, not only the TYPE_ constants.
     */
    public void setType(short type) {
        this.memberType = type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setUpperGroupId(int upperGroupId) {
        this.upperGroupId = upperGroupId;
    }

    /**
     * 사번 정보 출력
     */
    public String getEmployeeNo() {
        // employeeNo is declared further down with JSON key sawonNo, and stays null until set or
        // parsed.
        return employeeNo;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Java ignores where a field is declared within the class. This one is neither written to nor
     * read from a Parcel.
     */
    @SerializedName("sawonNo")
    private String employeeNo;

    public void setVideoFlag(String videoYn) {
        this.videoFlag = videoYn;
    }

    public String getSenderComment() {
        return senderComment;
    }

    public String getTask() {
        return task;
    }

    public short getType() {
        return memberType;
    }

    public int getUpperGroupId() {
        return upperGroupId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    public boolean isBuddy() {
        return buddy;
    }

    public boolean isCheckEnable() {
        return checkEnable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public void setBuddy(boolean buddy) {
        this.buddy = buddy;
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setInstallUserCount(int installUserCount) {
        this.installUserCount = installUserCount;
    }

    public void setInstalledTotal(int installedTotal) {
        this.installedTotal = installedTotal;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSenderComment(String senderComment) {
        this.senderComment = senderComment;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getAttendance() {
        return attendance;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getCompany() {
        return company;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getDepth() {
        return depth;
    }

    public void setGroupCoCd(String groupCoCd) {
        this.groupCompanyCode = groupCoCd;
    }

    /**
     * 직책 정보 포함 사용자명 정보 출력
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and empty alike, so a missing position adds nothing. Name
        // N with position P gives N P; with an empty position it gives N.
        String displayName = getName();
        if (!TextUtils.isEmpty(getPosition())) {
            displayName += " " + getPosition();
        }

        return displayName;
    }

    public void setGroupTotal(int groupTotal) {
        this.groupTotal = groupTotal;
    }

    /**
     * 직책 + 부서명 정보 포함 사용자 명 출력
     */
    public String getDisplayNameWithDept() {
        String displayName = getName();
        if (!TextUtils.isEmpty(getPosition())) {
            displayName += " " + getPosition();
        }
        // The department is always appended after a space and slash, even when empty. N, P and D
        // give N P /D; N, empty position and D give N /D; N, P and an empty department give N P /.
        displayName += " /" + deptName;
        return displayName;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getDuty() {
        return duty;
    }

    public void setId(int id) {
        this.memberId = id;
    }

    public String getEmail() {
        return email;
    }

    public int getInstallUserCount() {
        return installUserCount;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getGroupCoCd() {
        return groupCompanyCode;
    }

    public void setInstalledMemberCount(int installedMemberCount) {
        this.installedMemberCount = installedMemberCount;
    }

    public int getInstalledMemberCount() {
        return installedMemberCount;
    }

    public int getInstalledTotal() {
        return installedTotal;
    }

    public int getGroupTotal() {
        return groupTotal;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMoStatus() {
        return moStatus;
    }

    public void setMoStatus(int status) {
        moStatus = status;
    }

    public String getHome() {
        return home;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPcStatus(int pcStatus) {
        this.pcStatus = pcStatus;
    }

    public String getName() {
        return name;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }


    public String getNickname() {
        return nickname;
    }

    public String getOffice() {
        return office;
    }

    public void setParentName(String name) {
        this.parentName = name;
    }

    public String getParentName() {
        return parentName;
    }

    /** For Parcelable implementation */
    @Override
    public int describeContents() {
        // 0 declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the parcel format. readFromParcel must read exactly the same sequence
        // and types, so any field added here needs a matching read at the same position.
        parcel.writeInt(memberId);
        // memberType is a short; it is widened to int here and narrowed back by a cast when read.
        parcel.writeInt(memberType);
        parcel.writeInt(groupTotal);
        parcel.writeString(groupCompanyCode);
        parcel.writeString(company);
        parcel.writeString(name);
        parcel.writeString(deptName);
        parcel.writeString(task);
        parcel.writeString(parentName);
        parcel.writeString(position);
        parcel.writeString(duty);
        parcel.writeString(email);
        parcel.writeString(mobile);
        parcel.writeString(office);
        parcel.writeString(home);
        parcel.writeString(pictureUrl);
        // Booleans are written as 1 or 0, and on reading any nonzero value becomes true.
        parcel.writeInt(buddy ? 1 : 0);
        parcel.writeInt(favorite ? 1 : 0);
        parcel.writeInt(installed ? 1 : 0);
        parcel.writeInt(favoriteId);
        parcel.writeInt(checked ? 1 : 0);
        parcel.writeInt(checkEnable ? 1 : 0);
        parcel.writeString(senderComment);
        parcel.writeInt(pcStatus);
        parcel.writeInt(userStatus);
        parcel.writeInt(depth);
        parcel.writeInt(upperGroupId);
        parcel.writeInt(memberCount);
        parcel.writeInt(installedMemberCount);
        parcel.writeInt(installUserCount);
        // moStatus, employeeNo and the public flags isExpanded, isHidden and isSelected are not
        // written. A copy built from the parcel therefore has moStatus 0, employeeNo null and
        // those three flags false.
        parcel.writeString(videoFlag);
        parcel.writeString(attendance);
        parcel.writeString(nickname);
    }

    /**
     * Android looks up this static field by name to rebuild UserProfile objects from a Parcel.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {

        @Override
        public UserProfile createFromParcel(Parcel parcel) {
            return new UserProfile(parcel);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }

    };

    /**
     * Field initialisers run before readFromParcel, which then overwrites every parceled field.
     * Fields left out of the parcel keep their initial values.
     */
    public UserProfile(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Reads follow writeToParcel position by position. Inserting, dropping or reordering one read
     * shifts every value after it into the wrong field.
     */
    private void readFromParcel(Parcel parcel) {
        memberId = parcel.readInt();
        memberType = (short) parcel.readInt();
        groupTotal = parcel.readInt();
        groupCompanyCode = parcel.readString();
        company = parcel.readString();
        name = parcel.readString();
        deptName = parcel.readString();
        task = parcel.readString();
        parentName = parcel.readString();
        position = parcel.readString();
        duty = parcel.readString();
        email = parcel.readString();
        mobile = parcel.readString();
        office = parcel.readString();
        home = parcel.readString();
        pictureUrl = parcel.readString();
        // Each ternary here is the same as readInt() != 0: 1 gives true, and so does any other
        // nonzero value.
        buddy = (parcel.readInt() == 0) ? false : true;
        favorite = (parcel.readInt() == 0) ? false : true;
        installed = (parcel.readInt() == 0) ? false : true;
        favoriteId = parcel.readInt();
        checked = (parcel.readInt() == 0) ? false : true;
        checkEnable = (parcel.readInt() == 0) ? false : true;
        senderComment = parcel.readString();
        pcStatus = parcel.readInt();
        userStatus = parcel.readInt();
        depth = parcel.readInt();
        upperGroupId = parcel.readInt();
        memberCount = parcel.readInt();
        installedMemberCount = parcel.readInt();
        installUserCount = parcel.readInt();
        videoFlag = parcel.readString();
        attendance = parcel.readString();
        nickname = parcel.readString();
    }
}
