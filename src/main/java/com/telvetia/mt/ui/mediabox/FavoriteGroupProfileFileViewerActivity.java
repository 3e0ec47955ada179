/*
 * Shows a favorite group's profile images in a swipeable pager and lets the user make the shown
 * image the representative one or delete it. onCreate sets the layout, reads the group from the
 * intent and requests the image list (PPFVGP102). Replies arrive in ViewerHandler keyed by message
 * code. The list reply fills the pager adapter and binds the page controller; the modify menu
 * sends PPFVGP103 or PPFVGP104 for the image at currentPage. Successful changes post EventBus
 * events and close the screen, and deleting the first image chains a follow-up request (103 for
 * the next image, or 101 when none remain).
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPFVGP101Requester;
import com.telvetia.mt.protocol.talk.PPFVGP102Requester;
import com.telvetia.mt.protocol.talk.PPFVGP103Requester;
import com.telvetia.mt.protocol.talk.PPFVGP104Requester;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.telvetia.mt.utils.ViewPagerFixed;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

public class FavoriteGroupProfileFileViewerActivity extends MediaBoxBaseActivity implements View.OnClickListener {

    static final String LOG_TAG = FavoriteGroupProfileFileViewerActivity.class.getSimpleName();
    /**
     * Read from the "FVRT_GROUP_INFO" extra in initContent; its favorite group id keys every
     * request here, so it must be set before requestProfileList runs.
     */
    GroupInfo2 groupInfo;

    private TextView pagingText = null;

    /**
     * The handler is created in the constructor so it already exists when onCreate sends the first
     * request and when later requests are built.
     */
    public FavoriteGroupProfileFileViewerActivity() {
        handler = new ViewerHandler(this);
    }

    private void bindViews() {
        topBar = (RelativeLayout) findViewById(R.id.viewer_top);
        bottomBar = (RelativeLayout) findViewById(R.id.viewer_bottom);
        pagingText = (TextView) findViewById(R.id.paging);

        backButton = findViewById(R.id.close);
        backButton.setOnClickListener(createClickListener());

        prevButton = findViewById(R.id.pre);
        prevButton.setOnClickListener(createClickListener());
        // Starts disabled because the pager opens on page 0; updateNavButtons takes over once the
        // list arrives.
        prevButton.setEnabled(false);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(createClickListener());

        // The modify button goes to this activity's onClick, while the navigation buttons use the
        // base class listener.
        findViewById(R.id.modify).setOnClickListener(this);
    }

    private void requestProfileList() {
        // The reply comes back as message code 12434, which fills the pager.
        TALKTasRequester request = new PPFVGP102Requester(context, groupInfo.getFavoriteGroupId(), handler);
        request.makeTasRequest();
        sendRequest(request);
    }

    @Override
    protected void updateNavButtons(int position) {
        super.updateNavButtons(position);
        if (pageCount > 0) {
            pagingText.setText((position + 1) + " / " + pageCount);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeping currentPage in sync matters because the modify menu acts on the adapter entry at
        // this index.
        currentPage = position;
        updateNavButtons(currentPage);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.modify) {
            // 프로파일사진 수정할 때 팝업 메뉴를 띄운다.
            final String[] items = new String[2];
            items[0] = context.getResources().getString(R.string.recent_profile_popup_add);
            items[1] = context.getResources().getString(R.string.delete);
            String title = getString(R.string.profile_img_edit_title);

            // The list indices match the items array: 0 makes the current image the representative
            // one, 1 deletes it.
            dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View view, int position, Object value) {
                    if (position == 0) {
                        dialogManager.showLoading();
                        // currentPage selects which adapter entry's file path is sent; the reply
                        // is handled under code 12435.
                        String imgPath = pagerAdapter.getAttachFile(currentPage).getFilePath();
                        TALKTasRequester request = new PPFVGP103Requester(context, groupInfo.getFavoriteGroupId(), imgPath, handler);
                        request.makeTasRequest();
                        sendRequest(request);
                    } else if (position == 1) {
                        // 삭제할 때
                        dialogManager.showLoading();
                        // The delete reply is handled under code 12436, which may chain another
                        // request.
                        String imgPath = pagerAdapter.getAttachFile(currentPage).getFilePath();
                        TALKTasRequester request = new PPFVGP104Requester(context, groupInfo.getFavoriteGroupId(), imgPath, handler);
                        request.makeTasRequest();
                        sendRequest(request);
                    }
                }
            }, title, context.getResources().getString(R.string.cancel));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before views are looked up, and initContent must
        // fill groupInfo before requestProfileList uses its id.
        setContentView(R.layout.profile_file_viewer_activity);

        viewPager = (ViewPagerFixed) findViewById(R.id.pagerview);
        initContent(savedInstanceState);
        bindViews();
        requestProfileList(); // viewpager 를 위한 다른 프로파일 리스트를 요청한다.
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Read after super.initContent so the inherited intent is used as the base class leaves
        // it.
        groupInfo = intent.getParcelableExtra("FVRT_GROUP_INFO");

        // Created before the list request goes out so the list reply can bind it to the pager.
        pageController = new PageController();
        pageController.setOnPageChangeListener(this);
    }

    /**
     * Keeps an explicit reference to its activity and dispatches replies by res.what; each branch
     * checks that res.obj is the expected requester type.
     */
    class ViewerHandler extends BaseActivity.ResponseHandler {
        final FavoriteGroupProfileFileViewerActivity owner;

        ViewerHandler(FavoriteGroupProfileFileViewerActivity viewer) {
            owner = viewer;
        }

        @Override
        public void handleMessage(Message res) {
            super.handleMessage(res);

            // The loading dialog is dismissed for every reply before the switch, so a branch that
            // chains another request shows it again itself.
            owner.dialogManager.dismissLoading();
            switch (res.what) {
            case 12433: // 프로파일 사진 변경 요청
                // Any other object in res.obj counts as failure; the error message is shown only
                // when obj is non-null.
                if (res.obj instanceof PPFVGP101Requester) {
                    PPFVGP101Requester response = (PPFVGP101Requester) res.obj;
                    if (response.isSuccess() == true) {
                        // On success two events with no payload are posted before closing, unlike
                        // the 12435 branch, which passes the new image URL.
                        EventBus.sendEvent(65638, 0, 0, null, null);
                        EventBus.sendEvent(65634, 0, 0, null, null);
                        owner.finish();
                    } else {
                        owner.dialogManager.showMessage(owner.context.getResources().getString(R.string.profile_img_changed_fail),
                                owner.context.getResources().getString(R.string.confirm));
                    }
                } else {
                    Logger.error(LOG_TAG, context.getResources().getString(R.string.error_PPFVGP101));
                    if (res.obj != null) {
                        owner.dialogManager.showMessage(owner.context.getResources().getString(R.string.profile_img_changed_fail),
                                owner.context.getResources().getString(R.string.confirm));
                    }
                }
                break;

            case 12434: // 프로파일 리스트 요청
                if (res.obj instanceof PPFVGP102Requester) {
                    PPFVGP102Requester response = (PPFVGP102Requester) res.obj;
                    if (response.isSuccess() == true) {
                        // Resets to the first page and sizes the pager from the returned list,
                        // e.g. three images bind the pager at 0 and show "1 / 3".
                        owner.currentPage = 0;
                        ArrayList<AttachFile> imgList = response.getFvrtGroupImgUrlList();

                        owner.pageCount = imgList.size();
                        owner.pagerAdapter.setAttachFiles(imgList);

                        owner.pageController.bind(owner.viewPager, owner.currentPage);
                        owner.updateNavButtons(owner.currentPage);
                    } else {
                        // A failed list request shows the server message and closes the screen
                        // once the dialog is dismissed.
                        owner.dialogManager.showMessageWithListener(response.getErrorMsg(), owner.context.getResources().getString(R.string.confirm),
                                owner.finishOnDismissListener);
                        Logger.error(LOG_TAG, response.getErrorMsg());
                    }
                } else {
                    Logger.error(LOG_TAG, "....profile list requester is error!!!");
                    if (res.obj != null) {
                        // A non-requester result is cast to ErrorResult here, and its message is
                        // logged without being shown to the user.
                        ErrorResult error = (ErrorResult) res.obj;
                        Logger.error(LOG_TAG, error.getErrorMsg());
                    }
                }
                break;

            case 12435: // 프로파일 대표 사진 변경 요청
                if (res.obj instanceof PPFVGP103Requester) {
                    PPFVGP103Requester response = (PPFVGP103Requester) res.obj;
                    if (response.isSuccess() == true) {
                        String imgUrl = response.getFvrtGroupImgUrl();

                        // The local group info is updated and the new URL is sent as the event
                        // payload so listeners can show it before this screen closes.
                        groupInfo.setGroupImgUrl(imgUrl);

                        EventBus.sendEvent(65638, 0, 0, imgUrl, null);
                        EventBus.sendEvent(65634, 0, 0, null, null);
                        owner.finish();
                    } else {
                        owner.dialogManager.showMessageWithListener(response.getErrorMsg(), owner.context.getResources().getString(R.string.confirm),
                                owner.finishOnDismissListener);
                    }
                } else {
                    Logger.error(LOG_TAG, "....photo like it requester is error!!!");
                    if (res.obj != null) {
                        ErrorResult error = (ErrorResult) res.obj;
                        Logger.error(LOG_TAG, error.getErrorMsg());
                    }
                }
                break;

            case 12436:
                if (res.obj instanceof PPFVGP104Requester) {
                    PPFVGP104Requester response = (PPFVGP104Requester) res.obj;
                    if (response.isSuccess() == true) {

                        // Deleting the first image chains another request: with more images left,
                        // the next one becomes the representative image; if it was the only one,
                        // PPFVGP101 is sent, whose reply is handled under 12433.
                        if (owner.currentPage == 0) {
                            if (owner.pageCount > 1) {
                                // The adapter has not been refreshed after the delete, so index
                                // currentPage + 1 still points at the image that followed the
                                // deleted one, e.g. with 3 images the path at index 1 is sent.
                                String imgPath = pagerAdapter.getAttachFile(currentPage + 1).getFilePath();
                                TALKTasRequester request = new PPFVGP103Requester(context, groupInfo.getFavoriteGroupId(), imgPath, handler);
                                request.makeTasRequest();
                                sendRequest(request);
                            } else {
                                owner.dialogManager.showLoading();
                                TALKTasRequester request = new PPFVGP101Requester(context, groupInfo.getFavoriteGroupId(), handler);
                                request.makeTasRequest();
                                sendRequest(request);
                            }
                        } else {
                            // Deleting any image other than the first only closes the screen, with
                            // no follow-up request and no events.
                            owner.finish();
                        }
                    } else {
                        owner.dialogManager.showMessageWithListener(response.getErrorMsg(), owner.context.getResources().getString(R.string.confirm),
                                owner.finishOnDismissListener);
                    }
                } else {
                    Logger.error(LOG_TAG, "....photo delete requester is error!!!");
                    if (res.obj != null) {
                        ErrorResult error = (ErrorResult) res.obj;
                        Logger.error(LOG_TAG, error.getErrorMsg());
                    }
                }
                break;
            }
        }
    }
}
