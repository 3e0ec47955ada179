/*
 * Handles a tap in the long-tap list for rooms whose messageCount equals myUserId by calling back
 * into the fragment it was built with. The menu flag is cleared first. Rename opens
 * TalkRoomTitleModifyActivity with the room. Color stores the room as selectedRoom before opening
 * the picker. Alarm toggles at once. Delete first shows a confirm dialog whose first dismiss
 * listener, DeleteConfirmListener, calls exitRoom with the stored position and room.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

/**
 * Long-tap menu for rooms whose messageCount equals myUserId. The indexes follow the
 * room_host_alarm arrays: rename, color, alarm, then delete.
 */
class RoomMenuCallback implements ListDialog.ItemCallback {
    final TalkRoomFragment4 fragment;
    final TalkRoom room;
    final int position;

    RoomMenuCallback(TalkRoomFragment4 f, TalkRoom r, int p) {
        this.fragment = f;
        this.room = r;
        this.position = p;
    }

    @Override
    public void onItemSelected(View view, int p, Object d) {
        this.fragment.setMenuShowing(false);
        if (p == 0) {
            Intent intent = new Intent(this.fragment.context, TalkRoomTitleModifyActivity.class);
            intent.putExtra("ROOM_INFO", this.room);
            this.fragment.startActivity(intent);
        } else if (p == 1) {
            this.fragment.selectedRoom = this.room;
            this.fragment.showColorPicker();
        } else if (p == 2) {
            this.fragment.toggleAlarm(this.position, this.room);
        } else if (p == 3) {
            this.fragment.dialogManager.showConfirmDialog(this.fragment.context.getResources().getString(R.string.talk_delete_dialog_message), this.fragment.context.getResources().getString(R.string.talk_exit_dialog_expatiation_message), new DeleteConfirmListener(this), new EmptyDismissListener(this));
        }
    }
}
