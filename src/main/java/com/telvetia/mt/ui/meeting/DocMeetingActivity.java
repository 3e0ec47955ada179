/*
 * Runs a shared document meeting screen: it joins the meeting, fetches the document's page list,
 * opens a SyncService connection, and shows pages whose images are cached in Document2 once loaded
 * and whose drawn lines are fetched per page into the DocView line store. Startup is a fixed
 * chain: onCreate calls initActivity, initViews wires the DocView and chat, initDocument sends the
 * enter request, its success triggers requestTdvInfo, and that success connects the service and
 * displays page 1. The board status field is shared state: at status 1, remote page, zoom, pointer
 * and drawing events drive the view and local page turns are refused; at other values local turns
 * work and remote events are ignored. Synced page changes go through showPageAndRefresh, which
 * registers a PageRefreshCallback so the page is displayed once the DocView reports it is ready.
 */
package com.telvetia.mt.ui.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.TdvDto;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.meeting.MeetingEnterRequester;
import com.telvetia.mt.protocol.meeting.MeetingTdvRequester;
import com.telvetia.mt.sync.PointerListener;
import com.telvetia.mt.sync.SyncService;
import com.telvetia.mt.app.pointer.PointerIcons;
import com.telvetia.mt.app.document.Document2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.doc.view.DocView;
import com.telvetia.mt.doc.view.DocViewListener;
import com.telvetia.mt.sync.doc.view.ViewStateProvider;
import com.telvetia.mt.sync.doc.view.gesture.GestureListener;
import com.telvetia.mt.sync.doc.view.gesture.PageScrollListener;
import com.telvetia.mt.sync.doc.view.gesture.Viewport;
import com.telvetia.mt.sync.doc.view.line.PageScale;
import com.telvetia.mt.doc.line.SvgExporter;
import com.telvetia.mt.line.drawing.LineDataBase;
import com.telvetia.mt.line.drawing.LineDataCopy;
import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.sync.model.AttachRef;
import com.telvetia.mt.sync.model.JoinResponse;
import com.telvetia.mt.sync.model.Memo;
import com.telvetia.mt.sync.model.PageContent;
import com.telvetia.mt.sync.model.Pointer;
import com.telvetia.mt.sync.model.ViewState;
import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.request.impl.GetSyDrawRequest;
import com.telvetia.mt.sync.util.HandlerThreadHelper;
import com.telvetia.mt.ui.meeting.request.MeetingRequestSender;
import com.telvetia.mt.ui.talk.TalkRoomMembersActivity;
import com.telvetia.mt.utils.FileUrlUtil;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Class coordinating the multi-page document meeting UI and synchronization services
public class DocMeetingActivity extends PermissionActivity implements EventListener {
    private static final String TAG = DocMeetingActivity.class.getSimpleName();
    /**
     * Room id of this screen while it is in the foreground, reset to 0 after onPause; read by
     * other code through getCurrentRoomId.
     */
    private static int currentRoomId = 0;
    private TalkRoom roomInfo;
    private TalkMessage meetingInfo;
    private DocView docView;
    /**
     * Holds the encoded page images by page number plus the page count; a page image is downloaded
     * only while its entry here is null.
     */
    private Document2 docPageCache;
    /**
     * Page list from the TDV response; it stays null until requestTdvInfo succeeds, and its pages
     * list is indexed by page number minus one.
     */
    private TdvDto pageInfo;
    /**
     * Created once, in initConnector, after the page list arrives; onDestroy disconnects it only
     * if it was created.
     */
    private SyncService docConnector;
    /**
     * Remembers the last selected device type and brush, so handleMoveEvent rebuilds the pointer
     * icon only when one of them changes.
     */
    private PointerIcons scaleCalculator;
    private MeetingRequestSender meetingRequester;
    private ChatPanel chatController;
    /**
     * Handed to the DocView in initViews; the messages it receives go to handleUiMessage.
     */
    private MeetingHandler uiHandler = new MeetingHandler(this);
    /**
     * 1-based number of the page on screen; -1 until the first displayPage call.
     */
    private int currentPage = -1;
    /**
     * Receives SyncService callbacks; each content callback is ignored unless the board status is
     * 1, so remote sync only drives the view in that state.
     */
    private PointerListener meetingEventListener = new PointerListener() {
        @Override
        public void onStatusChanged(int status) {
            // Any status change reported here is treated as a connection failure: the alert shows
            // the status code and closes the screen when dismissed.
            final String message = DocMeetingActivity.this.getString(R.string.connection_fail) + "(" + status + ")";
            DocMeetingActivity.this.dialogManager.showAlert(message, DocMeetingActivity.this.getString(R.string.confirm),
                    new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            DocMeetingActivity.this.finish();
                        }
                    });
        }

        @Override
        public void onZoomSync(ViewState eventInfo) {
            if (DocMeetingActivity.this.meetingInfo.board.status == 1) {
                DocMeetingActivity.this.applyZoomEvent(eventInfo);
            }
        }

        @Override
        public void onPointerEvent(Pointer pointer) {
            if (DocMeetingActivity.this.meetingInfo.board.status == 1) {
                DocMeetingActivity.this.handleMoveEvent(pointer);
            }
        }

        @Override
        public void onPageSync(AttachRef attachRef) {
            if (DocMeetingActivity.this.meetingInfo.board.status == 1) {
                // Remote page changes go through showPage, so no zoom state is applied with them.
                DocMeetingActivity.this.showPage(attachRef.page);
            }
        }

        @Override
        public void onJoined(JoinResponse response) {
            if (DocMeetingActivity.this.meetingInfo.board.status == 1) {
                // A join response with page 0 falls back to page 1; the response itself is passed
                // as the ViewState, so its zoom is applied after the page is ready.
                int page = response.page;
                DocMeetingActivity.this.showPageAndRefresh(page != 0 ? page : 1, response);
            }
        }

        @Override
        public void onDrawSync(Memo errorInfo) {
            if (DocMeetingActivity.this.meetingInfo.board.status == 1) {
                DocMeetingActivity.this.handleSyncEvent(errorInfo);
            }
        }

        @Override
        public void onPacketReceived(BaseRequest packet) {
        }
    };
    private PageScrollListener pageScrollListener = new PageScrollListener() {
        @Override
        public void onPageScrolled() {
        }
    };
    /**
     * Tells the DocView that local navigation is allowed only while the status is not 1; drawing
     * and erasing stay off, zoom stays on, and setDrawMode requests are ignored.
     */
    private ViewStateProvider viewStateProvider = new ViewStateProvider() {
        @Override
        public boolean canNavigate() {
            return DocMeetingActivity.this.meetingInfo.board.status != 1;
        }

        @Override
        public boolean isDrawMode() {
            return false;
        }

        @Override
        public boolean isZoomEnabled() {
            return true;
        }

        @Override
        public boolean isEraseMode() {
            return false;
        }

        @Override
        public void setDrawMode(boolean enabled) {
        }
    };
    /**
     * Local gestures are only logged; nothing is forwarded to the sync service.
     */
    private GestureListener gestureListener = new GestureListener() {
        @Override
        public void onZoom(int touchCount, Viewport viewport) {
            Logger.d(TAG, "onZoom");
        }

        @Override
        public void onMove(int touchCount, Viewport viewport) {
            Logger.d(TAG, "onMove");
        }
    };
    /**
     * Every drawing callback is empty and no current line is reported, so this listener neither
     * records nor forwards local strokes.
     */
    private DocViewListener drawListener = new DocViewListener() {
        @Override
        public void onScroll(float moveX, float moveY) {
        }

        @Override
        public void onLineRemoved(String lineId, float x, float y) {
        }

        @Override
        public void onLineMoved(String lineId, float x, float y) {
        }

        @Override
        public void onLineStarted(String lineId, float x, float y) {
        }

        @Override
        public void onPointerMoved(float fromX, float fromY, int currentX, int currentY, boolean isLast) {
        }

        @Override
        public void onLineEnded(String lineId, float x, float y) {
        }

        @Override
        public void onCleared() {
        }

        @Override
        public LineItem getCurrentLine() {
            return null;
        }

        @Override
        public void onTouched(float x, float y) {
        }

    };

    public static int getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Converts one shared line into a LineItem and merges it into lines: when the last item in the
     * list has the same id, the new points and times are appended to that item, otherwise the new
     * item is added at the end. The pen settings are also written to the LineDataCopy singleton,
     * and lineInfo itself is changed when it is padded.
     */
    public static void parseLineInfo(ArrayList<LineItem> lines, SvgExporter.ShareLine lineInfo) {
        Logger.d("DrawShare", "DocviewerActivity, parsingLineInfo");
        LineItem line = new LineItem();
        LineItem setting = new LineItem();
        ArrayList<PointF> points = new ArrayList();
        ArrayList<Long> times = new ArrayList();
        line.setLineId(lineInfo.getLineId());
        line.setLastLine(lineInfo.isLastLine());
        line.setPenType(lineInfo.getPenType());
        line.setWidth(lineInfo.getWidth());
        // Alpha comes from the pen type; the colour channels come from the shared line.
        line.setColor(LineDataBase.alphaForLineType(lineInfo.getPenType()), lineInfo.getRed(), lineInfo.getGreen(), lineInfo.getBlue());
        setting.setPenType(lineInfo.getPenType());
        setting.setWidth(lineInfo.getWidth());
        setting.setColor(LineDataBase.alphaForLineType(lineInfo.getPenType()), lineInfo.getRed(), lineInfo.getGreen(), lineInfo.getBlue());
        LineDataCopy.getInstance().setSettingLineItem(setting);
        int pointCount = lineInfo.getPoints().size();
        int i;
        SvgExporter.PagePoint lastPoint;

        // pad very short lines with copies of their last point
        if (pointCount == 1 || pointCount == 2) {
            lastPoint = lineInfo.getPoints().get(pointCount - 1);
            int lastX = lastPoint.getX();
            int lastY = lastPoint.getY();
            int countNeeded = 3 - pointCount;

            for (i = 0; i < countNeeded; ++i) {
                lineInfo.addPoint(lastX, lastY, 0L);
                lineInfo.addPoint(lastX, lastY, 0L);
            }

            pointCount = lineInfo.getPoints().size();
        }

        for (i = 0; i < pointCount; ++i) {
            lastPoint = lineInfo.getPoints().get(i);
            PointF pt = new PointF((float) lastPoint.getX(), (float) lastPoint.getY());
            points.add(pt);
            // The z value of each point is kept as its timestamp.
            times.add(lastPoint.getZ());
        }

        line.setPoints(points);
        line.setTimes(times);
        int lastIdx;
        String currentId;
        int j;

        if (lines.size() > 0) {
            Logger.d("DrawShare", "DocviewerActivity, uiPush, not first line");
            lastIdx = lines.size() - 1;
            currentId = lines.get(lastIdx).getLineId();
            Logger.d("DrawShare", "DocviewerActivity, uiPush, push data, lineInfo.getLineId()=" + lineInfo.getLineId());
            Logger.d("DrawShare", "DocviewerActivity, uiPush, local data, lastLineId=" + currentId);
            // compareTo returning 0 means the ids are equal; only the last item is checked, so an
            // id matching an earlier item still adds a new entry.
            if (currentId.compareTo(lineInfo.getLineId()) == 0) {
                Logger.d("DrawShare", "DocviewerActivity, uiPush, same line id");
                // The freshly built line object is discarded in this branch; only its points and
                // times are merged into the existing item.
                pointCount = points.size();

                for (j = 0; j < pointCount; ++j) {
                    (lines.get(lastIdx)).getPoints().add(points.get(j));
                }

                pointCount = times.size();

                for (j = 0; j < pointCount; ++j) {
                    (lines.get(lastIdx)).getTimes().add(times.get(j));
                }
            } else {
                Logger.d("DrawShare", "DocviewerActivity, uiPush, differ line id");
                lines.add(line);
            }
        } else {
            Logger.d("DrawShare", "DocviewerActivity, uiPush, first line");
            lines.add(line);
        }

    }

    /**
     * Handles what codes posted through MeetingHandler: 100 turns back and 101 turns forward, both
     * refused at status 1, and 102 shows or hides the top and bottom bars.
     */
    private void handleUiMessage(Message message) {
        switch (message.what) {
            case 100:
                if (this.meetingInfo.board.status != 1) {
                    this.turnPage(false);
                }
                break;
            case 101:
                if (this.meetingInfo.board.status != 1) {
                    this.turnPage(true);
                }
                break;
            case 102:
                this.toggleControls();
        }

    }

    // scales a value relative to the sender's screen density
    private float computeScale(float scale, float baseDensity) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Example: a 480 dpi screen with baseDensity 320 gives a ratio of 1.5, so a scale of 2
        // becomes 3.0; a ratio of zero or below leaves the scale unchanged.
        float ratio = (float) displayMetrics.densityDpi / baseDensity;
        float density = ratio <= 0.0F ? 1.0F : ratio;
        return scale * density;
    }

    /**
     * Sets up the pointer icons and a Document2 for the board's first document, then starts the
     * enter request; only documents.get(0) is used, so the board needs at least one document.
     */
    private void initDocument() {
        this.scaleCalculator = new PointerIcons(this);
        this.docPageCache = new Document2();
        this.docPageCache.setDocType((short) 1);
        this.docPageCache.setTitle(String.valueOf(1));
        this.docPageCache.setDocSubType((short) 1);
        this.docPageCache.setCategory(this.meetingInfo.board.documents.get(0).getFileName());
        this.requestMeetingEnter();
    }

    /**
     * Runs after pageInfo is set: the page count goes to both the page cache and the line store,
     * then page 1 is displayed directly rather than through a page-ready callback.
     */
    private void initDocView() {
        if (this.pageInfo == null) {
            Logger.d(TAG, "initDocView, pageInfo is null");
        } else {
            this.docPageCache.setMaxPages(this.pageInfo.pageCount);
            this.docView.lineStore.setPageCount(this.pageInfo.pageCount);
            this.docView.docLoaded = true;
            this.displayPage(1);
        }
    }

    /**
     * Reads the room and meeting from the intent and database, wires all listeners into the
     * DocView and opens the chat panel. Any exception during setup, such as a null meeting record
     * reaching the title line, shows a notice that closes the screen and returns false so
     * initDocument is skipped.
     */
    private boolean initViews() {
        try {
            this.roomInfo = this.getIntent().getParcelableExtra("ROOM_INFO");
            // TALK_TID defaults to 0 when absent; the record is looked up for the current user's
            // id.
            this.meetingInfo = TalkDAOFactory.getMessageInfo(this, this.getIntent().getIntExtra("TALK_TID", 0), this.myUserId);
            this.meetingRequester = new MeetingRequestSender(this);
            ((TextView) this.findViewById(R.id.title_name)).setText(this.meetingInfo.board.title);
            this.docView = (DocView) this.findViewById(R.id.docView);
            this.docView.setViewStateProvider(this.viewStateProvider);
            this.docView.setHandler(this.uiHandler);
            this.docView.setDocViewListener(this.drawListener);
            this.docView.setGestureListener(this.gestureListener);
            this.docView.setDrawMode(3);
            this.docView.setPenColor(-9145228);
            this.docView.setPenWidth(10);
            this.docView.setPageScrollListener(this.pageScrollListener);
            this.docView.lineStore.init();
            // Chat history loads as soon as the views exist, before the meeting has been entered.
            this.chatController = new ChatPanel(this, this.findViewById(R.id.layout_chat), this.roomInfo, this.meetingInfo);
            this.chatController.loadHistory();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.dialogManager.showNotice(this.getString(R.string.meeting_not_exists), this.getString(R.string.confirm),
                    new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            DocMeetingActivity.this.finish();
                        }
                    });
            return false;
        }
    }

    private boolean isCurrentPage(Pointer pointer) {
        return this.currentPage == pointer.page;
    }

    private void showPage(int page) {
        this.showPageAndRefresh(page, (ViewState) null);
    }

    /**
     * Marks a page move as in progress and defers the display to PageRefreshCallback, which calls
     * displayPage, updates the counter and applies viewState when the DocView signals it is ready;
     * displayPage later sets the move status back to 0.
     */
    private void showPageAndRefresh(int page, ViewState viewState) {
        this.docView.setPageMoveStatus(1);
        this.docView.setOnPageReadyListener(new PageRefreshCallback(this, page, viewState));
    }

    /**
     * Drawing is stopped and the view flagged as changing page before the number moves. Forward
     * wraps past the last page to 1, while backward stops at 1: with 5 pages, forward from 5 gives
     * 1 and back from 1 gives 1.
     */
    private void turnPage(boolean forward) {
        this.docView.stopDrawing();
        this.docView.setPageChanging(true);
        if (forward) {
            ++this.currentPage;
            if (this.currentPage > this.docPageCache.getMaxPages()) {
                this.currentPage = 1;
            }
        } else {
            --this.currentPage;
            if (this.currentPage <= 0) {
                this.currentPage = 1;
            }
        }

        this.showPage(this.currentPage);
    }

    /**
     * Rebuilds targetLines from a full page snapshot: the list is cleared first, inserts are
     * scaled to this device's page and merged with parseLineInfo, deletes mark lines already built
     * from the same snapshot, and marked lines are removed at the end. A null or empty snapshot
     * leaves the page with no lines; an exception stops processing and keeps whatever was built so
     * far.
     */
    private void parseSyncLines(ArrayList<LineItem> targetLines, int page, List<SvgExporter.ShareLine> shareLines) {
        Logger.d("parsingSyncLineData", "parsingSyncLineData, call, page=" + page);
        targetLines.clear();
        if (shareLines != null && shareLines.size() > 0) {
            try {
                int lineCount = shareLines.size();
                Logger.d("parsingSyncLineData", "parsingSyncLineData, list, size=" + lineCount);

                int i;
                for (i = 0; i < lineCount; ++i) {
                    SvgExporter.ShareLine share = shareLines.get(i);
                    if (share == null) {
                        Logger.e("parsingSyncLineData", "parsingSyncLineData, list is null");
                    } else if ("insert".equals(share.getMode())) {
                        Logger.d("parsingSyncLineData", "parsingSharedLineData, list, MODE_INSERT");
                        // The factors map the sender's image width and height to this page; the
                        // scaled values are written back into the share's own points.
                        float scaleX = PageScale.getInstance().getScaleX(page, share.getImgW());
                        float scaleY = PageScale.getInstance().getScaleY(page, share.getImgH());

                        SvgExporter.PagePoint point;
                        // The Y scaling sits in the loop's update clause, so it runs after X for
                        // each point; e.g. with scaleX 0.5 a point at x 401 becomes 200 after
                        // truncation to int.
                        for (Iterator pointIterator = share.getPoints().iterator(); pointIterator.hasNext(); point.setY((int) ((float) point.getY() * scaleY))) {
                            point = (SvgExporter.PagePoint) pointIterator.next();
                            point.setX((int) ((float) point.getX() * scaleX));
                        }

                        parseLineInfo(targetLines, share);
                    } else if ("delete".equals(share.getMode())) {
                        Logger.d("parsingSyncLineData", "parsingSharedLineData, list, MODE_DELETE");
                        // Every line with the matching id is marked, not only the first; removal
                        // waits until after the loop so these indices stay valid.
                        int drawLineCount = targetLines.size();

                        for (int l = 0; l < drawLineCount; ++l) {
                            if (share.getLineId().equals(((LineItem) targetLines.get(l)).getLineId())) {
                                Logger.d("parsingSyncLineData", "parsingSharedLineData, list, lineInfo.getLineId()" + share.getLineId());
                                targetLines.get(l).setDeleted(true);
                            }
                        }
                    } else if (!"deleteCurPage".equals(share.getMode())) {
                        // page clear modes take no action here
                        "deleteAllPage".equals(share.getMode());
                    }
                }

                // drop the lines marked as deleted
                for (i = 0; i < targetLines.size(); ) {
                    // The index advances only when nothing was removed, because a removal shifts
                    // the next line into position i.
                    if (targetLines.get(i).isDeleted()) {
                        targetLines.remove(i);
                    } else {
                        ++i;
                    }
                }
            } catch (Exception e) {
                Logger.e("parsingSyncLineData", "parsingSharedLineData, exception=" + e.toString());
            }

        } else {
            Logger.d("parsingSyncLineData", "parsingSyncLineData, list is null. add page and exit, page=" + page);
        }
    }

    /**
     * Applies one live drawing event: type 2 clears errorInfo.page, type 3 calls clearPage with 0,
     * type 1 carries a line that is inserted or deleted by id, and other types are ignored. Unlike
     * parseSyncLines, inserted points are not rescaled by PageScale and modes are compared
     * ignoring case.
     */
    private void handleSyncEvent(Memo errorInfo) {
        int command = errorInfo.type;
        if (command == 2) {
            this.docView.lineStore.clearPage(errorInfo.page);
        } else if (command == 3) {
            this.docView.lineStore.clearPage(0);
        } else if (command == 1) {
            // The data string is parsed as a line root holding a single line.
            SvgExporter.ShareLine lineEvent = SvgExporter.parseLineRoot(errorInfo.data).getLineInfo();
            if ("insert".equalsIgnoreCase(lineEvent.getMode())) {
                ArrayList<LineItem> lines = this.docView.lineStore.getLines(errorInfo.page);
                parseLineInfo(lines, lineEvent);
            } else if ("delete".equalsIgnoreCase(lineEvent.getMode())) {
                this.docView.lineStore.removeLine(errorInfo.page, lineEvent.getLineId());
            }
        }

    }

    /**
     * A pointer on another page calls movePointer with -1, -1 instead of its position. The icon is
     * rebuilt only when the device type or brush differs from the recorded one, so steady movement
     * just moves the pointer.
     */
    private void handleMoveEvent(Pointer pointer) {
        if (!this.isCurrentPage(pointer)) {
            this.docView.movePointer(-1.0F, -1.0F);
        } else {
            float x = pointer.x;
            float y = pointer.y;
            int deviceType = pointer.deviceType;
            int brushId = pointer.brushId;
            if (!this.scaleCalculator.isSelected(deviceType) || !this.scaleCalculator.isFocused(brushId)) {
                this.scaleCalculator.setSelectedIndex(deviceType);
                this.scaleCalculator.setFocusedIndex(brushId);
                this.docView.setPointerIcon(this.scaleCalculator.getIcon(deviceType, brushId));
            }

            this.docView.movePointer(x, y);
        }
    }

    private void applySyncData(GetSyDrawRequest payload) {
        PageContent content = payload.getResult();
        // The snapshot goes into the line list of the page named in the result, which may not be
        // the page on screen.
        ArrayList<LineItem> lines = this.docView.lineStore.getLines(content.page);
        this.parseSyncLines(lines, content.page, content.content);
    }

    /**
     * A state with x and y both 0 is ignored, as is a scale of -1; otherwise the scale is adjusted
     * for this screen by computeScale and applied at x, y. Example: scale 2 sent with density 320,
     * shown on a 480 dpi screen, zooms to 3.0.
     */
    final void applyZoomEvent(ViewState viewState) {
        int populationDensity = viewState.x;
        int flowSize = viewState.y;
        if (populationDensity != 0 || flowSize != 0) {
            float uiDensity = viewState.scale;
            float sourceDensity = populationDensity;
            float sourceFlow = flowSize;
            float toDensity = viewState.density;
            if (uiDensity != -1.0F) {
                uiDensity = this.computeScale(uiDensity, toDensity);
                this.docView.zoomTo(uiDensity, sourceDensity, sourceFlow);
            }
        }
    }

    /**
     * Second startup step, called after entering succeeds; it hides the progress dialog in every
     * outcome. On success it stores the page list, then connects the sync service and shows page 1
     * before updating the counter; an unsuccessful result closes the screen when its alert is
     * dismissed.
     */
    private void requestTdvInfo() {
        this.meetingRequester.requestMeetingTdv(this.meetingInfo.board.meetingId, this.meetingInfo.board.documents.get(0).getFileId(), new ResultCallback<MeetingTdvRequester>() {
            @Override
            public void onFailure(int status) {
                DocMeetingActivity.this.dialogManager.hideProgress();
                DocMeetingActivity.this.showRequestError(status, true);
            }

            @Override
            public void onSuccess(MeetingTdvRequester result) {
                DocMeetingActivity.this.dialogManager.hideProgress();
                if (result.isSuccess()) {
                    DocMeetingActivity.this.pageInfo = result.responseData;
                    DocMeetingActivity.this.initConnector();
                    DocMeetingActivity.this.initDocView();
                    DocMeetingActivity.this.updatePageIndicator();
                } else {
                    DocMeetingActivity.this.dialogManager.showAlert("문서조회 실패(" + result.getStatus() + ")", DocMeetingActivity.this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            DocMeetingActivity.this.finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * First startup step: sends the enter request with true, stores the returned meeting status,
     * then asks for the page list. Statuses 100 to 103 pick their own message and others show the
     * generic text with the code; dismissing clears meetingInfo and roomInfo, which stops
     * onDestroy from sending the leave request.
     */
    private void requestMeetingEnter() {
        this.dialogManager.showProgress();
        this.meetingRequester.requestMeetingEnter(this.meetingInfo.seqNo, this.meetingInfo.board.meetingId, true, new ResultCallback<MeetingEnterRequester>() {
            @Override
            public void onFailure(int status) {
                DocMeetingActivity.this.dialogManager.hideProgress();
                DocMeetingActivity.this.showRequestError(status, true);
            }

            @Override
            public void onSuccess(MeetingEnterRequester result) {
                if (result.isSuccess()) {
                    DocMeetingActivity.this.meetingInfo.board.status = result.responseData.meetingStatus;
                    DocMeetingActivity.this.requestTdvInfo();
                } else {
                    DocMeetingActivity.this.dialogManager.hideProgress();
                    String message = "회의 참가 실패(" + result.getStatus() + ")";
                    if (result.getStatus() == 100) {
                        message = "회의 정보 없음";
                    } else if (result.getStatus() == 101) {
                        message = DocMeetingActivity.this.getString(R.string.meeting_close);
                    } else if (result.getStatus() == 102) {
                        message = DocMeetingActivity.this.getString(R.string.meeting_tdv_wait);
                    } else if (result.getStatus() == 103) {
                        message = DocMeetingActivity.this.getString(R.string.meeting_tdv_fail);
                    }

                    DocMeetingActivity.this.dialogManager.showAlert(message, DocMeetingActivity.this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            DocMeetingActivity.this.meetingInfo = null;
                            DocMeetingActivity.this.roomInfo = null;
                            DocMeetingActivity.this.finish();
                        }
                    });
                }

            }
        });
    }

    private void requestPageData(final int page) {
        // pages is 0-based while page numbers start at 1. drawLoaded is set only in onSuccess, so
        // a failed fetch is dropped and the page is fetched again on its next display.
        if (!this.pageInfo.pages.get(page - 1).drawLoaded) {
            this.docConnector.fetchDraws(this.pageInfo.tdvId, page, new ResultCallback<GetSyDrawRequest>() {
                @Override
                public void onSuccess(GetSyDrawRequest result) {
                    DocMeetingActivity.this.pageInfo.pages.get(page - 1).drawLoaded = true;
                    DocMeetingActivity.this.applySyncData(result);
                }

                @Override
                public void onFailure(int status) {
                }
            });
        }

    }

    /**
     * Sets the current page, shows its image from the cache or loads it, then requests its drawn
     * lines.
     */
    final void displayPage(final int page) {
        this.currentPage = page;
        // A null entry means the image was never loaded: Glide fetches it, and the line request
        // waits until the image is shown. A failed load leaves no cache entry, so the next display
        // tries again.
        if (this.docPageCache.getPageBytes(page) == null) {
            Glide.with(this.context).asBitmap().load(FileUrlUtil.getUrl(this.pageInfo.pages.get(page - 1).imageUrl)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The bitmap is stored as encoded bytes, and the DocView receives the cached
                    // bytes rather than the bitmap.
                    DocMeetingActivity.this.docPageCache.setPageData(page, HandlerThreadHelper.encodeBitmap(resource));
                    DocMeetingActivity.this.docView.setPageImage(page, DocMeetingActivity.this.docPageCache.getPageBytes(page));
                    DocMeetingActivity.this.requestPageData(page);
                }
            });
        } else {
            this.docView.setPageImage(page, this.docPageCache.getPageBytes(page));
            this.requestPageData(page);
        }

        // The move status is reset straight away, even while a Glide load is still pending.
        try {
            this.docView.setPageMoveStatus(0);
        } catch (Exception e) {
            Logger.d(TAG, "setPageMoveStatus exception" + e.toString());
        }

    }

    private void initConnector() {
        // Guarded so repeated calls keep a single connection; the listener is attached before
        // connect is called.
        if (this.docConnector == null) {
            this.docConnector = new SyncService(this.context);
            this.docConnector.setListener(this.meetingEventListener);
            this.docConnector.connect(this.meetingInfo.board);
        }

    }

    /**
     * Uses the toolbar's visibility as the state: when it is VISIBLE (0) the toolbar slides up and
     * the footer down by their own heights and both become GONE (8); otherwise both slide back in
     * over 300 ms. Animation type 1 measures relative to the view itself, type 0 in absolute
     * pixels.
     */
    private void toggleControls() {
        View toolbar = this.findViewById(R.id.layout_top);
        View footer = this.findViewById(R.id.layout_bottom);
        View chat = this.findViewById(R.id.layout_chat);
        Animation anim;
        if (toolbar.getVisibility() == 0) {
            anim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            toolbar.startAnimation(anim);
            toolbar.setVisibility(8);
            anim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            footer.startAnimation(anim);
            footer.setVisibility(8);
            // The chat view starts one footer height above its new position and slides to 0,
            // staying visible throughout.
            anim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 0, (float) (-footer.getHeight()), 0, 0.0F);
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setFillAfter(false);
            chat.startAnimation(anim);
            chat.setVisibility(0);
        } else {
            anim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            toolbar.startAnimation(anim);
            toolbar.setVisibility(0);
            anim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            footer.startAnimation(anim);
            footer.setVisibility(0);
            // Mirror of the hide case: the chat view starts one footer height below and slides up
            // to 0.
            anim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 0, (float) footer.getHeight(), 0, 0.0F);
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setFillAfter(false);
            chat.startAnimation(anim);
            chat.setVisibility(0);
        }

    }

    /**
     * Shows current over total, e.g. 3/12.
     */
    final void updatePageIndicator() {
        ((TextView) this.findViewById(R.id.tv_page)).setText(this.currentPage + "/" + this.pageInfo.pageCount);
    }

    @Override
    public void onServerEvent(int eventCode, int roomId, int talkId, Object dummy, Object payload) {
        switch (eventCode) {
            case 524299:
                if (this.roomInfo != null && this.roomInfo.roomId == roomId) {
                    // The event must also carry this meeting's id; the status becomes 2 only when
                    // the notice is dismissed.
                    if (this.meetingInfo.board.meetingId != talkId) {
                        return;
                    }

                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            DocMeetingActivity.this.dialogManager.showNotice(DocMeetingActivity.this.getString(R.string.meeting_close), DocMeetingActivity.this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    DocMeetingActivity.this.meetingInfo.board.status = 2;
                                }
                            });
                        }
                    });
                } else {
                    Logger.e(TAG, "");
                }
                break;
            case 524300:
                if (this.roomInfo != null && this.roomInfo.roomId == roomId) {
                    // At status 0 page 1 is requested before the status is set to 1, from which
                    // point sync events drive the view.
                    if (this.meetingInfo.board.status == 0) {
                        this.showPage(1);
                    }

                    this.meetingInfo.board.status = 1;
                } else {
                    Logger.e(TAG, "");
                }
                break;
            case 1049873:
            case 1049888:
                if (this.roomInfo == null || this.roomInfo.roomId != roomId) {
                    Logger.e(TAG, "");
                    return;
                }

                this.runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.d(DocMeetingActivity.TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        DocMeetingActivity.this.finish();
                    }
                });
                break;
            case 1049889:
                if (this.meetingInfo != null && this.roomInfo != null && this.roomInfo.roomId == roomId) {
                    List<Integer> deleteRoomList = new ArrayList();
                    // The payload is read as an int array of talk ids; the screen closes once a
                    // dialog is dismissed if any id equals this meeting's talkId.
                    int[] deleteRoomData = (int[]) payload;
                    int[] roomData = deleteRoomData;
                    int length = deleteRoomData.length;

                    int deleteRoomDatum;
                    for (int index = 0; index < length; ++index) {
                        deleteRoomDatum = roomData[index];
                        deleteRoomList.add(deleteRoomDatum);
                    }

                    roomData = deleteRoomData;
                    length = deleteRoomData.length;

                    for (int index = 0; index < length; ++index) {
                        deleteRoomDatum = roomData[index];
                        if (this.meetingInfo.talkId == deleteRoomDatum) {
                            this.dialogManager.showNotice(this.getString(R.string.meeting_not_exists), this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    DocMeetingActivity.this.finish();
                                }
                            });
                            return;
                        }
                    }
                } else {
                    Logger.e(TAG, "");
                }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the chat list adapt its size to the new configuration.
        this.chatController.resizeList();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.meeting_activity);
        // Views are set up and the enter request sent before this screen registers on the
        // EventBus.
        this.initActivity(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    protected void onDestroy() {
        // Unregisters from events, disconnects the sync service if it was created, sends the enter
        // request with false and no callback while meetingInfo is still set, and stops the chat
        // listener.
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (this.docConnector != null) {
            this.docConnector.disconnect();
        }

        if (this.meetingRequester != null && this.meetingInfo != null) {
            this.meetingRequester.requestMeetingEnter(this.meetingInfo.seqNo, this.meetingInfo.board.meetingId, false, (ResultCallback) null);
        }

        if (this.chatController != null) {
            this.chatController.stopListening();
        }

    }

    public void onExitClick(View view) {
        this.dialogManager.showConfirm(this.getString(R.string.meeting_exit), new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                DocMeetingActivity.this.finish();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key (4) closes an open chat panel first and otherwise asks to confirm leaving; the
        // key is consumed in both cases.
        if (keyCode == 4) {
            if (this.chatController.isOpen()) {
                this.chatController.showClose();
            } else {
                this.onExitClick((View) null);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause() {
        super.onPause();
        currentRoomId = 0;
    }

    protected void onResume() {
        super.onResume();
        // Publishes the room id while in the foreground; onPause resets it to 0.
        currentRoomId = this.roomInfo.roomId;
    }

    public void onUserListClick(View view) {
        // Opens the member list with the room and this meeting's id.
        Intent intent = new Intent(this.context, TalkRoomMembersActivity.class);
        intent.putExtra("ROOM_INFO", this.roomInfo);
        intent.putExtra("MEETING_ID", this.meetingInfo.board.meetingId);
        this.startActivity(intent);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // initDocument runs only when initViews succeeded; on failure the notice shown by
        // initViews closes the screen.
        if (this.initViews()) {
            this.initDocument();
        }

    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it reachable.
     */
    private static class MeetingHandler extends Handler {
        private final WeakReference<DocMeetingActivity> activityRef;

        public MeetingHandler(DocMeetingActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message message) {
            DocMeetingActivity activity = (DocMeetingActivity) this.activityRef.get();
            // Messages that arrive after the activity was collected, and null messages, are
            // dropped.
            if (activity != null && message != null) {
                activity.handleUiMessage(message);
            }

        }
    }
}
