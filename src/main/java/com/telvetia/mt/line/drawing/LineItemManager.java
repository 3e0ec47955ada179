/*
 * Keeps one page's lines: a list of finished LineItems and a temporary item that gathers free-line
 * points. A stroke runs startDrawingFreeLine, then moveDrawingFreeLine, then endDrawingFreeLine;
 * move and end add points only once start has placed the first. addTempLine and addLine append a
 * copy of the temporary item to the list. The copying getters and setLineItems copy each element
 * and put a new empty LineItem in place of null entries.
 */
package com.telvetia.mt.line.drawing;

import com.telvetia.mt.util.Logger;

import java.util.ArrayList;

public class LineItemManager {

    private static final String TAG = "d";

    /**
     * True from startDrawingFreeLine until endDrawingFreeLine; reset and clear leave it unchanged,
     * and only isDrawingFreeLine reads it.
     */
    private boolean isDrawing = false;

    private LineItem tempLineItem;

    private ArrayList<LineItem> lineItems;

    public LineItemManager() {
        tempLineItem = new LineItem();
        lineItems = new ArrayList<>();
    }

    /**
     * lineItemList에 lineItem이 추가.
     * **/
    public void addLine(int _width, int _color, int _left, int _top, int _right, int _bottom) {
        Logger.log(TAG, "addLine, params, call");
        // After clear() both fields are null, so the line is silently skipped until reset
        // recreates them.
        if(null == tempLineItem) return;
        if(null == lineItems) return;

        // The stored line is a copy of the temp item whose width, color and range are then
        // replaced by the arguments.
        LineItem lineItem = tempLineItem.copy();
        lineItem.setWidth(_width);
        lineItem.setColor(_color);
        lineItem.setRange(_left, _top, _right, _bottom);
        lineItems.add(lineItem);
    }


    public boolean addTempLine() {
        Logger.log(TAG, "addLine, non params, call");
        if(null == tempLineItem) return false;
        if(null == lineItems) return false;

        lineItems.add(tempLineItem.copy());

        return true;
    }

    /** @brief 내부 변수들을 clear하고 null로 설정한다. */
    public void clear() {
        // If clearing throws, the catch still nulls both fields, so the manager always ends in the
        // cleared state.
        try {
            Logger.log(TAG, "clear, call");

            if(null != lineItems) {
                lineItems.clear();
                lineItems = null;
            }

            if(null != tempLineItem) {
                tempLineItem.clear();
                tempLineItem = null;
            }
        } catch(Exception e) {
            Logger.log(TAG, "clear Exception:" + e.toString());
            lineItems = null;
            tempLineItem = null;
        }
    }

    public void endDrawingFreeLine(float _x, float _y){
        isDrawing = false;
        // A point is appended only when the temp item already holds points, as after
        // startDrawingFreeLine; otherwise it is dropped with a warning, while isDrawing is cleared
        // either way.
        if(null != tempLineItem && null != tempLineItem.getLinePointArray() && true != tempLineItem.getLinePointArray().isEmpty()) {
            tempLineItem.addPoint(_x, _y);
        } else {
            Logger.warn(TAG, "endDrawingFreeLine, mTempFreeLineItem.getLinePointArray() is null or empty");
        }
    }

    public void moveDrawingFreeLine(float _x, float _y){
        if(null != tempLineItem && null != tempLineItem.getLinePointArray() && true != tempLineItem.getLinePointArray().isEmpty()) {
            tempLineItem.addPoint(_x, _y);
        } else {
            Logger.warn(TAG, "moveDrawingFreeLine, mTempFreeLineItem.getLinePointArray() is null or empty");
        }
    }

    public void startDrawingFreeLine(float _x, float _y){
        isDrawing = true;
        // The temp item is recreated if clear() nulled it, else reset, so this point opens the
        // stroke.
        if(null == tempLineItem) {
            tempLineItem = new LineItem();
        } else {
            tempLineItem.reset();
        }

        tempLineItem.addPoint(_x, _y);
    }

    public boolean isDrawingFreeLine() {
        return isDrawing;
    }

    public LineItem getTempLineItem() {
        return tempLineItem;
    }

    public ArrayList<LineItem> getLineItems() {
        return lineItems;
    }

    /**
     * Null entries become new empty LineItems, keeping size and order: [a, null, b] gives [copy of
     * a, new LineItem, copy of b].
     */
    public ArrayList<LineItem> getLineItemsCopy() {
        if(null == lineItems) {
            return null;
        }

        ArrayList<LineItem> newLineItemList = new ArrayList<>();

        int listSize = lineItems.size();
        for(int i = 0; i < listSize; i++) {
            if(null == lineItems.get(i)) {
                newLineItemList.add(new LineItem());
            } else {
                newLineItemList.add(lineItems.get(i).copy());
            }
        }

        return newLineItemList;
    }

    /**
     * Skips null and invisible items; an exception mid-loop is logged and the items copied so far
     * are returned.
     */
    public ArrayList<LineItem> getVisibleLineItemsCopy() {
        if(null == lineItems) {
            return null;
        }

        ArrayList<LineItem> newLineItemList = new ArrayList<>();
        try {
            int listSize = lineItems.size();
            for(int i = 0; i < listSize; i++) {
                if(null != lineItems.get(i)) {
                    if(true == lineItems.get(i).isVisible()) {
                        newLineItemList.add(lineItems.get(i).copy());
                    }
                }
            }
        } catch(Exception e) {
            Logger.log(TAG, "getLineItemListCopyVisibleLine Exception:" + e.toString());
        }

        return newLineItemList;
    }

    /**
     * 선라인 정보의 보여지는 라인의 개수를 리턴한다.
     *
     * @brief 선라인 정보의 보여지는 라인의 개수를 리턴한다.
     * @return 0/보여지는 라인의 개수
     */
    public int countVisibleLines() {
        if(null == lineItems) {
            return 0;
        }

        int visibleLineCount = 0;

        try {
            int listSize = lineItems.size();
            for(int i = 0; i < listSize; i++) {
                if(null != lineItems.get(i)) {
                    if(true == lineItems.get(i).isVisible()) {
                        visibleLineCount++;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return visibleLineCount;
    }

    /**
     * 변수들을 초기화한다.
     * */
    public void reset() {
        Logger.log(TAG, "reset, call");

        // clear() nulls both fields, so fresh ones are created here; isDrawing is not touched.
        clear();
        tempLineItem = new LineItem();
        lineItems = new ArrayList<>();
    }

    public void setTempLineRange(int _left, int _top, int _right, int _bottom) {
        // Throws NullPointerException after clear() until reset or startDrawingFreeLine recreates
        // the temp item; the same holds for the color and width setters.
        tempLineItem.setRange(_left, _top, _right, _bottom);
    }

    public void setLineItems(ArrayList<LineItem> _lineItems) {
        // A null argument leaves the list as it is; otherwise the list is emptied in place, or
        // recreated after clear(), and refilled with copies.
        if(null == _lineItems) return;

        if(null != lineItems) {
            lineItems.clear();
        } else {
            lineItems = new ArrayList<>();
        }

        int listSize = _lineItems.size();

        for(int i=0;i<listSize;i++) {
            if(null != _lineItems.get(i)) {
                lineItems.add(_lineItems.get(i).copy());
            } else {
                lineItems.add(new LineItem());
            }
        }
    }

    public void setTempLineColor(int _color) {
        tempLineItem.setColor(_color);
    }

    public void setTempLineWidth(int _width) {
        tempLineItem.setWidth(_width);
    }
}
