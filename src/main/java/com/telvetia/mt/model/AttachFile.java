/*
 * Holds one file attachment as received from the server. The @SerializedName annotations give the
 * JSON key Gson uses for each field. Every field starts with a declared default, so an object
 * built without arguments has empty strings, zeros and the codes shown here until JSON, a
 * constructor or a setter replaces them. Apart from the accessors, the class is Parcelable:
 * writeToParcel flattens a subset of the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. This lets an attachment travel inside an Intent or Bundle.
 */
package com.telvetia.mt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.TalkMessage.DownloadStatus;

/**
 * <pre>
 * 1. 개요 : 파일 첨부 데이터를 서버에서 내려 받은 값을 읽는 모델
 * 
 * </pre>
 */
public class AttachFile implements Parcelable {
    /** 파일 첨부 타입 */
    public static final short FILE_TYPE_GENERAL_FILE = 0;
    /** I : 일반 첨부 파일 */
    public static final String FILE_CODE_GENERAL_FILE = "I";

    /** 파일 첨부 타입 */
    public static final short FILE_TYPE_MARKET_FILE = 1;
    /** M : 마켓 파일 첨부 */
    public static final String FILE_CODE_MARKET_FILE = "M";

    /** 파일 첨부 타입 */
    public static final short FILE_TYPE_VCS_FILE = 2;
    /** V : VCS 파일 첨부 */
    public static final String FILE_CODE_VCS_FILE = "V";

    /** 파일 첨부 타입 */
    public static final short FILE_TYPE_DRIVE_FILE = 3;
    /** D : 드라이버 파일 첨부 */
    public static final String FILE_CODE_DRIVE_FILE = "D";

    /** 파일 첨부 타입 */
    public static final short FILE_TYPE_EMOTICON_FILE = 4;
    /** E : 이모티콘 파일 첨부 */
    public static final String FILE_CODE_EMOTICON_FILE = "E";

    /** 파일 첨부 타입 */
    public static final short FILE_TYPE_SEARCH = 11;

    /** 첨부파일 타이들 */
    @SerializedName("title")
    private String title = "";
    private String subtitle = "";
    private String description = "";
    /** 회의 공유 파일 정렬 순서 */
    private int sortOrder = -1;
    /** 회의 공유 파일 등록 페이지 */
    private int pageIndex = -1;
    /**
     * Stays -1 until setPosition is called; nothing in this class checks or changes the value
     * otherwise.
     */
    private int position = -1;
    /** 파일 첨부 하는 사용자의 아이디 */
    @SerializedName("senderId")
    private int senderId = 0;
    /** 파일 컨텐츠 타입 */
    @SerializedName("contentType")
    private short contentType = 0;
    /** 원본 파일 이름 */
    @SerializedName("originFileName")
    private String originFileName = "";
    /** 원본 파일 썸네일 URL */
    @SerializedName("originThumb")
    private String originThumb = "";
    /** 정제된 파일 썸네일 URL */
    @SerializedName("resizeThumb")
    private String resizeThumb = "";
    /** 파일 저장 경로(협업에서 사용하지 않는 항목) */
    @SerializedName("filePath")
    private String filePath = "";
    /** 전송 시간 */
    @SerializedName("deliveryTime")
    private long deliveryTime = 0L;
    /** 파일 사이즈 */
    @SerializedName("fileSize")
    private String fileSize = "0";
    /** TDV 사용 여부 */
    @SerializedName("tdvUseYN")
    private String tdvUseYn = "Y";
    /** TDV 고유 키 값 */
    @SerializedName("tdvFileSeq")
    private int tdvFileSeq = 0;
    /** 파일 실제 이름 */
    @SerializedName("filename")
    private String fileName = "";
    /** 파일 실제 URL */
    @SerializedName("url")
    private String url = "";
    /** 파일 저장 타입(I:메세지, M:마켓, V:VCS, D:드라이버 */
    @SerializedName("filetype")
    private short fileType = FILE_TYPE_GENERAL_FILE;
    /**
     * Kept separate from url. Both are written to the Parcel and both default to an empty string.
     */
    @SerializedName("pcDownUrl")
    private String pcDownUrl = "";
    /** 다운로드 횟수 */
    @SerializedName("downloadCount")
    private int downloadCount = 0;
    /** 파일 유효 기간 */
    @SerializedName("fileValidDuration")
    private String fileValidDuration = "";
    /** 파일 부타입 */
    @SerializedName("messageSubType")
    private int messageSubType = 20;
    /** 사용자가 휴대폰에 저장한 로컬 파일 경로 */
    @SerializedName("localFilePath")
    private String localFilePath = "";
    /** ResponseChatMessages item id */
    @SerializedName("_tid")
    private int tid = 0;
    /** picti index */
    @SerializedName("_indexValue")
    private int indexValue = 0;
    /** 파일 정보를 요청해야 하는지 유무 */
    @SerializedName("_isRequestUrl")
    private boolean requestUrl = false;
    /** 파일 정보 uid */
    @SerializedName("fileId")
    private int fileId = 0;
    /**
     * The only public field. It starts as NOT_EXIST and crosses the Parcel as its enum constant
     * name, so it must be non-null when writeToParcel runs.
     */
    @SerializedName("attachStatus")
    public DownloadStatus attachStatus = DownloadStatus.NOT_EXIST;
    /** 파일 첨부 발신자 정보 */
    @SerializedName("_senderInfo")
    private UserProfile senderInfo;

