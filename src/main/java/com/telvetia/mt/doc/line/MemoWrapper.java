/*
 * Keeps the list of memo notes placed on a document page, paints them onto a canvas, and turns
 * single-finger touches into selecting, dragging or placing memos. processTouchEvent sends each
 * gesture to DoDown, DoMove and DoUp, which share selectedIndex, movable, sideMove, the anchor
 * point and the move coordinates from one touch phase to the next. Results go out as Message codes
 * posted to a Handler; handleMessage then hides the mode view and clears the selection. Dragging
 * happens only after setMovable(true), while bitmaps and the memo half-extents (centerX, centerY)
 * come from the MemoCache singleton.
 */
package com.telvetia.mt.doc.line;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telvetia.mt.doc.view.DocView;
import com.telvetia.mt.memo.cache.MemoCache;
import com.telvetia.mt.memo.cache.MemoList;
import com.telvetia.mt.memo.cache.model.MemoPage;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.List;


public final class MemoWrapper {

    private static final boolean DEBUG_ENABLED = true;
    private static final String TAG = "d";

    /**
     * Sentinel for selectedIndex meaning no memo is selected; handleMessage writes the same value
     * as a literal.
     */
    private static final int NO_SELECTION = 9999;

    /**
     * what-codes posted by sendModeMessage: MSG_SHOW when its flag is true, MSG_HIDE otherwise.
     */
    public static final int MSG_SHOW = 1;
    public static final int MSG_HIDE = 2;
    /**
     * DoUp refuses to start adding a memo once the list holds this many and posts
     * ErrorCodes.ADD_MAX instead; loadMemoItems does not apply this limit.
     */
    public static final int MAX_MEMO_COUNT = 20;

    /**
     * Integer what-codes carried by the Messages that DoUp posts to the caller's Handler.
     */
    public static class Codes {

        public static class ErrorCodes {
            public static final int START = 1001;
            public static final int ADD_OUTSIDE = 1002;
            public static final int ADD_MAX = 1003;

        }

        public static class DialogCodes {
            public static final int START = 1201;
            public static final int NEXT = 1202;
            public static final int GOAL = 1204;
            public static final int TOAST = 1203;


        }

        public static class PopupCodes {
            public static final int PREVIEW = 1101;
            public static final int ADD = 1102;
            public static final int MOVE = 1103;

        }


        public static class Types {

            /**
             * Values of getBgImageType; drawMemos picks one of four bitmap families (normal,
             * selected, moving) from these.
             */
            public static class BackgroundType {
                public static final int SMALL = 1;
                public static final int MEDIUM = 2;
                public static final int BIG = 3;
                public static final int WIDE = 4;
            }

            /**
             * Values of getColor, mapped in drawMemos to the matching android.graphics.Color
             * constants.
             */
            public static class FontColor {

                public static final int BLACK = 1;
                public static final int WHITE = 2;
                public static final int RED = 3;
                public static final int GREEN = 4;
                public static final int BLUE = 5;

            }

        }

    }


    /**
     * Set to null by release(); every entry point checks for null, and resetMemos, loadMemoItems
     * or setMemoPage provide a list again.
     */
    private MemoList memoPage = new MemoList();
    MemoPage currentMemo;
    String memoText;
    EditText memoEdit;

    /**
     * Recomputed for each memo in drawMemos as the memo width minus 80, so its initial value is
     * overwritten before any text is wrapped.
     */
    int textWidth = 130;
    /**
     * Only the first maxLines wrapped lines of a memo are drawn; the rest are silently dropped.
     */
    int maxLines = 3;

    private int selectedIndex = NO_SELECTION;
    private boolean movable = false;
    /**
     * Set by DoMove when the drag target had to be clamped to the bitmap edge, and read and
     * cleared by DoUp.
     */
    boolean sideMove = false;

    private Paint bitmapPaint;


    Paint textPaint;

    /**
     * Timing state for double-click detection in DoDown: time of this down, time of the previous
     * down, and the gap between them in milliseconds.
     */
    long touchTime = 0;
    long lastClickTime = 0;
    long clickInterval = 0;
    private boolean isDoubleClick = false;


