package com.telvetia.mt.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.NetworkUtils;
import com.wemeets.meettalk.yura.R;

/**
 * 모든 화면 Fragment 의 최상위 클래스. 붙어 있는 Activity 와 Context, 서버 응답을 받을 메인 스레드 핸들러를 둔다.
 */
public abstract class CoreFragment extends Fragment {

    public Activity activity;
    public Context context;

    /**
     * 서버 응답(Message.what = 전문 결과 코드, obj = 요청 객체)을 메인 스레드에서 받는 핸들러.
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * 화면을 준비한다. 각 Fragment 가 자신의 뷰가 만들어진 뒤 부른다.
     */
    protected void initViews() {
    }

    protected abstract boolean checkNetwork();

    public abstract void sendRequest(ErrorResult request);

    /**
     * 주어진 Context 로 연결을 확인한다. 안내 문구는 이 Fragment 의 Context 에서 읽는다.
     */
    protected boolean checkNetworkWithContext(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, this.context.getString(R.string.network_error_not_available), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
