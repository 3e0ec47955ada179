/*
 * Forwarding activity that reads the int extra "A". A value of 1 opens DocMeetingActivityV2 and 2
 * opens RTCActivity, passing along all extras, and then this activity finishes. Any other value,
 * including a missing extra (-1), just closes the activity, and from API 21 also removes its task.
 * The same dispatch runs for both the launch intent and new intents.
 */
package com.telvetia.mt.ui.meeting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.util.Logger;

public class RTCRootActivity extends PermissionActivity {
    private static final String TAG = RTCRootActivity.class.getSimpleName();
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DOC = 1;
    public static final int TYPE_RTC = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        Intent intent = getIntent();
        dispatchIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");

        dispatchIntent(intent);
    }

    private void dispatchIntent(Intent intent) {
        int type = intent.getIntExtra("A", -1);
        Intent newIntent;
        if (type == TYPE_DOC) {
            newIntent = new Intent(RTCRootActivity.this, DocMeetingActivityV2.class);
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one;
            // that instance receives the extras in onNewIntent.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // getExtras is non-null on this path because "A" was present.
            newIntent.putExtras(intent.getExtras());
            startActivity(newIntent);
            finish();
        } else if (type == TYPE_RTC) {
            newIntent = new Intent(RTCRootActivity.this, RTCActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            newIntent.putExtras(intent.getExtras());
            startActivity(newIntent);
            finish();
        } else {
            if (Build.VERSION.SDK_INT < 21) {
                finish();
            } else {
                finishAndRemoveTask();
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }
}