    /**
     * The text paint starts white and antialiased; the bitmap paint filters so scaled memo
     * backgrounds are smoothed.
     */
    public MemoWrapper() {
        super();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);

    }

    /**
     * After this, drawMemos and processTouchEvent return at once until a new list is supplied.
     */
    public void release() {
        releaseMemoPage();
    }

    public void resetMemos() {
        resetMemoPage();
    }

    private void releaseMemoPage() {
        if (memoPage != null) {
            memoPage.clearMemos();
            memoPage = null;
        }
    }

    public void clearSelection() {
        selectedIndex = NO_SELECTION;
    }

    /**
     * Draws every memo in list order, so later entries cover earlier ones. For each memo it picks
     * the background by selection and movable state, draws it centred on the memo position, then
     * wraps the text and draws up to maxLines lines on a tilted canvas.
     */
    public void drawMemos(Canvas canvas) {
        if (memoPage == null) {
            return;
        }

        // Nothing is drawn if any of the three small bitmaps is missing, even when every memo uses
        // a different background size.
        if (MemoCache.getInstance().smallPostit == null ||
                MemoCache.getInstance().smallPostitMoving == null ||
                MemoCache.getInstance().smallPostitSelected == null) {
            Logger.debug(TAG, "doDrawMemo, postitSelect is null");
            return;
        }

        Bitmap bitmap = null;

        int fontColor = Color.WHITE;


        for (int j = 0; j < memoPage.size(); j++) {
            currentMemo = memoPage.getMemo(j);

            if (currentMemo == null) {
                if (DEBUG_ENABLED) Logger.debug(TAG, "doDrawMemo, tmp is null");
                continue;
            }

            // The selected memo gets the moving variant only while movable is true, otherwise the
            // selected variant.
            if (selectedIndex == j) {
                if (true == movable) {
                    switch (currentMemo.getBgImageType()) {
                        case Codes.Types.BackgroundType.SMALL:
                            bitmap = MemoCache.getInstance().smallPostitMoving;
                            break;
                        case Codes.Types.BackgroundType.MEDIUM:
                            bitmap = MemoCache.getInstance().mediumPostitMoving;
                            break;
                        case Codes.Types.BackgroundType.BIG:
                            bitmap = MemoCache.getInstance().bigPostitMoving;
                            break;
                        case Codes.Types.BackgroundType.WIDE:
                            bitmap = MemoCache.getInstance().widePostitMoving;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (currentMemo.getBgImageType()) {
                        case Codes.Types.BackgroundType.SMALL:
                            bitmap = MemoCache.getInstance().smallPostitSelected;
                            break;
                        case Codes.Types.BackgroundType.MEDIUM:
                            bitmap = MemoCache.getInstance().mediumPostitSelected;
                            break;
                        case Codes.Types.BackgroundType.BIG:
                            bitmap = MemoCache.getInstance().bigPostitSelected;
                            break;
                        case Codes.Types.BackgroundType.WIDE:
                            bitmap = MemoCache.getInstance().widePostitSelected;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                switch (currentMemo.getBgImageType()) {
                    case Codes.Types.BackgroundType.SMALL:
                        bitmap = MemoCache.getInstance().smallPostit;
                        break;
                    case Codes.Types.BackgroundType.MEDIUM:
                        bitmap = MemoCache.getInstance().mediumPostit;
                        break;
                    case Codes.Types.BackgroundType.BIG:
                        bitmap = MemoCache.getInstance().bigPostit;
                        break;
                    case Codes.Types.BackgroundType.WIDE:
                        bitmap = MemoCache.getInstance().widePostit;
                        break;
                    default:
                        break;
                }

            }

            if (bitmap != null && !bitmap.isRecycled()) {

                // The position is the memo centre. For example, position (300, 400) with halfWidth
                // 100 and halfHeight 60 places the bitmap's top-left corner at (200, 340).
                canvas.drawBitmap(bitmap, currentMemo.getPosition().x - currentMemo.halfWidth, currentMemo.getPosition().y - currentMemo.halfHeight, bitmapPaint);

            }

            switch (currentMemo.getColor()) {
                case Codes.Types.FontColor.BLACK:
                    fontColor = Color.BLACK;
                    break;
                case Codes.Types.FontColor.WHITE:
                    fontColor = Color.WHITE;
                    break;
                case Codes.Types.FontColor.RED:
                    fontColor = Color.RED;
                    break;
                case Codes.Types.FontColor.GREEN:
                    fontColor = Color.GREEN;
                    break;
                case Codes.Types.FontColor.BLUE:
                    fontColor = Color.BLUE;
                    break;
                default:
                    break;
            }

            textPaint.setColor(fontColor);

            String memoStr = memoText = currentMemo.getText();
            // Example: halfWidth 100 gives 200, minus 80 leaves 120 pixels for each wrapped line.
            textWidth = currentMemo.halfWidth * 2;
            textWidth -= (int) 80;

            // Returns null for empty text, in which case no text is drawn and the canvas is not
            // rotated.
            List<String> textLines = breakLinesByNewline(textPaint, memoStr, textWidth);

            if (textLines != null) {

                // Saving here and restoring after the lines keeps the rotation from carrying over
                // to the next memo.
                canvas.save();

                // Text is drawn slightly tilted, around the memo's top-left corner
                canvas.rotate(350, currentMemo.getPosition().x - currentMemo.halfWidth, currentMemo.getPosition().y - currentMemo.halfHeight);

                int numLines = textLines.size();

                for (int ix = 0; ix < numLines; ix++) {
                    if (maxLines > ix) {
                        // Each line starts 15 pixels right of the memo's left edge, and baselines
                        // step 20 pixels down from the centre; with centre y 400, lines fall at
                        // 400, 420 and 440.
                        canvas.drawText(textLines.get(ix), 15 + currentMemo.getPosition().x - currentMemo.halfWidth, currentMemo.getPosition().y + ix * 20, textPaint);

                    }
                }

                canvas.restore();
            }

        }
    }



    private List<String> breakTextLines(Paint paint, String text, int maxWidth) {
        if (TextUtils.isEmpty(text)) return null;

        text = text.replaceAll("(\r\n|\n)", " ");

        List<String> resultList = new ArrayList<>();

        if (maxWidth > 0) {
            resultList.clear();
            int index;
            while ((index = paint.breakText(text, true, maxWidth, null)) > 0) {
                resultList.add(text.substring(0, index));
                text = text.substring(index);
            }

        }

        return resultList;
    }

    /**
     * Splits the text on newline and then greedily cuts each piece with Paint.breakText, which
     * counts how many leading characters fit within maxWidth when measured forward. Each piece
     * loops until breakText returns 0, which happens when nothing is left. As a result, empty
     * pieces (blank lines) add no entries, and if not even one character fits, the rest of that
     * piece is dropped. A maxWidth of 0 or less yields an empty list, and empty text yields null.
     */
    private List<String> breakLinesByNewline(Paint paint, String text, int maxWidth) {
        if (TextUtils.isEmpty(text)) return null;

        String[] lines = {};

        List<String> resultList = new ArrayList<>();

        if (maxWidth > 0) {

            String delim = "\n";
            lines = text.split(delim);
            int lineCount = lines.length;
            int index;

            resultList.clear();


            for (int i = 0; i < lineCount; i++) {

                while ((index = paint.breakText(lines[i], true, maxWidth, null)) > 0) {
                    resultList.add(lines[i].substring(0, index));
                    lines[i] = lines[i].substring(index);
                }

            }
        }

        return resultList;
    }


    /**
     * Keeps the existing MemoList instance when there is one, so a reference taken from
     * getMemoPage sees the reset instead of a stale list.
     */
    private void resetMemoPage() {
        if (memoPage == null) {
            memoPage = new MemoList();
        } else {
            memoPage.reset();
        }

    }

    /**
     * Replaces the current memos with copies of the fields of each entry in data, added through
     * addMemo. A null or empty list returns early and leaves the current memos as they were
     * instead of clearing them.
     */
    public void loadMemoItems(ArrayList<MemoPage> data) {

        if (DEBUG_ENABLED) Logger.debug("", "MemoWrapper, drawMemo, call");

        if (data == null) {
            if (DEBUG_ENABLED) Logger.error("", "MemoWrapper, drawMemo, _memoItemList is null");
            return;
        }

        int size = data.size();
        if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, memoData size=" + size);
        if (data.size() <= 0) {
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, size <= 0, return");
            return;
        }

        if (memoPage == null) {
            memoPage = new MemoList();
        } else {
            memoPage.reset();
        }


        for (int i = 0; i < size; i++) {

            MemoPage memoItem = data.get(i);
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, getPoint().x : " + memoItem.getPosition().x);
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, getPoint().y : " + memoItem.getPosition().y);
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, mi.getFontColor() : " + memoItem.getColor());
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, mi.getBgImageType() : " + memoItem.getBgImageType());
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, mi.getFontSize() : " + memoItem.getFontSize());
            if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, mi.getMemoData() : " + memoItem.getText());

            memoPage.addMemo(memoItem.getPosition().x, memoItem.getPosition().y, memoItem.getColor(), memoItem.getBgImageType(), memoItem.getFontSize(), memoItem.getText());

        }

        if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, mMemoData.getMemoCount() : " + memoPage.size());
        if (DEBUG_ENABLED) Logger.debug(TAG, "drawMemo, mMemoData 11  : " + memoPage);

    }

    public boolean isMovable() {
        return movable;
    }


    public MemoList getMemoPage() {
        return memoPage;
    }


    /**
     * pointCount true means a multi-finger gesture: any drag in progress is ended through
     * handleMultiTouchUp and the event is otherwise ignored. coord, not the event's own
     * coordinates, gives the touch point, truncated to int. ACTION_MASK strips the pointer index
     * so pointer actions compare correctly.
     */
    public void processTouchEvent(MotionEvent event, boolean pointCount, DocView docView, float[] coord, Handler callManager) {
        if (DEBUG_ENABLED) Logger.debug(TAG, "processTouchEvent, call");

        if (memoPage == null) {
            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, mMemoPage is null");

            return;
        }

        if (pointCount) {
            handleMultiTouchUp();
            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, multi touch");
            return ;
        }

        int[] coordXY = {(int) coord[0], (int) coord[1]};



        if (DEBUG_ENABLED)
            Logger.debug(TAG, "processTouchEvent, coord[0]=" + coordXY[0] + ", coord[1]=" + coordXY[1]);
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                DoDown(coordXY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processDrawingMode, action, MotionEvent.ACTION_POINTER_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                DoMove(coordXY, docView);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processDrawingMode, action, MotionEvent.ACTION_POINTER_UP");
                break;
            case MotionEvent.ACTION_UP:
                DoUp(coordXY, docView, callManager);
                break;
            default:
                break;
        }

    }


    /**
     * Ends a drag when a second finger appears. If the selected memo's bounds overlap another
     * memo, it is put back at the anchor recorded on ACTION_DOWN. Anchor, movable and selection
     * are then cleared whatever happened, and the returned flag only reports whether a memo was
     * put back.
     */
    private boolean handleMultiTouchUp() {
        boolean result = false;

        if (memoPage != null) {
            int memoCount = memoPage.size();

            if (memoCount > 0) {
                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo count=" + memoCount);

                for (int j = 0; j < memoCount; j++) {
                    if (NO_SELECTION != selectedIndex) {


                        Rect selectedMemoRect = null;

                        if (memoPage.getMemo(selectedIndex) != null)
                            selectedMemoRect = memoPage.getMemo(selectedIndex).bounds;

                        // A memo dropped onto another one goes back to where it was picked up
                        if (memoPage.overlapsOther(selectedMemoRect, selectedIndex)) {

                            if (DEBUG_ENABLED)
                                Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo intersect");

                            if (memoPage.getMemo(selectedIndex) != null)
                                memoPage.getMemo(selectedIndex).moveTo(anchorX, anchorY);

                            result = true;
                        }

                    }

                }

            } else {
                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo count zero");
            }
        }

        anchorX = 0;
        anchorY = 0;

        movable = false;
        selectedIndex = NO_SELECTION;

        return result;
    }


    /**
     * Latest drag target after clamping in DoMove; DoUp reads it when sideMove is set.
     */
    int moveX;
    int moveY;

    /**
     * Unclamped region of the memo around the finger, used by DoMove to detect crossing a bitmap
     * edge.
     */
    int boundLeft;
    int boundTop;
    int boundRight;
    int boundBottom;

    /**
     * On ACTION_DOWN, the picked memo's position, used to undo an overlapping drop; after an add
     * popup is posted, the coordinate of the new memo instead.
     */
    int anchorX = 0;
    int anchorY = 0;

    /**
     * A down within 500 ms of the previous down is a double click. It keeps the current selection
     * and makes DoUp ignore the matching up. On the very first down lastClickTime is 0, so it is
     * set 600 ms in the past to make the gap 600 and never a double click. lastClickTime is
     * updated on every down, so with downs at 1000 and 1400 ms the second one is a double click
     * (gap 400).
     */
    private void DoDown(int[] coordXY) {
        if (DEBUG_ENABLED) Logger.debug(TAG, "processTouchEvent, action, ACTION_DOWN");

        touchTime = System.currentTimeMillis();
        if (0 == lastClickTime) {
            lastClickTime = (touchTime - 600);
        }

        // Two downs within 500 ms count as a double click; the following up is ignored
        clickInterval = touchTime - lastClickTime;
        lastClickTime = System.currentTimeMillis();
        if (500 >= clickInterval)
        {
            if (DEBUG_ENABLED)
                Logger.debug("EventMemo", "processTouchEvent, action, ACTION_UP, memo double click, return");

            isDoubleClick = true;

            return;
        } else {
            isDoubleClick = false;
        }

        anchorX = 0;
        anchorY = 0;

        selectedIndex = NO_SELECTION;

        int memoCount = memoPage.size();

        if (memoCount > 0) {

            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, select memo");

            // Hit-tests from the last entry down, so the memo drawn on top wins when memos
            // overlap.
            for (int ix = memoCount - 1; ix >= 0; ix--) {

                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, mMemoPage.getMemo(" + ix + ").mRect=" + memoPage.getMemo(ix).bounds);

                if (!memoPage.getMemo(ix).bounds.contains(coordXY[0], coordXY[1]))
                    continue;

                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, click memo : " + ix);

                // Move the touched memo to the end of the list so it is drawn on top
                MemoPage originalMemo = memoPage.getMemo(ix);
                // The list entry at the end is a copy, so references to the original object no
                // longer point at a listed memo.
                MemoPage replaceToken = originalMemo.copy();


                memoPage.getMemos().remove(ix);

                memoPage.getMemos().add(replaceToken);

                // After the move, the touched memo is always the last index, and that index is
                // what the rest of the gesture works on.
                selectedIndex = (memoPage.getMemos().size() - 1);

                anchorX = memoPage.getMemo(selectedIndex).getPosition().x;
                anchorY = memoPage.getMemo(selectedIndex).getPosition().y;

                break;

            }
        } else {
            if (DEBUG_ENABLED) Logger.debug(TAG, "processTouchEvent, action, ACTION_DOWN, add memo");
        }
    }

    /**
     * Does nothing unless movable was set from outside. The memo's half-extents are used to keep
     * the whole memo inside a rectangle of the document bitmap's pixel size, with its origin at
     * (0, 0). Example: bitmap 1000 by 800, centerX 100, finger at x 50 gives boundLeft -50, so
     * moveX becomes 100 and sideMove is set.
     */
    private void DoMove(int[] coor, DocView docView) {
        if (DEBUG_ENABLED) Logger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, movable=" + movable);

        if (true == movable)
        {
            moveX = coor[0];
            moveY = coor[1];

            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, memoMoveX=" + moveX + ", memoMoveY=" + moveY);

            boundLeft = moveX - MemoCache.getInstance().centerX;
            boundTop = moveY - MemoCache.getInstance().centerY;
            boundRight = moveX + MemoCache.getInstance().centerX;
            boundBottom = moveY + MemoCache.getInstance().centerY;

            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, memoBoundCheckNewX=" + boundLeft + ", memoBoundCheckNewY=" + boundTop + ", memoBoundCheckNewX1=" + boundRight + ", memoBoundCheckNewY1=" + boundBottom);

            Bitmap bmp = docView.getBitmap();
            // Without a document bitmap the drag step is skipped, although the bound fields have
            // already been updated.
            if (bmp == null) return;

            final RectF rect = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());

            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, action, ACTION_MOVE, rect.left=" + rect.left + ", rect.top=" + rect.top);


            if (NO_SELECTION != selectedIndex) {

                // Keep the memo inside the document bitmap
                sideMove = false;


                // Each side is checked on its own, so a memo pushed into a corner is clamped on
                // both axes.
                if (boundLeft <= rect.left) {
                    moveX = (int) rect.left + MemoCache.getInstance().centerX;
                    sideMove = true;

                }
                if (boundTop <= rect.top) {
                    moveY = (int) rect.top + MemoCache.getInstance().centerY;
                    sideMove = true;

                }
                if (boundRight >= rect.right) {
                    moveX = (int) rect.right - MemoCache.getInstance().centerX;
                    sideMove = true;

                }
                if (boundBottom >= rect.bottom) {
                    moveY = (int) rect.bottom - MemoCache.getInstance().centerY;
                    sideMove = true;

                }


                if (memoPage.getMemo(selectedIndex) != null)
                    memoPage.getMemo(selectedIndex).moveTo(moveX, moveY);

            }

        }
    }

    /**
     * Handles the finger lifting in three ways. The up after a double click is swallowed. If a
     * drag was active, the drag ends and MOVE is posted. Otherwise, with no selection the touch
     * point is offered as a new memo position and ADD is posted, and with a selection PREVIEW is
     * posted when the finger lifts inside that memo. All popups are posted 300 ms late through
     * sendMessageDelayed.
     */
    private void DoUp(int[] coor, DocView docView, Handler callManager) {
        if (DEBUG_ENABLED) Logger.debug(TAG, "processTouchEvent, action, ACTION_UP");

        if (isDoubleClick) {
            isDoubleClick = false;
            return;
        }





        int centeX = MemoCache.getInstance().centerX;
        int centerY = MemoCache.getInstance().centerY;

        // A finished drag clears movable and the selection before MOVE is posted, so the Message
        // itself carries no memo index or position.
        if (true == movable && NO_SELECTION != selectedIndex) {
            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo, move");

            if (true == sideMove) {
                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, mIsMemoSideMove is true");

                coor[0] = moveX;
                coor[1] = moveY;
                sideMove = false;

                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, change coord, coord[0]=" + coor[0] + ", coord[1]=" + coor[1]);
            }

            anchorX = 0;
            anchorY = 0;

            movable = false;
            selectedIndex = NO_SELECTION;

            if (DEBUG_ENABLED)
                Logger.debug("EventMemo", "MemoWrapper, processTouchEvent, action, ACTION_UP, memo move");

            sendMessageDelayed(callManager, Codes.PopupCodes.MOVE, null, 300);

        } else {

            if (DEBUG_ENABLED)
                Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo, select & add");
            movable = false;

            if (NO_SELECTION == selectedIndex)
            {
                // Checked before any bounds work, so a full list reports ADD_MAX even for touches
                // outside the image.
                if (memoPage.getMemos().size() >= MAX_MEMO_COUNT) {
                    if (DEBUG_ENABLED)
                        Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo, max count=20");

                    sendMessage(callManager, Codes.ErrorCodes.ADD_MAX, null);
                    return;
                }

                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, intersect check, docview image & memo");

                // Region the new memo would cover, centred on the touch point using the cached
                // half-extents.
                RectF memoRegion = new RectF(coor[0] - centeX, coor[1] - centerY, coor[0] + centeX, coor[1] + centerY);

                boolean addMemo = docView.isRectWithinBitmap(memoRegion);

                if (DEBUG_ENABLED)
                    Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, intersect check, isAddMemo=" + addMemo);

                if (!addMemo) {

                    if (DEBUG_ENABLED)
                        Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, intersect check, memo can't add here");







                    // When the region is not wholly inside the bitmap, the touch point itself must
                    // still lie within the image rectangle (edges inclusive); otherwise
                    // ADD_OUTSIDE is posted and nothing is added.
                    RectF imageRect = docView.getImageRect();
                    if (imageRect == null) {
                        sendMessage(callManager, Codes.ErrorCodes.ADD_OUTSIDE, null);
                        return;
                    }


                    if (coor[0] >= imageRect.left && coor[0] <= imageRect.right) {
                        if (coor[1] >= imageRect.top && coor[1] <= imageRect.bottom) {
                        } else {
                            sendMessage(callManager, Codes.ErrorCodes.ADD_OUTSIDE, null);
                            return;
                        }

                    } else {
                        sendMessage(callManager, Codes.ErrorCodes.ADD_OUTSIDE, null);
                        return;
                    }





                    // Shift the memo region back inside the image, counting the sides that had to be clamped
                    int outOfRangeEventCount = 0;

                    if (memoRegion.top < imageRect.top) {
                        int height = (int) memoRegion.height();
                        memoRegion.top = imageRect.top;
                        memoRegion.bottom = memoRegion.top + height;
                        outOfRangeEventCount = 1;
                    }
                    if (memoRegion.left < imageRect.left) {
                        outOfRangeEventCount++;
                        int width = (int) memoRegion.width();
                        memoRegion.left = imageRect.left;
                        memoRegion.right = memoRegion.left + width;
                    }
                    if (memoRegion.bottom > imageRect.bottom) {
                        outOfRangeEventCount++;
                        int height = (int) memoRegion.height();
                        memoRegion.bottom = imageRect.bottom;
                        memoRegion.top = memoRegion.bottom - height;
                    }
                    if (memoRegion.right > imageRect.right) {
                        outOfRangeEventCount++;
                        int width = (int) memoRegion.width();
                        memoRegion.right = imageRect.right;
                        memoRegion.left = memoRegion.right - width;
                    }

                    if (outOfRangeEventCount >= 4) {

                        sendMessage(callManager, Codes.ErrorCodes.START, null);
                        return;

                    } else {




                        // Turns the shifted region back into a centre point for the ADD payload.
                        coor[0] = (int) (memoRegion.left + centeX);
                        coor[1] = (int) (memoRegion.top + centerY);


                    }

                }

                Handler mHelperCall = callManager;


                if (mHelperCall != null) {

                    if (DEBUG_ENABLED)
                        Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, add memo");


                    Point coordinate = new Point();
                    coordinate.x = coor[0];
                    coordinate.y = coor[1];

                    Logger.debug("EventMemo", "MemoWrapper, processTouchEvent, action, ACTION_UP, memo add popup");

                    sendMessageDelayed(callManager, Codes.PopupCodes.ADD, coordinate, 300);

                    // The anchor now records the proposed memo centre instead of a picked-up memo.
                    anchorX = coor[0];
                    anchorY = coor[1];


                }


            } else if (callManager != null) {

                // Lifting outside the selected memo's bounds drops the selection silently; no
                // popup is posted.
                if (memoPage.getMemo(selectedIndex) != null)
                {

                    if (!memoPage.getMemo(selectedIndex).bounds.contains(coor[0], coor[1])) {

                        if (DEBUG_ENABLED)
                            Logger.debug(TAG, "processTouchEvent, action, ACTION_UP, memo selected, none memo select");

                        selectedIndex = NO_SELECTION;
                        return;
                    }
                }


                Point coordinate = new Point();
                coordinate.x = coor[0];
                coordinate.y = coor[1];

                Logger.debug("EventMemo", "MemoWrapper, processTouchEvent, action, ACTION_UP, memo select, preview popup");

                // The selection stays set after this; handleMessage passes it on and clears it
                // once the popup message arrives.
                sendMessageDelayed(callManager, Codes.PopupCodes.PREVIEW, coordinate, 300);

            }
        }

    }


    /**
     * Takes a Message from the shared pool, sets its what-code and payload, and posts it
     * immediately; the handler must not be null.
     */
    public void sendMessage(Handler mHelperCall, int msg, Object obj) {
        Message message = Message.obtain();
        message.what = msg;
        message.obj = obj;
        mHelperCall.sendMessage(message);
    }

    /**
     * Same as sendMessage, but delivery happens ms milliseconds later, which lets the UI settle
     * before a popup opens.
     */
    public void sendMessageDelayed(Handler mHelperCall, int msg, Object obj, long ms) {
        Message message = Message.obtain();
        message.what = msg;
        message.obj = obj;
        mHelperCall.sendMessageDelayed(message, ms);

    }

    /**
     * DoMove drags only while this is true; DoUp and handleMultiTouchUp set it back to false at
     * the end of a gesture.
     */
    public void setMovable(boolean value) {
        movable = value;
    }

    /**
     * Passing null has the same effect as release(): drawing and touch handling stop.
     */
    public void setMemoPage(MemoList _memoItems) {
        memoPage = _memoItems;
    }


    /**
     * Runs when a posted popup code arrives: it first sends MSG_HIDE, then hands the code, the
     * Point payload and the selection at that moment to showPopup, and then clears the selection.
     * Error codes are posted with a null payload, so point is null for them.
     */
    public void handleMessage(Context context, Handler mUiHelper, Message msg) {
        sendModeMessage(false, mUiHelper);

        int popupType = msg.what;
        Point point = (Point) msg.obj;

        Handler uiManagerHandler = mUiHelper;
        showPopup(context, point, popupType, selectedIndex, uiManagerHandler);


        selectedIndex = 9999;


    }

    /**
     * A null handler is ignored; otherwise MSG_SHOW or MSG_HIDE is sent with no payload.
     */
    public static void sendModeMessage(boolean msgSendToList, Handler handler) {
        if (handler == null) return;

        int msg = (msgSendToList ? MSG_SHOW : MSG_HIDE);
        handler.sendMessage(handler.obtainMessage(msg, null));
    }

    private void showPopup(Context memoManager, Point coordinate, int way, int numberOfTouch, Handler handler) {
    }


}
