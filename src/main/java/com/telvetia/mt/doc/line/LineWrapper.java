/*
 * Turns single-finger touches on a document view into freehand lines, erases lines under an eraser
 * touch, and paints the result. processTouchEvent routes down, move and up events to beginStroke,
 * moveStroke and touchUp, or to eraseLines for the eraser type. The stroke methods feed the same
 * coordinates to the LineDrawer, which owns the drawing bitmap and current path, and to the
 * LineItemManager, which holds the temporary and committed LineItem records. drawLineDirect
 * replays a given LineItem through the same stroke methods under a shared draw lock, and
 * drawAllLines repaints every stored line into the drawer. Move and up events are dropped unless
 * the manager reports a free line in progress, so a stroke must be begun first; release nulls the
 * drawer, manager and paint, and reset or the lazy creators rebuild them.
 */
package com.telvetia.mt.doc.line;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvetia.mt.doc.view.DocView;
import com.telvetia.mt.line.drawing.LineDrawer;
import com.telvetia.mt.line.drawing.LineItemManager;
import com.telvetia.mt.fileviewer.core.docview.line.drawing.action.LineAddAction;
import com.telvetia.mt.fileviewer.core.docview.line.drawing.action.LineRemoveAction;
import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class LineWrapper {
	private LineDrawer lineDrawer;
	private LineItemManager linePage;
  /**
   * Dashed outline paint used by draw to frame each displayed removable line; it is set up once in
   * initialize and is not used for the strokes themselves.
   */
  private Paint paint;
	/**
	 * Two-element x,y arrays, reused for every event so that no allocation happens per touch.
	 */
	private float[] downPoint;
	private float[] movePoint;
	private float[] upPoint;
	public static final String TAG;

	static {
		TAG = "c";
	}

  /**
   * The point arrays must exist before initialize runs, and initialize gives the object a usable
   * drawer, manager and paint from the start.
   */
  public LineWrapper() {
		this.downPoint = new float[2];
		this.movePoint = new float[2];
		this.upPoint = new float[2];

		initialize();
	}

	/**
	 * Ordinary finger lift: the stroke ends at the touched point rather than at the drawer's own
	 * end point.
	 */
	private void touchUp(DocView docView, float touchX, float touchY) {
		finishTouch(docView, touchX, touchY, false);
	}

	/**
	 * Ends the in-progress stroke in both the drawer and the manager, then decides whether to keep
	 * it. When isDirect is true, the passed coordinates are ignored and upPoint is replaced by the
	 * array that finishDirectLine returns; endDrawing relies on this when it passes -1, -1.
	 */
	private void finishTouch(DocView docView, float touchX, float touchY, boolean isDirect) {
		upPoint[0] = touchX;
		upPoint[1] = touchY;

		if (isDirect) {
			upPoint = lineDrawer.finishDirectLine();
		} else {
			lineDrawer.drawLineEndDirect(upPoint[0], upPoint[1]);
    }
    // The manager must be told the stroke ended before the temporary item is read, so the item
    // already holds the final point.
    linePage.endDrawingFreeLine(upPoint[0], upPoint[1]);

		LineItem lineItem = linePage.getTempLineItem();
		boolean isTheSamePoint = false;
		float prevPointX = 0;
		float prevPointY = 0;

		if (lineItem == null) {
			Logger.d("process_fileviewer", new StringBuilder().append("[").append(TAG)
							.append("] touch_up, lineItem is null").toString());
		} else {
			// A short stroke whose points all coincide is not kept as a line.
			ArrayList<PointF> pointList = lineItem.getPoints();
			int pointCount = pointList.size();
			// Only strokes with fewer than 10 points are checked. Three points all at (5,5) are
			// dropped, while ten identical points are kept. An item with zero or one point leaves
			// isTheSamePoint true, so it is dropped as well.
			if (10 > pointCount) {
				isTheSamePoint = true;
				for (int i = 0; i < pointCount; i = i + 1) {
					if (i == 0) {
						prevPointX = ((PointF) pointList.get(i)).x;
						prevPointY = ((PointF) pointList.get(i)).y;
					} else {
						if (prevPointX != ((PointF) pointList.get(i)).x) {
							isTheSamePoint = false;
						}
						if (prevPointY != ((PointF) pointList.get(i)).y) {
							isTheSamePoint = false;
						}
					}
				}
			}

			if (!isTheSamePoint) {
				if (!linePage.addTempLine()) {
					Logger.d(TAG, "touch_up, isAddLine, return false...");
				} else {
					// The index is the last position of the list after addTempLine succeeds, which
					// is where the committed stroke is expected to sit.
					new LineAddAction(docView, linePage.getLineItems().size() - 1);
					if (docView.touchListener != null) {
						docView.touchListener.onLineChanged(null, upPoint[0], upPoint[1]);
					}
				}
			}
		}
	}

	/**
	 * Eraser handling on finger lift. It builds a square around docPoint, walks the displayed
	 * lines from last to first so the topmost one is hit first, and acts on the first line whose
	 * clipped bounds intersect the square. A removable hit is removed and ends the method. A
	 * non-removable hit is only selected, and the walk goes on so that every other displayed line
	 * gets deselected.
	 */
	private void eraseLines(DocView docView, float[] docPoint) {
		ArrayList<LineItem> lineItemList;
		LineItem lineItem;
		int lineItemListSize;
		int eraserSize;
		RectF rectFPoint;

		if (docView == null) {
			return;
		}

		lineItemList = linePage.getLineItems();
    if (lineItemList == null) {
			return;
    }

    lineItemListSize = lineItemList.size();
		Logger.d(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, lineItemListSize="
						+ lineItemListSize);

		if (docView.touchListener != null) {
			lineItem = docView.touchListener.getLineItem();
			eraserSize = lineItem.getLineSize();
		} else {
			// With no listener the eraser half-width falls back to 12. For docPoint (100, 50) the
			// square is (88, 38) to (112, 62).
			eraserSize = 12;
		}

		rectFPoint = new RectF(docPoint[0] - eraserSize, docPoint[1] - eraserSize,
						docPoint[0] + eraserSize, docPoint[1] + eraserSize);
		Logger.d(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, rectFPoint=" + rectFPoint);

		RectF docImageRectF = docView.getPageRect();
		Logger.d(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, docImageRectF="
						+ docImageRectF);

		RectF[] rectF = new RectF[lineItemListSize];
		boolean isMarked = false;

		for (int i = lineItemListSize - 1; i >= 0; i--) {
			Logger.d(TAG, "processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, line item index i="
							+ i);

			if (lineItemList.get(i).isDisplay()) {
				rectF[i] = ((LineItem) lineItemList.get(i)).getBoundsInRect(docImageRectF);

				Logger.d(TAG, new StringBuilder()
								.append("processTouchEvent, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, rectF[").append(i).append("]=").append(rectF[i]).toString());
				// The line's bounds are clipped to the page rectangle, so the parts of a line
				// outside the page cannot be erased.
				rectF[i].left = Math.max(docImageRectF.left, rectF[i].left);
				rectF[i].top = Math.max(docImageRectF.top, rectF[i].top);
				rectF[i].right = Math.min(docImageRectF.right, rectF[i].right);
				rectF[i].bottom = Math.min(docImageRectF.bottom, rectF[i].bottom);

				// isMarked makes only the first intersecting line act; later intersecting lines
				// fall into the else branch and are deselected. Lines that are not displayed are
				// skipped entirely and keep their selection state.
				if ((RectF.intersects(rectF[i], rectFPoint)) && (!isMarked)) {
          Logger.d(TAG, new StringBuilder()
							.append("mLinePage.getLineItemList, MotionEvent.ACTION_UP, LINE_TYPE_ERASER, intersects, rectF[").append(i).append("]=")
							.append(rectF[i]).toString());

					isMarked = true;
					if (!lineItemList.get(i).isRemovable()) {
						lineItemList.get(i).setSelected(true);
					} else {
						new LineRemoveAction(docView, i);
						if (docView.touchListener != null) {
							docView.touchListener.onLineChanged(
											((LineItem) lineItemList.get(i)).getLineInfo(),
											docPoint[0], docPoint[1]);
						}

						lineItemList.get(i).setSelected(false);

						// Returning here leaves the lower lines' selection flags as they were.
						return;
					}
				} else {
					lineItemList.get(i).setSelected(false);
				}
			}
		}
	}

	/**
	 * Nulling after release makes draw and processTouchEvent return early until resetDrawer or a
	 * lazy creator builds a new drawer.
	 */
	private void releaseDrawer() {
		if (lineDrawer != null) {
			lineDrawer.release();
      lineDrawer = null;
		}
	}

	private void releasePage() {
    if (linePage != null) {
			linePage.clear();
      linePage = null;
		}
	}

	/**
	 * Paints the stroke still being drawn, which is not yet in the bitmap; it does nothing when
	 * there is no canvas, no drawer, or an empty path.
	 */
	private void drawCurrentPath(Canvas canvas) {
		if (canvas == null) {
			return;
    }

		if (lineDrawer == null) {
			return;
    }

		Path path = this.lineDrawer.getPath();
		if ((path == null) || (path.isEmpty())) {
			return;
    }

		Paint paint = this.lineDrawer.getPaint();
		if (paint == null) {
			return;
    }

		canvas.drawPath(path, paint);
	}

	private void initialize() {
		this.lineDrawer = new LineDrawer();

    this.linePage = new LineItemManager();

		this.paint = new Paint();
		this.paint.setColor(-65281);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.BUTT);
		this.paint.setStrokeWidth(3.0F);
		// The dash pattern is 10 px on and 3 px off, starting 1 px into the pattern.
		DashPathEffect effect = new DashPathEffect(new float[] { 10.0F, 3.0F }, 1.0F);
		this.paint.setPathEffect(effect);
	}

	/**
	 * Resets in place when a drawer exists and recreates it only after release, so the bitmap set
	 * by setBitmapSize survives a plain reset.
	 */
	private void resetDrawer() {
		if (this.lineDrawer == null)
			this.lineDrawer = new LineDrawer();
		else
			this.lineDrawer.resetPaths();
	}

	private void resetPage() {
    if (this.linePage == null)
			this.linePage = new LineItemManager();
		else
			this.linePage.reset();
	}

	/**
	 * Restores the drawer's stroke style to the current tool's LineItem, or to a default LineItem
	 * when the view has no listener. Redraw and replay methods call it after they have changed the
	 * style for each stored line.
	 */
	private void applyDocViewLineOption(DocView docView) {
		Logger.d(TAG, "LineWrapper, setDocViewLineOption, call");
		if (this.lineDrawer == null) {
			Logger.d(TAG, "LineWrapper, setDocViewLineOption, mLineDrawer is null, return");
			return;
		}

		LineItem lineItem;
		if (docView.touchListener != null) {
			lineItem = docView.touchListener.getLineItem();
		} else {
			lineItem = new LineItem();
		}

		this.lineDrawer.setStrokeCap(lineItem.getLineType());
		this.lineDrawer.setColorFromArray(lineItem.getColorArray());
		this.lineDrawer.setStrokeWidth(lineItem.getLineSize());
		this.lineDrawer.setAlpha(lineItem.getAlpha());
	}

	/**
	 * Same as applyDocViewLineOption, except that a non-null lineItem takes priority over the
	 * tool's item.
	 */
	private void applyLineOption(DocView docView, LineItem lineItem) {
		Logger.d(TAG, "LineWrapper, setDocViewLineOption, call");
		if (this.lineDrawer == null) {
			Logger.d(TAG, "LineWrapper, setDocViewLineOption, mLineDrawer is null, return");
			return;
		}

		LineItem _lineItem;
		if (lineItem == null) {
			if (docView.touchListener != null) {
				_lineItem = docView.touchListener.getLineItem();
			} else {
				_lineItem = new LineItem();
			}
		} else {
			_lineItem = lineItem;
    }

		this.lineDrawer.setStrokeCap(_lineItem.getLineType());
		this.lineDrawer.setColorFromArray(_lineItem.getColorArray());
		this.lineDrawer.setStrokeWidth(_lineItem.getLineSize());
		this.lineDrawer.setAlpha(_lineItem.getAlpha());
	}

	/**
	 * Starts a stroke in both the drawer and the manager at the given point, then copies the
	 * tool's width and color into the temporary line. If the drawer is missing, only downPoint is
	 * recorded and nothing else starts, so later moves are ignored.
	 */
	private void beginStroke(DocView docView, float touchX, float touchY) {
		this.downPoint[0] = touchX;
		this.downPoint[1] = touchY;

		if (this.lineDrawer == null) {
			return;
    }
		this.lineDrawer.startDirectLine(this.downPoint[0], this.downPoint[1]);
    this.linePage.startDrawingFreeLine(this.downPoint[0], this.downPoint[1]);

		LineItem lineItem;
		if (docView.touchListener != null) {
			lineItem = docView.touchListener.getLineItem();
		} else {
			lineItem = new LineItem();
		}

		int lineType = lineItem.getLineType();
		this.linePage.setTempLineWidth(lineItem.getLineSize());

		int[] color = lineItem.getColor();
		// The color array is ordered alpha, red, green, blue, matching Color.argb below and the
		// order drawAllLines logs.
		this.linePage.setTempLineRange(color[0], color[1], color[2], color[3]);

		int lineSize = lineItem.getLineSize();
		this.linePage.setTempLineColor(Color.argb(color[0], color[1], color[2], color[3]));

		if (docView.touchListener != null)
			docView.touchListener.onTouchDown(this.downPoint[0], this.downPoint[1]);
	}

	/**
	 * Extends the current stroke. Callers check isDrawingFreeLine first, because this method
	 * itself does not.
	 */
	private void moveStroke(DocView docView, float touchX, float touchY) {
		this.movePoint[0] = touchX;
		this.movePoint[1] = touchY;

		if (this.lineDrawer == null) {
			return;
    }
		this.lineDrawer.addDrawPoint(this.movePoint[0], this.movePoint[1]);
    this.linePage.moveDrawingFreeLine(this.movePoint[0], this.movePoint[1]);

		if ((docView != null) && (docView.touchListener != null))
			docView.touchListener.onTouchMove(touchX, touchY);
	}

	/**
	 * After release only reset, showTempLines or setBitmapSize bring the drawer and manager back;
	 * the paint is created only in initialize.
	 */
	public void release() {
		releaseDrawer();
		releasePage();
    this.paint = null;
  }

	/**
	 * Paints in a fixed order: the committed bitmap at the origin, then the stroke in progress,
	 * then a dashed frame and the optional overlay bitmap for each displayed removable line.
	 * Without a drawer bitmap it stops after the current path, so no frames appear.
	 */
	public void draw(Canvas canvas) {
		if (this.lineDrawer == null) {
			Logger.d("lineBlink", "LineWrapper, doDrawLine, mLineDrawer is null, return");
			return;
		}
		if (this.linePage == null) {
			Logger.d("lineBlink", "LineWrapper, doDrawLine, mLinePage is null, return");
			return;
		}

		Bitmap bitmap = this.lineDrawer.getBitmap();
		RectF rectFPageImage;
		RectF rectF;
		int imageWidth;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
		}

		drawCurrentPath(canvas);

		if (bitmap == null) {
			return;
		}

		imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		rectFPageImage = new RectF(0.0F, 0.0F, imageWidth, imageHeight);

		ArrayList lineItemList = this.linePage.getLineItems();
		if (lineItemList == null) {
			return;
		}

		int lineItemListSize = lineItemList.size();
		try {
			// Bounds are clipped to the bitmap area, which stands in for the page here, so frames
			// never extend past the drawing surface.
			for (int index = lineItemListSize - 1; index >= 0; index--) {
				if ((((LineItem) lineItemList.get(index)).isDisplay()) &&
								(true == ((LineItem) lineItemList.get(index)).isRemovable())) {
					rectF = ((LineItem) lineItemList.get(index)).getBoundsInRect(rectFPageImage);

					rectF.left = Math.max(rectF.left, rectFPageImage.left);
					rectF.top = Math.max(rectF.top, rectFPageImage.top);
					rectF.right = Math.min(rectF.right, rectFPageImage.right);
					rectF.bottom = Math.min(rectF.bottom, rectFPageImage.bottom);

          if (this.lineDrawer.getOverlayBitmap() != null) {
						// The overlay is right-aligned to the frame and top-aligned with it. With
						// a frame right edge of 300 and an overlay 40 px wide, it is drawn at x =
						// 260.
						imageWidth = (int) (rectF.right - this.lineDrawer.getOverlayBitmap().getWidth());
						if ((canvas != null) && (this.lineDrawer != null))
							canvas.drawBitmap(this.lineDrawer.getOverlayBitmap(), imageWidth, rectF.top, null);
					}
					if (canvas != null) {
						canvas.drawRect(rectF, this.paint);
          }
				}

      }

    } catch (Exception e) {
			// Any exception in the loop stops the remaining frames for this draw, but it is logged
			// and never propagated to the view's draw pass.
			Logger.w("", "LineWrapper, doDrawLine, exception=" + e.toString());
		}
	}

	/**
	 * Replays every displayed stored line into the drawer with that line's own cap, ARGB color and
	 * width, then restores the tool style. The drawer must already exist; showTempLines makes sure
	 * it does before calling.
	 */
	public void drawAllLines(DocView docView) {
		Logger.d("Addon", "LineWrapper, drawLine, call, param none");
		if (this.linePage == null) {
			return;
    }

    int length = this.linePage.getLineItems().size();
		int[] color = LineItem.DEFAULT_COLOR;
		for (int i = 0; i < length; i++) {
			if (((LineItem) this.linePage.getLineItems().get(i)).isDisplay()) {
				ArrayList linePointArray = ((LineItem) this.linePage.getLineItems().get(i)).getPoints();
				boolean isFinal = ((LineItem) this.linePage.getLineItems().get(i)).isFinalSegment();

				if (linePointArray == null) {
					Logger.d(TAG, "drawLine, linePointArray is null");
				} else {
					int lineType = ((LineItem) this.linePage.getLineItems().get(i)).getLineType();
					color = ((LineItem) this.linePage.getLineItems().get(i)).getColor();
					if (color == null) {
						Logger.d(TAG, "drawLine, color is null, set color, black");
						color = LineItem.DEFAULT_COLOR;
          }

          int lineSize = ((LineItem) this.linePage.getLineItems().get(i)).getLineSize();

					this.lineDrawer.setStrokeCap(lineType);
					this.lineDrawer.setColorArgb(color[0], color[1], color[2], color[3]);
					this.lineDrawer.setStrokeWidth(lineSize);
          Logger.d(TAG, "drawLine, lineType=" + lineType);
          Logger.d(TAG, new StringBuilder()
							.append("drawLine, color, a=").append(color[0]).append(", r=").append(color[1])
							.append(", g=").append(color[2]).append(", b=").append(color[3]).toString());
          Logger.d(TAG, "drawLine, lineSize=" + lineSize);

					int linePointArrayCnt = linePointArray.size();
          for (int j = 0; j < linePointArrayCnt; j++) {
						float x, y;
						// The first point opens the line, middle points become segments, and the
						// last point either closes the line with drawLineEnd when the item is a
						// final segment, or is added as a segment followed by finishLine. A
						// one-point line only gets startLine.
						if (j == 0) {
							x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;

							this.lineDrawer.startLine(x, y);
            } else if (linePointArrayCnt - 1 == j) {
							if (isFinal) {
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;

								this.lineDrawer.drawLineEnd(x, y);
              } else {
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;

								this.lineDrawer.addSegmentPoint(x, y);
                this.lineDrawer.finishLine();
              }
            } else {
							x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;

							this.lineDrawer.addSegmentPoint(x, y);
            }
          }
        }
      }
    }

    // Without this restore, the next live stroke would inherit the style of whichever line was
    // drawn last.
    applyDocViewLineOption(docView);
  }

	/**
	 * Same replay as drawAllLines. The only difference is the closing style restore, which goes
	 * through applyLineOption so the caller's lineItem can set the style.
	 */
	public void drawAllLinesWithOption(DocView docView, LineItem lineItem) {
		Logger.d("Addon", "LineWrapper, drawLine, call, param none");
		if (this.linePage == null) {
			return;
    }

    int length = this.linePage.getLineItems().size();
		int[] color = LineItem.DEFAULT_COLOR;
		for (int i = 0; i < length; i++) {
			if (((LineItem) this.linePage.getLineItems().get(i)).isDisplay()) {
				ArrayList linePointArray = ((LineItem) this.linePage.getLineItems().get(i)).getPoints();
				boolean isFinal = ((LineItem) this.linePage.getLineItems().get(i)).isFinalSegment();

				if (linePointArray == null) {
					Logger.d(TAG, "drawLine, linePointArray is null");
				} else {
					int lineType = ((LineItem) this.linePage.getLineItems().get(i)).getLineType();
					color = ((LineItem) this.linePage.getLineItems().get(i)).getColor();
					if (color == null) {
						Logger.d(TAG, "drawLine, color is null, set color, black");
						color = LineItem.DEFAULT_COLOR;
          }

          int lineSize = ((LineItem) this.linePage.getLineItems().get(i)).getLineSize();

					this.lineDrawer.setStrokeCap(lineType);
					this.lineDrawer.setColorArgb(color[0], color[1], color[2], color[3]);
					this.lineDrawer.setStrokeWidth(lineSize);
          Logger.d(TAG, "drawLine, lineType=" + lineType);
          Logger.d(TAG, new StringBuilder()
							.append("drawLine, color, a=").append(color[0]).append(", r=").append(color[1])
							.append(", g=").append(color[2]).append(", b=").append(color[3]).toString());
          Logger.d(TAG, "drawLine, lineSize=" + lineSize);

					int linePointArrayCnt = linePointArray.size();
          for (int j = 0; j < linePointArrayCnt; j++) {
						float x, y;
						if (j == 0) {
							x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;

							this.lineDrawer.startLine(x, y);
            } else if (linePointArrayCnt - 1 == j) {
							if (isFinal) {
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;

								this.lineDrawer.drawLineEnd(x, y);
              } else {
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;

								this.lineDrawer.addSegmentPoint(x, y);
                this.lineDrawer.finishLine();
              }
            } else {
							x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;

							this.lineDrawer.addSegmentPoint(x, y);
            }
          }
        }
      }
    }

    applyLineOption(docView, lineItem);
  }

	/**
	 * Replaces the manager's contents with the given list and redraws it. clear must run before
	 * setLineItems so that earlier items and any temporary line are dropped and not mixed in.
	 */
	public void showTempLines(ArrayList<LineItem> tempLineItemList, DocView docView) {
		Logger.d("Addon", "LineWrapper, drawLine, call, param int page");

		if (tempLineItemList == null) {
			Logger.w("Addon", "LineWrapper, drawLine, tempLineItemList is null, return");
      return;
		}

		if (docView == null) {
			Logger.w("Addon", "LineWrapper, drawLine, docView is null, return");
      return;
		}

		if (this.linePage == null) {
      this.linePage = new LineItemManager();
		} else {
      this.linePage.clear();
		}

    this.linePage.setLineItems(tempLineItemList);

		if (this.lineDrawer == null) {
			this.lineDrawer = new LineDrawer();
		}

		drawAllLines(docView);
	}

	public void showTempLinesWithOption(ArrayList<LineItem> tempLineItemList, DocView docView, LineItem option) {
		Logger.d("Addon", "LineWrapper, drawLine, call, param int page");

		if (tempLineItemList == null) {
			Logger.w("Addon", "LineWrapper, drawLine, tempLineItemList is null, return");
      return;
		}

		if (docView == null) {
			Logger.w("Addon", "LineWrapper, drawLine, docView is null, return");
      return;
		}

		if (this.linePage == null) {
      this.linePage = new LineItemManager();
		} else {
      this.linePage.clear();
		}

    this.linePage.setLineItems(tempLineItemList);

		if (this.lineDrawer == null) {
			this.lineDrawer = new LineDrawer();
		}

		drawAllLinesWithOption(docView, option);
	}

	/**
	 * Replays one LineItem point by point as if it were being drawn live, sleeping 1 ms between
	 * points and taking the renderer's draw lock for each point. When isTheSameLine is true the
	 * points continue the stroke already in progress; otherwise they start a new one. The stroke
	 * is committed through touchUp only at the last point of a final segment, so a non-final chunk
	 * leaves the stroke open for the next call.
	 */
	public void drawLineDirect(DocView docView, LineItem lineItem, boolean isTheSameLine) {
		Logger.d("DrawShare", "LineWrapper, drawLineDirect, call");

		LineItem _lineItem;
		if (lineItem == null) {
			Logger.d("DrawShare", "LineWrapper, drawLineDirect, _lineItem is null, return");
			return;
		}
		_lineItem = lineItem;

    if (!_lineItem.isDisplay()) {
			Logger.d("DrawShare", "LineWrapper, drawLineDirect, _lineItem.getIsDisplay is false, return");
			return;
		}

		int[] color = LineItem.DEFAULT_COLOR;
		ArrayList linePointArray = _lineItem.getPoints();
    if (linePointArray == null) {
			Logger.d(TAG, "drawLine, linePointArray is null, return");
			return;
		}

		int lineType = _lineItem.getLineType();
		int[] colors = _lineItem.getColor();
		if (colors == null) {
			Logger.d(TAG, "drawLine, color is null, set color, black");
		} else {
			color = colors;
		}

		int lineSize = _lineItem.getLineSize();

		// This sets the drawer style to the replayed line's own style. It is restored to the tool
		// style only when a commit happened, so an open stroke keeps drawing in the replayed
		// style.
		this.lineDrawer.setStrokeCap(lineType);
		this.lineDrawer.setColorArgb(color[0], color[1], color[2], color[3]);
		this.lineDrawer.setStrokeWidth(lineSize);
    Logger.d(TAG, "drawLine, lineType=" + lineType);
    Logger.d(TAG, new StringBuilder()
				.append("drawLine, color, a=").append(color[0]).append(", r=").append(color[1])
				.append(", g=").append(color[2]).append(", b=").append(color[3]).toString());
    Logger.d(TAG, "drawLine, lineSize=" + lineSize);

    boolean isApplyLineOption = false;
    int linePointArrayCnt = linePointArray.size();
    float y;
    float x;
    try {
			// Replays the points one at a time, a millisecond apart, under the shared drawing lock.
			for (int j = 0; j < linePointArrayCnt; j++) {
				TimeUnit.MILLISECONDS.sleep(1L);

        synchronized (LineController.getInstance().getViewer().getRenderer().getDrawLock()) {
          if (isTheSameLine) {
						// A continuing chunk starts a stroke only when none is in progress, then
						// moves to its first point. Index 0 is handled before the last-index test,
						// so a one-point chunk never commits.
						if (j == 0) {
							if (!this.linePage.isDrawingFreeLine()) {
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;

								beginStroke(docView, x, y);
							}
							Logger.d("pushDraw", "drawLine, same line, start");

							x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;

							moveStroke(docView, x, y);
          } else {
							if (linePointArrayCnt - 1 == j) {
								if (!_lineItem.isFinalSegment()) {
									Logger.d("pushDraw", "drawLine, same line, end, continue");

									x = ((PointF) linePointArray.get(j)).x;
									y = ((PointF) linePointArray.get(j)).y;

									moveStroke(docView, x, y);
                } else {
									Logger.d("pushDraw", "drawLine, same line, end, last line");
									if (this.linePage.getTempLineItem() != null) {
										// The replayed item's line info is copied onto the
										// temporary item before touchUp commits it, so the
										// committed line carries that info.
										this.linePage.getTempLineItem().setLineInfo(_lineItem.getLineInfo());
                  }
                  x = ((PointF) linePointArray.get(j)).x;
									y = ((PointF) linePointArray.get(j)).y;
									touchUp(docView, x, y);
									isApplyLineOption = true;
                }
              } else {
								Logger.d("pushDraw", "drawLine, same line, move");
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;
								moveStroke(docView, x, y);
              }

            }

          } else if (j == 0) {
						// A new line first closes any stroke still open, ending it at the new
						// line's first point, and then begins its own stroke there.
						if (this.linePage.isDrawingFreeLine()) {
							Logger.d("pushDraw", "drawLine, diff line, start, drawingEnd");
							if (this.linePage.getTempLineItem() != null) {
								this.linePage.getTempLineItem().setLineInfo(_lineItem.getLineInfo());
              }
              x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;
							touchUp(docView, x, y);
							isApplyLineOption = true;
            }

            Logger.d("pushDraw", "drawLine, diff line, start");
						x = ((PointF) linePointArray.get(j)).x;
						y = ((PointF) linePointArray.get(j)).y;

						beginStroke(docView, x, y);
          } else {
						if (linePointArrayCnt - 1 == j) {
							if (!_lineItem.isFinalSegment()) {
								Logger.d("pushDraw", "drawLine, diff line, end, continue");
								x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;
								moveStroke(docView, x, y);
              } else {
								Logger.d("pushDraw", "drawLine, diff line, end, last line");
								if (this.linePage.getTempLineItem() != null) {
									this.linePage.getTempLineItem().setLineInfo(_lineItem.getLineInfo());
                }
                x = ((PointF) linePointArray.get(j)).x;
								y = ((PointF) linePointArray.get(j)).y;
								touchUp(docView, x, y);
								isApplyLineOption = true;
              }
            } else {
							Logger.d("pushDraw", "drawLine, diff line, move");
							x = ((PointF) linePointArray.get(j)).x;
							y = ((PointF) linePointArray.get(j)).y;
							moveStroke(docView, x, y);
            }
					}
        }
      }
    } catch (InterruptedException e) {
      Logger.logException(TAG, e);
      // The interrupt flag is restored and the remaining points are skipped; the style is still
      // restored if a commit happened before the interrupt.
      Thread.currentThread().interrupt();
		}
    if (isApplyLineOption) {
			applyDocViewLineOption(docView);
		}
	}

	/**
	 * Closes an open stroke at the drawer's own end point; the -1 coordinates are overwritten in
	 * finishTouch. It returns true only when a stroke was actually finished.
	 */
	public boolean endDrawing(DocView docView) {
		if (this.linePage.isDrawingFreeLine()) {
			finishTouch(docView, -1, -1, true);
			return true;
		}

		return false;
  }

	public LineDrawer getLineDrawer() {
		return this.lineDrawer;
	}

	public LineItemManager getLinePage() {
		return this.linePage;
	}

	/**
	 * The drawer is created lazily, so the bitmap size can be set before a reset or after a
	 * release.
	 */
	public void setBitmapSize(int width, int height) {
		if (this.lineDrawer == null) {
			this.lineDrawer = new LineDrawer();
    }
		this.lineDrawer.makeDrawingBitmap(width, height);
	}

	/**
	 * docPoint holds the touch in document coordinates, x then y. Without a listener the line type
	 * defaults to 1, which is a drawing type, so touches then always draw.
	 */
	public void processTouchEvent(MotionEvent event, boolean isMultiTouch, DocView docView, float[] docPoint) {
    if (this.lineDrawer == null) {
			Logger.d("process_fileviewer", new StringBuilder().append("[").append(TAG).append("] processTouchEvent, mLineDrawer is null").toString());
			return;
		}

		if (this.linePage == null) {
      Logger.d("process_fileviewer", new StringBuilder().append("[").append(TAG).append("] processTouchEvent, mLinePage is null").toString());
			return;
    }

    // A second finger ends any open stroke and ignores the event, so multi-touch gestures never
    // add points to a line.
    if (isMultiTouch) {
			Logger.d("process_fileviewer", new StringBuilder().append("[").append(TAG).append("] processTouchEvent, multi touch").toString());
			endDrawing(docView);
			return;
		}

		// Line type 3 is the eraser.
		int lineType = 1;

		// Masking with 0xFF drops the pointer index bits. The cases 0, 2 and 1 are ACTION_DOWN,
		// ACTION_MOVE and ACTION_UP, and every other action, such as cancel, is ignored.
		int action = event.getAction() & 0xFF;

		if (docView.touchListener != null) {
			LineItem lineItem = docView.touchListener.getLineItem();
			lineType = lineItem.getLineType();
		}

		switch (action) {
			case 0:
				// On touch down the eraser only notifies the listener; erasing happens on lift, in
				// eraseLines.
				if (3 == lineType) {
					if (docView.touchListener != null)
						docView.touchListener.onTouchDown(docPoint[0], docPoint[1]);
				} else {
					beginStroke(docView, docPoint[0], docPoint[1]);
        }

				break;
			case 2:
        if (!this.linePage.isDrawingFreeLine()) {
					break;
        }
        if (3 != lineType) {
					moveStroke(docView, docPoint[0], docPoint[1]);
        }

        break;
			case 1:
				if (3 == lineType) {
					eraseLines(docView, docPoint);
        } else {
          if (!this.linePage.isDrawingFreeLine()) {
						break;
          }
          touchUp(docView, docPoint[0], docPoint[1]);
				}

				break;
		}
	}

	public void reset() {
		resetDrawer();
		resetPage();
  }

	/**
	 * Deselects every stored line, including ones that are not displayed, which eraseLines leaves
	 * untouched.
	 */
	public void clearLineStates() {
    ArrayList lineList = this.linePage.getLineItems();
    if (lineList == null) {
			return;
    }

    int lineCnt = lineList.size();
		for (int q = 0; q < lineCnt; q++) {
			((LineItem) lineList.get(q)).setSelected(false);
		}
	}

  /**
   * Returns false when setOverlayBitmap throws, which includes the case where the drawer has been
   * released and is null.
   */
  public boolean setEraserBitmap(Bitmap bitmap) {
    boolean result = true;
    try {
      this.lineDrawer.setOverlayBitmap(bitmap);
    }
    catch (Exception e) {
      Logger.w(TAG, "setBitmapEraserXbox, exception=" + e.toString());
      result = false;
    }
    return result;
  }

  /**
   * Applies the given item's style to the drawer, or the tool's style when tempLineItem is null.
   */
  public void refreshLineOption(DocView docView, LineItem tempLineItem) {
		applyLineOption(docView, tempLineItem);
  }
}
