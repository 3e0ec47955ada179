package com.telvetia.mt.line.drawing;

import android.annotation.SuppressLint;

import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Line storage per page, plus the current page's lines and the pen setting. The constructor
 * creates only settingLineItem. itemManager and linePageMap stay null until resetState or
 * clearAndInit runs, so addLine, the free-line calls and savePage need one of those first.
 */
public class LineDataBase {

	private static final String TAG = "a";

	/**
	 * @brief 이전 페이지의 선들이 저장된다.
	 *
	 * 페이지들 목록, key(int) : page(int), value : LineItemList(ArrayList<LineItem>)
	 */
	private HashMap<Integer, ArrayList<LineItem>> linePageMap;

	/**
	 * @brief 설정 상태(두께, 색상) 값이 저장된다.
	 */
	private LineItem settingLineItem;
	
	/**
	 * @brief 현재 그리고 있는 페이지의 선들이 저장된다.
	 */
	private LineItemManager itemManager;

	public LineDataBase() {
		super();
		settingLineItem = new LineItem();
	}

	/**
	 * Each page's list is emptied in place before the map is dropped, so a list handed out by
	 * getLinePageList or getLinePageMap is also emptied.
	 */
	private void releaseData() {
		if(null != itemManager) {
			itemManager.clear();
			itemManager = null;
		}
		
		if(null != linePageMap) {
			Object[] obj = linePageMap.keySet().toArray();
			for(int i = 0; i < obj.length; i++) {
				if(null == linePageMap.get((Integer)obj[i])) {
					Logger.log(TAG, "clear, mLinePageList.get((Integer)obj[" + i + "]) is null, Nothing");
				} else {
					Logger.log(TAG, "clear, mLinePageList.get((Integer)obj[" + i + "]), clear");
					linePageMap.get((Integer)obj[i]).clear();
				}
			}
			
			Logger.log(TAG, "clear, mLinePageList.clear()");
			linePageMap.clear();
			linePageMap = null;
		}
	}

	private void releaseSettingLineItem() {
		if(null != settingLineItem) {
			Logger.log(TAG, "clear, mLineItemForSetting.clear()");
			settingLineItem.clear();
			settingLineItem = null;
		}
	}

	private void initData() {
		itemManager = new LineItemManager();
		linePageMap = new HashMap<>();
	}

	/**
	 * lineItemList에 lineItem이 추가. 
	 **/
	public void addLine(int _width, int _color, int _left, int _top, int _right, int _bottom) {
		itemManager.addLine(_width, _color, _left, _top, _right, _bottom);
	}
	
	/**
	 * 현재의 LineItemList가 LineItemListMap에 저장된다.
	 * */
	public void savePage(int _currentPage) {
		if(null == itemManager) {
			itemManager = new LineItemManager();
		}

		// A copy is stored because reset() clears the manager's own list in place, which would
		// empty the saved page too.
		linePageMap.put(_currentPage, itemManager.getLineItemsCopy());
		itemManager.reset();
	}

	/**
	 * @brief 내부 변수들을 clear하고 null로 설정한다.
	 */
	public void clear() {
		releaseData();
		releaseSettingLineItem();
	}

	public void endDrawingFreeLine(float _x, float _y){
		itemManager.endDrawingFreeLine(_x, _y);
	}
	
