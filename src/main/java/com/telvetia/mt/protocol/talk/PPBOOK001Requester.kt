/*
 * Builds a bookmark request for one talk message and delivers the result to a Handler. makeBody
 * maps the message's numeric type, and for type 4 its talkInfo.type, to a messageId and a message
 * text, adds room, talk, timestamp and sender fields, and serializes them as IN_JSON. onReceive
 * parses OUT_JSON into a TalkBookmarkDto on success, then posts this requester to mResultHandler
 * so the receiver can read responseData.
 */
package com.telvetia.mt.protocol.talk

import android.content.Context
import android.os.Handler
import com.btb.meap.mas.tas.bean.TasBean
import com.btb.meap.mas.tas.client.message.TasResponse
import com.google.gson.Gson
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.model.TalkBookmarkDto
import com.telvetia.mt.model.talk.TalkMessage
import com.telvetia.mt.protocol.TALKTasRequester
import com.wemeets.meettalk.yura.R

class PPBOOK001Requester(context: Context, handler: Handler, val messageInfo: TalkMessage) : TALKTasRequester(context, handler) {

    /**
     * Null until a successful reply is parsed, and still null when the handler is notified after a
     * failure.
     */
    var responseData : TalkBookmarkDto? = null

    init {
        // Identifies this request as PPBOOK001 to the base requester.
        this.mMessageId = "PPBOOK001"
    }

    /**
     * 일정 날짜 변환
     */
    private fun convertScheduleDate() : String {
        // Formats talkInfo.date with the talk_month_day resource pattern; any exception is printed
        // and an empty string returned, so the schedule message below is still built.
        return try {
            if (messageInfo.talkInfo.date.length == 8)
                DateUtils.formatDate(messageInfo.talkInfo.date, mContext.getString(R.string.talk_month_day))
            else
                DateUtils.formatDate(messageInfo.talkInfo.date, mContext.getString(R.string.talk_month_day))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun makeBody(): TasBean {
        val tasBean = TasBean()
        val params : MutableMap<String,Any> = HashMap()
        params["roomId"] = messageInfo.seqNo
        params["talkId"] = messageInfo.talkId
        // The timestamp is sent in its string form, not as a number.
        params["messageDate"] = messageInfo.timestamp.toString()
        params["messageSenderId"] = messageInfo.senderId

        when(messageInfo.type.toInt()) {
            0,
            1,
            2 -> {
                // A comment count above zero takes precedence over the sticker types: for example,
                // type 1 with commentCount 3 yields P2P_TALK_TEXT_COMMENTS and the message text
                // rather than a sticker id.
                if (messageInfo.commentCount > 0) {
                    params["messageId"] = "P2P_TALK_TEXT_COMMENTS"
                    params["message"] = messageInfo.message
                } else if (messageInfo.type.toInt() == 1) {
                    params["messageId"] = "P2P_TALK_TEXT_STICKER"
                    params["message"] = ""
                } else if (messageInfo.type.toInt() == 2) {
                    params["messageId"] = "P2P_TALK_TEXT_STICKER"
                    params["message"] = messageInfo.message
                } else {
                    params["messageId"] = "P2P_TALK_TEXT"
                    params["message"] = messageInfo.message
                }
            }
            5 -> {
                params["messageId"] = "P2P_TALK_IMAGE"
                // File-based types send the original file name as the message text.
                params["message"] = messageInfo.user.originFileName
            }
            6 -> {
                params["messageId"] = "P2P_TALK_VIDEO"
                params["message"] = messageInfo.user.originFileName
            }
            7 -> {
                params["messageId"] = "P2P_TALK_AUDIO"
                params["message"] = messageInfo.user.originFileName
            }
            8 -> {
                params["messageId"] = "P2P_TALK_DOC"
                params["message"] = messageInfo.user.originFileName
            }
            10 -> {
                params["messageId"] = "P2P_DOC_MEETING"
                params["message"] = messageInfo.board.title
            }
            4 -> {
                // Type 4 messages are chosen by the talkInfo.type string; a type not listed falls
                // into the empty branch, so no messageId or message key is added.
                when (messageInfo.talkInfo.type) {
                    "TYPE_MEETING_START" -> {
                        params["messageId"] = "P2P_MEETING_START"
                        params["message"] = messageInfo.talkInfo.title
                    }
                    "TYPE_MEETING_CLOSE" -> {
                        params["messageId"] = "P2P_MEETING_CLOSE"
                        params["message"] = messageInfo.talkInfo.title
                    }
                    "TALK_TODO_ALARM",
                    "TALK_TODO_SHARE",
                    "TALK_TODO_MOD",
                    "TALK_TODO_REG",
                    "TALK_TODO_DELETE" -> {
                        params["messageId"] = messageInfo.talkInfo.type
                        params["message"] = messageInfo.talkInfo.todoId.toString()
                    }
                    "TALK_N_SCHEDULE_DELETE",
                    "TALK_N_SCHEDULE_MOD",
                    "TALK_N_SCHEDULE_REG",
                    "TALK_N_SCHEDULE_ALARM" -> {
                        params["messageId"] = messageInfo.talkInfo.type
                        // Title and schedule date are joined with the |&| separator, so title A
                        // and scheduleDate B give A|&|B.
                        params["message"] = "${messageInfo.talkInfo.title}|&|${messageInfo.talkInfo.scheduleDate}"
                    }
                    "TALK_VOTE_REG",
                    "TALK_VOTE_CLOSE",
                    "TALK_PROJECT_CLOSE",
                    "TALK_TOPIC_CHANGE_MANAGER",
                    "TALK_PROJECT_REG",
                    "TALK_PROJECT_CHANGE_DATE",
                    "TALK_PROJECT_CHANGE_HOST",
                    "TALK_PROJECT_CHANGE_NAME",
                    "TALK_PROJECT_REG_TOPIC" -> {
                        params["messageId"] = messageInfo.talkInfo.type
                        params["message"] = ""
                    }
                    "SCHEDULE_MOD" -> {
                        params["messageId"] = "TALK_SCHEDULE_MOD"
                        // Unlike the N_SCHEDULE cases, the first part is the formatted
                        // talkInfo.date rather than the title, and it is empty if formatting
                        // failed.
                        params["message"] = "${convertScheduleDate()}|&|${messageInfo.talkInfo.scheduleDate}"
                    }
                    "SCHEDULE_REG" -> {
                        params["messageId"] = "TALK_SCHEDULE_REG"
                        params["message"] = "${convertScheduleDate()}|&|${messageInfo.talkInfo.scheduleDate}"
                    }
                    else -> {}
                }
            }
            else -> {
                // Types not matched above, such as 3 or 9, are sent as plain text.
                params["messageId"] = "P2P_TALK_TEXT"
                params["message"] = messageInfo.message
            }
        }
        tasBean.setValue("IN_JSON", Gson().toJson(params))
        return tasBean
    }

    override fun onReceive(response: TasResponse) {
        // Runs the base handling first so that isSuccess reflects this response.
        super.onReceive(response)
        if (isSuccess) {
            responseData = Gson().fromJson(response.getBody().getValue("OUT_JSON", String::class.java), TalkBookmarkDto::class.java)
        }
        // The handler is notified whether or not the call succeeded, with this requester as the
        // message object; nothing is sent when mResultHandler is null.
        mResultHandler?.let { it.sendMessage(it.obtainMessage(12471, this)) }
    }
}
