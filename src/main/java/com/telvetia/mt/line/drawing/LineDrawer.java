package com.telvetia.mt.line.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.telvetia.mt.lib.pen.ui.memo.MemoManager;
import com.telvetia.mt.util.Logger;

/**
 * Draws strokes onto an offscreen bitmap. The segment calls lock on this.lock, and the direct
 * calls lock on the page adapter's lock. Strokes drawn before makeDrawingBitmap create a canvas
 * are discarded.
 */
public class LineDrawer {
	
	private static final String TAG = "c";
	/**
	 * Moves smaller than this on both axes are dropped, and lastX/lastY are left unchanged.
	 */
	private static final float MOVE_TOLERANCE = 4.0F;

	/** 선을 그리는 도구. */
	private Paint paint;

	/** 실질적으로 그려지는 부분. */
	private Path drawPath;
	
	/** 이동 포인트를 표시하는 부분. */
	private Path segmentPath;
	
	/** offscreen bitmap. */
	private Bitmap bitmap;
	/** 외부에서 설정되는 비트맵. */
	private Bitmap overlayBitmap;

	/** 오프 스크린 캔버스, bitmap에 대응함. */
	private Canvas canvas;
	
	private int width;
	
	private int height;
	
	private float lastX, lastY;
	
	private Object lock;

	public LineDrawer() {
		super();
		initPaint();
	}