	/**
	 * @brief 설정 상태 값을 가지고 있는 LineItem을 가져온다.
	 */
	public LineItem getSettingLineItem() {
		if(null == settingLineItem) {
			settingLineItem = new LineItem();
		}

		return settingLineItem;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so edits change the saved page. Returns null
	 * when the map is null or empty, or when the page is absent.
	 */
	public ArrayList<LineItem> getLinePageList(int _keyPage) {
		if(null != linePageMap && 0 < linePageMap.size()) {
			return linePageMap.get(_keyPage);
		} else {
			Logger.warn("memo", "mLinePageList is null or size zero, keyPage : " + _keyPage);
		}

		return null;
	}

	/**
	 * 선라인 정보의 복사한 값을 리턴한다.
	 * 
	 * @brief 선라인 정보의 복사한 값을 리턴한다.
	 * @param _keyPage
	 * @return null/ArrayList<LineItem>
	 */
	public ArrayList<LineItem> getLinePageListCopy(int _keyPage) {
		if(null == linePageMap) {
			return null;
		}

		if(0 >= linePageMap.size()) {
			Logger.warn("memo", "mLinePageList size, index : " + linePageMap.size() + ", " + _keyPage);
			return null;
		}

		ArrayList<LineItem> lineItemList = linePageMap.get(_keyPage);

		if(null == lineItemList) {
			return null;
		}

		ArrayList<LineItem> newLineItemList = new ArrayList<>();

		int listSize = lineItemList.size();
		for(int i=0; i<listSize;i++) {
			// A null entry becomes an empty LineItem so the copy keeps the same size and indices.
			if(null == lineItemList.get(i)) {
				newLineItemList.add(new LineItem());
			} else {
				newLineItemList.add(lineItemList.get(i).copy());
			}
		}

		return newLineItemList;
	}

	/**
	 * Live map, not a copy. It is null after clear() until reset or clearAndInit.
	 */
	public HashMap<Integer, ArrayList<LineItem>> getLinePageMap() {
		return linePageMap;
	}

	/**
	 * 내부 데이터를 새로 만들어 초기 상태로 되돌린다.
	 */
	@SuppressLint("UseSparseArrays")
	protected void resetState() {
		itemManager = new LineItemManager();
		linePageMap = new HashMap<>();
		settingLineItem = new LineItem();
	}
	
	public boolean hasVisibleLine() {
		boolean isVisibleLine = false;

		if(null != linePageMap && 0 < linePageMap.size()) {
			for(int keyPage : linePageMap.keySet()) {
				if(null == linePageMap.get(keyPage)) {
					continue;
				}

				for(LineItem lineItem : linePageMap.get(keyPage)) {
					if(lineItem.isVisible()) {
						isVisibleLine = true;
						break;
					}
				}
				
				if(isVisibleLine) {
					break;
				}
			}
		}
		
		return isVisibleLine;
	}
	
	/**
	 * @brief 현재 페이지에 보이는 선이 하나라도 존재하는지를 리턴한다.
	 *
	 * @return 보이는 선이 현재 페이지에 하나라도 존재한다면 true, 아니면 false
	 */
	public boolean hasVisibleLineInPage(int _currentPage)
	{
		boolean isVisibleLine = false;

		if(null != linePageMap && 0 < linePageMap.size() && null != linePageMap.get(_currentPage)) {
			for(LineItem lineItem  : linePageMap.get(_currentPage)) {
				if(lineItem.isVisible()) {
					isVisibleLine = true;
					break;
				}
			}
		}
		
		return isVisibleLine;
	}

	public void moveDrawingFreeLine(float _x, float _y){
		itemManager.moveDrawingFreeLine(_x, _y);
	}

	
	/**
	 * @brief 변수들을 초기화한다.
	 */
	public void reset() {
		Logger.log("sync_on_off", "LineDataBase, reset, call");

		// Release comes first, then rebuild. Unlike clearAndInit, this also replaces
		// settingLineItem.
		clear();
		resetState();
	}
	
	public void clearAndInit() {
		releaseData();
		initData();
	}
	
	/**
	 * Type 2 gives alpha 0x66, 102 of 255, about 40%. Unknown types are fully opaque.
	 */
	public static int alphaForLineType(int _lineType) {
		switch(_lineType) {
		case 1:
			return 0xFF;
		case 2:
			return 0x66;
		case 3:
			return 0x00;
		}

		return 0xFF;
	}	

	public static int lineTypeFromScale(float _lineTypeScale) {
		// Exact float comparison. Only 1 and 0.4f map to types 1 and 2, so a scale such as 0.5f
		// yields 3. This reverses widthScaleForLineType.
		if(1 == _lineTypeScale) {
			return 1;
		}

		if(0.4f == _lineTypeScale) {
			return 2;
		}

		return 3;
	}
	
	public void setSettingLineItem(LineItem _settingLineItem) {
		// The reference is stored as given. A null here is replaced by a new LineItem on the next
		// getSettingLineItem.
		settingLineItem = _settingLineItem;
	}

	/**
	 * @brief 페이지의 선 목록을 설정한다.
	 *
	 * @param _currentPage
	 *      설정할 페이지
	 * @param _lineList
	 *      해당 페이지의 선 목록
	 * @param _totalPage
	 *      전체 페이지 수
	 */
	public void setLinePageList(int _currentPage, ArrayList<LineItem> _lineList, int _totalPage) {
		Logger.log(TAG, "setLinePageList, call, currentPage=" + _currentPage + ", totalPage=" + _totalPage);
		// Failures, such as a null map after clear(), are only logged, and the page is left
		// unset. _totalPage is used only in the log.
		try {
			linePageMap.remove(_currentPage);
			linePageMap.put(_currentPage,_lineList);
		} catch(Exception e) {
			Logger.log(TAG, "setLinePageList Exception:" +  e.toString());
		}
	}

	public static float widthScaleForLineType(int _lineType) {
		switch(_lineType) {
		case 1:
			return 1.f;
		case 2:
			return 0.4f;
		case 3:
			return 0.f;
		}

		return 1.f;
	}

	public void startDrawingFreeLine(float _x, float _y){
		itemManager.startDrawingFreeLine(_x, _y);
	}
}
