/*
 * Builds a custom toast from an inflated layout and shows it through a push handler, choosing its
 * text from a status code and the user's message preview setting. The handler's context, session
 * and single toast slot are shared state: each run cancels whatever toast the handler still holds
 * before storing and showing the new one.
 */
package com.telvetia.meettalk;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

class ToastRunnable implements Runnable {
    final String department;
    final int code;
    final String message;

    final TalkPushHandler pushHandler;

    /**
     * The constructor only captures values; all view work happens in run().
     */
    ToastRunnable(TalkPushHandler pushHandler, int code, String message, String department) {
        this.pushHandler = pushHandler;
        this.code = code;
        this.message = message;
        this.department = department;
    }

    /**
     * Creating a Toast needs a thread with a Looper, so run() has to execute on one, such as the
     * main thread.
     */
    @Override
    public void run() {
        // XML파일로 toast 적용
        LayoutInflater inflater = (LayoutInflater) pushHandler.context.getSystemService(pushHandler.context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_preview_toast, null);

        TextView text = layout.findViewById(R.id.toast_text);
        TextView mTextvDepartment = layout.findViewById(R.id.department_name);
        ImageView ImageIcon = layout.findViewById(R.id.talk_noti_icon);
        ImageIcon.setImageResource(R.drawable.appstatus);

        // 코드 30은 시간 설정 안내, 998은 새 레터 알림
        if (30 == code) {
            // Code 30 is checked before the preview setting, so it always shows the fixed
            // time-setting text with no department line.
            mTextvDepartment.setVisibility(View.GONE);
            text.setText(R.string.toast_timeset_message);

        } else {
            // Department and message appear only when the session's preview setting is non-empty
            // and a message was passed; for example code 998 with preview set and a message shows
            // that message, while with preview empty it falls to the new-letter text.
            if (!StringUtils2.isEmpty(pushHandler.userSession.getMessagePreview()) && message != null) {
                mTextvDepartment.setText(department);

                text.setText(message);
            } else {
                mTextvDepartment.setVisibility(View.GONE);

                if (998 == code) {
                    text.setText(R.string.letter_new_message);
                } else {
                    text.setText(R.string.toast_talk_message);
                }
            }
        }

        // Cancelling the stored toast first keeps rapid pushes from stacking; afterwards the slot
        // is null, so a fresh Toast is always created below.
        if (pushHandler.toast != null) {
            pushHandler.toast.cancel();
            pushHandler.toast = null;
        }

        if (pushHandler.toast == null) {
            pushHandler.toast = new Toast(pushHandler.context);
        }
        pushHandler.toast.setGravity(Gravity.CENTER_VERTICAL, 0, -180);
        pushHandler.toast.setDuration(Toast.LENGTH_SHORT);
        pushHandler.toast.setView(layout);
        pushHandler.toast.show();
    }
}
