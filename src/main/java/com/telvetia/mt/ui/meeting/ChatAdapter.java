/*
 * Adapter for a newest-first list of meeting chat messages. New messages are inserted at index 0,
 * and every change calls notifyDataSetChanged, so all visible rows rebind. bindItem fills a row's
 * sender line and, depending on message type, either the message line or the info line. It colours
 * the local user's own messages differently. ChatPanel also calls bindItem on a separate holder to
 * draw its one-line preview.
 */
package com.telvetia.mt.ui.meeting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private static final String TAG = "b";
    private Context context;

    /**
     * Index 0 holds the newest message; ChatPanel's reversed layout shows index 0 at the bottom.
     */
    private List<TalkMessage> items = new ArrayList<>();

    /**
     * Compared with each message's file id to choose the highlight colour.
     */
    private int myUserId;

    public ChatAdapter(Context context, int myUserId) {
        this.context = context;
        this.myUserId = myUserId;
    }

    public void addFirstItem(TalkMessage item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * The batch keeps its own order and goes before all existing items, so the caller must supply
     * it newest first.
     */
    public void addAllFirst(List<TalkMessage> messageList) {
        items.addAll(0, messageList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        bindItem(holder, items.get(pos));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int i) {
        View contactView = LayoutInflater.from(context).inflate(R.layout.meeting_chat_item_row, viewGroup, false);
        return new ViewHolder(contactView);
    }

    /**
     * Removes each message whose talkId appears anywhere in talkIds; ids with no match are
     * ignored, and an empty array removes nothing but still rebinds.
     */
    public void removeMessages(int[] talkIds) {
        List<TalkMessage> removeList = new ArrayList<>();
        for(TalkMessage msg : items) {
            for(int talkId : talkIds) {
                if(msg.talkId == talkId) {
                    removeList.add(msg);
                    break;
                }
            }
        }

        // Matches are collected first and removed after the loop, because removing from items
        // while iterating over it would throw ConcurrentModificationException.
        items.removeAll(removeList);
        notifyDataSetChanged();
    }

    /**
     * Holders are reused, so every path resets both text colours and both layout visibilities;
     * otherwise a recycled row would keep the state of its previous message.
     */
    public synchronized void bindItem(ViewHolder holder, TalkMessage item) {
        // A message without file data gets white text and an empty sender line.
        if (item.file != null && item.file.getId() == myUserId) {
            holder.senderView.setTextColor(Color.parseColor("#4dd0e1"));
            holder.messageView.setTextColor(Color.parseColor("#4dd0e1"));
        } else {
            holder.senderView.setTextColor(Color.parseColor("#ffffff"));
            holder.messageView.setTextColor(Color.parseColor("#ffffff"));
        }

        if (item.file != null) {
            holder.senderView.setText(item.file.getName());
            if (!TextUtils.isEmpty(item.file.getPosition())) {
                holder.senderView.append(" ");
                holder.senderView.append(item.file.getPosition());
            }
        } else {
            holder.senderView.setText("");
        }

        // Message layout is the default; only types 4 and 10 swap it for the info line.
        holder.infoLayout.setVisibility(View.GONE);
        holder.messageLayout.setVisibility(View.VISIBLE);
        // Type 0 text goes through wide-character conversion and span formatting; types 3 and 5
        // share the image label; any unlisted type shows displayText as it is.
        switch (item.type) {
            case 0:
                holder.messageView.setText(TalkMessageUtil.Companion.convertTalkSpannable(context, 0, WideCharConverter.toWideString(item.displayText), null, null));
                break;
            case 1:
                holder.messageView.setText(context.getString(R.string.talk_room_last_message_sticker));    // [대표]스티커
                break;

            case 2:
                holder.messageView.setText(
                        context.getString(R.string.talk_room_last_message_sticker) + item.message);    // [대표]스티커...
                break;

            case 3:
            case 5:
                holder.messageView.setText(context.getString(R.string.talk_type_image));        // 사진
                break;
            case 6:
                holder.messageView.setText(context.getString(R.string.talk_type_video));        // 동영상
                break;
            case 7:
                holder.messageView.setText(context.getString(R.string.talk_type_audio));        // 음성
                break;
            case 8:
                holder.messageView.setText(context.getString(R.string.talk_type_doc));            // 문서
                break;
            case 4:
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.messageLayout.setVisibility(View.GONE);
                holder.infoView.setText(item.displayText);
                break;
            case 10:
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.messageLayout.setVisibility(View.GONE);
                // Puts the sender's display name into the meeting_reg_who format string.
                holder.infoView.setText(String.format(context.getResources().getString(R.string.meeting_reg_who), item.file.getDisplayName()));
                break;
            default:
                holder.messageView.setText(item.displayText);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Both adapter rows and ChatPanel's single-message layout are wrapped in this holder, so both
     * layouts need these view ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView senderView;
        TextView messageView;
        TextView infoView;
        View infoLayout;
        View messageLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            senderView = itemView.findViewById(R.id.tv_sender);
            messageView = itemView.findViewById(R.id.tv_message);
            infoView = itemView.findViewById(R.id.tv_info);
            infoLayout = itemView.findViewById(R.id.layout_info);
            messageLayout = itemView.findViewById(R.id.layout_message);
        }
    }
}
