/*
 * Keeps per-page line lists for a drawing board in a lazily created singleton, turns touch input
 * into strokes, shapes and rectangle erasures, and paints them. onTouchEvent dispatches by pen
 * type and shape to helpers that fill the shared mCurrentLineItem. A finished item with some point
 * inside the bitmap goes to syncStore with a listener callback for a sync-mode presenter, and
 * otherwise to lineStore with an undo entry. syncLineStore is a snapshot of lineStore that
 * checkSaveData compares against to mark changed pages in saveList. attachView must come before
 * touch input, and setBitmapSize before any stroke can be kept.
 */
package com.telvetia.mt.drawing.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvetia.mt.doc.view.DocView;
import com.telvetia.mt.meeting.document.drawing.DrawOptions;
import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.meeting.document.session.MeetingInfo;
import com.telvetia.mt.meeting.document.session.UserInfo;
import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DrawBoardManager {

    private static final String         TAG                  = "c";
    /**
     * Threshold in pixels per axis. The smooth path skips a point when it is closer than this to
     * the last kept point on both axes, and arc sampling drops points whose distance to the last
     * kept point is below it.
     */
    private static final float          MIN_DISTANCE         = 4.0f;
    /**
     * When true, onDraw also paints the text panel built by drawDebugInfo.
     */
    private static final boolean        DEBUG                = false;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed manager.
     */
    private static volatile DrawBoardManager instance;

    private final int                   DEFAULT_STROKE_WIDTH = 5;
    /**
     * Spacing between sampled points along a path in measurePathPoints. It is also the starting
     * distance in addArcPoints, so the first arc point passes the MIN_DISTANCE test (4 >= 4).
     */
    private final int                   SAMPLE_STEP          = 4;

    /**
     * Derives text size and inner sizes from viewWidth and viewHeight; it needs the context that
     * attachView supplies.
     */
    private ViewLayout                  layoutHelper;
    private DocView                     drawView;
    private int                         viewWidth, viewHeight;
    /**
     * Bitmap bounds: a line is kept only if one of its sampled points lies strictly inside
     * 0..bitmapWidth by 0..bitmapHeight, and they also size the letterbox bars.
     */
    private int                         bitmapWidth, bitmapHeight;
    /**
     * debugPaint outlines the selection rectangle, mDrawPaint is shared and restyled by
     * applyLineStyle before each line is drawn, and mLettersBoxPaint fills the letterbox bars in
     * mPenColor.
     */
    private Paint                       debugPaint, mDrawPaint, mLettersBoxPaint;
    /**
     * Scratch path reused by drawLineItem; each build helper resets it before filling it.
     */
    private Path                        mPath;
    /**
     * Supplies sync mode, presenter role, draw visibility and control visibility; it stays null
     * until attachView, and onDraw returns early while it is null.
     */
    private DrawOptions                 drawOptions;

    /**
     * The one item being drawn. Begin methods clear and restyle it with a new id, and end methods
     * hand it to a store and then clear its points.
     */
    private LineItem                    mCurrentLineItem;

    private PenSettings                 penSettings;
    /**
     * Local lines per page, the target for strokes, erasures and history unless a sync-mode
     * presenter is drawing.
     */
    private LineStore                   lineStore;
    /**
     * Synced lines per page; a sync-mode presenter writes its strokes here, and setSyncLineData
     * fills it from outside.
     */
    private LineStore                   syncStore;
    /**
     * Snapshot of lineStore, refreshed by setLineData for one page and by syncSaveList for all
     * pages; checkSaveData compares line ids against it.
     */
    private LineStore                   syncLineStore;

    private SaveList                    saveList;
    /**
     * Undo and redo stacks; they are reset on every page change because entries are applied to
     * whatever page is current at undo time.
     */
    private UndoHistory                 undoHistory;

    /**
     * Page that touch input, drawing and history act on. Page loops run from 1 to mTotalPage, and
     * page 0 means all pages in the has and clear methods.
     */
    private int                         mCurrentPage         = 0;
    private int                         mTotalPage           = 0;

    /**
     * Colour of the letterbox bars only, not of strokes.
     */
    private int                         mPenColor            = 0;
    /**
     * True between beginPenStroke and endLineDraw, which is the freehand (shape 0) gesture.
     */
    private boolean                     isPenDown            = false;
    /**
     * Toggled by toggleSelectionHandle. While true, a dot is drawn at cursorRect, and the next
     * toggle commits a line from that dot to the touch point.
     */
    private boolean                     isCursor             = false;
    private boolean                     isShapeDraw          = false;
    /**
     * Selection rectangle: left and top stay at the down point while right and bottom follow the
     * finger, so right may be smaller than left.
     */
    private RectF                       shapeRectF;
    /**
     * Set by setSyncVisible; it lets the cursor dot draw and lets shape 1 toggle the cursor on
     * release.
     */
    private boolean                     isSyncCurrentPage    = false;
    private RectF                       cursorRect;
    /**
     * True between beginStrokeAt and finishPenStroke, which is the gesture for two-point shapes.
     */
    private boolean                     isPenLine            = false;
    /**
     * Set by setOverlayEnabled. For shape 1 it gates starting, moving, finishing and previewing
     * the straight line, and it changes when toggleSelectionHandle acts.
     */
    private boolean                     showSheet            = false;
    private Object                      syncLock;

    /**
     * When true, strokes and erasures always use lineStore, and the sync callbacks and hiding of
     * controls are skipped.
     */
    private Boolean                     syncOnly             = false;
    /**
     * True if any page from page (or from 1 when page is 0) up to mTotalPage has sync lines; a
     * page above mTotalPage gives false. For example, page 3 with 5 pages checks pages 3, 4 and 5.
     */
    public boolean                      hasSyncLines(int page) {

        if( page > mTotalPage ) {
            return false;
        }

        int start = (page == 0) ? 1 : page;

        for (int i = start; i <= mTotalPage; i++) {
            if (getSyncLineDataForPage(i).size() > 0) {
                return true;
            }
        }

        return false;

    }
    /**
     * Same scan as hasSyncLines but over lineStore: with 5 pages, page 0 checks pages 1 to 5 and
     * page 4 checks pages 4 and 5.
     */
    public boolean                      hasLines(int page) {
        if( page > mTotalPage ) {
            return false;
        }
        int start = (page == 0) ? 1 : page;
        for (int i = start; i <= mTotalPage; i++) {
            if (getLineData(i).size() > 0) {
                return true;
            }
        }

        return false;
    }
    /**
     * Returns the live settings object, so changes made through it apply to the next stroke.
     */
    public PenSettings                  getPenSettings() {
        return penSettings;
    }
    /**
     * Page 0 checks every page from 1 to mTotalPage, while any other page checks only that page,
     * with no upper bound test, unlike hasLines.
     */
    public boolean                      hasLineDataFrom(int page) {

        if( page == 0 ) {
            for (int i = 1; i <= mTotalPage; i++) {
                if (getLineData(i).size() > 0) {
                    return true;
                }
            }
        } else {
            if (getLineData(page).size() != 0)
                return true;
        }

        return false;
    }
    /**
     * Page 0 scans all sync pages, while any other page checks only itself in syncStore.
     */
    public boolean                      hasSyncLineDataFrom(int page) {

        if( page == 0 ) {
            for (int i = 1; i <= mTotalPage; i++) {
                if (getSyncLineDataForPage(i).size() > 0) {
                    return true;
                }
            }
        } else {
            if (getSyncLineDataForPage(page).size() != 0)
                return true;
        }

        return false;
    }
    public Object                       getSyncLock() {
        return syncLock;
    }
    /**
     * clearLines and hasLines work on the list this returns; clearLines calls clear on it in
     * place.
     */
    public ArrayList<LineItem>          getLineData(int page) {

        Logger.debug(TAG, "getLineData page:" + page);
        ArrayList<LineItem> list = lineStore.getLines(page);

        return list;
    }
    /**
     * Reads syncStore through copyLines, whereas getSyncLineDataForPage uses getLines.
     */
    public ArrayList<LineItem>          getSaveLineData(int page) {

        Logger.debug(TAG, "getLineData page:" + page);
        ArrayList<LineItem> list = syncStore.copyLines(page);

        return list;
    }
    public ArrayList<LineItem>          getSyncLineDataForPage(int page) {

        Logger.debug(TAG, "getLineData page:" + page);
        ArrayList<LineItem> list = syncStore.getLines(page);

        return list;
    }

    /**
     * The first caller creates the instance inside the class lock; the constructor runs init, so
     * every store exists before the manager is returned.
     */
    public static DrawBoardManager getInstance() {

        if( null == instance ) {
            synchronized (DrawBoardManager.class) {
                if( null == instance ) {
                    instance = new DrawBoardManager();
                }
            }
        }

        return instance;
    }
    public boolean                      hasSaveData() {
        return saveList.hasSaveData();
    }
    /**
     * For each page, compares the ordered line ids in lineStore with the snapshot in syncLineStore
     * and marks the page in saveList when they differ. For example, snapshot ids [a, b] and
     * current ids [a, c] differ at index 1, so the page is marked; a reorder also counts as a
     * change.
     */
    public boolean                      checkSaveData() {

        Logger.debug(TAG, "hasSaveData Start=" + saveList.size());

        for (int page = 1; page <= mTotalPage; page++) {

            ArrayList<LineItem> savedList = syncLineStore.getLines(page);
            ArrayList<LineItem> currentList = lineStore.getLines(page);

            if( savedList.size() == currentList.size() ) {
                // Stops at the first mismatching id, since one mark per page is enough.
                for (int i = 0; i < currentList.size(); i++) {
                    if( !currentList.get(i).getLineId().equals(savedList.get(i).getLineId()) ) {
                        saveList.updateItem(page);
                        Logger.debug(TAG, "hasSaveData mSaveList.updateItem(p)=" + page + ", i=" + i);
                        break;
                    }
                }
            } else {
                // A different count marks the page without comparing ids.
                saveList.updateItem(page);
                Logger.debug(TAG, "hasSaveData mSaveList.updateItem(p)=" + page);
            }
        }

        Logger.debug(TAG, "hasSaveData end=" + saveList.size());

        // The result depends only on what saveList has recorded, including marks from earlier
        // calls that were not committed.
        return saveList.hasUpdatedItems();
    }
    /**
     * Clears both undo and redo, since entries have no page of their own.
     */
    public void                         updateHistory() {
        undoHistory.reset();
    }
    /**
     * Private so that only getInstance creates the manager. It sets up textPaint for the debug
     * panel, where the later setColor(BLACK) sets the final text colour, and then runs init.
     */
    private DrawBoardManager() {

        textPaint = new Paint();
        textPaint.setColor(Color.GREEN);

        textPaint.setStrokeCap(Cap.SQUARE);
        textPaint.setStrokeWidth(3);
        textPaint.setARGB(140, 0, 0, 0);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(30);

        Logger.debug(TAG, "DrawBoardManager ()");

        init();

    }

    public int                          getSaveCount() {
        return saveList.getSaveCount();

    }

    public HashMap<Integer, SaveList.Entry> getSaveMap() {

        return saveList.getSaveMap();

    }

    public int                          getTotalPage() {
        return mTotalPage;
    }
    public int                          getRedoCount() {
        return undoHistory.getRedoCount();
    }
    public int                          getUndoCount() {
        return undoHistory.getUndoCount();
    }
    public int                          getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Sets the upper bound of every page loop in this class; 0 makes those loops empty.
     */
    public void setTotalPage(int page) {

        Logger.debug(TAG, "setTotalPage page:" + page);
        mTotalPage = page;
    }
    /**
     * History is reset here because undo and redo apply entries to mCurrentPage, so entries
     * recorded on another page would otherwise act on the new one.
     */
    public void setCurrentPage(int page) {

        Logger.debug(TAG, "setCurrentPage page:" + page);
        mCurrentPage = page;

        updateHistory();

    }

    /**
     * Replaces a page's local lines and copies them into the snapshot, so checkSaveData sees
     * matching ids for that page until it is edited.
     */
    public void setLineData(int page, ArrayList<LineItem> data) {

        Logger.debug(TAG, "setLineData page:" + page + ", old count = " + lineStore.getLines(page).size());

        lineStore.setLines(page, data);
        syncLineStore.setLines(page, lineStore.copyLines(page));

    }

    public void setSyncLineData(int page, ArrayList<LineItem> data) {

        Logger.debug(TAG, "setSyncLineData page:" + page );

        // Only syncStore changes; the save snapshot and undo history are not touched.
        syncStore.setLines(page, data);

    }

    /**
     * Reuses the mark-and-remove path of the selection eraser to drop the sync line with the given
     * id.
     */
    public void                         deleteSyncLine(int page, String lineId) {

        syncStore.markLine(page, lineId);
        syncStore.removeMarkedLines(page);

    }
    public void                         setSyncVisible(boolean visible) {

        isSyncCurrentPage = visible;

    }

    public void                         setOverlayEnabled(boolean overlayed) {

        showSheet = overlayed;
    }
    /**
     * Resets settings, all stores, history and page counts to 0 and clears the gesture flags, so
     * the page loops do nothing until setTotalPage runs again.
     */
    public void                         clearAll() {

        Logger.debug(TAG, "clear ()");

        penSettings.reset();
        lineStore.clear();
        syncStore.clear();
        saveList.clear();
        syncLineStore.clear();
        undoHistory.reset();

        mTotalPage = 0;
        mCurrentPage = 0;
        isPenDown = false;
        isShapeDraw = false;
        isPenLine = false;
        isCursor = false;

    }

    public void                         clearSaveData() {
        saveList.clearSaved();
    }

    /**
     * Rebuilds the snapshot from lineStore for pages 1 to mTotalPage and then commits saveList, so
     * later checkSaveData calls compare against this state.
     */
    public void                         syncSaveList() {

        syncLineStore.clear();

        for (int i = 1; i <= mTotalPage; i++) {

            // Both stores are created in init, so the null test passes once the manager exists.
            if( null != syncLineStore && null != lineStore )
                syncLineStore.setLines(i, lineStore.copyLines(i));
        }

        saveList.commit();

    }

    /**
     * Page 0 empties every page from 1 to mTotalPage; other pages empty only themselves. The lists
     * are cleared in place and history is left as it is.
     */
    public void                         clearSyncLines(int page) {
        if( page == 0 ) {
            for (int i = 1; i <= mTotalPage; i++) {
                if (getSyncLineDataForPage(i).size() > 0)
                    getSyncLineDataForPage(i).clear();
            }
        } else {
            getSyncLineDataForPage(page).clear();
        }
    }

    public void                         clearLines(int page) {
        if( page == 0 ) {
            for (int i = 1; i <= mTotalPage; i++) {
                if (getLineData(i).size() > 0)
                    getLineData(i).clear();
            }
        } else {
            getLineData(page).clear();
        }
    }

    /**
     * Sets type, colour and size together; the shape keeps its value.
     */
    public void                         setPenSettings(int nPenType, int[] lineColor, int nPenSize) {

        penSettings.penType = nPenType;
        penSettings.setColor(lineColor);
        penSettings.penSize = nPenSize;

    }

    public void setPenShape(int nPenShape) {

        Logger.debug(TAG, "setSettingSize nPenShape:" + nPenShape);
        penSettings.penShape = nPenShape;

    }
    public void setPenType(int nPenType) {

        Logger.debug(TAG, "setSettingType nPenType:" + nPenType );
        penSettings.penType = nPenType;

    }

    public void setPenSize(int nPenSize) {

        Logger.debug(TAG, "setSettingSize nPenSize:" + nPenSize);
        penSettings.penSize = nPenSize;


    }
    /**
     * The log line reads indexes 0 to 2, so the array needs at least three entries; applyLineStyle
     * later reads four for alpha, red, green and blue.
     */
    public void setSettingColor(int[] nPenColor) {

        Logger.debug(TAG, "setSettingColor nPenColor:" + nPenColor[0] + "," + nPenColor[1] + "," + nPenColor[2]);
        penSettings.setColor(nPenColor);

    }
    /**
     * Changes only the letterbox fill; stroke colours come from penSettings.
     */
    public void setPenColor(int nPenColor) {

        mPenColor = nPenColor;
        mLettersBoxPaint.setColor(mPenColor);

    }

    /**
     * Stores the view size and recomputes the layout sizes, which reads the context set by
     * attachView.
     */
    public void setViewSize(int nWidth, int nHeight) {

        Logger.debug(TAG, "setRect width=" + nWidth + ",height=" + nHeight);

        viewWidth = nWidth;
        viewHeight = nHeight;

        layoutHelper.updateLayout();

    }

    /**
     * Sets the bounds used by isAllOutside and the letterbox bars; while they are 0 every line
     * counts as outside and none is kept.
     */
    public void setBitmapSize(int nWidth, int nHeight) {

        Logger.debug(TAG, "makeDrawingBitmap width=" + nWidth + ",height=" + nHeight);

        bitmapWidth = nWidth;
        bitmapHeight = nHeight;

    }

    /**
     * Must run before touch input and drawing: onTouchEvent and the commit paths use drawOptions
     * and drawView.touchListener without null checks.
     */
    public void attachView(DocView drawView, DrawOptions options) {

        this.drawView = drawView;
        drawOptions = options;
        layoutHelper.setContext(drawView.getContext());

    }

    /**
     * With upEvent set, the action is ignored and each open gesture is forced to finish: a
     * freehand stroke is committed, a two-point stroke is finished, the cursor toggles and a
     * selection is dropped without erasing. Otherwise the masked action is dispatched by pen type
     * 3 (selection) or by shape.
     */
    public void onTouchEvent(MotionEvent motionEvent, boolean upEvent, float touchX, float touchY) {

        if( upEvent ) {

            if( isPenDown ) {
                endLineDraw(touchX, touchY);
            }

            if( isPenLine ) {
                finishPenStroke(touchX, touchY);
            }

            if( isCursor ) {
                toggleSelectionHandle(touchX, touchY);
            }

            if( isShapeDraw ) {
                isShapeDraw = false;
            }

            return;

        }

        // ACTION_MASK strips the pointer index, so secondary-pointer actions match no case and are
        // ignored.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        int penType = penSettings.penType;

        switch (action) {

            case MotionEvent.ACTION_DOWN :

                if( penType == 3 ) {
                    // 선택 펜 모드.
                    beginSelection(touchX, touchY);

                } else {

                    // Shape 0 draws freehand, shape 1 (straight line) starts only with the overlay
                    // shown, and every other shape uses the two-point path.
                    if( penSettings.penShape == 0 ) {
                        // 일반 펜 모드
                        beginPenStroke(touchX, touchY);
                    } else if( penSettings.penShape == 1 ) {
                        if( showSheet )
                            beginStrokeAt(touchX, touchY);
                    } else {
                        beginStrokeAt(touchX, touchY);
                    }
                }

                // Hides the document controls as soon as a stroke or selection begins.
                if( !syncOnly )
                    drawOptions.setControlsVisible( false );

                break;

            case MotionEvent.ACTION_MOVE :

                if( penType == 3 ) {
                    // 선택 펜 모드.
                    updateSelectionRect(touchX, touchY);
                } else {

                    // Moves mirror the down gating: freehand appends points, while shapes only
                    // move their end point.
                    if( penSettings.penShape == 0 ) {
                        // 일반 펜 모드
                        continueStroke(touchX, touchY);
                    } else if( penSettings.penShape == 1 ) {
                        if( showSheet ) {
                            updateCurrentPoint(touchX, touchY);
                        }
                    } else {
                        updateCurrentPoint(touchX, touchY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP :

                if( penType == 3 ) {
                    // 선택 펜 모드.
                    endSelection(touchX, touchY);
                } else {

                    // On release, shape 1 first lets a tap toggle the cursor when sync is visible,
                    // then finishes the line when the overlay is shown; both can run for the same
                    // release.
                    if( penSettings.penShape == 0 ) {
                        // 일반 펜 모드
                        endLineDraw(touchX, touchY);
                    } else if( penSettings.penShape == 1 ) {
                        if( isSyncCurrentPage )
                            toggleSelectionHandle(touchX, touchY);

                        if( showSheet )
                            finishPenStroke(touchX, touchY);
                    } else {
                        finishPenStroke(touchX, touchY);
                    }
                }
                break;
        }

    }

    /**
     * Builds a new item with the current pen settings but with no id and no points; drawCursorDot
     * uses it only for its colour.
     */
    public LineItem createCurrentPenItem() {

        LineItem localItem = new LineItem();
        applyPenType(localItem, penSettings.penType);
        localItem.setLineColor(penSettings.penColor);
        localItem.setLineSize(penSettings.penSize);
        localItem.setLineShape(penSettings.penShape);

        return localItem;

    }

    /**
     * Same styling as createCurrentPenItem plus a new id, so each stroke that starts here gets its
     * own id.
     */
    private void                        applyPenSettings(LineItem lineItem) {

        applyPenType(lineItem, penSettings.penType);
        lineItem.setLineColor(penSettings.penColor);
        lineItem.setLineSize(penSettings.penSize);
        lineItem.setLineShape(penSettings.penShape);
        lineItem.setLineId(createLineId());

    }

    /**
     * Fills the sampled canvas points of each line that has none, so the rectangle test in
     * applyRectToPage has points to check; lines that already have points keep them.
     */
    private void                        buildCanvasPointArray(ArrayList<LineItem> list) {

        Logger.debug(TAG, "getCanvasPointArray start -----------------------------------------------");
        Logger.debug(TAG, "list.size:" + list.size());

        for (int i = 0; i < list.size(); i++) {

            LineItem item = list.get(i);
            Logger.debug(TAG, "getCanvasPointArray item.mCanvasPointArray.size()=" + item.mCanvasPointArray.size());
            if (item.mCanvasPointArray.size() == 0) {
                buildCanvasPoints(item);
            }

        }

        Logger.debug(TAG, "getCanvasPointArray end -----------------------------------------------");

    }

    /**
     * Builds the sampled points on demand, then reports whether none of them lies inside the
     * bitmap; an empty sample set counts as outside.
     */
    private boolean                     isOutsideLine(LineItem item) {

        if( item.mCanvasPointArray.size() == 0 )
            buildCanvasPoints(item);

        return isAllOutside(item.mCanvasPointArray);

    }

    /**
     * Adds the release point before the checks, so the committed stroke ends where the finger
     * lifted; the points are cleared afterwards in any case.
     */
    private void                        endLineDraw(float touchX, float touchY) {

        isPenDown = false;
        mCurrentLineItem.addPoint(touchX, touchY);
        checkAndAddLine(touchX, touchY);
        mCurrentLineItem.clearPoints();

    }

    /**
     * Id format userId_0_millis; two ids made by the same user in the same millisecond are equal.
     */
    private String                      createLineId() {
        return UserInfo.getInstance().getUserId() + "_0_" + System.currentTimeMillis();
    }

    /**
     * Commit path for two-point shapes. It drops items whose points all coincide, except arrows,
     * and items entirely off the bitmap, then routes like checkAndAddLine.
     */
    private void                        addLineItem(float touchX, float touchY) {

        // Arrows are kept even when all points coincide
        if ((mCurrentLineItem.getLineShape() == 2) || !isSinglePoint(mCurrentLineItem.getLinePointArray())) {

            if (isOutsideLine(mCurrentLineItem)) {
                return;
            }

            if (!syncOnly) {

                // A sync-mode presenter stores the line in syncStore and reports it through
                // onLineUp without an undo entry; otherwise it goes to lineStore with an entry
                // whose restore flag is true.
                if (drawOptions.isSyncMode() && drawOptions.isPresenter()) {

                    syncStore.addLine(mCurrentPage, mCurrentLineItem);

                    if (drawView.touchListener != null) {
                        drawView.touchListener.onLineUp(mCurrentLineItem.getLineId(), touchX, touchY);
                    }

                } else {

                    lineStore.addLine(mCurrentPage, mCurrentLineItem);
                    undoHistory.pushLine(mCurrentLineItem, true);

                }

            } else {
                lineStore.addLine(mCurrentPage, mCurrentLineItem);
                undoHistory.pushLine(mCurrentLineItem, true);
            }
        }

    }

    /**
     * Commit path for freehand strokes: a tap whose points all coincide and a stroke with no
     * sampled point inside the bitmap are dropped. An empty point list passes the first check,
     * because isSinglePoint returns false for it.
     */
    private void                        checkAndAddLine(float touchX, float touchY) {

        if( isSinglePoint(mCurrentLineItem.getLinePointArray()) ) {
            Logger.debug(TAG, "checkSameLine");
            return;
        }

        if( isOutsideLine(mCurrentLineItem) ) {
            Logger.debug(TAG, "checkOutsideLine");
            return;
        }

        if( !syncOnly ) {

            // A presenter's stroke goes to syncStore and is announced through onLineUp, with no
            // undo entry; every other case records an undo entry so undo can remove the line.
            if ( drawOptions.isSyncMode() && drawOptions.isPresenter() ) {
                syncStore.addLine(mCurrentPage,mCurrentLineItem);
                if( drawView.touchListener != null )
                    drawView.touchListener.onLineUp(mCurrentLineItem.getLineId(), touchX, touchY);
            } else {
                lineStore.addLine(mCurrentPage, mCurrentLineItem);
                Logger.debug(TAG, "mList.getLineData(mCurrentPage).size():" + lineStore.getLines(mCurrentPage).size());
                Logger.debug(TAG, "mCurrentLineItem.getLineId():" + mCurrentLineItem.getLineId());
                Logger.debug(TAG, "mCurrentLineItem.getLineSize():" + mCurrentLineItem.getLineSize());
                undoHistory.pushLine(mCurrentLineItem, true);
            }
        }
        else {
            lineStore.addLine(mCurrentPage, mCurrentLineItem);
            undoHistory.pushLine(mCurrentLineItem, true);
        }

    }
    /**
     * Restyles the shared paint for one line. Cap comes from the line type and join from the
     * shape, and any property a case does not set keeps the value left by the previous line drawn.
     */
    private void                        applyLineStyle(LineItem lineItem, Paint p) {

        int lineType = lineItem.getLineType();


        switch(lineType) {

            case 2 :

                p.setStrokeCap( Cap.SQUARE );

                break;

            case 1 :

                p.setStrokeCap( Cap.ROUND );

                break;

            case 3 :

                p.setStrokeCap( Cap.ROUND );

                break;

        }

        int[] lineColor = lineItem.getLineColor();
        if( null == lineColor )
            lineColor = LineItem.DEFAULT_COLOR;

        // The colour array is read as alpha, red, green, blue, so it needs four entries; a null
        // array falls back to LineItem.DEFAULT_COLOR.
        p.setColor(Color.argb(lineColor[0], lineColor[1], lineColor[2], lineColor[3]));
        p.setStrokeWidth( lineItem.getLineSize() );

        int joinType = lineItem.getLineShape();

        switch(joinType) {

            case 0 :

                p.setStrokeJoin( Join.ROUND );

                break;
            case 1 :

                p.setStrokeJoin( Join.ROUND );

                break;
            // The arrow shape forces a square cap, overriding the cap chosen from the line type
            // above.
            case 2 :

                p.setStrokeJoin( Join.MITER );
                p.setStrokeCap( Cap.SQUARE );

                break;
            case 3 :

                p.setStrokeJoin( Join.MITER );

                break;
            case 5 :
                p.setStrokeJoin( Join.BEVEL );
                break;
            case 4 :
                p.setStrokeJoin( Join.ROUND );
                break;
        }

    }

    /**
     * Midpoint smoothing: each curve uses the previous kept point as its control point and ends
     * halfway to the current point. For points (0,0), (10,0) and (20,10), the path is moveTo(0,0),
     * quadTo(0,0, 5,0), quadTo(10,0, 15,5), so it stops short of the last point.
     */
    private void                        buildSmoothPath(LineItem lineItem, Path outPath) {

        outPath.reset();

        ArrayList<PointF> itemsList = lineItem.getLinePointArray();
        float prevX = 0;
        float prevY = 0;
        int i =0;
        for ( i = 0; i < itemsList.size(); i++) {

            float x = itemsList.get(i).x;
            float y = itemsList.get(i).y;

            if (i == 0) {

                outPath.moveTo(x, y);

            } else if (i == itemsList.size() - 1 ){

                // With a straight end, the path ends with two lines, to the last kept point and
                // then to the final point, so it reaches the exact end.
                if( lineItem.hasStraightEnd() ) {
                    outPath.lineTo(prevX, prevY);
                    outPath.lineTo(x, y);
                } else {

                    float dx = Math.abs( x - prevX );
                    float dy = Math.abs( y - prevY );

                    // A final point too close to the last kept one adds nothing, so the path ends
                    // at the previous midpoint.
                    if( dx >= MIN_DISTANCE || dy >= MIN_DISTANCE )
                        outPath.quadTo(prevX, prevY, ( x + prevX ) / 2, ( y + prevY ) / 2);
                }

            } else {

                // The distance is measured from the last kept point, because skipped points leave
                // prevX and prevY unchanged.
                float dx = Math.abs( x - prevX );
                float dy = Math.abs( y - prevY );

                // points too close to the previous one are skipped
                if( dx < MIN_DISTANCE && dy < MIN_DISTANCE )
                    continue;

                outPath.quadTo(prevX, prevY, ( x + prevX ) / 2, ( y + prevY ) / 2);
            }

            prevX = x;
            prevY = y;

        }

    }

    /**
     * Draws a fixed-size check mark anchored at the last point only. An end at (100,100) gives
     * (95,90) to (100,100) to (115,80), whatever the first point is.
     */
    private void                        buildArrowPath(LineItem lineItem, Path outPath) {

        outPath.reset();

        ArrayList<PointF> itemsList = lineItem.getLinePointArray();
        int i = itemsList.size();
        if( i > 0 ) {

            int lastPoint = i - 1;
            float x = itemsList.get(lastPoint).x;
            float y = itemsList.get(lastPoint).y;

            outPath.moveTo(x - 5, y - 10);
            outPath.lineTo(x, y);
            outPath.lineTo(x + 15, y - 20);

        }
    }

    /**
     * Joins every point with straight segments in order; there is no smoothing or point skipping.
     */
    private void                        buildPolylinePath(LineItem lineItem, Path outPath) {

        outPath.reset();
        ArrayList<PointF> itemsList = lineItem.getLinePointArray();

        for (int i = 0; i < itemsList.size(); i++) {

            float x = itemsList.get(i).x;
            float y = itemsList.get(i).y;

            if (i == 0) {

                outPath.moveTo(x, y);

            } else if (i == itemsList.size() - 1) {

                outPath.lineTo( x, y );

            } else {

                outPath.lineTo( x, y );

            }

        }

    }

    /**
     * Uses only the first and last points; a single point gives a zero-length line.
     */
    private void                        buildLinePath(LineItem lineItem, Path outPath) {

        outPath.reset();
        ArrayList<PointF> itemsList = lineItem.getLinePointArray();

        int i = itemsList.size();
        if( i > 0 )
        {
            float firstX = itemsList.get(0).x;
            float firstY = itemsList.get(0).y;

            float endX = itemsList.get(i-1).x;
            float endY = itemsList.get(i-1).y;

            outPath.moveTo( firstX, firstY );
            outPath.lineTo( endX, endY );

        }


    }

    /**
     * Approximates the ellipse inscribed in the bounding rectangle with four quadratic curves,
     * starting at the top middle and going clockwise through the right, bottom and left midpoints.
     */
    private void                        buildEllipsePath(LineItem lineItem, Path outPath) {

        outPath.reset();

        ArrayList<PointF> locallist = lineItem.getLinePointArray();

        if( locallist.size() > 0 ){

            RectF rectF = getBoundingRect( lineItem );
            float addX = rectF.width() / 2;
            float addY = rectF.height() / 2;

            outPath.moveTo( rectF.left + addX, rectF.top );
            outPath.quadTo( rectF.right, rectF.top, rectF.right, rectF.top + addY );
            outPath.quadTo( rectF.right, rectF.bottom, rectF.left + addX, rectF.bottom );
            outPath.quadTo( rectF.left, rectF.bottom, rectF.left, rectF.top + addY );
            outPath.quadTo( rectF.left, rectF.top, rectF.left + addX, rectF.top );

        }

    }

    private void                        buildRectPath(LineItem lineItem, Path outPath) {

        outPath.reset();
        ArrayList<PointF> locallist = lineItem.getLinePointArray();

        if( locallist.size() > 0 ){

            RectF rectF = getBoundingRect( lineItem );

            outPath.moveTo(rectF.left, rectF.top);
            outPath.lineTo(rectF.right, rectF.top);
            outPath.lineTo(rectF.right, rectF.bottom);
            outPath.lineTo(rectF.left, rectF.bottom);
            outPath.lineTo(rectF.left, rectF.top);

        }

    }

    /**
     * The radius is clamped to half the smaller side. For example, a 30 by 10 box with radius 10
     * uses radius 5, so the short sides become full half-round ends.
     */
    private void                        buildRoundRectPath(LineItem lineItem, float radius, Path outPath) {

        outPath.reset();
        ArrayList<PointF> locallist = lineItem.getLinePointArray();

        if( locallist.size() > 0 ) {

            RectF rectF = getBoundingRect( lineItem );

            if( rectF.width() / 2 < radius ) {
                radius = rectF.width() / 2;
            }

            if (rectF.height() / 2 < radius) {
                radius = rectF.height() / 2;
            }

            outPath.moveTo(rectF.left + radius, rectF.top);
            outPath.lineTo(rectF.right - radius, rectF.top);
            outPath.quadTo(rectF.right, rectF.top, rectF.right, rectF.top + radius);
            outPath.lineTo(rectF.right, rectF.bottom - radius);
            outPath.quadTo(rectF.right, rectF.bottom, rectF.right - radius, rectF.bottom);
            outPath.lineTo(rectF.left + radius, rectF.bottom);
            outPath.quadTo(rectF.left, rectF.bottom, rectF.left, rectF.bottom - radius);
            outPath.lineTo(rectF.left, rectF.top + radius);
            outPath.quadTo(rectF.left, rectF.top, rectF.left + radius, rectF.top);

        }

    }

    /**
     * Samples the path every SAMPLE_STEP units from distance 0 up to, but not including, its
     * length, and returns the count. A length of 10 gives points at 0, 4 and 8, so the end point
     * can be missed, and an empty path gives none. PathMeasure starts on the first contour, which
     * is the only one buildSmoothPath makes.
     */
    private int                         measurePathPoints(Path paramPath, ArrayList<PointF> pointList) {

        int step = SAMPLE_STEP;

        int nPointCount = 0;

        PathMeasure measure = new PathMeasure(paramPath, false);

        float length = measure.getLength();
        float distance = 0.f;

        float[] pos = new float[2];

        PointF currentPoint;

        while (distance < length) {

            measure.getPosTan(distance, pos, null);
            currentPoint = new PointF(pos[0], pos[1]);
            pointList.add( currentPoint );

            distance += step;
            nPointCount++;

        }

        return nPointCount;
    }

    /**
     * Returns false as soon as a point lies strictly inside the bitmap; points on an edge count as
     * outside. With an 800 by 600 bitmap, (0,300) is outside and (1,300) is inside, and an empty
     * list returns true.
     */
    private boolean                     isAllOutside(ArrayList<PointF> inputArray) {

        boolean retVal = true;

        Iterator<PointF> iterator = inputArray.iterator();

        while (iterator.hasNext()) {

            PointF pointF = iterator.next();

            if( 0 < pointF.x && pointF.x < bitmapWidth ) {

                if( 0 < pointF.y && pointF.y < bitmapHeight ) {
                    retVal = false;
                    break;
                }

            }

        }

        return  retVal;

    }
    /**
     * Builds a normalized rectangle from the first and last points only, ignoring the points
     * between. For example, first (50,20) and last (10,80) give left 10, top 20, right 50, bottom
     * 80; an empty list gives an all-zero rectangle.
     */
    private RectF                       getBoundingRect(LineItem lineItem) {

        RectF resultRect = new RectF();

        ArrayList<PointF> locallist = lineItem.getLinePointArray();
        int nCount = locallist.size();

        if( nCount > 0 ) {

            resultRect.left = locallist.get(0).x < locallist.get(nCount - 1).x ? locallist.get(0).x : locallist.get(nCount - 1).x;
            resultRect.top = locallist.get(0).y < locallist.get(nCount - 1).y ? locallist.get(0).y : locallist.get(nCount - 1).y;
            float resultWidth = Math.abs(locallist.get(0).x - locallist.get(nCount - 1).x);
            float resultHeight = Math.abs(locallist.get(0).y - locallist.get(nCount - 1).y);
            resultRect.right = resultRect.left + resultWidth;
            resultRect.bottom = resultRect.top + resultHeight;

        }

        return resultRect;
    }

    /**
     * Types 1 to 3 set the line type, the selection flag and the alpha (255 for the pen, 102 for
     * the other two); any other type leaves the item's earlier values, which persist on the reused
     * mCurrentLineItem.
     */
    private void                        applyPenType(LineItem localItem, int penType) {

        switch( penType) {

            case 1: // 펜
                localItem.setSelectionPen(false);
                localItem.setLineType( penType );
                localItem.setAlpha(255);
                break;
            case 2: // 형광
                localItem.setSelectionPen(false);
                localItem.setLineType( penType );
                localItem.setAlpha(102);
                break;
            case 3: // 선택
                localItem.setSelectionPen(true);
                localItem.setLineType( penType );
                localItem.setAlpha(102);
                break;
        }

    }

    /**
     * Starting style for mDrawPaint; applyLineStyle replaces colour, width, cap and join before
     * each line. buildCanvasPoints reads this paint's width as the round-rect radius, so it sees
     * 100 until the first line is drawn.
     */
    private Paint                       createBrushPaint()
    {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF00FF);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setStrokeCap(Cap.BUTT);
        mPaint.setStrokeWidth(100.0f);

        return mPaint;
    }

    //대시 페인트 생성(selection)
    private Paint                       createDashedPaint() {
        // Outlines the selection rectangle with 10-pixel dashes and 3-pixel gaps at phase 1.
        Paint p = new Paint();
        p.setColor(Color.MAGENTA);
        p.setStyle( Style.STROKE );
        p.setStrokeJoin( Join.ROUND );
        p.setStrokeCap( Cap.BUTT );
        p.setStrokeWidth( 3 );

        DashPathEffect dashPath = new DashPathEffect(new float[] {10, 3}, 1);
        p.setPathEffect(dashPath);
        return p;
    }

    /**
     * True when every point equals the first, compared exactly as floats; one point gives true and
     * an empty list gives false.
     */
    private boolean                     isSinglePoint(ArrayList<PointF> inputArray) {

        if( inputArray.size() == 0 )
            return false;

        float prevX = inputArray.get(0).x;
        float prevY = inputArray.get(0).y;

        Iterator<PointF> iterator = inputArray.iterator();

        while (iterator.hasNext()) {

            PointF pointF = iterator.next();

            if( prevX != pointF.x )
                return false;
            if( prevY != pointF.y )
                return false;

        }

        return true;

    }
    private void updateSelectionRect( float touchX, float touchY )
    {
        // Keeps the down corner and moves only the opposite corner, without reordering the edges.
        shapeRectF.set(shapeRectF.left, shapeRectF.top, touchX, touchY);
    }
    private void updateCurrentPoint( float touchX, float touchY)
    {
        // Passes index 1, the moving end of a two-point shape, so the start at index 0 stays
        // fixed.
        mCurrentLineItem.setPoint(1, touchX, touchY);
    }
    /**
     * Marks the lines inside the rectangle in the chosen store, records them in history with
     * restore false so undo adds them back, then removes them. getMarkedLines must be read before
     * removeMarkedLines.
     */
    private void endSelection( float touchX, float touchY )
    {
        isShapeDraw = false;
        shapeRectF.set(shapeRectF.left, shapeRectF.top, touchX, touchY);

        if( !syncOnly ) {
            if (drawOptions.isSyncMode() && drawOptions.isPresenter()) {
                applyRectToPage(syncStore, mCurrentPage, shapeRectF);
                ArrayList<LineItem> list = syncStore.getMarkedLines(mCurrentPage);
                // A presenter reports each erased sync line through onLineUp with the release
                // point.
                for (int i = 0; i < list.size(); i++) {
                    LineItem currentLine = list.get(i);
                    if (drawView.touchListener != null)
                        drawView.touchListener.onLineUp(
                                currentLine.getLineId(), touchX, touchY);
                }
                undoHistory.pushLines(syncStore.getMarkedLines(mCurrentPage), false);
                syncStore.removeMarkedLines(mCurrentPage);
            } else {
                applyRectToPage(lineStore, mCurrentPage, shapeRectF);
                undoHistory.pushLines(lineStore.getMarkedLines(mCurrentPage), false);
                lineStore.removeMarkedLines(mCurrentPage);
            }
        }
        else {
            applyRectToPage(lineStore, mCurrentPage, shapeRectF);
            undoHistory.pushLines(lineStore.getMarkedLines(mCurrentPage), false);
            lineStore.removeMarkedLines(mCurrentPage);
        }
    }

    private ArrayList<LineItem>         getCurrentSyncLineData() {
        return syncStore.getLines(mCurrentPage);
    }
    private ArrayList<LineItem>         getCurrentLineData() {
        return lineStore.getLines(mCurrentPage);
    }

    /**
     * Starts a zero-size rectangle at the touch point, which updateSelectionRect then stretches.
     */
    private void beginSelection( float touchX, float touchY) {
        isShapeDraw = true;
        shapeRectF.set(touchX, touchY, touchX, touchY);
    }

    /**
     * Starts a two-point shape with a new id and the current pen settings; a sync-mode presenter
     * announces it through onLineDown.
     */
    private void beginStrokeAt(float touchX, float touchY) {

        isPenLine = true;
        mCurrentLineItem.clearPoints();
        applyPenSettings(mCurrentLineItem);
        mCurrentLineItem.addPoint(touchX, touchY);

        if( !syncOnly ) {
            if ( drawOptions.isSyncMode() && drawOptions.isPresenter() && drawView.touchListener != null )
                drawView.touchListener.onLineDown(mCurrentLineItem.getLineId(), touchX, touchY);
        }

    }
    /**
     * Starts a freehand stroke the same way as beginStrokeAt but sets isPenDown, which selects the
     * freehand preview and the freehand commit.
     */
    private void beginPenStroke(float touchX, float touchY) {

        isPenDown = true;
        mCurrentLineItem.clearPoints();
        applyPenSettings(mCurrentLineItem);
        mCurrentLineItem.addPoint(touchX, touchY);

        if( !syncOnly ) {
            if ( drawOptions.isSyncMode() && drawOptions.isPresenter() && drawView.touchListener != null )
                drawView.touchListener.onLineDown( mCurrentLineItem.getLineId(), touchX, touchY );
        }

    }
    /**
     * Appends every move point; thinning happens later when the smooth path is built. A presenter
     * streams each point through onLineMove.
     */
    private void                        continueStroke(float touchX, float touchY) {

        mCurrentLineItem.addPoint(touchX, touchY);

        if( !syncOnly ) {
            if (drawOptions.isSyncMode() && drawOptions.isPresenter()) {
                if( drawView.touchListener != null )
                    drawView.touchListener.onLineMove(mCurrentLineItem.getLineId(), touchX, touchY);
            }
        }

    }
    private void                        finishPenStroke(float touchX, float touchY) {

        isPenLine = false;
        // Sets the end point to the release position before committing, so the shape's last move
        // does not decide where it ends.
        mCurrentLineItem.setPoint(1, touchX, touchY);

        addLineItem(touchX, touchY);
        mCurrentLineItem.clearPoints();

    }
    /**
     * Acts when the overlay is hidden or the current item is a single repeated point (a tap). The
     * first toggle arms a cursor at the touch; the next commits a line from the cursor centre to
     * the touch. For example, a tap at (100,100) gives cursorRect 95..105, and a later (200,150)
     * commits (100,100) to (200,150).
     */
    private void                        toggleSelectionHandle(float touchX, float touchY) {

        if( !showSheet || isSinglePoint(mCurrentLineItem.getLinePointArray()) ){

            isCursor = !isCursor;

            if (isCursor) {

                cursorRect.set(touchX - 5, touchY - 5, touchX + 5, touchY + 5);
                // Gives the current item a new id and the current settings while the cursor is
                // armed.
                applyPenSettings(mCurrentLineItem);

            } else {

                beginStrokeAt(cursorRect.centerX(), cursorRect.centerY());
                finishPenStroke(touchX, touchY);

            }

        }

    }

    /**
     * Builds the sampled points used for the off-bitmap test and the selection hit test. Each
     * shape samples its own outline from the first and last points, except freehand, which samples
     * the smoothed path. Shapes without a case keep an empty set, which isAllOutside treats as
     * outside.
     */
    private void                        buildCanvasPoints(LineItem lineItem) {

        if( lineItem.mCanvasPointArray.size() > 0 )
            lineItem.mCanvasPointArray.clear();

        Path localDrawingPath = new Path();
        PointF startPoint = new PointF();
        PointF endPoint = new PointF();

        getEndpoints(lineItem, startPoint, endPoint);

        switch( lineItem.getLineShape() ) {

            case 0 :

                buildSmoothPath( lineItem, localDrawingPath );
                measurePathPoints( localDrawingPath, lineItem.mCanvasPointArray );

                break;

            case 1 :

                addLinePoints( lineItem.mCanvasPointArray, startPoint, endPoint );

                break;

            case 3 :

                addRectPoints( lineItem.mCanvasPointArray, startPoint, endPoint );

                break;

            case 5 :

                addArcPoints(lineItem.mCanvasPointArray, startPoint, endPoint, 0, 360);

                break;

            case 4 :

                // The radius is the current width of the shared draw paint, at least 10, so it
                // follows the last line drawn rather than this line's size.
                float radius = mDrawPaint.getStrokeWidth();

                if( radius < 10.0f )
                    radius = 10.0f;

                addRoundRectPoints( lineItem.mCanvasPointArray, startPoint, endPoint, (int)radius );

                break;

            case 2 :

                addArrowPoints(lineItem.mCanvasPointArray, endPoint);

                break;

        }

    }

    /**
     * Samples the ellipse inscribed in the anchors' box one degree at a time, from startAngle up
     * to but excluding endAngle; 0 is the top and angles grow clockwise on screen. A point is kept
     * only if it is at least MIN_DISTANCE from the last kept one. For a radius of 10, each degree
     * moves about 0.17, so about every 23rd degree is kept.
     */
    private void                        addArcPoints(ArrayList<PointF> pointList, PointF anchor1, PointF anchor2, int startAngle, int endAngle) {

        float radiusW = Math.abs(anchor2.x - anchor1.x) / 2;
        float radiusH = Math.abs(anchor2.y - anchor1.y) / 2;

        float left = Math.min(anchor1.x, anchor2.x);
        float top = Math.min(anchor1.y, anchor2.y);

        float cx = left + radiusW;
        float cy = top + radiusH;

        PointF unitPoint = new PointF();
        PointF prevPoint = new PointF();
        PointF currentPoint;
        float distance = SAMPLE_STEP;
        for (int degree = startAngle; degree < endAngle; degree++) {
            reversedAngleToVector(degree, unitPoint);

            currentPoint = new PointF();
            currentPoint.x = unitPoint.x * radiusW + cx;
            currentPoint.y = unitPoint.y * radiusH + cy;

            if( degree != startAngle ) {
                distance = distance(currentPoint, prevPoint);
            }

            if( distance >= MIN_DISTANCE ){

                pointList.add(currentPoint);
                prevPoint = currentPoint;

            }

        }

    }

    private void                        addRectPoints(ArrayList<PointF> outputList, PointF anchor1, PointF anchor2) {

        // Samples the edges clockwise from the top-left corner every 4 pixels; each edge starts at
        // its corner and stops before the next. A 10 by 8 box at the origin gives 10 points, and a
        // zero-size box gives none.
        float x = Math.min(anchor1.x, anchor2.x);
        float y = Math.min(anchor1.y, anchor2.y);
        float width = Math.abs(anchor2.x - anchor1.x);
        float height = Math.abs(anchor2.y - anchor1.y);

        // 1. traverse top edge
        for (int i = 0; i < width; i += 4)
            outputList.add(new PointF(x + i, y));

        // 2. traverse right edge
        for (int j = 0; j < height; j += 4)
            outputList.add(new PointF(x + width, y + j));

        // 3. traverse bottom edge
        for (int k = 0; k < width; k += 4)
            outputList.add(new PointF(x + width - k, y + height));

        // 4. traverse left edge
        for (int m = 0; m < height; m += 4)
            outputList.add(new PointF(x, y + height - m));

    }

    /**
     * Samples the straight edges between the corner radii every 4 pixels and adds quarter arcs
     * from 2-radius boxes in each corner, clockwise from the top edge. The radius is not clamped
     * here, so a side shorter than twice the radius adds no straight points.
     */
    private void                        addRoundRectPoints(ArrayList<PointF> pointList, PointF anchor1, PointF anchor2, int radius) {

        float left = Math.min(anchor1.x, anchor2.x);
        float top = Math.min(anchor1.y, anchor2.y);
        float width = Math.abs(anchor2.x - anchor1.x);
        float height = Math.abs(anchor2.y - anchor1.y);

        float right = left + width;
        float bottom = top + height;

        // rect top-edge :
        int i;
        for( i = radius ; i < width - radius ; i += 4 ) {
            pointList.add(new PointF( left + i, top));
        }

        // top-right arc : 0-90
        PointF topRight1 = new PointF(right - radius * 2, top);
        PointF topRight2 = new PointF(right, top + radius * 2);
        addArcPoints(pointList, topRight1, topRight2, 0, 90);

        // rect right-edge :
        for( i = radius ; i < height - radius ; i += 4 ) {
            pointList.add(new PointF(right, top + i));
        }

        // bottom-right arc : 90-180
        PointF bottomRight1 = new PointF(right - radius * 2, bottom - radius * 2);
        PointF bottomRight2 = new PointF(right, bottom);
        addArcPoints(pointList, bottomRight1, bottomRight2, 90, 180);

        // rect bottom-edge :
        for( i = radius ; i < width - radius ; i += 4 ) {
            pointList.add(new PointF( right - i, bottom));
        }

        // bottom-left arc : 180-270
        PointF bottomLeft1 = new PointF( left, bottom - radius * 2);
        PointF bottomLeft2 = new PointF( left + radius * 2, bottom);
        addArcPoints(pointList, bottomLeft1, bottomLeft2, 180, 270);

        // rect left-edge :
        for( i = radius ; i < height - radius ; i += 4 ) {
            pointList.add(new PointF( left, bottom - i));
        }

        // top-left arc : 270-360
        PointF topLeft1 = new PointF( left, top);
        PointF topLeft2 = new PointF( left + radius * 2, top + radius * 2);
        addArcPoints(pointList, topLeft1, topLeft2, 270, 360);

    }

    /**
     * Steps 4 pixels from start toward end and stops before the total length. From (0,0) to (0,10)
     * the angle is 0, the direction is (0,1) and the points are y = 0, 4 and 8; a zero-length line
     * gives none.
     */
    private void                        addLinePoints(ArrayList<PointF> pointList, PointF startPoint, PointF endPoint) {

        float xx = endPoint.x - startPoint.x;
        float yy = endPoint.y - startPoint.y;
        float totalDistance = (float)Math.sqrt(xx * xx + yy * yy);

        float angle = angleOf(xx, yy);
        PointF unitPoint = new PointF();
        angleToVector(angle, unitPoint);
        PointF currentPoint = null;
        for (int i = 0; i < totalDistance; i += 4) {

            currentPoint = new PointF();
            currentPoint.x = unitPoint.x * i + startPoint.x;
            currentPoint.y = unitPoint.y * i + startPoint.y;
            pointList.add(currentPoint);

        }

    }

    /**
     * Leaves both points unchanged when the item has no points, so callers see their initial
     * coordinates.
     */
    private void                        getEndpoints(LineItem lineItem, PointF startPoint, PointF endPoint) {

        ArrayList<PointF> itemList = lineItem.getLinePointArray();

        int nCount = itemList.size();
        if (nCount > 0) {
            startPoint.x = itemList.get(0).x;
            startPoint.y = itemList.get(0).y;
            endPoint.x = itemList.get(nCount - 1).x;
            endPoint.y = itemList.get(nCount - 1).y;
        }

    }

    /**
     * Maps degree d to (sin d, -cos d) through the angle 180 - d: 0 gives (0,-1), the top, and 90
     * gives (1,0), the right, which is the clockwise-from-top order addArcPoints relies on.
     */
    private void                        reversedAngleToVector(float degree, PointF inOutPoint) {

        double radian = (-degree + 180.0f) * 3.141592 / 180.0;
        inOutPoint.x = (float) Math.sin(radian);
        inOutPoint.y = (float) Math.cos(radian);

    }

    /**
     * Inverse of reversedAngleToVector: (0,-1) gives 0 and (1,0) gives 90.
     */
    private float                       reversedAngleOf(float vx, float vy) {
        return -(float) ((float) Math.atan2(vx, vy) * 180.0F / 3.141592) + 180.0F;
    }

    /**
     * Pairs with angleOf: degree 0 gives (0,1), down the screen, and 90 gives (1,0).
     */
    private void                        angleToVector(float degree, PointF inOutPoint) {

        double radian = degree * 3.141592 / 180.0;
        inOutPoint.x = (float) Math.sin(radian);
        inOutPoint.y = (float) Math.cos(radian);

    }
    /**
     * atan2 takes x first here, so the angle is measured from the positive y axis. A vector (3,4)
     * gives about 36.87 degrees, which angleToVector turns back into (0.6, 0.8).
     */
    private float                       angleOf(float vx, float vy) {
        return (float) ((float) Math.atan2(vx, vy) * 180.0F / 3.141592);
    }

    /**
     * Samples the same two arms that buildArrowPath draws, from the end point to offsets (-5,-10)
     * and (+15,-20).
     */
    private void                        addArrowPoints(ArrayList<PointF> inOutPoints, PointF endPoint) {

        PointF point1 = new PointF(endPoint.x - 5, endPoint.y - 10);
        addLinePoints(inOutPoints, endPoint, point1);
        PointF point2 = new PointF(endPoint.x + 15, endPoint.y - 20);
        addLinePoints(inOutPoints, endPoint, point2);

    }

    private float                       distance(PointF point1, PointF point2) {

        double xx = Math.abs( point2.x - point1.x );
        double yy = Math.abs( point2.y - point1.y );
        return (float)Math.sqrt( xx * xx + yy * yy );

    }

    /**
     * Builds missing canvas points for the whole page first, because marking tests those points
     * against the rectangle.
     */
    private void                        applyRectToPage( LineStore inOutList, int page, RectF rect) {

        buildCanvasPointArray(inOutList.getLines(page));
        inOutList.markLinesInRect(page, rect);

    }

    /**
     * Debug text paint, set up in the constructor and used only by drawDebugInfo.
     */
    private Paint                       textPaint;

    /**
     * Computes sizes from the outer view size and a context; it is created in init before any
     * context exists.
     */
    private class ViewLayout
    {
        private Context context;
        private int layoutWidth = 0, layoutHeight = 0, margin = 0;
        private Paint paint = new Paint();

        private ViewLayout()
        {
            paint.setStrokeCap( Cap.SQUARE );
            paint.setARGB(255, 179, 180, 183);
            paint.setTextSize(40.0f);
            paint.setTextAlign(Align.CENTER);
            paint.setAntiAlias(true);
        }

        private void setContext( Context context )
        {
            this.context = context;
        }

        /**
         * Text size is 20sp, the inner size is the view size minus 150dp on each axis, and the
         * margin is 20dp; it needs setContext first.
         */
        public void updateLayout()
        {
            paint.setTextSize(DisplayUtils.spToPx(context, 20.0f));
            layoutWidth = viewWidth - DisplayUtils.dpToPx(context, 150);
            layoutHeight = viewHeight - DisplayUtils.dpToPx(context, 150);
            margin = DisplayUtils.dpToPx(context, 20);
        }
    }

    /**
     * Runs once from the constructor. It creates every store, paint and rectangle that the rest of
     * the class uses without null checks, apart from drawOptions and drawView.
     */
    private void init()
    {
        Logger.debug(TAG, "Init ()");

        penSettings = new PenSettings();
        lineStore = new LineStore();
        syncStore = new LineStore();
        saveList = new SaveList();
        syncLineStore = new LineStore();
        undoHistory = new UndoHistory();

        mCurrentPage = 0;
        mTotalPage = 0;
        mPath = new Path();
        mDrawPaint = createBrushPaint();
        debugPaint = createDashedPaint();

        mPenColor = 0xFFD4D0C4;
        mLettersBoxPaint = new Paint();
        mLettersBoxPaint.setColor(mPenColor);

        mCurrentLineItem = new LineItem();

        isPenDown = false;
        isShapeDraw = false;
        shapeRectF = new RectF();
        isPenLine = false;
        isCursor = false;
        cursorRect = new RectF();

        layoutHelper = new ViewLayout();

        syncLock = new Object();

    }

    /**
     * Writes lines of text 30 pixels apart to the right of the bitmap (x = bitmapWidth + 60); any
     * exception is logged so drawing goes on.
     */
    private void drawDebugInfo( Canvas canvas ) {

        int debugTextSep = 30;
        int dCnt = 1;
        int offset = bitmapWidth + 60;

        try {
            int w = (viewWidth - bitmapWidth) / 2;
            int h = (viewHeight - bitmapHeight) / 2;

            canvas.drawText("# " + String.format("w[%d] = (mViewWidth[%d] - mBitmapWidth[%d]) / 2",
                    w, viewWidth, bitmapWidth), offset, dCnt++ * debugTextSep, textPaint);

            canvas.drawText("# " + String.format("h[%d] = (mViewHeight[%d] - mBitmapHeight[%d]) / 2",
                    h, viewHeight, bitmapHeight), offset, dCnt++ * debugTextSep, textPaint);

            canvas.drawText( "###glay ----- [" + ( MeetingInfo.getInstance().isPresenter() ? "진행자" : "참석자" ) + "] ----- ", offset, dCnt++ * debugTextSep, textPaint );
            canvas.drawText( "# getCurrentLineData  (" + getCurrentLineData().size() + ")", offset, dCnt++ * debugTextSep, textPaint );

            ArrayList<LineItem> syncItemList = getCurrentSyncLineData();
            canvas.drawText( "# getCurrentSyncLineData  (" + syncItemList.size() + ")", offset, dCnt++ * debugTextSep, textPaint );
            if( mCurrentLineItem != null )
                canvas.drawText( "# mCurrentLineItem.getLinePointArray (" + mCurrentLineItem.getLinePointArray().size() + ")", offset, dCnt++ * debugTextSep, textPaint );

            canvas.drawText( "# mSaveList size(" + saveList.size() + ")", offset, dCnt++ * debugTextSep, textPaint );

        } catch( Exception e) {
            Logger.exception(TAG, e);
        }
    }

    private void                        drawSelectionRect(Canvas canvas) {

        if( isShapeDraw )
            canvas.drawRect( shapeRectF, debugPaint);

    }

    /**
     * Draws a 10-pixel dot at the cursor centre in the current pen colour, with the pen type's
     * alpha, only when sync is visible and the cursor is armed.
     */
    private void                        drawCursorDot(Canvas canvas) {

        if( !isSyncCurrentPage || !isCursor )
            return;

        LineItem LocalDrawItem = createCurrentPenItem();

        Paint CursorDot = new Paint();
        CursorDot.setColor(Color.argb(LocalDrawItem.getAlpha(), LocalDrawItem.getRed(), LocalDrawItem.getGreen(), LocalDrawItem.getBlue() ));

        canvas.drawCircle( cursorRect.centerX(), cursorRect.centerY(), 10, CursorDot);

    }

    /**
     * Covers the area around the centred bitmap in coordinates relative to the bitmap origin. With
     * a 1000 by 800 view and an 800 by 600 bitmap, both offsets are 100, the top bar spans
     * (-100,-100) to (900,0) and the left bar spans (-100,0) to (0,600); a bitmap larger than the
     * view draws no bars.
     */
    private void                        drawLetterboxBars(Canvas canvas) {

        int offsetX = (viewWidth - bitmapWidth) / 2;
        int offsetY = (viewHeight - bitmapHeight) / 2;

        Rect rect = new Rect();

        // Top Letter Box
        if( offsetY > 0 ) {
            rect.set(-offsetX, -offsetY, bitmapWidth + offsetX, 0);
            canvas.drawRect(rect, mLettersBoxPaint);
        }

        // Left Letter Box
        if( offsetX > 0 ) {
            rect.set(-offsetX, 0, 0, bitmapHeight);
            canvas.drawRect(rect, mLettersBoxPaint);
        }

        // Bottom Letter Box
        if( offsetY > 0 ) {
            rect.set(-offsetX, bitmapHeight , bitmapWidth + offsetX, bitmapHeight + offsetY );
            canvas.drawRect(rect, mLettersBoxPaint);
        }

        // Right Letter Box
        if( offsetX > 0 ) {
            rect.set(bitmapWidth, 0, bitmapWidth + offsetX, bitmapHeight);
            canvas.drawRect(rect, mLettersBoxPaint);
        }

    }

    /**
     * Restyles the shared paint, then draws by shape. Rectangle, ellipse and round rectangle use
     * canvas primitives on the first-to-last bounding box, not the path builders; unknown shapes
     * draw nothing.
     */
    private void                        drawLineItem(Canvas canvas, LineItem lineItem) {

        applyLineStyle( lineItem, mDrawPaint );
        int nType = lineItem.getLineShape();

        switch( nType ) {

            case 0 :

                buildSmoothPath( lineItem, mPath);
                canvas.drawPath(mPath, mDrawPaint);

                break;

            case 1 :

                buildLinePath( lineItem, mPath );
                canvas.drawPath(mPath, mDrawPaint);

                break;

            case 3 :

                canvas.drawRect(getBoundingRect(lineItem), mDrawPaint);

                break;
            case 5 :

                canvas.drawOval( getBoundingRect( lineItem ), mDrawPaint );

                break;
            case 4 :

                // Read after applyLineStyle, so the corner radius is this line's size but at least
                // 10: a size of 5 gives 10, and 20 gives 20.
                float radius = mDrawPaint.getStrokeWidth();

                if( 10.f > radius )
                    radius = 10.f;

                canvas.drawRoundRect( getBoundingRect( lineItem ), radius, radius, mDrawPaint );

                break;

            case 2 :

                buildArrowPath( lineItem, mPath );
                canvas.drawPath( mPath, mDrawPaint );

                break;
        }

    }

    /**
     * Previews the item only while its gesture is open, using the same gating as onTouchEvent:
     * freehand needs isPenDown, the straight line also needs the overlay shown, and other shapes
     * need isPenLine.
     */
    private void                        drawCurrentItem(Canvas canvas) {

        if( mCurrentLineItem == null )
            return;

        if( mCurrentLineItem.getLinePointArray().size() == 0 )
            return;

        int drawType = mCurrentLineItem.getLineShape();

        if( drawType == 0 ) {

            if( isPenDown )
                drawLineItem(canvas, mCurrentLineItem);

        } else if( drawType == 1 ) {

            if( showSheet ) {
                if( isPenLine )
                    drawLineItem(canvas, mCurrentLineItem);
            }

        } else {

            if( isPenLine )
                drawLineItem(canvas, mCurrentLineItem);
        }

    }

    private void                        drawEmptyOverlay(Canvas canvas) {

    }

    /**
     * Stops at the first null item and warns with the count drawn. For example, a list of 5 with
     * null at index 2 draws two lines and logs size=5, i=2.
     */
    private void                        drawLineList(Canvas canvas, ArrayList<LineItem> list) {

        int listSize = list.size();
        int i = 0;

        for (; i < list.size(); i++) {

            LineItem lineItem = list.get(i);

            if(lineItem == null) {
                Logger.error("###glay###", "procDrawLine item is null");
                break;
            }

            drawLineItem(canvas, lineItem);

        }

        if(listSize != i) {
            Logger.warn("###glay###", "procDrawLine size != i  , size=" + listSize + ",i=" + i);
        }

    }

    /**
     * Paints from bottom to top: sync lines, then local lines (in sync mode only for a
     * non-presenter, otherwise only when drawing is visible), then letterbox bars over any ink
     * outside the bitmap, then the preview, cursor dot, debug panel and selection outline.
     */
    public void onDraw( Canvas canvas ) {

        if( drawOptions == null )
            return;

        if( !syncOnly ) {

            if( drawOptions.isSyncMode() ) {

                drawLineList(canvas, getCurrentSyncLineData());

                if(!drawOptions.isPresenter()) {
                    drawLineList(canvas, getCurrentLineData());
                }
            }
            else {

                if( drawOptions.isDrawVisible() )
                    drawLineList(canvas, getCurrentSyncLineData());

                if( drawOptions.isDrawVisible() )
                    drawLineList(canvas, getCurrentLineData());

            }

        }
        else {
            drawLineList(canvas, getCurrentLineData());
        }

        drawLetterboxBars(canvas);
        drawCurrentItem(canvas);
        drawCursorDot(canvas);

        if( DEBUG )
            drawDebugInfo( canvas );

        drawSelectionRect( canvas );

        drawEmptyOverlay(canvas);

    }

    public void undo() {

        UndoHistory.Entry item = null;
        ArrayList<LineItem> undoItems = null;

        // Returns when there is nothing to undo.
        if( (item = undoHistory.popUndo()) == null )
            return;

        // Entries marked restore hold lines that were added, so undo removes them. The others hold
        // lines erased by a selection, so undo adds them back. Entries act on the current page of
        // the store that historyStore picks.
        undoItems = item.lines;

        if( item.restore )
            historyStore().removeLines(mCurrentPage, undoItems);
        else
            historyStore().addLines(mCurrentPage, undoItems);

    }

    public void redo() {

        UndoHistory.Entry item = null;
        ArrayList<LineItem> redoItems = null;

        // A redo repeats the original action: restore entries add their lines back and erase
        // entries remove them again.
        if( (item = undoHistory.popRedo()) == null )
            return;

        redoItems = item.lines;

        if( item.restore )
            historyStore().addLines(mCurrentPage, redoItems);
        else
            historyStore().removeLines(mCurrentPage, redoItems);

    }

    /**
     * A presenter in sync mode records only erased sync lines, so history acts on syncStore then.
     */
    private LineStore                   historyStore() {
        // Before attachView, drawOptions is null and history falls back to lineStore.
        if( !syncOnly && drawOptions != null && drawOptions.isSyncMode() && drawOptions.isPresenter() )
            return syncStore;
        return lineStore;
    }

}
