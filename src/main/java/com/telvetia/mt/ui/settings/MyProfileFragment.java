package com.telvetia.mt.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

/**
 * 나의 프로파일 화면. 로그인한 사용자(myUserId)의 정보를 대화 DB 의 사용자 정보에서 읽어 보여준다.
 * 대화 동기화는 보낸 사람을 이름과 직위만으로 저장하므로, 화면을 열 때 내 정보를 서버에 다시 묻고
 * (LOGIN_INFO_ACTION) 저장되었다는 4114 가 오면 다시 읽어 보여준다.
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = MyProfileFragment.class.getSimpleName();

    private UserProfile myInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.LOGIN_INFO_ACTION");
        context.sendBroadcast(intent);
    }

    @Override
    public void onServerEvent(int what, int arg1, int arg2, Object obj, Object ob2)
    {
        super.onServerEvent(what, arg1, arg2, obj, ob2);
        if (what == 4114 && getView() != null)
        {
            initViews();
            showMyInfo(getView());
        }
    }

    @Override
    protected void initViews()
    {
        try
        {
            myInfo = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e)
        {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_myprofile_fragment, container, false);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.setting_menu_profile);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        showMyInfo(view);
        return view;
    }

    private void showMyInfo(View view)
    {
        if (myInfo != null)
        {
            ((TextView) view.findViewById(R.id.profile_name)).setText(myInfo.getName());
            ((TextView) view.findViewById(R.id.profile_dept)).setText(myInfo.getDeptName());
            ((TextView) view.findViewById(R.id.profile_position)).setText(myInfo.getPosition());
            ((TextView) view.findViewById(R.id.profile_email)).setText(myInfo.getEmail());
            ((TextView) view.findViewById(R.id.profile_mobile)).setText(myInfo.getMobile());
            ((TextView) view.findViewById(R.id.profile_office)).setText(myInfo.getOffice());
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.back_btn)
        {
            getActivity().finish();
        }
    }
}
