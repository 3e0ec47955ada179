/*
 * Turns drawn page content into two outputs: a JSON message that shares one stroke or announces a
 * page deletion, and an SVG document for a whole page. prepareShareJson flattens a LineItem's
 * points and timestamps, plus style taken from a second LineItem, into nested maps that Gson
 * serializes. parseLineRoot reads the inner "line" object of such a message back into ShareLine
 * and PagePoint through matching serialized names. prepareSvg builds a DOM whose svg root is sized
 * to the image and adds one styled g group per LineItem, filled by the add helper chosen from its
 * figure type. It then adds numbered memo markers and serializes the tree with a Transformer.
 */
package com.telvetia.mt.doc.line;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.line.drawing.LineDataBase;
import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.memo.cache.model.MemoPage;
import com.telvetia.mt.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgExporter {
	/**
	 * Log tag used for the exception messages in prepareSvg and printTestFile.
	 */
	private static final String tag = "f";

    /**
     * Directory that printTestFile joins with testFileName to locate the file it prints.
     */
    private static final String filesDir = "/data/data/com.btb.pump.ppm.solution/files/";
	private static final String testFileName = "test.svg";
	
	/**
	 * One shared point; the x, y and z keys match the point maps written by prepareShareJson,
	 * where z carries the point's time value.
	 */
	public class PagePoint {
		@SerializedName("x") private int pointX;
		@SerializedName("y") private int pointY;
		@SerializedName("z") private long pointZ;
		public int getX() { return pointX; }
		public int getY() { return pointY; }
		public long getZ() { return pointZ; }
		public void setX(int x) { pointX = x; }
		public void setY(int y) { pointY = y; }
		public void setZ(long z) { pointZ = z; }
	}
	
	/**
	 * Every serialized name here matches a key that prepareShareJson puts into the inner line map,
	 * including the lowercase "figuretype", so a shared line can be read back into this class.
	 */
	public class ShareLine {
		@SerializedName("Red") private int red;
		@SerializedName("Green") private int green;
		@SerializedName("Blue") private int blue;
		@SerializedName("opacity") private float opacity;
		@SerializedName("penType") private int penType;
		@SerializedName("width") private int width;
		@SerializedName("lineId") private String lineId;
		@SerializedName("mode") private String mode;
		@SerializedName("isLastLine") private boolean isLastLine;
		@SerializedName("points") private  ArrayList<PagePoint> points;
		@SerializedName("imgW") private int imgW;
		@SerializedName("imgH") private int imgH;
		@SerializedName("figuretype") private int figureType;

		/**
		 * The list is created on first use, so a ShareLine parsed from JSON without a "points" key
		 * can still accept points.
		 */
		public void addPoint(int x, int y, long z) {
			PagePoint pelement = new PagePoint();
			pelement.setX(x);
			pelement.setY(y);
			pelement.setZ(z);
			if (points == null) {
				points = new ArrayList<PagePoint>();
			}
			points.add(pelement);
		}

		/**
		 * Deep copy: each point gets a new PagePoint, so changing points on the copy leaves this
		 * line's points untouched.
		 */
		public ShareLine copy() {
			ShareLine tempLine = new ShareLine();
			tempLine.red = this.red;
			tempLine.green = this.green;
			tempLine.blue = this.blue;
			tempLine.opacity = this.opacity;
			tempLine.penType = this.penType;
			tempLine.width = this.width;
			tempLine.lineId = this.lineId;
			tempLine.mode = this.mode;
			tempLine.isLastLine = this.isLastLine;
			tempLine.imgW = this.imgW;
			tempLine.imgH = this.imgH;
			tempLine.figureType = this.figureType;

			// The copy always ends up with a non-null list, even when this line has no points.
			if (tempLine.points == null) {
				tempLine.points = new ArrayList<PagePoint>();
			} else {
				tempLine.points.clear();
			}

			// A null source list counts as zero points, so the copy's list is empty.
			final int count = this.points != null ? this.points.size() : 0;
			for (int idx = 0; idx < count; ++idx) {
				PagePoint point = new PagePoint();
				point.pointX = this.points.get(idx).pointX;
				point.pointY = this.points.get(idx).pointY;
				point.pointZ = this.points.get(idx).pointZ;
				tempLine.points.add(point);
			}

			return  tempLine;
		}

		public int getBlue() { return blue; }
		public int getGreen() { return green; }
		public int getImgH() {return imgH; }
		public int getImgW() {
			return imgW;
		}
		public boolean isLastLine() { return isLastLine; }
        public String getLineId() { return lineId; }
        public String getMode() { return mode; }
        public float getOpacity() { return opacity; }
        public int getPenType() { return penType; }
        /**
         * Returns the internal list itself, so changes made by the caller affect this line; it is
         * null if no points were parsed or added.
         */
        public ArrayList<PagePoint> getPoints() { return points; }
        public int getRed() { return red; }
        public int getFigureType() { return figureType; }
        public int getWidth() { return width; }

	}
	
	/**
	 * Matches the {"line": {...}} object that prepareShareJson stores under "content", not the
	 * whole outer message.
	 */
	public class LineRoot {
		@SerializedName("line") private ShareLine line;
		public ShareLine getLine() { return line; }
		/**
		 * If the parsed JSON had no "line" key, line is null and this call throws a
		 * NullPointerException.
		 */
		@Override
		public String toString() { return line.toString(); }

    }

	/**
	 * Expects the content object that holds "line", not the full message with mtngId and metaType;
	 * malformed JSON makes Gson throw, and nothing here catches it.
	 */
	public static LineRoot parseLineRoot(final String svgJsonString) {
		Gson gson = new Gson();
		LineRoot model = null;

		model = gson.fromJson(svgJsonString, LineRoot.class);
		Logger.debug("DrawShare", "----------------------------------------------------, begin");
		Logger.debug("DrawShare", "parsingSVGForShare, lineRoot=" + model.toString());
		Logger.debug("DrawShare", "----------------------------------------------------, end");
		return model;
	}

	/**
	 * Builds the JSON used to share a drawn line, or a page deletion, with other participants.
	 */
	public synchronized static String prepareShareJson(final String meetingId, String fileID, int page, final LineItem newLine, final LineItem styleLine, final String mode, final int imgW, final int imgH) {
		Logger.debug("DrawShare", "prepareSVGForShare, call, meetingID="	 + meetingId + ", fileID=" + fileID + ", page=" + page);
		// Callers receive the literal string "error" instead of JSON when either line is null, so
		// they must check for it before sending.
		if (newLine == null) return "error";
        if (styleLine == null) return "error";

		// Comparing from the literal side keeps a null mode from throwing; null or any
		// unrecognised mode falls through to metaType 1.
		int metaType = 1; // 1:newLine, 2:deleteCurPage, 3:deleteAllPage
        if("deleteCurPage".equals(mode)) {//현재 페이지 삭제
            metaType = 2;
        } else if("deleteAllPage".equals(mode)) {//전체 페이지 삭제
            metaType = 3;
        } else {
            //라인 공유 - metaType=1
        }
		
		String convertData = "";
		try {
			// map is the outer message, child wraps the line under "line", and child2 holds the
			// line's own fields.
			Map map = new HashMap();
			Map child = new HashMap();
			Map child2 = new HashMap();
            
            if(1 == metaType) {
                List<Map> pointList = new ArrayList<Map>();
                // Points and times are read at the same index, so getTimes must have at least as
                // many entries as getPoints.
                final int pointCount = newLine.getPoints().size();

                for(int idx=0; idx<pointCount; ++idx) {
                    final PointF p = 	newLine.getPoints().get(idx);
                    // A time entry that is not a Long throws a ClassCastException; the catch below
                    // logs it, and the method returns an empty string.
                    final long t = 		(Long) newLine.getTimes().get(idx);

                    Map pointMap = new HashMap();
                    // The int cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
                    pointMap.put("x", (int) p.x );
                    pointMap.put("y", (int) p.y );
                    pointMap.put("z", t );

                    pointList.add(pointMap);
                }

                // Colour, width, pen type and figure type come from styleLine, while the id,
                // last-line flag and points come from newLine.
                child2.put( "Red", styleLine.getRed());
                child2.put( "Green", styleLine.getGreen());
                child2.put( "Blue", styleLine.getBlue());
                // The "opacity" value is computed from the pen type by the same call that
                // prepareSvg uses for stroke-opacity.
                child2.put( "opacity", LineDataBase.widthScaleForLineType(styleLine.getPenType()) );
                child2.put( "width", styleLine.getWidth());
                child2.put( "penType", styleLine.getPenType());
                child2.put( "lineId", newLine.getLineId());
                child2.put( "isLastLine", newLine.isLastLine());
                child2.put( "mode", mode );
                child2.put( "points", pointList);
                child2.put( "imgW", imgW);
                child2.put( "imgH", imgH);
                child2.put( "figuretype", styleLine.getFigureType());

            	//{ "line" : {"" : "",  ...}
                child.put("line", child2);

                //{"mtngId" : "", "content" : {...} ...}
                map.put("mtngId", meetingId);
                map.put("content", child);
                map.put("page", page);
                map.put("attcFileId", fileID);
                map.put("metaType", metaType);
            } else {
                //{"mtngId" : "", "content" : ... }
                map.put("mtngId", meetingId);
                // Deletion messages carry an empty string as content and no line data, yet newLine
                // and styleLine must still be non-null to get past the checks above.
                map.put("content", "");
                map.put("page", page);
                map.put("attcFileId", fileID);
                map.put("metaType", metaType);
            }
			
			GsonBuilder builder = new GsonBuilder();
			// serializeNulls writes null values such as a null lineId or meetingId as explicit
			// nulls instead of dropping the key, and disableHtmlEscaping leaves characters like <
			// and = as they are.
			Gson gson = builder.setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
			convertData = gson.toJson(map);
			
			Logger.debug("DrawShare", "prepareSVGForShare, convertData.length=" + convertData.length());
			Logger.debug("DrawShare", "prepareSVGForShare, convert data : " + convertData);
		} catch(Exception e) {
			// Any exception is logged only, and the method returns whatever convertData holds,
			// which is an empty string if serialization did not finish.
			Logger.error("DrawShare", "exception=" + e.toString());
		}
		Logger.debug("DrawShare", "prepareSVG end");
		
		return convertData;
	}

    /**
     * Returns the serialized SVG text, or null if building the parser or running the transformer
     * fails.
     */
    public static String prepareSvg(int page, ArrayList<LineItem> LineItemList, ArrayList<MemoPage> memoPages, int imgW, int imgH){
        Logger.debug("memo", "prepareSVG, page : " + page);
        Paint p = new Paint();
        p.setColor(Color.BLACK);

        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document doc = documentBuilder.newDocument();

            // The root svg element carries the SVG and xlink namespaces, an id, the image size and
            // a matching viewBox.
            Element rootElement = doc.createElement("svg");
            doc.appendChild(rootElement);		//document에 root element 추가

            //rootElement에 들어갈 attribute 추가
            Attr attr = doc.createAttribute("xmlns");
            attr.setValue("http://www.w3.org/2000/svg");
            rootElement.setAttributeNode(attr);

            attr = doc.createAttribute("xmlns:xlink");
            attr.setValue("http://www.w3.org/1999/xlink");
            rootElement.setAttributeNode(attr);

            attr = doc.createAttribute("id");
            attr.setValue("body");
            rootElement.setAttributeNode(attr);

            String width = Integer.toString(imgW);
            String height = Integer.toString(imgH);

            Logger.debug("", "prepareSVG, call, image original width=" + width + ", height=" + height);
            attr = doc.createAttribute("width");
            attr.setValue(width);
            rootElement.setAttributeNode(attr);

            attr = doc.createAttribute("height");
            attr.setValue(height);
            rootElement.setAttributeNode(attr);

            attr = doc.createAttribute("viewBox");
            // The viewBox matches width and height, so one SVG unit equals one pixel of the
            // original image; for example, 800 by 600 gives "0 0 800 600".
            attr.setValue(String.format("0 0 %s %s", width, height));
            rootElement.setAttributeNode(attr);



            Element gElement = null;

            int lineCount = 0;
            // A null line list is treated as empty, so the result holds only the root and any memo
            // markers.
            if(null != LineItemList)
                lineCount = LineItemList.size();
            Logger.debug("memo", "_lineItemList size : " + lineCount);
            for(int lineIndex=0; lineIndex<lineCount; ++lineIndex) {
                final LineItem item = LineItemList.get(lineIndex);
                final int count = item.getPoints().size();

                gElement = doc.createElement("g");

                // Locale.US keeps a dot as the decimal separator in %f, so 0.5 becomes "0.500000"
                // even on devices whose locale uses a comma.
                String styleStr = String.format(Locale.US, "stroke-opacity:%f; stroke:RGB(%d, %d, %d); stroke-width: %d;" ,
                        LineDataBase.widthScaleForLineType(item.getPenType()) , item.getRed(), item.getGreen(), item.getBlue(), item.getWidth());

                // Stroke colour, width and opacity go on the group, and the shape elements added
                // below inherit them.
                gElement.setAttribute("style", styleStr );
                int figureType = item.getFigureType();
                // figure types: 0 stroke, 1 line, 2 arrow, 3 rect, 4 round rect, 5 ellipse
                switch(figureType) {
                    case 0:
                        addLines(doc, gElement, item);
                        break;

                    case 1:
                        addLine(doc, gElement, item);
                        break;

                    case 2:
                        addArrow(doc, gElement, item);
                        break;

                    case 3:
                        addRect(doc, gElement, item);
                        break;

                    case 4:
                        addRoundRect(doc, gElement, item);
                        break;

                    case 5:
                        addEllipse(doc, gElement, item);
                        break;
                }

                // Groups are appended in list order, so later lines are painted over earlier ones.
                rootElement.appendChild(gElement);

            } //for(int lineIndex=0; lineIndex<lineCount; ++lineIndex)

            // add memos
            addMemos(rootElement, doc, gElement, memoPages);

            // No output properties are set on the transformer, so its defaults decide formatting
            // and the XML declaration.
            TransformerFactory transformerFactory 	= TransformerFactory.newInstance();
            Transformer transformer 				= transformerFactory.newTransformer();
            DOMSource source 						= new DOMSource(doc);

            String s = doc.toString();
            StringWriter sw = new StringWriter();

            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);

            StringBuffer buf = sw.getBuffer();

            return buf.toString();

        } catch (ParserConfigurationException pce) {
            // Each failure is logged under tag, and execution falls through to the final return
            // null.
            Logger.debug(tag, "ParserConfigurationException:" + pce.toString());
        } catch (TransformerConfigurationException tce) {
            Logger.debug(tag, "TransformerConfigurationException:" + tce.toString());
        } catch (TransformerException te) {
            Logger.debug(tag, "TransformerException :" +  te.toString());
        }
        return null;
    }

    /**
     * Draws an arrow head at the last point of the line.
     */
    private static void addArrow(Document doc, Element e, LineItem dataSource) {
        // Only the last point is used: the head is three fixed offsets from the tip, whatever the
        // line's direction; a tip at (100,100) gives "95.0,90.0 100.0,100.0 115.0,80.0".
        final int count = dataSource.getPoints().size();
        // With no points, nothing is appended and the group stays empty.
        if (count == 0) return;

        final PointF p2 = dataSource.getPoints().get(count - 1);

        String arrowPointStr = String.format("%s,%s %s,%s %s,%s",
                Float.toString(p2.x - 5),
                Float.toString(p2.y - 10),

                Float.toString(p2.x),
                Float.toString(p2.y),

                Float.toString(p2.x + 15),
                Float.toString(p2.y - 20)
        );

        Element pe = doc.createElement("polyline");

        Attr attr = doc.createAttribute("points");
        attr.setValue(arrowPointStr);
        pe.setAttributeNode(attr);

        // A miter join and no fill keep the head an open stroked chevron, with its stroke taken
        // from the group style.
        attr = doc.createAttribute("stroke-linejoin");
        attr.setValue("miter");
        pe.setAttributeNode(attr);

        attr = doc.createAttribute("fill");
        attr.setValue("none");
        pe.setAttributeNode(attr);

        e.appendChild(pe);
    }

	/**
	 * Adds one line element per pair of consecutive points.
	 */
	private static void addLines(Document doc, Element e, LineItem dataSource) {
		// n points give n line elements, and the last one is zero-length; for points A, B, C the
		// segments are A-B, B-C and C-C. An empty list adds nothing.
		final int count = dataSource.getPoints().size();
		for(int idx = 0; idx < count; ++idx) {
			final PointF p1 = dataSource.getPoints().get(idx);
			final PointF p2 = ( idx == count-1 ) ? dataSource.getPoints().get(idx) : dataSource.getPoints().get(idx+1);
			
			Element line = doc.createElement("line");
			Attr attr = doc.createAttribute("x1");
			attr.setValue(Float.toString( p1.x ));
			line.setAttributeNode(attr);
			
			attr = doc.createAttribute("y1");
			attr.setValue(Float.toString(p1.y));
			line.setAttributeNode(attr);
			
			attr = doc.createAttribute("x2");
			attr.setValue(Float.toString( p2.x ) );
			line.setAttributeNode(attr);
			
			attr = doc.createAttribute("y2");
			attr.setValue(Float.toString( p2.y ));
			line.setAttributeNode(attr);
			
			e.appendChild(line);
		}
	}
	
	/**
	 * Adds a numbered marker for each memo to the root element.
	 */
	private static void addMemos(Element rootElement, Document doc, Element element, ArrayList<MemoPage> memoPages) {

        // Markers go straight under the root after all line groups, so they paint above every
        // stroke.
        int count = 0;
        if(null != memoPages)
		    count = memoPages.size();
        Logger.debug("memo", "getMemoCount : " + count);
		for( int index=0; index<count; ++index ) {
			// Each marker is a 20 by 20 yellow box with a black outline, its top-left corner at
			// the memo's position.
			Element memoEle = doc.createElement("rect");

			Attr attr = doc.createAttribute("x");
			attr.setValue(Float.toString(memoPages.get(index).getPosition().x));
			memoEle.setAttributeNode(attr);
			
			attr = doc.createAttribute("y");
			attr.setValue(Float.toString(memoPages.get(index).getPosition().y));
			memoEle.setAttributeNode(attr);
			
			attr = doc.createAttribute("width");
			attr.setValue(Float.toString(20));
			memoEle.setAttributeNode(attr);
			
			attr = doc.createAttribute("height");
			attr.setValue(Float.toString(20));
			memoEle.setAttributeNode(attr);

            memoEle.setAttribute("style", String.format("stroke:#000000; fill: #ffff33") );
			
			rootElement.appendChild(memoEle);

			Element memoText = doc.createElement("text");

			attr = doc.createAttribute("x");
			// The label sits 7 right and 15 down inside the box and shows the 1-based index; a
			// memo at (30,40) gets the text "1" at (37.0,55.0).
			attr.setValue(Float.toString(memoPages.get(index).getPosition().x+7));
			memoText.setAttributeNode(attr);
			
			attr = doc.createAttribute("y");
			attr.setValue(Float.toString(memoPages.get(index).getPosition().y+15));
			memoText.setAttributeNode(attr);
			
			memoText.appendChild(doc.createTextNode(Integer.toString(index+1)));
			
			rootElement.appendChild(memoText);
		}			
	}
	
	/**
	 * Uses the first and last points as opposite corners and draws the ellipse inside that box,
	 * ignoring any points in between.
	 */
	private static void addEllipse(Document doc, Element e, LineItem dataSource) {
		final int count = dataSource.getPoints().size();
		// With no points nothing is added; a single point gives an ellipse with zero radii.
		if (count == 0) return;
		
		final PointF p1 = dataSource.getPoints().get(0);
		final PointF p2 = dataSource.getPoints().get(count-1);

		// The first and last points are opposite corners of the bounding box. Taking the minimum
		// makes a drag in any direction give non-negative radii.
		final float left = Math.min(p1.x, p2.x);
		final float top = Math.min(p1.y, p2.y);
		
		// The radii are half the box size; p1(10,20) and p2(50,80) give rx 20, ry 30 and centre
		// (30,50).
		final float width = Math.abs(p1.x - p2.x) / 2;
		final float height = Math.abs(p1.y - p2.y) / 2;
		
		Element pe = doc.createElement("ellipse");
		
		Attr attr = doc.createAttribute("cx");
		attr.setValue(Float.toString( left + width ));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("cy");
		attr.setValue(Float.toString( top + height ));
		pe.setAttributeNode(attr);

		attr = doc.createAttribute("rx");
		attr.setValue(Float.toString(width));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("ry");
		attr.setValue(Float.toString(height));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("fill");
		attr.setValue("none");
		pe.setAttributeNode(attr);
		
		e.appendChild(pe);		
	}

	/**
	 * Draws an unfilled rectangle whose opposite corners are the first and last points, ignoring
	 * any points in between.
	 */
	private static void addRect(Document doc, Element e, LineItem dataSource) {
		final int count = dataSource.getPoints().size();
		// With no points nothing is added; a single point gives a rectangle of zero width and
		// height.
		if (count == 0) return;
		
		final PointF p1 = dataSource.getPoints().get(0);
		final PointF p2 = dataSource.getPoints().get(count-1);

		// The first and last points are opposite corners of the box. For p1(50,80) and p2(10,20):
		// x=10, y=20, width=40, height=60.
		final float left = Math.min(p1.x, p2.x);
		final float top = Math.min(p1.y, p2.y);
		
		final float width = Math.abs(p1.x - p2.x);
		final float height = Math.abs(p1.y - p2.y);
		
		Element pe = doc.createElement("rect");
		
		Attr attr = doc.createAttribute("x");
		attr.setValue(Float.toString( left ));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("y");
		attr.setValue(Float.toString( top ));
		pe.setAttributeNode(attr);

		attr = doc.createAttribute("width");
		attr.setValue(Float.toString(width));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("height");
		attr.setValue(Float.toString(height));
		pe.setAttributeNode(attr);
		
		// Zero corner radii keep the corners sharp, which is what sets this shape apart from
		// addRoundRect.
		attr = doc.createAttribute("rx");
		attr.setValue("0");
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("ry");
		attr.setValue("0");
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("fill");
		attr.setValue("none");
		pe.setAttributeNode(attr);
		
		e.appendChild(pe);		
	}	
	
	/**
	 * Corner radius follows the stroke width, with a minimum of 10.
	 */
	private static void addRoundRect(Document doc, Element e, LineItem dataSource) {
		final int count = dataSource.getPoints().size();
		if (count == 0) return;
		
		final PointF p1 = dataSource.getPoints().get(0);
		final PointF p2 = dataSource.getPoints().get(count-1);

		final float left = Math.min(p1.x, p2.x);
		final float top = Math.min(p1.y, p2.y);
		
		final float width = Math.abs(p1.x - p2.x);
		final float height = Math.abs(p1.y - p2.y);
		
		// For example, stroke width 4 gives radius 10 and width 16 gives 16; SVG rendering limits
		// rx and ry to half the box's width and height.
		int roundPixel = dataSource.getWidth();
		if(roundPixel < 10)
			roundPixel = 10;
		
		Element pe = doc.createElement("rect");
		
		Attr attr = doc.createAttribute("x");
		attr.setValue(Float.toString( left ));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("y");
		attr.setValue(Float.toString( top ));
		pe.setAttributeNode(attr);

		attr = doc.createAttribute("width");
		attr.setValue(Float.toString(width));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("height");
		attr.setValue(Float.toString(height));
		pe.setAttributeNode(attr);
		
		// The same radius is used for rx and ry, so the corners are circular arcs, not elliptical
		// ones.
		attr = doc.createAttribute("rx");
		attr.setValue(Integer.toString(roundPixel));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("ry");
		attr.setValue(Integer.toString(roundPixel));
		pe.setAttributeNode(attr);
		
		attr = doc.createAttribute("fill");
		attr.setValue("none");
		pe.setAttributeNode(attr);
		
		e.appendChild(pe);		
	}	

	/**
	 * Adds a single line from the first to the last point.
	 */
	private static void addLine(Document doc, Element e, LineItem dataSource) {
		// Any points between the first and last are ignored; a single point gives a zero-length
		// line.
		final int count = dataSource.getPoints().size();
		if (count == 0) return;
		
		final PointF p1 = dataSource.getPoints().get(0);
		final PointF p2 = dataSource.getPoints().get(count-1);
		
		Element line = doc.createElement("line");
		Attr attr = doc.createAttribute("x1");
		attr.setValue(Float.toString( p1.x ));
		line.setAttributeNode(attr);
		
		attr = doc.createAttribute("y1");
		attr.setValue(Float.toString(p1.y));
		line.setAttributeNode(attr);
		
		attr = doc.createAttribute("x2");
		attr.setValue(Float.toString( p2.x ) );
		line.setAttributeNode(attr);
		
		attr = doc.createAttribute("y2");
		attr.setValue(Float.toString( p2.y ));
		line.setAttributeNode(attr);
		
		e.appendChild(line);		
	}		
	
	/**
	 * Prints the test SVG file to standard output.
	 */
	public static void printTestFile() {
        // If the file is missing, the method logs the fact and returns without printing anything.
        File test = new File(filesDir + testFileName);
        if( false == test.exists() ) {
        	Logger.debug("memo", "file in not exist");
        	return;
        } else {
        	Logger.debug("memo", "file exist, file : " + test.toString());
        }

        BufferedReader breader = null;
        try {
            breader =  new BufferedReader(new FileReader(test));
            String buffer;

            // The file is copied to standard output one line at a time, without its original line
            // endings.
            while ((buffer = breader.readLine()) != null) {
                System.out.println(buffer);
            }
        } catch (FileNotFoundException e) {
        	Logger.logException(tag, e);
        } catch (IOException e) {
        	Logger.logException(tag, e);
        } finally {
            // The reader is closed in every case, and a failure while closing is ignored.
            try {
                if (breader != null) {
                    breader.close();
                }
            } catch (IOException e) {

            }
        }
	}
}
