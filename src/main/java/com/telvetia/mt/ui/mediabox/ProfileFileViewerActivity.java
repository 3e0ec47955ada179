/*
 * Shows the user's profile images in a pager and lets the image on screen be made the main profile
 * image or be deleted. onCreate reads the UserProfile and creates the PageController in
 * initContent, sets up the views, then requests the image list. The pager is bound and the counter
 * filled only when ProfileResultHandler receives that list. Set and delete requests send the file
 * path of the page at currentPage, and ProfileResultHandler also handles their replies.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMDELUIMGRequester;
import com.telvetia.mt.protocol.comm.CMIMGLISTRequester;
import com.telvetia.mt.protocol.comm.CMSETUIMGRequester;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.telvetia.mt.utils.ViewPagerFixed;
import com.wemeets.meettalk.yura.R;

/**
 * <pre>
 * 프로필 이미지 뷰어 화면
 * </pre>
 *
 */
public class ProfileFileViewerActivity extends MediaBoxBaseActivity implements OnClickListener {

    final static String TAG = ProfileFileViewerActivity.class.getSimpleName();

    /**
     * Profile from the PROFILE_DATA intent extra. Its id selects the image list, and
     * ProfileResultHandler writes the new picture URL back into it.
     */
    UserProfile profile;
    private TextView pagingView = null;
    private Button modifyButton = null;

    public ProfileFileViewerActivity() {
        // The handler must exist before requestProfileList sends the first request.
        handler = new ProfileResultHandler(this);
    }

    private void initViews() {

        topBar = (RelativeLayout) findViewById(R.id.viewer_top);
        bottomBar = (RelativeLayout) findViewById(R.id.viewer_bottom);

        pagingView = (TextView) findViewById(R.id.paging);

        backButton = (Button) findViewById(R.id.close);
        // Close, prev and next each get their own listener instance from createClickListener.
        backButton.setOnClickListener(createClickListener());

        prevButton = (Button) findViewById(R.id.pre);
        prevButton.setOnClickListener(createClickListener());
        prevButton.setEnabled(false);

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(createClickListener());

        modifyButton = (Button) findViewById(R.id.modify);
        // Hidden at start; onClick below acts only on this button's id.
        modifyButton.setVisibility(View.GONE);
    }

    private void requestProfileList() {
        // Requests the image list for profile.getId(); the reply fills the pager in
        // ProfileResultHandler.
        COMMTasRequester requester = new CMIMGLISTRequester(context, profile.getId(), handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }


    @Override
    protected void updateNavButtons(int position) {
        super.updateNavButtons(position);

        if (pageCount > 0) {
            // The counter is 1-based: position 1 of 4 pages shows "2 / 4".
            pagingView.setText((position + 1) + " / " + pageCount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage decides which image the modify dialog acts on.
        currentPage = position;
        updateNavButtons(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify) {

            String title = getString(R.string.profile_img_edit_title);
            String[] items = new String[]{context.getResources().getString(R.string.recent_profile_popup_add),
                    context.getResources().getString(R.string.delete)};

            // Item 0 makes the current image the main profile image and item 1 deletes it. Both
            // show the loading dialog, which ProfileResultHandler dismisses on any reply.
            dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {

                @Override
                public void onItemSelected(View v, int position, Object data) {

                    if (position == 0) {
                        // 대표 프로필 설정

                        dialogManager.showLoading();

                        // The file path of the page on screen identifies the image to the server.
                        String profileUrl = pagerAdapter.getAttachFile(currentPage).getFilePath();
                        COMMTasRequester requester = new CMSETUIMGRequester(context, profileUrl, handler);
                        requester.makeTasRequest();
                        sendRequest(requester);
                    } else if (position == 1) {
                        // 삭제
                        dialogManager.showLoading();

                        String profileUrl = pagerAdapter.getAttachFile(currentPage).getFilePath();
                        COMMTasRequester requester = new CMDELUIMGRequester(context, profileUrl, handler);
                        requester.makeTasRequest();
                        sendRequest(requester);

                    }
                }
            }, title, context.getResources().getString(R.string.cancel));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_file_viewer_activity);

        viewPager = (ViewPagerFixed) findViewById(R.id.pagerview);
        // initContent must run before initViews and the list request, because it reads profile and
        // creates pageController.
        initContent(savedInstanceState);
        initViews();

        requestProfileList();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        profile = (UserProfile) intent.getParcelableExtra("PROFILE_DATA");
        // The controller is created here but bound to viewPager only after the image list arrives.
        pageController = new PageController();
        pageController.setOnPageChangeListener(this);
    }
}
