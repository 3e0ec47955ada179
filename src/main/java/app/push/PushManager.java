package app.push;

import android.content.Context;

import app.push.db.PushItemDao;
import app.push.db.model.PushItem;
import com.telvetia.mt.util.Logger;

import com.telvetia.pc.core.service.PushDispatcher;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Push의 DB에 대한 처리를 담당하는 Class
 *
 */
public class PushManager {

    private static PushManager instance = new PushManager();
    private static final String TAG = "PushManager";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * 현재 시간을 기준으로 7일이 지난 Push Data 삭제
     */
    public void clearOldPushItems() {

        Date date = new Date();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int (max about 2.147e9), so
        // the int product does not overflow. A window of 25 days or more would overflow before the
        // long subtraction.
        Date calculatedDate = new Date(date.getTime() - (7 * 24 * 60 * 60 * 1000));

        PushItemDao.getInstance().deletePushItemsBefore(calculatedDate);
    }

    /**
     * Push DB에서 Push Item 목록을 조회
     *
     * @return Push Item 목록
     */
    public List<PushItem> getPushItems() {

        return PushItemDao.getInstance().selectPushItemGroups(3, true);
    }

    /**
     * 기본 상태인 목록을 반환하며 해당 목록의 상태를 대기로 변경한다.
     *
     * @return 기본 상태였던 Push 목록
     */
    public List<PushItem> fetchAndMarkPushItems() {

        List<PushItem> items = PushItemDao.getInstance().selectPushItemsByState(0);
        List<Integer> ids = new Vector<>();
        for (PushItem item : items) {
            ids.add(item.id);
        }

        // Every row just read in state 0 is set to state 1 with an empty comment. The same items
        // are still returned to the caller.
        PushItemDao.getInstance().updatePushItemStates(ids, 1, "");

        return items;
    }

    /**
     * 대기 상태인 목록을 반환.
     *
     * @return 대기 상태 Push 목록
     */
    public List<PushItem> getPendingPushItems() {

        return PushItemDao.getInstance().selectPushItemsByState(1);
    }

    /**
     * 요약본을 포함 Push 데이터를 DB에 저장
     *
     * @param context 서비스 Context
     * @param pushItems 요약본을 포함한 Push 목록
     * @param sentUuids uuid 목록
     */
    public synchronized void storePushItems(Context context, List<PushItem> pushItems, List<String> sentUuids) {

        // Rows are inserted before the dispatcher is triggered. The method is synchronized on the
        // singleton, so concurrent stores run one after another.
        PushItemDao.getInstance().insertPushItems(pushItems, sentUuids);
        PushDispatcher.sendMessages(context);
    }

    /**
     * Push의 상태를 변경한다.
     *
     * @param id Push 고유번호
     * @param state Push 상태코드
     * @param comment Push 상태 코멘트
     */
    public void setPushState(int id, int state, String comment) {

        Logger.info(TAG, "setPushState, id : " + id + ", state : " + state + ", comment : " + comment);

        PushItemDao.getInstance().updatePushItemState(id, state, comment);
    }
}