    /**
     * Leaves every field at its declared default, for example tdvUseYn "Y", messageSubType 20,
     * fileType FILE_TYPE_GENERAL_FILE (0) and senderInfo null.
     */
    public AttachFile() {}

    /**
     * Sets fourteen fields from the arguments and leaves the rest, such as fileSize "0", tdvUseYn
     * "Y" and fileId 0, at their defaults. The parameter order differs from the field order
     * (fileType comes before downloadCount and deliveryTime), so callers must match it by
     * position. Arguments are stored as given, including null strings.
     */
    public AttachFile(String title, int senderId, short contentType, String originFileName, String originThumb, String resizeThumb,
                      String filePath, String fileName, String url, short fileType, int downloadCount, long deliveryTime, int messageSubType, UserProfile senderInfo) {
        this.title = title;
        this.senderId = senderId;
        this.contentType = contentType;
        this.originFileName = originFileName;
        this.originThumb = originThumb;
        this.resizeThumb = resizeThumb;
        this.filePath = filePath;
        this.deliveryTime = deliveryTime;
        this.fileName = fileName;
        this.url = url;
        this.downloadCount = downloadCount;
        this.fileType = fileType;
        this.messageSubType = messageSubType;
        this.senderInfo = senderInfo;
    }

    /**
     * May return null, since neither the field declaration nor the no-argument constructor gives
     * senderInfo a value.
     */
    public UserProfile getSenderInfo() {
        return senderInfo;
    }

    public int getTdvFileSeq() {
        return tdvFileSeq;
    }

