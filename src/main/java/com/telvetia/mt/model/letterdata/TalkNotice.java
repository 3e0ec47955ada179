/*
 * Builds display text for a talk notice from its room info, sender and user lists. getMessageText
 * produces a preview line only for room types 1001 and 300, and caches it in the private message
 * field. getRecipientNames joins recipients and readers into one label string.
 */
package com.telvetia.mt.model.letterdata;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.model.talk.MessageBody;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class TalkNotice {
    public TalkRoomInfo talk;
    public List<ChatAttachment> files;
    public TalkUser sender;
    public List<TalkUser> recipients = new ArrayList<>();
    public List<TalkUser> readers = new ArrayList<>();

    /**
     * Cache filled by getMessageText; it stays null until that method stores a value.
     */
    private String message;

    public String getMessageText(Context context) {
        if (talk == null)
            return "";
        int roomType = this.talk.roomType;
        if (roomType != 1001 && roomType != 300) {
            return "";
        }
        // The text is computed only when the cache is null or empty, so an empty result is worked
        // out again on the next call.
        if (TextUtils.isEmpty(message)) {
            if (talk.roomType == 1001) {
                message = talk.lastMessage;
            } else if (talk.roomType == 300) {
                // Type 300 carries a JSON message body
                try {
                    // If lastMessage is not valid JSON, or it yields a null body or a null type,
                    // the exception is caught below and the message becomes empty text.
                    MessageBody body = new Gson().fromJson(talk.lastMessage, MessageBody.class);
                    if (body.getType().equals("TALK_DEL")){
                        // A TALK_DEL body puts its user name into the talk_delete_message format
                        // string. TALK_DEL_MGR uses a fixed string, and any other type gives empty
                        // text.
                        message = String.format(context.getString(R.string.talk_delete_message),body.getUserName());

                    }
                    else if (body.getType().equals("TALK_DEL_MGR")) {
                        message =  context.getString(R.string.talk_delete_message_mgr);
                    }
                       else{
                           message = "";
                        }

                } catch (Exception x) {
                    x.printStackTrace();
                     message = "";
                }
            } else {
                message = "";
            }
        }
        return message;
    }

    public String getRecipientNames(){
        List<TalkUser> users = new ArrayList<>();
        if(this.recipients != null)
            users.addAll(this.recipients);
        if(this.readers != null)
            users.addAll(this.readers);

        StringBuilder sb = new StringBuilder();
        // Recipients come first, then readers, capped at 50 labels in total. With 30 recipients
        // and 30 readers, all 30 recipients and the first 20 readers appear, separated by commas
        // with no spaces.
        for(int i = 0; i<users.size() && i< 50; i++){
            TalkUser user = users.get(i);
            if(sb.length() != 0){
                sb.append(",");
            }
            sb.append(user.getFullLabel());
        }

        return sb.toString();
    }
}
