package com.telvetia.mt.line.drawing;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * One drawn line: its points with their times, pen type, figure type, width and ARGB colour.
 * Shared by the line store (LineDataBase), the SVG/share exporter and the v2 page painters.
 */
public class LineItem {
    /** Opaque black, used when a line carries no colour. */
    public static final int[] DEFAULT_COLOR = {255, 0, 0, 0};

    private String lineId = "";
    private boolean lastLine;
    private int penType;
    private int figureType;
    private int width;
    private int[] color;
    private boolean visible = true;
    private final Rect range = new Rect();
    private ArrayList<PointF> points = new ArrayList<>();
    private ArrayList<Long> times = new ArrayList<>();

    public LineItem copy() {
        LineItem item = new LineItem();
        item.lineId = lineId;
        item.lastLine = lastLine;
        item.penType = penType;
        item.figureType = figureType;
        item.width = width;
        item.color = color == null ? null : color.clone();
        item.visible = visible;
        item.range.set(range);
        for (PointF p : points) {
            item.points.add(new PointF(p.x, p.y));
        }
        item.times.addAll(times);
        return item;
    }

    /** Empties the points for a new stroke, keeping the style. */
    public void reset() {
        points.clear();
        times.clear();
        range.setEmpty();
    }

    public void clear() {
        reset();
        lineId = "";
        color = null;
    }

    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));
        times.add(System.currentTimeMillis());
    }

    public String getLineId() { return lineId; }
    public void setLineId(String lineId) { this.lineId = lineId; }
    public String getId() { return lineId; }

    public boolean isLastLine() { return lastLine; }
    public void setLastLine(boolean lastLine) { this.lastLine = lastLine; }
    /** The last piece of a line runs straight to its final point. */
    public boolean isStraightEnd() { return lastLine; }

    public int getPenType() { return penType; }
    public void setPenType(int penType) { this.penType = penType; }
    public int getCapStyle() { return penType; }

    public int getFigureType() { return figureType; }
    public void setFigureType(int figureType) { this.figureType = figureType; }
    public int getType() { return figureType; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public float getStrokeWidth() { return width; }

    public void setColor(int alpha, int red, int green, int blue) { color = new int[]{alpha, red, green, blue}; }
    public void setColor(int argb) { setColor(argb >>> 24, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF); }
    public int[] getColor() { return color; }
    public int getRed() { return color == null ? 0 : color[1]; }
    public int getGreen() { return color == null ? 0 : color[2]; }
    public int getBlue() { return color == null ? 0 : color[3]; }

    public void setRange(int left, int top, int right, int bottom) { range.set(left, top, right, bottom); }
    public boolean isVisible() { return visible; }

    public ArrayList<PointF> getPoints() { return points; }
    public void setPoints(ArrayList<PointF> points) { this.points = points; }
    public ArrayList<PointF> getLinePointArray() { return points; }
    public ArrayList<Long> getTimes() { return times; }
    public void setTimes(ArrayList<Long> times) { this.times = times; }
    /** Per-point times, merged alongside the points when a line arrives in pieces. */
    public ArrayList<Long> getSegments() { return times; }
}