    /**
     * Returns "Y" unless JSON or setTdvUseYn replaced it. This field is not parceled, so a copy
     * made from a Parcel also reports "Y".
     */
    public String getTdvUseYn() {
        return tdvUseYn;
    }

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(short contentType) {
        this.contentType = contentType;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * fileSize is held as a String with default "0", so no parsing or range check happens here.
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileValidDuration(String fileValidDuration) {
        this.fileValidDuration = fileValidDuration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(short fileType) {
        this.fileType = fileType;
    }

    public void setIndexValue(int indexValue) {
        this.indexValue = indexValue;
    }

    /**
     * Sets the flag read by isRequestUrl. Like indexValue, it is not carried through the Parcel,
     * so a copy always starts with false.
     */
    public void setRequestUrl(boolean requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setMessageSubType(int messageSubType) {
        this.messageSubType = messageSubType;
    }

    public void setOriginFileName(String originFileName) {
        this.originFileName = originFileName;
    }

    public void setOriginThumb(String originThumb) {
        this.originThumb = originThumb;
    }

    public void setPcDownUrl(String pcDownUrl) {
        this.pcDownUrl = pcDownUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public short getContentType() {
        return contentType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getFileId() {
        return fileId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setResizeThumb(String resizeThumb) {
        this.resizeThumb = resizeThumb;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getFileValidDuration() {
        return fileValidDuration;
    }

    public void setSenderInfo(UserProfile senderInfo) {
        this.senderInfo = senderInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * Returns the short code compared against the FILE_TYPE_ constants. No member here converts
     * between this code and the one-letter FILE_CODE_ strings, and FILE_TYPE_SEARCH (11) has no
     * letter at all.
     */
    public short getFileType() {
        return fileType;
    }

    public void setTdvFileSeq(int tdvFileSeq) {
        this.tdvFileSeq = tdvFileSeq;
    }

    public int getIndexValue() {
        return indexValue;
    }

    public void setTdvUseYn(String tdvUseYn) {
        this.tdvUseYn = tdvUseYn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRequestUrl() {
        return requestUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getMessageSubType() {
        return messageSubType;
    }

    public String getOriginFileName() {
        return originFileName;
    }

    public String getOriginThumb() {
        return originThumb;
    }

    public String getPcDownUrl() {
        return pcDownUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getResizeThumb() {
        return resizeThumb;
    }

    public int getSenderId() {
        return senderId;
    }

    /**
     * Builds a multi-line dump framed by two banner lines. Any string field tested with
     * StringUtils2.isEmpty prints NULL when empty, while fileValidDuration and localFilePath print
     * as stored. The line labelled id shows senderId.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== AttachFile DATA Result =======================");
        sb.append("\ntitle = ").append(StringUtils2.isEmpty(getTitle()) ? "NULL" : getTitle());
        sb.append("\nid = ").append(getSenderId());
        sb.append("\ncontentType = ").append(getContentType());
        sb.append("\noriginFileName = ").append(StringUtils2.isEmpty(getOriginFileName()) ? "NULL" : getOriginFileName());
        sb.append("\noriginThumb = ").append(StringUtils2.isEmpty(getOriginThumb()) ? "NULL" : getOriginThumb());
        sb.append("\nresizeThumb = ").append(StringUtils2.isEmpty(getResizeThumb()) ? "NULL" : getResizeThumb());
        sb.append("\nfilePath = ").append(StringUtils2.isEmpty(getFilePath()) ? "NULL" : getFilePath());
        sb.append("\nfileName = ").append(StringUtils2.isEmpty(getFileName()) ? "NULL" : getFileName());
        sb.append("\nfileURL = ").append(StringUtils2.isEmpty(getUrl()) ? "NULL" : getUrl());
        sb.append("\nfileType = ").append(getFileType());
        sb.append("\nfileValidDuration = ").append(getFileValidDuration());
        sb.append("\nmessageSubType = ").append(getMessageSubType());
        sb.append("\nlocalFilePath = ").append(getLocalFilePath());
        sb.append("\n====================================================================");
        return sb.toString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<AttachFile> CREATOR = new Parcelable.Creator<AttachFile>() {
        public AttachFile createFromParcel(Parcel in) {
            return new AttachFile(in);
        }

        public AttachFile[] newArray(int size) {
            return new AttachFile[size];
        }
    };

    /**
     * 0 means the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * <pre>
     * 1. 개요 : Parcel에서 데이터를 읽기위한 메소드
     * 
     * @param in
     * </pre>
     */
    private void readFromParcel(Parcel in) {
        // Reads must mirror writeToParcel exactly, field by field and type by type. A reordered or
        // missing read shifts every later value, which corrupts the object or throws.
        title = in.readString();
        senderId = in.readInt();
        // contentType and fileType are written as ints, so they are narrowed back to short here;
        // for example, a written 3 becomes (short) 3.
        contentType = (short) in.readInt();
        originFileName = in.readString();
        originThumb = in.readString();
        resizeThumb = in.readString();
        filePath = in.readString();
        deliveryTime = in.readLong();
        fileSize = in.readString();
        fileName = in.readString();
        url = in.readString();
        downloadCount = in.readInt();
        fileType = (short) in.readInt();
        pcDownUrl = in.readString();
        messageSubType = in.readInt();
        // Passes UserProfile's class loader so the nested Parcelable's class can be resolved while
        // unmarshalling.
        senderInfo = in.readParcelable(UserProfile.class.getClassLoader());
        fileValidDuration = in.readString();
        localFilePath = in.readString();
        tid = in.readInt();
        // valueOf needs the exact constant name written by name(). An unknown string throws rather
        // than falling back to NOT_EXIST.
        attachStatus = DownloadStatus.valueOf(in.readString());
        tdvFileSeq = in.readInt();
        fileId = in.readInt();
    }

    /**
     * <pre>
     * 1. 개요 : AttachFile 모델에서 Parcelable 기능확장(Bundle, Intent 안에 포함시킬 수 있도록 처리)
     * 
     * @param in
     * </pre>
     */
    public AttachFile(Parcel in) {
        // Field initializers run before readFromParcel, so fields not read from the Parcel keep
        // their defaults; for example, sortOrder stays -1 and tdvUseYn stays "Y".
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 22 values in the order readFromParcel reads them. A new field must be added at
        // the same position in both methods.
        dest.writeString(title);
        dest.writeInt(senderId);
        dest.writeInt(contentType);
        dest.writeString(originFileName);
        dest.writeString(originThumb);
        dest.writeString(resizeThumb);
        dest.writeString(filePath);
        dest.writeLong(deliveryTime);
        dest.writeString(fileSize);
        dest.writeString(fileName);
        dest.writeString(url);
        dest.writeInt(downloadCount);
        dest.writeInt(fileType);
        dest.writeString(pcDownUrl);
        dest.writeInt(messageSubType);
        // Flag 0 writes senderInfo with no special write flags; readFromParcel restores it with
        // readParcelable.
        dest.writeParcelable(senderInfo, 0);
        dest.writeString(fileValidDuration);
        dest.writeString(localFilePath);
        dest.writeInt(tid);
        // Calls name() on attachStatus, so a null status throws here.
        dest.writeString(attachStatus.name());
        dest.writeInt(tdvFileSeq);
        dest.writeInt(fileId);
    }
}