	private void initPaint() {
		Logger.log(TAG, "init, call");

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.MAGENTA);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeWidth(100.f);
		drawPath = new Path();
		segmentPath = new Path();
		lock = new Object();
	}


	/**
	 * 경로와 비트맵 등 자원을 해제한다.
	 */
	public void release() {
		if( null != drawPath ) {
			drawPath.reset();
		}
		drawPath = null;

		if( null != segmentPath ) {
			segmentPath.reset();
		}
		segmentPath = null;

		paint = null;

		if( null != bitmap ) {
			bitmap.recycle();
		}
		bitmap = null;

		if( null != overlayBitmap ) {
			overlayBitmap.recycle();
		}
		overlayBitmap = null;

		lock = null;
	}

	public void clearBitmap(RectF dirtyRect) {
		Logger.log("lineBlink", "LineDrawer, clearBitmap, call");
		String method = "clearBitmap";
		Logger.log(TAG, method + ", call");

		if( null == bitmap ) {
			Logger.log(TAG, method + ", mBitmap is null, return");
			return;
		}
		if( width <= 0 || height <= 0 ) {
			Logger.log(TAG, method + ", mWidth <= 0 || mHeight <= 0, mWidth=" + width + ", mHeight=" + height + ", return");
			return;
		}
		Paint clearPaint = new Paint();
		clearPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
		// Save and restore keep the clip to this call. CLEAR zeroes every pixel inside the clip,
		// and a null rect clears the whole bitmap.
		canvas.save();
		if( null != dirtyRect ) {
			canvas.clipRect(dirtyRect);
		}
		canvas.drawBitmap(bitmap, 0, 0, clearPaint);
		canvas.restore();
		Logger.log(TAG, method + ", clear bitmap");
	}

	/**
	 * 세그먼트 path에 마지막 좌표까지 선을 이어 드로잉 path로 옮겨 그린 다음, 두 path를 비운다.
	 *
	 * @param _x
	 * 선의 마지막 좌표 x.
	 * @param _y
	 * 선의 마지막 좌표 y.
	 * @return 마지막 좌표 {x, y}.
	 */
	public float[] drawLineEnd( float _x, float _y )
	{
		Logger.log("lineBlink", "LineDrawer, drawLineEnd, call");
		synchronized (lock) {
			// moveLine's curves end at midpoints, so the path first runs to the last accepted
			// point, then to the final one.
			segmentPath.lineTo(lastX, lastY);
			segmentPath.moveTo(lastX, lastY);
			segmentPath.lineTo(_x, _y);

			lastX = _x;
			lastY = _y;
			
			drawPath.reset();
			drawPath.set(segmentPath);

			if(null != canvas) {
				canvas.drawPath(drawPath, paint);
			}

			drawPath.reset();
			segmentPath.reset();		
		}

		return new float[]{lastX, lastY};
	}

	/**
	 * 드로잉 path에 마지막 좌표까지 선을 직접 이어 그린 다음, 드로잉 path를 리셋한다.
	 * @param _x
	 * 선의 마지막 좌표 x.
	 * @param _y
	 * 선의 마지막 좌표 y.
	 * @return 마지막 좌표 {x, y}.
	 */
	public float[] drawLineEndDirect( float _x, float _y )
	{
		Logger.log("lineBlink", "LineDrawer, drawLineEnd_Direct, call");
		Logger.log("draw_line", "[" + TAG + "] drawLineEnd_Direct, mX=" + lastX + ", mY=" + lastY + ", x=" + _x + ", y=" + _y);
		// This is not this.lock, so direct drawing is serialised with the page adapter rather than
		// with drawSegment.
		synchronized (MemoManager.getInstance().getMemoFragment().getPageAdapter().getLock()) {
			drawPath.lineTo(lastX, lastY);
			drawPath.moveTo(lastX, lastY);
			drawPath.lineTo(_x, _y);
			
			lastX = _x;
			lastY = _y;
			
			if(null != canvas) {
				canvas.drawPath(drawPath, paint);
			}
			drawPath.reset();
		}

		Logger.log("lineBlink", "LineDrawer, drawLineEnd_Direct, end");
		return new float[]{lastX, lastY};
	}

	/**
	 * 드로잉 path에 마지막 좌표를 넣어 그리고 드로잉을 끝낸다.
	 *
	 * @return 마지막 좌표 {x, y}.
	 */
	public float[] finishDirectLine() {
		Logger.log("lineBlink", "LineDrawer, drawLineEnd_Direct_drawingEnd, call");
		synchronized (MemoManager.getInstance().getMemoFragment().getPageAdapter().getLock()) {
			// Ends at the last accepted point; a final pointer position is not recorded here.
			drawPath.lineTo(lastX, lastY);
			if(null != canvas) {
				canvas.drawPath(drawPath, paint);
			}
			drawPath.reset();
		}

		Logger.log("lineBlink", "LineDrawer, drawLineEnd_Direct, end");
		return new float[]{lastX, lastY};
	}

	/**
	 * 세그먼트 path의 내용을 드로잉 path로 옮겨 그린 다음, 두 path를 비우고 드로잉 path를 마지막 좌표로 옮긴다.
	 */
	public void drawSegment() {
		synchronized (lock) {
			drawPath.reset();
			drawPath.set(segmentPath);

			if(null != canvas) {
				canvas.drawPath(drawPath, paint);
			}

			drawPath.reset();
			segmentPath.reset();
			segmentPath.moveTo(lastX, lastY);
			drawPath.moveTo(lastX, lastY);
		}
	}

	/**
	 * 이동 거리가 허용치 이상이면 세그먼트 path에 곡선을 추가한다.
	 */
	public void moveLine( float _x, float _y ) {
		float dx = Math.abs(_x - lastX);
		float dy = Math.abs(_y - lastY);
		if( dx >= MOVE_TOLERANCE || dy >= MOVE_TOLERANCE ) {
			// Example: last (10,10), new (20,14). dx=10≥4, so the curve uses control (10,10) and
			// ends at (15,12); last becomes (20,14).
			segmentPath.quadTo(lastX, lastY, (_x + lastX) / 2, (_y + lastY) / 2);
			lastX = _x;
			lastY = _y;
		}
	}

	/**
	 * 이동 거리가 허용치 이상이면 드로잉 path에 곡선을 추가한다.
	 */
	public void moveDirectLine( float _x, float _y ) {
		float dx = Math.abs(_x - lastX);
		float dy = Math.abs(_y - lastY);
		if( dx >= MOVE_TOLERANCE || dy >= MOVE_TOLERANCE ) {
			drawPath.quadTo(lastX, lastY, (_x + lastX) / 2, (_y + lastY) / 2);
			lastX = _x;
			lastY = _y;
		}
	}

	/**
	 * @brief 두 path를 비우고 세그먼트 path를 시작 좌표로 옮긴다.
	 *
	 * @param _x
	 * 시작 좌표 x.
	 * @param _y
	 * 시작 좌표 y.
	 */
	public void startLine( float _x, float _y ) {
		Logger.log("lineBlink", "LineDrawer, drawLineStart, call");
		drawPath.reset();
		segmentPath.reset();
		segmentPath.moveTo(_x, _y);
		lastX = _x;
		lastY = _y;
	}

	/**
	 * 드로잉 path에 직접 선을 그리기 시작한다.
	 * @param _x
	 * 시작 좌표 x.
	 * @param _y
	 * 시작 좌표 y.
	 */
	public void startDirectLine( float _x, float _y )
	{
		Logger.log("lineBlink", "LineDrawer, drawLineStart_Direct, call");

		if(null == drawPath) {
			drawPath = new Path();
		}

		drawPath.reset();
		drawPath.moveTo(_x, _y);
		lastX = _x;
		lastY = _y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}

	public Object getLock() {
		return lock;
	}

	public Paint getPaint() {
		return paint;
	}

	public Path getPath() {
		return drawPath;
	}

	/**
	 * 주어진 크기의 드로잉 비트맵을 만든다. 크기가 같은 비트맵이 이미 있으면 지우고 다시 사용한다.
	 */
	public void makeDrawingBitmap(int _width, int _height) {
		Logger.log("lineBlink", "LineDrawer, makeDrawingBitmap, call");
		String method = "LineDrawer, makeDrawingBitmap";
		Logger.log(TAG, method + ", call");

		if( _width <= 0 || _height <= 0 ) {
			Logger.warn(TAG,"width = " + _width + " or _height = " + _height + "has invalid, return");
			return;
		}

		// The same size is cleared and reused. Another size is recycled and recreated. Invalid
		// sizes above leave the existing bitmap and width/height unchanged.
		if (bitmap != null) { // 있어도 해상도가 다를 때는 새로 만든다.
			if( width != _width || height != _height ) {
				bitmap.recycle();
				bitmap = null;
			} else {
				Paint clearPaint = new Paint();
				clearPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
				canvas.drawBitmap(bitmap, 0, 0, clearPaint );
				Logger.log(TAG, method + ", clear bitmap and reuse it");
				return;
			}
		}

		width = _width;
		height = _height;
		// 4 bytes per pixel: 1080×1920 takes 8,294,400 bytes.
		bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		Logger.log(TAG, method + ", create bitmap");
	}

	/**
	 * 드로잉 path와 세그먼트 path를 만들거나 비운다.
	 */
	public void resetPaths() {
		if(null == drawPath) {
			drawPath = new Path();
		} else {
			drawPath.reset();
		}

		if(null == segmentPath) {
			segmentPath = new Path();
		} else {
			segmentPath.reset();
		}
	}


	public void setOverlayBitmap(Bitmap bitmap) {
		overlayBitmap = bitmap;
	}


	public void setColorRgb(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));
	}


	public void setColorArgb(int a, int r, int g, int b) {
		paint.setColor(Color.argb(a, r, g, b));
	}


	/**
	 * setColor overwrites alpha, so call this after any setColor*.
	 */
	public void setAlpha(int a) {
		paint.setAlpha(a);
	}


	/**
	 * Fewer than three entries are ignored. Color.rgb sets alpha to 255.
	 */
	public void setColorFromArray(int[] color) {
		if(null == color) return;
		
		if(color.length < 3) return;

		paint.setColor(Color.rgb(color[0], color[1], color[2]));
	}


	public void setStrokeWidth(int width) {
		paint.setStrokeWidth(width);
	}


	/**
	 * 1 and 3 both give ROUND and 2 gives SQUARE. Other values keep the current cap, BUTT from
	 * initPaint.
	 */
	public void setStrokeCap(int strokeCap) {
		switch(strokeCap) {
		case 1:
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;
		case 2:
			paint.setStrokeCap(Paint.Cap.SQUARE);
			break;
		case 3:
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;
		}
	}

	/**
	 * 아무 동작도 하지 않는다.
	 */
	public void setDithering(boolean dither) {
	}
}
