/*
 * Runs a shared-document meeting screen. It reads the meeting from the launching intent and builds
 * the views; then, when the document view calls onStart, it creates a page cache, enters the
 * meeting, loads the document description and connects the sync client, in that order. Remote
 * strokes, pointers, page and zoom changes arrive through syncListener and are written into the
 * page cache or the view, while local pointer moves leave through drawListener. Each entry in
 * docInfo.pages carries two load flags, tdsLoadState for strokes and imageLoadState for the image,
 * which keep a page from being fetched twice at once. Server events from EventBus end or start the
 * meeting, or close the screen, and releaseResources tears everything down on destroy or when an
 * intent for another meeting arrives.
 */
package com.telvetia.mt.ui.meeting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.TdvDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.messaging.meeting.MeetingMessage;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.meeting.MeetingEnterRequester;
import com.telvetia.mt.protocol.meeting.MeetingTdvRequester;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.sync.PointerListener;
import com.telvetia.mt.sync.SyncService;
import com.telvetia.mt.doc.line.SvgExporter;
import com.telvetia.mt.line.drawing.LineDataBase;
import com.telvetia.mt.line.drawing.LineDataCopy;
import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.sync.model.AttachRef;
import com.telvetia.mt.sync.model.JoinResponse;
import com.telvetia.mt.sync.model.Memo;
import com.telvetia.mt.sync.model.PageContent;
import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.sync.model.ViewState;
import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.request.impl.GetSyDrawRequest;
import com.telvetia.mt.tds.v2.DocViewV2;
import com.telvetia.mt.tds.v2.PageCache;
import com.telvetia.mt.tds.v2.listener.OnPointUpdateListener;
import com.telvetia.mt.tds.v2.listener.SelectionListener;
import com.telvetia.mt.ui.meeting.request.MeetingRequestSender;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 문서 공유 회의 화면.
 */
public class DocMeetingActivityV2 extends PermissionActivity implements EventListener {

    /**
     * Package-visible so ImageRequester logs under the same tag.
     */
    static final String               TAG = DocMeetingActivityV2.class.getSimpleName();

    /**
     * Room id of the resumed instance: set in onResume, reset to 0 in onPause, and read through
     * getCurrentRoomId.
     */
    private static int                currentRoomId = 0;

    /**
     * True only after initViews succeeds. docListener.onStart needs it to build the page cache,
     * and releaseResources clears it first so a late onStart builds nothing.
     */
    private boolean                   viewReady     = false;

    /**
     * Parcelable from the ROOM_INFO extra. enterMeeting's failure dialog and an incoming
     * meeting-close event compare against it.
     */
    private TalkRoom                  roomInfo;
    /**
     * Meeting message loaded by talk id. Its board holds meetingId, the status that gates sync
     * traffic, and the documents list whose first entry is used.
     */
    private TalkMessage               meetingInfo;

    // views
    private DocViewV2                 docView;
    private ChatPanel                 chatPanel;
    private ToggleButton              pointerToggle;
    /**
     * Created in initContent after the views. It receives every touch in dispatchTouchEvent and
     * owns the RTC session and its panel.
     */
    private MeetingDragResizer  rtcController;

    /**
     * Holds per-page strokes, bitmaps and pointer touch data. It is package-private because
     * ImageStoreTask writes bitmaps into it. It is null until createTdsDocument runs and again
     * after releaseResources.
     */
    PageCache                       tdsDocument;
    /**
     * Created once in initSyncClient and reused for later connects.
     */
    private SyncService               syncClient;
    private MeetingRequestSender      meetingApi;
    /**
     * Set by loadDocument on success. Its pages list is 1-based by page, so page n lives at index
     * n - 1.
     */
    private TdvDto                    docInfo;

    /**
     * Time of the last pointer packet drawListener sent; 0 means none has gone out, so the first
     * point is never throttled.
     */
    private long                      lastSendTime = 0;

