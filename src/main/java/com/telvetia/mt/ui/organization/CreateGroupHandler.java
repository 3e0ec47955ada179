/*
 * Handles the reply to the favorite-group create request made by CreateFavoriteGroupFragment. Each
 * message first hides the fragment's keyboard. A message whose what code is 12422 and whose obj is
 * a successful requester posts event 65634, builds a GroupInfo2 from the reply, opens
 * FavoriteGroupMemberListActivity with it and finishes the current activity. On failure it shows a
 * dialog. When obj is not a requester, it only logs.
 */
package com.telvetia.mt.ui.organization;

import android.content.Intent;
import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.protocol.talk.PPFVGP001Requester;
import com.wemeets.meettalk.yura.R;

class CreateGroupHandler extends BaseFragment.MessageHandler {

    final CreateFavoriteGroupFragment fragment;

    CreateGroupHandler(CreateFavoriteGroupFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so its constructor needs the fragment
        // as enclosing instance through a qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs before the what check, so the keyboard is hidden for every message this handler
        // receives.
        fragment.inputMethodManager.hideSoftInputFromWindow(fragment.groupNameEdit.getWindowToken(), 0);
        // Messages with any other what code only get the base handling and the keyboard hide.
        if (msg.what == 12422) {
            if (msg.obj instanceof PPFVGP001Requester) {
                PPFVGP001Requester requester = (PPFVGP001Requester)msg.obj;
                if (requester.isSuccess()) {
                    // Posts event 65634 with zero arguments and null objects before the member
                    // list is opened.
                    EventBus.post(65634, 0, 0, null, null);
                    GroupInfo2 groupInfo = new GroupInfo2();
                    groupInfo.setFavoriteGroupId(requester.getFvrtGroupIdnfr());
                    groupInfo.setGroupName(requester.getFvrtGroupName());

                    Intent intent = new Intent(fragment.context, FavoriteGroupMemberListActivity.class);
                    // The new screen gets the id and name from the reply under the
                    // "FVRT_GROUP_INFO" extra.
                    intent.putExtra("FVRT_GROUP_INFO", groupInfo);
                    fragment.startActivity(intent);
                    fragment.getActivity().finish();
                }
                else {
                    // Status 1 shows the fixed favorit_group_create_same_error text. Any other
                    // failure shows the requester's own error text with the fragment's
                    // dismissListener.
                    if (requester.getStatus() == 1) {
                        fragment.dialogManager.showMessage(fragment.context.getResources().getString(R.string.favorit_group_create_same_error), fragment.context.getResources().getString(R.string.confirm));
                    } else {
                        fragment.dialogManager.showMessageWithListener(requester.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
                    }
                }
            }
            else {
                Logger.log(CreateFavoriteGroupFragment.TAG, "....Favorite group create requester is error!!!");
                if (msg.obj != null) {
                    // A non-null obj that is not the requester is expected to be an ErrorResult
                    // here.
                    ErrorResult error = (ErrorResult)msg.obj;
                    Logger.log(CreateFavoriteGroupFragment.TAG, error.getErrorMsg());
                }
            }
        }
    }
}
