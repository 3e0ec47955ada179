package app.push.db.model;

/**
 * Push Item: one row of TB_PUSH_ITEM (see PushItemSchema.PushItemColumns)
 */
public class PushItem
{
    public int id;

    public String msgUuid;

    public String action;

    public String applicationPackageName;

    public String summaryYn;

    public int summaryCnt;

    public int groupId;

    public String payload;

    public int state;

    public String stateComment;

    public String stateUpdateDate;

    public String regDate;
}