    /**
     * Receives sync traffic. Remote strokes, pointers, page changes and document events are
     * applied only while meetingInfo.board.status is 1 and are dropped in any other status.
     */
    private PointerListener           syncListener = new PointerListener() {

                                                        // Push delivery of a page's strokes. Example: a
                                                        // successful result for page 3 sets
                                                        // pages.get(2).tdsLoadState to 2 and applies the
                                                        // strokes; a failure resets it to 0, so syncPage may
                                                        // fetch that page again.
                                                        @Override
                                                        public void onPacketReceived(BaseRequest request) {
                                                            if (request instanceof GetSyDrawRequest) {
                                                                GetSyDrawRequest drawRequest = (GetSyDrawRequest) request;
                                                                if (drawRequest.isSuccess()) {
                                                                    docInfo.pages.get(drawRequest.getResult().page - 1).tdsLoadState = 2;
                                                                    applyDrawSync(drawRequest);
                                                                } else {
                                                                    docInfo.pages.get(drawRequest.getResult().page - 1).tdsLoadState = 0;
                                                                }
                                                            }
                                                        }

                                                        // Any status reported here counts as a connection
                                                        // failure: the code is shown in the message and the
                                                        // screen returns to the root activity when the
                                                        // dialog closes.
                                                        @Override
                                                        public void onStatusChanged(int status) {
                                                            String msg = getString(R.string.connection_fail) + "(" + status + ")";
                                                            dialogManager.showMessageWithDismissListener(msg, getString(R.string.confirm), new DialogInterface.OnDismissListener() {

                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    returnToRoot();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onZoomSync(ViewState viewState) {
                                                            if (meetingInfo.board.status == 1) {
                                                                applyRemoteViewState(viewState);
                                                            }
                                                        }

                                                        @Override
                                                        public void onPointerEvent(Pointer pointerInfo) {
                                                            if(meetingInfo.board.status == 1) {
                                                                applyRemotePointer(pointerInfo);
                                                            }
                                                        }

                                                        // setPage scrolls with animation, unlike the first
                                                        // page shown from onJoined.
                                                        @Override
                                                        public void onPageSync(AttachRef attachRef) {
                                                            if (meetingInfo.board.status == 1) {
                                                                setPage(attachRef.page);
                                                            }
                                                        }

                                                        // With status 1 the screen follows the presenter: it
                                                        // shows the sent page, applies the sent view state
                                                        // and locks pan and zoom. In any other status it
                                                        // opens page 1 with pan and zoom free and hides the
                                                        // pointer toggle. Example: a JoinResponse with page
                                                        // 0 shows page 1.
                                                        @Override
                                                        public void onJoined(JoinResponse message) {
                                                            if (meetingInfo.board.status == 1) {
                                                                showPage(message.page != 0 ? message.page : 1, false);
                                                                applyRemoteViewState(message);
                                                                docView.setPanEnabled(false);
                                                                docView.setZoomEnabled(false);
                                                                // The visibility change goes through runOnUiThread,
                                                                // so it runs on the UI thread whichever thread
                                                                // delivers the callback.
                                                                runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        pointerToggle.setVisibility(View.VISIBLE);
                                                                    }
                                                                });
                                                            } else {
                                                                setPage(1);
                                                                docView.setPanEnabled(true);
                                                                docView.setZoomEnabled(true);
                                                                runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        pointerToggle.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void onDrawSync(Memo memo) {
                                                            if (meetingInfo.board.status == 1) {
                                                                applyDocEvent(memo);
                                                            }
                                                        }
                                                    };

    // 라인 그리기 리스너
    private OnPointUpdateListener     drawListener = new OnPointUpdateListener() {

                                                        @Override
                                                        public void onPointUpdate(Pointer point) {
                                                            // pointerSize>0 이면 마지막 전송 후 90ms 안에 들어온 포인트는 전송하지 않음.
                                                            boolean send = true;
                                                            // Only points with a positive pointerSize are
                                                            // throttled; size 0 or -1 (the cancel packet from
                                                            // applyRemotePointer) always goes out. Example: last
                                                            // send at 1000 ms, so a point at 1050 ms is dropped
                                                            // (50 < 90) and one at 1100 ms is sent (100 >= 90).
                                                            if (point.pointerSize > 0.0f && lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 90) {
                                                                send = false;
                                                            }
                                                            if (send) {
                                                                // Each packet is stamped with the attachment,
                                                                // meeting and current page so receivers know where
                                                                // to draw it.
                                                                point.attachId = docInfo.attachId;
                                                                point.mtngId = docInfo.meetingId;
                                                                point.page = docView.getCurrentPage();

                                                                syncClient.syncDraw(point, null);
                                                                // Updated only after an actual send, so dropped
                                                                // points do not extend the 90 ms window.
                                                                lastSendTime = System.currentTimeMillis();
                                                            }
                                                        }
                                                    };

    // 문서 리스너
    private SelectionListener         docListener  = new SelectionListener() {

                                                        @Override
                                                        public void onStart() {
                                                            // 뷰 준비가 끝났고 아직 문서 캐시가 없을 때만 생성.
                                                            if (viewReady && tdsDocument == null) {
                                                                createTdsDocument();
                                                            }
                                                        }

                                                        @Override
                                                        public void onEnd() {
                                                            // 상단/하단 레이아웃 토글
                                                            toggleTopBottomLayout();
                                                        }

                                                        // Fetches the new page's strokes unless they are
                                                        // loaded or in flight, then refreshes the page
                                                        // counter.
                                                        @Override
                                                        public void onPageChanged(int page) {
                                                            Logger.debug(TAG, "OnDocListener, page : " + page);

                                                            syncPage(page);
                                                            updatePageIndicator();
                                                        }

                                                        @Override
                                                        public void onIndexChanged(int page) {
                                                            // loadPageImage skips pages whose bitmap is cached
                                                            // or whose image request is already running.
                                                            loadPageImage(page);
                                                        }
                                                    };

    /**
     * The order matters. viewReady drops first so onStart cannot rebuild the cache, and the sync
     * client disconnects before the cache is cleared so no callback writes into it. The leave
     * request uses the current meetingInfo, which is why onNewIntent restores the previous meeting
     * before calling here.
     */
    private void releaseResources() {
        viewReady = false;
        if(syncClient != null) {
            syncClient.disconnect();
        }
        if(meetingApi!=null && meetingInfo!=null) {
            // Sends enter with false and no callback, so nothing waits for the reply.
            meetingApi.requestMeetingEnter(meetingInfo.seqNo, meetingInfo.board.meetingId, false, null);
        }

        if(chatPanel != null) {
            chatPanel.unregisterEvents();
        }

        if(tdsDocument != null) {
            tdsDocument.clearAll();
            // Nulled so the next docListener.onStart with viewReady true builds a fresh cache.
            tdsDocument = null;
        }

        if(docView != null) {
            docView.release();
        }

        if(AppConfig.rtcEnabled && rtcController != null) {
            rtcController.unbindRtcService(this);
        }
        // Called even when RTC is disabled in AppConfig.
        RTCService.stopRtcService(this);
    }

    /**
     * True only when both camera and microphone are granted; setupRtc and
     * onRequestPermissionsResult both test it.
     */
    private boolean hasCameraPermissions() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Names the page cache after the meeting's first document, so board.documents must be non-empty.
     * Entering the meeting starts only after the cache exists, because the later callbacks write
     * into it.
     */
    private void createTdsDocument() {
        tdsDocument = new PageCache();
        tdsDocument.name = meetingInfo.board.documents.get(0).getFileName();
        // The file id is stored as a decimal string, e.g. 57 becomes "57".
        tdsDocument.code = "" + meetingInfo.board.documents.get(0).getFileId();

        enterMeeting();
    }

    /**
     * On success both fields are overwritten; onNewIntent relies on this to swap meetings. A
     * missing TALK_TID is read as 0. Any exception shows the not-exists dialog, returns to root on
     * dismiss and gives false, so callers skip initContent.
     */
    private boolean readIntent(Intent intent) {
        try {
            roomInfo = intent.getParcelableExtra("ROOM_INFO");
            meetingInfo = TalkDAOFactory.getMessageInfo(this, intent.getIntExtra("TALK_TID", 0), myUserId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dialogManager.showMessageWithDismissListener(getString(R.string.meeting_not_exists), getString(R.string.confirm), new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    returnToRoot();
                }
            });
            return false;
        }

    }

    /**
     * Any exception while wiring the views shows the not-exists dialog and returns false;
     * initContent then stores false in viewReady, so the page cache is never created.
     */
    private boolean initViews() {
        try {
            meetingApi = new MeetingRequestSender(this);
            ((TextView) findViewById(R.id.title_name)).setText(meetingInfo.board.title);
            docView = (DocViewV2) findViewById(R.id.docView);
            docView.setSelectionListener(docListener);
            docView.setPointUpdateListener(drawListener);
            docView.setBackgroundColor(0xFF747474);

            chatPanel = new ChatPanel(this, findViewById(R.id.layout_chat), roomInfo, meetingInfo);
            chatPanel.load();

            pointerToggle = (ToggleButton) findViewById(R.id.tb_pointer);
            // Switching on is refused when the cache already holds an active pointer for this user
            // (pointerSize > 0): the toggle flips back off and the tool stays disabled.
            pointerToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // 이미 선택된 화면이 있으면 선택을 취소
                        Pointer pointerInfo = tdsDocument.getTouchData(myUserId);
                        if (pointerInfo != null && pointerInfo.pointerSize > 0) {
                            pointerToggle.setChecked(false);
                            return;
                        }

                        // The last argument is the tds_pointer_up dimension negated, e.g. 24 px
                        // becomes -24.
                        docView.getPointerTool().enable(2, 0, 0, (int) (getResources().getDimension(R.dimen.tds_pointer_up) * -1f));
                    } else {
                        docView.getPointerTool().disable();
                    }
                }
            });

            // Without RTC, both RTC buttons and the web view panel are hidden.
            if (!AppConfig.rtcEnabled) {
                findViewById(R.id.btn_rtc_visible).setVisibility(View.GONE);
                findViewById(R.id.btn_rtc_full).setVisibility(View.GONE);
                findViewById(R.id.layoutWebview).setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dialogManager.showMessageWithDismissListener(getString(R.string.meeting_not_exists), getString(R.string.confirm), new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    returnToRoot();
                }
            });
            return false;
        }
    }

    /**
     * Turns a shared line into a LineItem. It copies id, last-line flag, pen type, width, figure
     * type and color, with the alpha taken from the pen type. It is static, so it needs no
     * activity instance.
     */
    public static LineItem parseLineInfo(SvgExporter.ShareLine requestLine) {
        Logger.info("DrawShare", "DocviewerActivity, parsingLineInfo");

        LineItem line = new LineItem();
        LineItem settingLineItem = new LineItem();
        ArrayList<PointF> lines = new ArrayList<PointF>();
        ArrayList<Long> times = new ArrayList<Long>();

        line.setLineId(requestLine.getLineId());
        line.setLastLine(requestLine.isLastLine());
        line.setPenType(requestLine.getPenType());
        line.setWidth(requestLine.getWidth());
        line.setFigureType(requestLine.getFigureType());
        line.setColor(LineDataBase.alphaForLineType(requestLine.getPenType()), requestLine.getRed(), requestLine.getGreen(), requestLine.getBlue());

        settingLineItem.setPenType(requestLine.getPenType());
        settingLineItem.setWidth(requestLine.getWidth());
        settingLineItem.setColor(LineDataBase.alphaForLineType(requestLine.getPenType()), requestLine.getRed(), requestLine.getGreen(), requestLine.getBlue());

        // Side effect: every call replaces the LineDataCopy setting item with this line's pen,
        // width and color.
        LineDataCopy.getInstance().setSettingLineItem(settingLineItem);

        int pointCount = requestLine.getPoints().size();

        // 점이 1~2개뿐인 라인은 마지막 점을 복제해서 채움
        if (pointCount == 1 || pointCount == 2) {
            // The loop runs 3 - pointCount times and adds two copies of the last point per pass,
            // each with time 0. Example: 1 point gets 4 copies for 5 in all; 2 points get 2 copies
            // for 4. The request line itself is changed, and a line with no points gets no
            // padding.
            int lastIndex = pointCount - 1;
            int lastX = requestLine.getPoints().get(lastIndex).getX();
            int lastY = requestLine.getPoints().get(lastIndex).getY();
            for (int i = 0; i < 3 - pointCount; ++i) {
                requestLine.addPoint(lastX, lastY, 0L);
                requestLine.addPoint(lastX, lastY, 0L);
            }
            pointCount = requestLine.getPoints().size();
        }

        for (int i = 0; i < pointCount; i++) {
            lines.add(new PointF(requestLine.getPoints().get(i).getX(), requestLine.getPoints().get(i).getY()));
            // The third coordinate of each point becomes that point's time.
            times.add(requestLine.getPoints().get(i).getZ());
        }

        line.setPoints(lines);
        line.setTimes(times);
        return line;
    }

    /**
     * 수신한 문서 이벤트(페이지 지우기/초기화/라인)를 문서 캐시에 반영.
     */
    private void applyDocEvent(Memo docEvent) {
        // metaType 2 clears one page's items, 3 calls recycleAll on the whole cache, and 1 carries
        // one line that is inserted or deleted by id. Other types and other modes are ignored, and
        // the mode match ignores case.
        if (docEvent.metaType == 2) {
            tdsDocument.getPage(docEvent.page).clearItems();
        } else if (docEvent.metaType == 3) {
            tdsDocument.recycleAll();
        } else if (docEvent.metaType == 1) {
            SvgExporter.ShareLine shareLine = SvgExporter.parseLineRoot(docEvent.content).getLine();
            if ("insert".equalsIgnoreCase(shareLine.getMode())) {
                tdsDocument.getPage(docEvent.page).addItem(parseLineInfo(shareLine));
            } else if ("delete".equalsIgnoreCase(shareLine.getMode())) {
                tdsDocument.getPage(docEvent.page).removeItem(shareLine.getLineId());
            }
        }
    }

    /**
     * The existing comment's case applies only when the packet comes from another user and its
     * pointerSize is not -1.
     */
    private void applyRemotePointer(Pointer pointer) {
        /* 현재 이벤트를 실행한 대상이 나와 다를때 해당 유저가 선택한 화면이 있고 자신이 선택이 되어있으면 선택 취소 */
        if (pointer.extra != myUserId && pointer.pointerSize != -1) {
            if(pointerToggle.isChecked()) {
                // The cancel is a copy with size and color -1. It is sent only while our toggle is
                // on, so others drop our pointer; the toggle is unchecked in either case.
                Pointer cancel = pointer.copy();
                cancel.pointerSize = -1;
                cancel.pointerColor = -1;
                syncClient.syncDraw(cancel, null);
            }
            // Pointer events arrive on the dispatcher's worker threads.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    pointerToggle.setChecked(false);
                }
            });
        }
        // Every packet, including our own and cancels, is copied field by field into the cache's
        // touch entry for the sender id held in extra. The entry is updated in place, not
        // replaced.
        Pointer localPointer = tdsDocument.getTouchData(pointer.extra);
        localPointer.page = pointer.page;
        localPointer.pointerX = pointer.pointerX;
        localPointer.pointerY = pointer.pointerY;
        localPointer.pointerSize = pointer.pointerSize;
        localPointer.pointerColor = pointer.pointerColor;
        localPointer.pointerShape = pointer.pointerShape;
        localPointer.senderName = pointer.senderName;
        localPointer.senderPosition = pointer.senderPosition;
    }

    /**
     * Synchronized on the activity, so the push path in onPacketReceived and the fetch callback in
     * syncPage do not interleave edits. Lines are applied in list order, so a delete after its
     * insert removes it.
     */
    private synchronized void applyDrawSync(GetSyDrawRequest drawRequest) {
        PageContent drawInfo = drawRequest.getResult();
        for (SvgExporter.ShareLine shareLine : drawInfo.content) {
            if ("insert".equalsIgnoreCase(shareLine.getMode())) {
                tdsDocument.getPage(drawInfo.page).addItem(parseLineInfo(shareLine));
            } else if ("delete".equalsIgnoreCase(shareLine.getMode())) {
                tdsDocument.getPage(drawInfo.page).removeItem(shareLine.getLineId());
            }
        }
    }

    /**
     * 원격 화면 상태를 문서 뷰에 반영.
     */
    private void applyRemoteViewState(ViewState packet) {
        docView.applyViewState(packet);
    }

    private void requestCameraPermissions() {
        // 4561 is the request code that onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[] {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        }, 4561);
    }

    /**
     * 발표용 문서 정보를 서버에 요청.
     * 성공 시 docInfo/페이지 리스트 확보 → DocViewV2 세팅 → syncClient 연결.
     */
    private void loadDocument() {
        // Requests the tdv of the first document only. A transport failure dismisses loading and
        // goes through handleErrorCodeAndFinish; a reply with a failing status shows that status
        // and returns to root.
        meetingApi.requestMeetingTdv(meetingInfo.board.meetingId, meetingInfo.board.documents.get(0).getTdvFileSeq(),
                                        new ResultCallback<MeetingTdvRequester>() {

                                            @Override
                                            public void onFailure(int errorCode) {
                                                dialogManager.dismissLoading();
                                                handleErrorCodeAndFinish(errorCode, true);
                                            }

                                            @Override
                                            public void onSuccess(MeetingTdvRequester socketRequester) {
                                                dialogManager.dismissLoading();
                                                if (socketRequester.isSuccess()) {
                                                    // docInfo must be set before initSyncClient, because
                                                    // the sync callbacks and syncPage index
                                                    // docInfo.pages.
                                                    docInfo = socketRequester.responseData;
                                                    // The cache is attached before the page count is
                                                    // set.
                                                    docView.setDocument(tdsDocument);
                                                    docView.setPageCount(docInfo.pageCount);

                                                    // 동기화 클라이언트 연결 (미팅 중 라인 수신)
                                                    initSyncClient();
                                                    updatePageIndicator();
                                                } else {
                                                    dialogManager.showMessageWithDismissListener("문서조회 실패(" + socketRequester.getStatus() + ")", getString(R.string.confirm), new OnDismissListener() {

                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            returnToRoot();
                                                        }
                                                    });
                                                }
                                            }
                                        });
    }

    private void loadPageImage(int page) {
        // Pages past the list are ignored. Example: with 4 pages, page 5 returns (4 <= 4) while
        // page 4 goes on (4 <= 3 is false).
        if (docInfo == null || docInfo.pages == null || docInfo.pages.size() <= (page - 1)) {
            return;
        }

        if (tdsDocument.getPage(page).getBitmap() != null) {
            Logger.debug(TAG, "requestImage, already image : " + page);
            return;
        }

        TdvDto.Page item = docInfo.pages.get(page - 1);
        // Only state 0 starts a request: ImageRequester sets 1 while loading, ImageStoreTask sets
        // 2, and a failed load resets to 0.
        if (item.imageLoadState != 0) {
            return;
        }

        // Runs on the UI thread, where ImageRequester starts the Glide request.
        runOnUiThread(new ImageRequester(this, page, item));
    }

    /**
     * Loading stays on after a successful reply and is dismissed in loadDocument's callbacks. On
     * success the server's meeting status replaces board.status before the document is requested.
     */
    private void enterMeeting() {
        dialogManager.showLoading();
        meetingApi.requestMeetingEnter(meetingInfo.seqNo, meetingInfo.board.meetingId, true, new ResultCallback<MeetingEnterRequester>() {

            @Override
            public void onFailure(int errorCode) {
                dialogManager.dismissLoading();
                handleErrorCodeAndFinish(errorCode, true);
            }

            @Override
            public void onSuccess(MeetingEnterRequester socketRequester) {
                if (socketRequester.isSuccess()) {
                    meetingInfo.board.status = socketRequester.responseData.meetingStatus;
                    loadDocument();
                } else {
                    dialogManager.dismissLoading();

                    String msg = null;
                    // Statuses 100 to 103 map to fixed messages; any other failure shows its
                    // number.
                    if (socketRequester.getStatus() == 100) {
                        msg = "회의 정보 없음";
                    } else if (socketRequester.getStatus() == 101) {
                        msg = getString(R.string.meeting_close);
                    } else if (socketRequester.getStatus() == 102) {
                        msg = getString(R.string.meeting_tdv_wait);
                    } else if (socketRequester.getStatus() == 103) {
                        msg = getString(R.string.meeting_tdv_fail);
                    } else {
                        msg = "회의 참가 실패(" + socketRequester.getStatus() + ")";
                    }

                    dialogManager.showMessageWithDismissListener(msg, getString(R.string.confirm), new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Both fields are cleared before leaving, so releaseResources skips
                            // the leave request and onServerEvent ignores later events for this
                            // room.
                            meetingInfo = null;
                            roomInfo = null;
                            returnToRoot();
                        }
                    });
                }
            }
        });
    }

    /**
     * 페이지 전환 시 sync 서버에서 그 페이지의 원격 stroke 를 fetch.
     */
    private void syncPage(int page) {
        // Page 0 and pages past the list are ignored.
        if (page == 0 || page > docInfo.pages.size()) {
            return;
        }

        Logger.debug(TAG, "requestSyncDraw, page : " + page + ", tdsLoadState : " + docInfo.pages.get(page - 1).tdsLoadState);
        if (docInfo != null && docInfo.pages.get(page - 1).tdsLoadState == 0) {
            // State 1 marks the fetch as in flight, so changing back to the same page before the
            // reply starts no second fetch.
            docInfo.pages.get(page - 1).tdsLoadState = 1;
            syncClient.fetchDraws(docInfo.meetingId, page, new ResultCallback<GetSyDrawRequest>() {

                @Override
                public void onFailure(int errorCode) {
                    docInfo.pages.get(page - 1).tdsLoadState = 0;
                }

                @Override
                public void onSuccess(GetSyDrawRequest response) {
                    // response.getResult() → PageContent, PageContent.page = 실제 응답 page
                    docInfo.pages.get(response.getResult().page - 1).tdsLoadState = 2;
                    applyDrawSync(response);
                }
            });
        }
    }

    private void setPage(int page) {
        // Always scrolls with animation; onJoined calls showPage directly to skip it.
        showPage(page, true);
    }

    private void showPage(int page, boolean useScrollAnimation) {
        // The view page is set first, then the image and the strokes are requested. The counter
        // update is posted to the UI thread.
        docView.setPage(page, useScrollAnimation);
        loadPageImage(page);
        syncPage(page);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updatePageIndicator();
            }
        });
    }

    private void initSyncClient() {
        // Created once; later calls keep the existing client and connect it to the current board.
        if (syncClient == null) {
            syncClient = new SyncService(context);
            syncClient.setListener(syncListener);
        }
        // Connects on every call, using the current meetingInfo.board.
        syncClient.connect(meetingInfo.board);
    }

    /**
     * Brings RTCRootActivity to the front, reusing a top instance, with extra A set to 0.
     * finishAffinity then finishes this activity and the same-affinity activities below it in the
     * task.
     */
    private void returnToRoot() {
        Intent intent = new Intent(this, RTCRootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("A", 0);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * When the top bar is visible, it slides up and the bottom bar slides down over 300 ms, and
     * both are hidden. Otherwise both slide back in. The chat panel stays visible and slides by
     * the bottom bar's last laid-out height to meet it. Example: with a 120 px bar, hiding starts
     * the chat 120 px up and showing starts it 120 px down, both ending at 0.
     */
    private void toggleTopBottomLayout() {
        View topLayout = findViewById(R.id.layout_top);
        View bottomLayout = findViewById(R.id.layout_bottom);
        View chatLayout = findViewById(R.id.layout_chat);
        if (topLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            topLayout.startAnimation(animation);
            // Visibility changes right after the animation starts; the animation still plays over
            // the hidden view.
            topLayout.setVisibility(View.GONE);

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomLayout.startAnimation(animation);
            bottomLayout.setVisibility(View.GONE);

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, -bottomLayout.getHeight(),
                    Animation.ABSOLUTE, 0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillAfter(false);
            chatLayout.startAnimation(animation);
            chatLayout.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            topLayout.startAnimation(animation);
            topLayout.setVisibility(View.VISIBLE);

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomLayout.startAnimation(animation);
            bottomLayout.setVisibility(View.VISIBLE);

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, bottomLayout.getHeight(),
                    Animation.ABSOLUTE, 0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillAfter(false);
            chatLayout.startAnimation(animation);
            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    public static int getCurrentRoomId() {
        // 0 when no instance is resumed.
        return currentRoomId;
    }

    private void updatePageIndicator() {
        ((TextView) findViewById(R.id.tv_page)).setText(docView.getCurrentPage() + "/" + docInfo.pageCount);
    }

    /**
     * Does nothing when RTC is disabled. With both permissions granted, it starts an RTC session
     * for this room as the stored user profile. Otherwise it requests them, and
     * onRequestPermissionsResult calls back here once both are granted. Exceptions become a toast.
     */
    private void setupRtc() {
        if (!AppConfig.rtcEnabled) {
            return;
        }

        try {
            if (hasCameraPermissions()) {
                UserProfile profile = TalkDAOFactory.getMemberInfo(context, myUserId);
                rtcController.setOrientation(getResources().getConfiguration().orientation);
                rtcController.startRtcSession(roomInfo.roomId, profile.getId(), profile.getName());
            } else {
                requestCameraPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onServerEvent(int type, int roomId, int meetingId, Object roomObject, Object talkObject) {
        /* 회의 종료 메시지 */
        if (type == 524299) {
            if (roomInfo == null || roomInfo.roomId != roomId) {
                Logger.debug(TAG, "");
                return;
            }
            // The meeting id must match too, so a close for another meeting in the same room is
            // ignored.
            if (meetingInfo.board.meetingId != meetingId) {
                return;
            }
            /* 회의 종료 메시지를 수신 했을때 동작 */
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialogManager.showMessageWithDismissListener(getString(R.string.meeting_close), getString(R.string.confirm), new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    // Status 2 makes syncListener drop zoom, pointer, page and draw packets; pan
                    // and zoom are unlocked and the pointer tool is turned off.
                    meetingInfo.board.status = 2;
                    docView.setPanEnabled(true);
                    docView.setZoomEnabled(true);
                    docView.applyViewState(null);
                    docView.reset();
                    docView.getPointerTool().disable();
                    pointerToggle.setVisibility(View.GONE);
                }
            });
        }
        /* 회의 시작 메시지 */
        else if (type == 524300) {
            if (roomInfo == null || roomInfo.roomId != roomId) {
                Logger.debug(TAG, "");
                return;
            }

            MeetingMessage message = (MeetingMessage) roomObject;
            if (meetingInfo.board.meetingId != message.meetingId) {
                return;
            }

            // Only a meeting that had not started jumps to page 1; one restarted from status 2
            // keeps its page.
            if (meetingInfo.board.status == 0) {
                setPage(1);
            }
            // From here on, sync packets are applied and the view is locked to the presenter.
            meetingInfo.board.status = 1;
            docView.setPanEnabled(false);
            docView.setZoomEnabled(false);
            docView.reset();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    pointerToggle.setVisibility(View.VISIBLE);
                }
            });
        } else if (type == 1049873 || type == 1049888) {
            if (roomInfo == null || roomInfo.roomId != roomId) {
                Logger.debug(TAG, "");
                return;
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                    // Finishes this screen for this room.
                    finish();
                }
            });
        } else if (type == 1049889) {
            /* 대화 삭제 메시지 */
            if (meetingInfo != null && roomInfo != null && roomInfo.roomId == roomId) {
                List<Integer> tidList = new ArrayList<>();
                // The payload is an array of deleted talk ids. If it includes the current meeting
                // message, the screen finishes when the dialog closes.
                for (int id : ((int[]) talkObject)) {
                    tidList.add(id);
                }

                for (int id : ((int[]) talkObject)) {
                    if (meetingInfo.talkId == id) {
                        dialogManager.showMessageWithDismissListener(getString(R.string.meeting_not_exists), getString(R.string.confirm), new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        break;
                    }
                }
            } else {
                Logger.debug(TAG, "");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is shown to rtcController first; dispatch then goes on as normal.
        rtcController.handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        chatPanel.resizeList();
        // Chat list is resized and the new orientation is passed to the RTC controller.
        rtcController.setOrientation(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before readIntent, whose failure dialog needs the window.
        setContentView(R.layout.meeting_activity);

        if (readIntent(getIntent())) {
            initContent(savedInstanceState);
        }

        // Registered whether or not the intent was read, matching the unconditional unregister in
        // onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before teardown, so no server event touches released resources.
        EventBus.getInstance().unregister(this);
        releaseResources();
    }

    public void onExitClick(View view) {
        // returnToRoot runs from the dialog's dismiss listener.
        dialogManager.showConfirm(getString(R.string.meeting_exit), new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                returnToRoot();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open chat panel first; otherwise it asks to leave. Either way the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatPanel.isOpen()) {
                chatPanel.showClose();
            } else {
                onExitClick(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent : " + intent.getIntExtra("A", -1));

        int talkId = intent.getIntExtra("TALK_TID", 0);
        // Acts only when a meeting is loaded and the new talk id differs.
        if (meetingInfo != null) {
            Logger.debug(TAG, "onNewIntent, talkId : " + talkId + ", messageInfo.tid : " + meetingInfo.talkId);
            if (talkId != meetingInfo.talkId) {
                TalkMessage previousMeeting = meetingInfo;
                if (readIntent(intent)) {
                    TalkMessage nextMeeting = meetingInfo;
                    // readIntent already overwrote meetingInfo, so the old meeting is put back for
                    // releaseResources to send its leave request. The new one is then restored and
                    // rebuilt. Example: showing talk 10 with an intent for talk 12 leaves 10 and
                    // enters 12.
                    meetingInfo = previousMeeting;
                    releaseResources();
                    meetingInfo = nextMeeting;
                    initContent(null);

                    // The rebuilt screen starts with the top and bottom bars shown.
                    if (findViewById(R.id.layout_top).getVisibility() == View.GONE) {
                        toggleTopBottomLayout();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentRoomId = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts RTC once the RTC permission request is granted; a denial is not asked again. Other
        // codes are left to the base class.
        if (requestCode == 4561 && hasCameraPermissions()) {
            setupRtc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (roomInfo != null) {
            currentRoomId = roomInfo.roomId;
        }
    }

    public void onRtcFull(View v) {
        // Opens the full RTC screen for this room, reordering an existing instance to the front.
        Intent intent = new Intent(this, RTCActivity.class);
        intent.putExtra("RID", roomInfo.roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onRtcVisible(View v) {
        // Toggles the RTC web view panel between visible and gone.
        findViewById(R.id.layoutWebview).setVisibility(findViewById(R.id.layoutWebview).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onUserListClick(View view) {
        // Opens the member list by class name, passing the room and the meeting id.
        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity");
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("MEETING_ID", meetingInfo.board.meetingId);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug(TAG, "onWindowFocusChanged, hasFocus : " + hasFocus);

        if (hasFocus) {
            // Rebinds the drag listener each time the window gains focus.
            if (rtcController != null) {
                rtcController.bindDragListener();
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // setupRtc runs last because it needs the rtcController built on the line before it. On a
        // rebuild from onNewIntent, a new controller replaces the old one.
        viewReady = initViews();
        rtcController = new MeetingDragResizer(findViewById(R.id.layoutWebview), findViewById(R.id.docView), findViewById(R.id.dragContainer));
        setupRtc();
    }
}
