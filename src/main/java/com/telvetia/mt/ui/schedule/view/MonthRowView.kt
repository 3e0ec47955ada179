/*
 * Draws one week row of a month calendar as a custom View: seven equal columns, each with a day
 * number at the top and stacked schedule bars below it. A continuous item's bar stretches across
 * as many columns as weekDto.checkContinuousCount reports. Setting weekDto clears the recorded bar
 * areas and triggers a redraw. onDraw rebuilds the column rectangles when the size changed and
 * draws every day number. It then runs drawDayItem in a measuring pass that settles each column's
 * row limit, followed by a painting pass; bars recorded in drawAreaList are shared across columns
 * so a +N overflow label is not placed over a bar spanning in from an earlier day. An ACTION_UP
 * inside a column reports that column's index to dayClickListener.
 */
package com.telvetia.mt.ui.schedule.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.telvetia.mt.sync.ui.util.DisplayUtils
import com.telvetia.mt.ui.schedule.week.DayDto
import com.telvetia.mt.ui.schedule.week.WeekDto
import com.telvetia.mt.util.Logger
import com.wemeets.meettalk.yura.R
import java.util.Calendar

class MonthRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Size used for the last column layout; onDraw compares it with the current width and height
     * to decide whether initArea must rebuild areaList.
     */
    private var lastWidth: Int = 0
    private var lastHeight: Int = 0
    /**
     * Gap in raw pixels, not dp, between stacked bars and between a bar's edge and its text or
     * label; it is also part of the row pitch itemBarHeight + itemPadding.
     */
    private val itemPadding = 5

    /**
     * The seven column rectangles built by initArea, indexed the same way as weekDto.getDay and
     * dayClickListener.
     */
    private val areaList = ArrayList<RectF>()
    /**
     * Bars recorded by drawArea and drawDayItem in view coordinates; a +N label is skipped, or a
     * measuring column fails, when its anchor point falls inside one of these. It is cleared only
     * when weekDto is set or a measuring column fails, so the painting pass still sees the rects
     * recorded while measuring.
     */
    private val drawAreaList = ArrayList<RectF>()

    private val itemBarHeight = context.resources.getDimensionPixelSize(R.dimen.cal_item_bar_height).toFloat()
    private val areaPadding = context.resources.getDimensionPixelSize(R.dimen.cal_area_padding).toFloat()

    /**
     * Clearing drawAreaList here keeps bars of the previous week from blocking labels in the new
     * one.
     */
    var weekDto: WeekDto<*>? = null
        set(value) {
            field = value
            drawAreaList.clear()
            invalidate()
        }

    /**
     * Built once, on first access, from the Calendar at that moment; drawDayText compares each
     * day's year, month and day against it.
     */
    private val today: DayDto<IScheduleItem> by lazy {
        val sCalendar = Calendar.getInstance()

        DayDto(
            sCalendar[Calendar.YEAR],
            sCalendar[Calendar.MONTH],
            sCalendar[Calendar.DAY_OF_MONTH],
            ArrayList()
        )
    }

    /**
     * The current-month paints use the cal_day_text size and the other-month ones
     * cal_other_day_text, so the paint chosen in makeDayTextPaint also changes the text height
     * that onDraw derives the bar offset from.
     */
    private val paintCurrentMonthDay: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_day_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_day_text_color)
                textAlign = Paint.Align.CENTER
            }
        }

    private val paintCurrentMonthDayToDay: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_day_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_day_text_today_color)
                textAlign = Paint.Align.CENTER
            }
        }

    private val paintCurrentMonthDayHoliday: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_day_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_day_text_holiday_color)
                textAlign = Paint.Align.CENTER
            }
        }

    /**
     * Fill of the oval drawn behind today's number.
     */
    private val paintCurrentMonthDayBg: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, R.color.cal_other_day_text_bg_color)
            }
        }

    private val paintOtherMonthDay: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_other_day_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_other_day_text_color)
                textAlign = Paint.Align.CENTER
            }
        }

    private val paintOtherMonthDayHoliday: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_other_day_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_other_day_text_holiday_color)
                textAlign = Paint.Align.CENTER
            }
        }

    /**
     * Colour is reassigned per item just before each bar is drawn.
     */
    private val paintItemBar: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG)
        }
    /**
     * Shared by every bar; drawDayItem sets its colour and textAlign per item, and those settings
     * carry over into later draws.
     */
    private val paintItemBarText: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_item_bar_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_item_bar_text_color)
                textAlign = Paint.Align.CENTER
            }
        }

    /**
     * Right-aligned so the +N label ends at the x passed in, itemPadding left of the column's
     * right edge.
     */
    private val paintItemBarMoreText: Paint
        by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.cal_item_bar_text).toFloat()
                color = ContextCompat.getColor(context, R.color.cal_item_bar_more_text_color)
                textAlign = Paint.Align.RIGHT
            }
        }

    /**
     * If text is too wide, characters are dropped from the end until the rest plus the .. suffix
     * measures under width, then .. is appended; text that already fits is returned unchanged. For
     * example, if Meeting is too wide and Meet is the first prefix that, with the suffix, fits,
     * the result is Meet..
     */
    private fun convertTextEnd(text: String, width: Float, paint: Paint): String {
        var returnStr = text
        val ellipsis = paint.measureText("..")
        if (paint.measureText(returnStr) > width) {
            do {
                returnStr = returnStr.substring(0, returnStr.length - 1)
            } while (paint.measureText(returnStr) + ellipsis >= width)
            returnStr += ".."
        }
        return returnStr
    }

    /**
     * Draws a column's day number and bars in one pass, sizing the row count from the column's own
     * height. When items overflow, the last fitting row holds a +N label instead of a bar, with N
     * = size - needCount + 1; for example, 6 items and 4 rows give +3, the items from the fourth
     * row on.
     */
    private fun drawArea(day: DayDto<*>, canvas: Canvas, areaRect: RectF) {
        canvas.save()
        // Clip and translate so drawDayText works in column-local coordinates; restore undoes both
        // before the bars are drawn in view coordinates.
        canvas.clipRect(areaRect)
        canvas.translate(areaRect.left, areaRect.top)
        val paintDay = drawDayText(canvas, day, areaRect)
        canvas.restore()

        // Text height plus padding above and below gives the y where the first bar starts.
        val textHeight = -paintDay.ascent() + paintDay.descent()
        var topOffset = textHeight + (areaPadding * 2)
        val needCount = ((areaRect.height() - topOffset) / (itemBarHeight + itemPadding)).toInt()

        val isAllDraw = day.items.size <= needCount
        val forCount = if (isAllDraw) {
            day.items.size
        } else {
            needCount
        }

        var continuousCount: Int
        for (index in 0 until forCount) {
            val item = day.items[index]
            continuousCount = if (item.isContinuous()) {
                weekDto!!.checkContinuousCount(item)
            } else {
                1
            }

            if (item.isContinuous()) {
                Logger.d(TAG, "s=${item.getStart()}, e=${item.getEnd()}, continuousCount=$continuousCount")
            }

            val newAreaRect = RectF(
                areaRect.left + areaPadding,
                topOffset,
                areaRect.left + (areaRect.width() * continuousCount) - areaPadding,
                topOffset + itemBarHeight
            )

            // 마지막 이거나, 일정이 너무 많다면 + 표시
            if (!isAllDraw && index == (forCount - 1) ||
                index == (needCount - 1) && item.isPlaceholder()
            ) {
                val findArea = drawAreaList.firstOrNull {
                    it.contains(
                        areaRect.left + areaRect.width() - itemPadding,
                        newAreaRect.centerY() + (-paintItemBarText.ascent() / 2)
                    )
                }
                if (findArea == null) {
                    val drawTextCnt = day.items.size - needCount + 1
                    canvas.drawText(
                        context.getString(R.string.cal_item_bar_more_text, drawTextCnt),
                        areaRect.left + areaRect.width() - itemPadding,
                        newAreaRect.centerY() + (-paintItemBarText.ascent() / 2),
                        paintItemBarMoreText
                    )
                }
                continue
            }

            // Advanced before the placeholder and empty check, so skipped items still take up a
            // row.
            topOffset += newAreaRect.height() + itemPadding

            // 빈아이템일 경우 표시 안함
            if (item.isPlaceholder() || item.isEmpty()) {
                continue
            }

            paintItemBarText.color = item.getTextColor(context)
            val radiusStart = DisplayUtils.dpToPx(context, 2).toFloat()
            val radiusEnd = DisplayUtils.dpToPx(context, 2).toFloat()
            paintItemBar.color = item.getBgColor(context)
            canvas.drawRoundRect(newAreaRect, radiusStart, radiusEnd, paintItemBar)
            canvas.drawText(
                convertTextEnd(item.getTitle(context), newAreaRect.width(), paintItemBarText),
                areaRect.left + areaPadding + itemPadding,
                newAreaRect.centerY() + (-paintItemBarText.ascent() / 2),
                paintItemBarText
            )
            drawAreaList.add(newAreaRect)
        }

    }

    /**
     * Lays out, and when isDraw is true paints, one column's bars starting at topOoffset, using at
     * most forCount rows. Every bar it places is added to drawAreaList even when isDraw is false,
     * which is how the measuring pass learns about bars that span into later columns. Returns
     * false only when the row reserved for the +N label would put the label's anchor inside an
     * already recorded bar; otherwise it returns true.
     */
    private fun drawDayItem(
        canvas: Canvas,
        day: DayDto<*>,
        areaRect: RectF,
        topOoffset: Float,
        forCount: Int,
        isDraw: Boolean = false
    ): Boolean {
        var topOffset = topOoffset
        var continuousCount: Int
        // When the items outnumber the limit, the last of the forCount rows is given to the +N
        // label.
        val isAllDraw = day.items.size <= forCount

        val rangeCount = if (isAllDraw) {
            day.items.size
        } else {
            forCount
        }

        for (index in 0 until rangeCount) {
            val item = day.items[index]
            // weekDto must be set here; onDraw only calls in after its null check.
            continuousCount = if (item.isContinuous()) {
                weekDto!!.checkContinuousCount(item)
            } else {
                1
            }

            if (item.isContinuous()) {
                Logger.d(TAG, "s=${item.getStart()}, e=${item.getEnd()}, continuousCount=$continuousCount")
            }

            // A continuous bar covers continuousCount columns; with 100 px columns and areaPadding
            // 4, a count of 3 spans from left + 4 to left + 296.
            val newAreaRect = RectF(
                areaRect.left + areaPadding,
                topOffset,
                areaRect.left + (areaRect.width() * continuousCount) - areaPadding,
                topOffset + itemBarHeight
            )

            // 마지막이거나, 일정이 너무 많다면 + 표시
            if (!isAllDraw && index == (rangeCount - 1) ||
                !isAllDraw && index == (forCount - 1) && item.isPlaceholder()
            ) {
                // The anchor is the label's right end and baseline; a hit means a bar from an
                // earlier column already covers that spot.
                val findArea = drawAreaList.firstOrNull {
                    it.contains(
                        areaRect.left + areaRect.width() - itemPadding,
                        newAreaRect.centerY() + (-paintItemBarText.ascent() / 2)
                    )
                }

                // 현재와 겹친다면 탈출
                if (findArea != null) {
                    return false
                }

                // 나머지 중 빈 아이템이 아닌 개수
                var nextCount = 0
                // Counts non-empty items from this row onward; for example, 6 items with a limit
                // of 4 put the label at index 3, and if one of items 3 to 5 is empty the label
                // reads +2.
                for (restIndex in index until day.items.size) {
                    if (!day.items[restIndex].isEmpty()) {
                        nextCount++
                    }
                }

                Logger.d(TAG, "${day.yyyymmdd}, isAllDraw=$isAllDraw, limitItemCnt=$forCount, size=${day.items.size}")
                if (isDraw) {
                    canvas.drawText(
                        context.getString(R.string.cal_item_bar_more_text, nextCount),
                        areaRect.left + areaRect.width() - itemPadding,
                        newAreaRect.centerY() + (-paintItemBarText.ascent() / 2),
                        paintItemBarMoreText
                    )
                }

            } else {
                // Advanced before the placeholder and empty check so a skipped item still occupies
                // a row and later bars keep their positions.
                topOffset += newAreaRect.height() + itemPadding

                // 빈아이템일 경우 표시 안함
                if (item.isPlaceholder() || item.isEmpty()) {

                    // 겹치는 영역이 없고 마지막 아이템이면 + 표시
                    val findArea = drawAreaList.firstOrNull {
                        it.contains(
                            areaRect.left + areaRect.width() - itemPadding,
                            newAreaRect.centerY() + (-paintItemBarText.ascent() / 2)
                        )
                    }

                    // A recorded bar already covers this row's label spot, so nothing is drawn
                    // here.
                    if (findArea != null) {
                        continue
                    }

                    if (!isAllDraw && index == (rangeCount - 1)) {
                        // 총 개수
                        val drawTextCnt = day.items.size - forCount + 1
                        Logger.d(TAG, "${day.yyyymmdd}, isAllDraw=$isAllDraw, limitItemCnt=$forCount, size=${day.items.size}")
                        if (isDraw) {
                            canvas.drawText(
                                context.getString(R.string.cal_item_bar_more_text, drawTextCnt),
                                areaRect.left + areaRect.width() - itemPadding,
                                newAreaRect.centerY() + (-paintItemBarText.ascent() / 2),
                                paintItemBarMoreText
                            )
                        }
                    }
                    continue
                }

                paintItemBarText.color = item.getTextColor(context)

                if (isDraw) {
                    // Corner radius of 2 dp on both axes.
                    val radiusStart = DisplayUtils.dpToPx(context, 2).toFloat()
                    val radiusEnd = DisplayUtils.dpToPx(context, 2).toFloat()
                    paintItemBar.color = item.getBgColor(context)
                    canvas.drawRoundRect(newAreaRect, radiusStart, radiusEnd, paintItemBar)
                    // Timed items are left-aligned after the bar's left padding; all-day items are
                    // centered in the bar, which may span several columns.
                    if (!item.isAllDay()) {
                        paintItemBarText.textAlign = Paint.Align.LEFT
                        // Baseline centerY - ascent / 2 roughly centers the text vertically: for a
                        // bar from y 100 to 130 and an ascent of -12 it is 121.
                        canvas.drawText(
                            convertTextEnd(item.getTitle(context), newAreaRect.width(), paintItemBarText),
                            areaRect.left + areaPadding + itemPadding,
                            newAreaRect.centerY() + (-paintItemBarText.ascent() / 2),
                            paintItemBarText
                        )
                    } else {
                        paintItemBarText.textAlign = Paint.Align.CENTER

                        canvas.drawText(
                            convertTextEnd(item.getTitle(context), newAreaRect.width(), paintItemBarText),
                            newAreaRect.centerX(),
                            newAreaRect.centerY() + (-paintItemBarText.ascent() / 2),
                            paintItemBarText
                        )
                    }
                }

                // Recorded in both passes so later columns and later labels see this bar.
                drawAreaList.add(newAreaRect)
            }
        }
        return true
    }

    /**
     * Draws the day number centered in the column and, for today, an oval behind it. Coordinates
     * are column-local, so the caller must translate the canvas first. Returns the chosen paint so
     * the caller can derive the text height.
     */
    private fun drawDayText(canvas: Canvas, day: DayDto<*>, areaRect: RectF): Paint {
        val isToDay = day.year == today.year && day.month == today.month && day.day == today.day
        val paintDay = makeDayTextPaint(day, isToDay)
        val textHeight = -paintDay.ascent() + paintDay.descent()
        // With areaPadding 9, padding is 6: the text spans roughly y 9 to textHeight + 9 and the
        // oval y 3 to textHeight + 12, widened by the same 6 px left and right.
        val padding = (areaPadding / 3) * 2

        if (isToDay) {
            canvas.drawOval(
                RectF(
                    (areaRect.width() / 2) - (textHeight / 2) - padding,
                    areaPadding / 3,
                    (areaRect.width() / 2) + (textHeight / 2) + padding,
                    textHeight + (padding * 2)
                ),
                paintCurrentMonthDayBg
            )
        }

        canvas.drawText(
            day.day.toString(),
            areaRect.width() / 2,
            (-paintDay.ascent() + areaPadding),
            paintDay
        )
        return paintDay
    }

    /**
     * Splits the current width into seven equal full-height columns; a width of 700 gives 100 px
     * columns, with column 3 spanning x 300 to 400.
     */
    private fun initArea() {
        lastWidth = width
        lastHeight = height
        val interval = lastWidth / 7f
        val top = 0f
        val bottom = height.toFloat()

        areaList.clear()
        repeat(7) {
            val left = (interval * it).toFloat()
            areaList.add(
                RectF(
                    left,
                    top,
                    left + interval,
                    bottom
                )
            )
        }
    }

    /**
     * Today's paint takes priority. Sundays always get a holiday colour, while other days get it
     * only when isHoliday is set. Whether the day lies in weekDto's year and month picks between
     * the current-month and other-month paints, which also differ in text size.
     */
    private fun makeDayTextPaint(day: DayDto<*>, isToDay: Boolean): Paint =
        if (isToDay) {
            paintCurrentMonthDayToDay
        } else {
            if (day.isSunday) {
                if (weekDto!!.year == day.year && weekDto!!.month == day.month) {
                    paintCurrentMonthDayHoliday
                } else {
                    paintOtherMonthDayHoliday
                }
            } else {
                if (weekDto!!.year == day.year && weekDto!!.month == day.month) {
                    if (day.isHoliday) {
                        paintCurrentMonthDayHoliday
                    } else {
                        paintCurrentMonthDay
                    }
                } else {
                    if (day.isHoliday) {
                        paintOtherMonthDayHoliday
                    } else {
                        paintOtherMonthDay
                    }
                }
            }
        }

    /**
     * Receives the tapped column index, 0 to 6; its return value is ignored.
     */
    var dayClickListener: ((Int) -> Any)? = null
    /**
     * While weekDto is set, touches are handled without calling super, so the View's own
     * onTouchEvent and click listeners are not reached.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (weekDto == null) {
            return super.dispatchTouchEvent(event)
        }

        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Logger.d(TAG, "ACTION_DOWN")
                // Consuming DOWN is what makes the following UP arrive here.
                true
            }
            MotionEvent.ACTION_UP -> {
                Logger.d(TAG, "ACTION_UP")

                // The first column containing the lift point is reported; a lift outside every
                // column is still consumed.
                areaList.forEachIndexed { index, rectF ->
                    Logger.d(TAG, "forEachIndexed")
                    if (rectF.contains(event.x, event.y)) {
                        Logger.d(TAG, "forEachIndexed find : $index")
                        dayClickListener?.let {
                            it(index)
                        }
                        return true
                    }
                }

                true
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                Logger.d(TAG, "ACTION_CANCEL")
                false
            }
            else -> true
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Columns are rebuilt on the first draw and after any size change.
        if (lastWidth != width || lastHeight != height || areaList.size == 0) {
            initArea()
        }

        if (weekDto == null) {
            return
        }

        // After the loop this holds the paint of the last column, and its text height sets the bar
        // start shared by all seven columns.
        var paintDay = Paint()
        areaList.forEachIndexed { index, areaRect ->
            val day = weekDto!!.getDay(index)
            if (day.yyyymmdd == "20230624") {
                Logger.d(TAG, "TEST")
            }
            canvas.save()
            canvas.clipRect(areaRect)
            canvas.translate(areaRect.left, areaRect.top)
            paintDay = drawDayText(canvas, day, areaRect)
            canvas.restore()
        }

        val textHeight = -paintDay.ascent() + paintDay.descent()
        val topOffset = textHeight + areaPadding * 2

        // Rows that fit below the day number over the full height; height 200, topOffset 40, bar
        // height 30 and padding 5 give 160 / 35, truncated to 4 rows.
        val needCount = ((lastHeight - topOffset) / (itemBarHeight + itemPadding)).toInt()

        // 각 날짜별로 표시 가능한 개수 공유 하기..
        val dayItemBarCount: LinkedHashMap<Int, Int> = LinkedHashMap()

        var currPos = 0
        var count = needCount
        var failedPos = -1

        // Measuring pass, with isDraw false. Each column gets a row limit. When drawDayItem
        // returns false, the "+N" label would land on a bar that is already recorded. The limit
        // then drops by one, the previous column is laid out again and the recorded bars are
        // discarded. A column past the last one that failed whose items all fit resets the limit
        // to needCount. The loop ends once currPos reaches the seventh column.
        while (true) {
            val isAllDraw = weekDto!!.getDay(currPos).items.size <= count

            if (isAllDraw && currPos > failedPos) {
                count = needCount
            }

            // Measuring only: nothing is painted, but bars are recorded so that a bar spanning
            // into the next column is found by that column's label check.
            if (!drawDayItem(canvas, weekDto!!.getDay(currPos), areaList[currPos], topOffset, count, false)) {
                count--
                failedPos = currPos
                currPos--
                drawAreaList.clear()
            } else {
                // currPos advances only after its entry is written, so on exit every index from 0
                // to 6 has a limit, which the painting pass reads with !!.
                dayItemBarCount[currPos] = count
                currPos++
            }

            if (currPos == areaList.size) {
                break
            }
        }

        // Painting pass with the settled limits; drawAreaList still holds the measuring pass's
        // bars at this point.
        areaList.forEachIndexed { index, areaRect ->
            val day = weekDto!!.getDay(index)
            val forCount = dayItemBarCount[index]!!
            drawDayItem(canvas, day, areaRect, topOffset, forCount, true)
        }

    }

    companion object {
        val TAG = MonthRowView::class.java.simpleName
    }
}
