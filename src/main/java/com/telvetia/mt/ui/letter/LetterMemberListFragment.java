package com.telvetia.mt.ui.letter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.databinding.LetterMemberFragmentBinding;
import com.telvetia.meettalk.databinding.LetterMemberItemRowBinding;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.protocol.letter.LetterReadMemberRequester;
import com.telvetia.mt.util.DateUtils;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read status of one letter (LETTER_ID): every receiver and cc with the time they read it.
 */
@SuppressLint("HandlerLeak")
public class LetterMemberListFragment extends BaseFragment {

    private LetterMemberFragmentBinding bind;
    private final List<LetterAddress> members = new ArrayList<>();
    private final RecyclerView.Adapter<MemberViewHolder> memberAdapter = new RecyclerView.Adapter<MemberViewHolder>() {
        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberViewHolder(LetterMemberItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            LetterAddress member = members.get(position);
            holder.row.infoText.setText(member.getName() + " " + member.getPosition());
            holder.row.dept.setText(member.getDeptName());
            holder.row.user.setText("Y".equals(member.getReadYn())
                    ? DateUtils.format(member.getReadDate(), getString(R.string.talk_room_notice_date_format))
                    : getString(R.string.letter_unread));
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    };

    public LetterMemberListFragment() {
        handler = new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dialogManager.dismissLoading();
                if (msg.what == 12442) {
                    LetterReadMemberRequester requester = (LetterReadMemberRequester) msg.obj;
                    if (requester.isSuccess() && requester.result != null) {
                        members.addAll(requester.result);
                        memberAdapter.notifyDataSetChanged();
                    } else if (!requester.isSuccess()) {
                        dialogManager.showMessageWithOptions(getString(R.string.error_result_code, requester.getStatus()),
                                getString(R.string.confirm), dismissListener);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bind = LetterMemberFragmentBinding.inflate(inflater, container, false);
        bind.letterTitleLayout.titleName.setText(R.string.letter_read_state);
        bind.letterTitleLayout.btnLetterMenu.setVisibility(View.GONE);
        bind.letterTitleLayout.btnLetterWrite.setVisibility(View.GONE);
        bind.letterTitleLayout.backBtn.setOnClickListener(v -> requireActivity().finish());
        bind.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        bind.listView.setAdapter(memberAdapter);
        return bind.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialogManager.showLoadingDialog(false);
        LetterReadMemberRequester requester = new LetterReadMemberRequester(getContext(), handler)
                .setParams(getArguments() != null ? getArguments().getString("LETTER_ID", "") : "");
        requester.makeTasRequest();
        sendRequest(requester);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        final LetterMemberItemRowBinding row;

        MemberViewHolder(LetterMemberItemRowBinding row) {
            super(row.getRoot());
            this.row = row;
        }
    }
}
