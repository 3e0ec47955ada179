/*
 * Shows a legacy android.hardware.Camera preview in a SurfaceView and turns touch gestures into
 * zoom steps and tap-to-focus requests. The surface callbacks drive the lifecycle: surfaceCreated
 * sets focus mode and orientation, starts the preview and zooms to 1x; surfaceChanged picks
 * preview and picture sizes, restarts the preview and builds viewMatrix for mapping taps;
 * surfaceDestroyed releases the camera. onTouchEvent sends multi-finger moves to handleZoom and
 * posts single taps to focusOnTouch on the main thread. Most parameter writes go through
 * setCameraParameters, which forces continuous-picture focus and retries with a lower resolution
 * on failure. setViewWidthHeight and setResolutionMap must be called before the surface changes,
 * or surfaceChanged ends in its catch block without restarting the preview.
 */
package org.braritor.yucamera.preview

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.util.Pair
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.sqrt
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.IdentityHashMap
import org.braritor.yucamera.CameraActivity
import org.braritor.yucamera.customview.FocusConstraintLayout

/**
 * The caller opens the camera and passes it in. surfaceDestroy releases it and sets mCamera to
 * null, and after that the methods that use mCamera!! throw. A customizedWidth and
 * customizedHeight of -1 mean that no custom picture size is set.
 */
@SuppressLint("ViewConstructor")
class CameraPreview(
    var cameraActivity: CameraActivity,
    camera: android.hardware.Camera,
    var flashFlag: Int,
    var customizedWidth: Int,
    var customizedHeight: Int,
    errCallback: android.hardware.Camera.ErrorCallback,
    layoutPreview: FocusConstraintLayout,
    private val zoomRatioListener: ZoomRatioListener
) : SurfaceView(cameraActivity), SurfaceHolder.Callback {

    /**
     * Null once surfaceDestroy has released the camera; the !! uses below assume it is still set.
     */
    var mCamera: android.hardware.Camera? = camera
    /**
     * Installed on the camera in surfaceChanged, after the new parameters are applied.
     */
    var errCallback: android.hardware.Camera.ErrorCallback? = errCallback
    /**
     * Receives the focus box after a tap-to-focus; when null, no box is shown.
     */
    var layoutPreview: FocusConstraintLayout? = layoutPreview
    /**
     * Holds the zoom ratio for each zoom level in hundredths, so 100 is 1x and 400 is 4x. It is
     * read once in init and indexed by zoom level.
     */
    private val zoomRatios: MutableList<Int>
    /**
     * Set by any event with more than one pointer. The next single-pointer ACTION_UP clears it
     * instead of being treated as a tap, and while it is set handleZoomByRatio does nothing.
     */
    private var isZoomed = false
    private var isVideoMode = false
    private var isBarcodeMode = false
    /**
     * Read by selectPreviewSize as (first, second); the ratio second/first is matched against
     * camera width/height.
     */
    private var viewWidthHeight: Pair<Int, Int>? = null
    /**
     * 1 after the last pinch step zoomed in, -1 after it zoomed out.
     */
    private var lastZoomFlag = 0
    /**
     * Zoom level driven by the pinch, kept within 0..maxZoom and reloaded from the camera on each
     * ACTION_DOWN.
     */
    private var mZoom = 0
    /**
     * Sum of the gaps measured since the last applied zoom step; a step is taken only once it
     * reaches minMove.
     */
    private var moveAdded = 0
    var mHolder: SurfaceHolder
    /**
     * Preview size most recently set by surfaceChanged.
     */
    var previewW: Int = 0
    var previewH: Int = 0
    /**
     * Picture sizes by key: surfaceChanged uses key 1 as the default and setCameraParameters falls
     * back to key 2.
     */
    private var resolutionMap: HashMap<Int, android.hardware.Camera.Size>? = null
    /**
     * One-shot flag: surfaceChanged clears it and then uses key 1 of resolutionMap instead of the
     * customized size.
     */
    private var isCameraFlipped = false
    private var tick: Int = 0
    /**
     * Set to true in surfaceChanged when the camera reports metering areas; surfaceChanged only
     * ever sets it to true.
     */
    var meteringAreaSupported = false
    /**
     * Side of the tap square in view pixels, before the coefficient is applied.
     */
    private val focusAreaSize = 300
    /**
     * True means the next handleZoom call takes the current finger spacing as a fresh baseline
     * instead of zooming.
     */
    var isOneFinger = true
    private var zoomStep = 1
    /**
     * Pixel threshold the accumulated gap must reach before a zoom step; at 4x and above it is
     * also the divisor that turns a large gap into a multi-level step.
     */
    private val minMove = 12
    /**
     * Finger spacing at the last applied zoom step; -1 marks that no pinch is in progress.
     */
    private var mDist = -1f

    /** 요청하는 카메라 fps. */
    private val requestedCameraFps = 30.0f

    /** camera에 할당된 buffer를 identity로 매칭.*/
    private val bytesToByteBuffer: MutableMap<ByteArray, ByteBuffer> = IdentityHashMap()

    /** UI thread에서 사용한다. */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** touch event시 사용되는 matrix. */
    var viewMatrix: Matrix? = Matrix()

    init {
        Log.i(TAG, "==>[CameraPreview]Create Preview Start...")

        // Every zoom lookup for the life of the view uses this list, so it reflects the camera
        // passed to the constructor.
        zoomRatios = mCamera!!.parameters.zoomRatios

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = holder
        mHolder.addCallback(this)

        // deprecated setting
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        Log.i(TAG, "==>[CameraPreview]Create Preview End...")
    }

    /**
     * Turns one multi-finger ACTION_MOVE into a zoom-level change applied without animation. mDist
     * moves only when a step is applied, so slow spreads accumulate: with mDist at 300 and
     * spacings of 305, 306 and 307, moveAdded goes 5, 11, 18, and the third move zooms in.
     */
    private fun handleZoom(event: MotionEvent, params: android.hardware.Camera.Parameters) {
        var runCount = 0
        // Ratio at the level before this step; it decides which stepping rule below applies.
        val curZoomRatio = zoomRatios[mZoom]
        val maxZoom = params.maxZoom
        val newDist = getFingerSpacing(event)
        if (isOneFinger) {
            // On the first move of a new pinch the baseline becomes the current spacing, so
            // gapDist is 0 and the threshold check returns.
            mDist = newDist
            moveAdded = 0
            isOneFinger = false
        }
        val gapDist = abs((newDist - mDist).roundToInt())
        Log.d("CameraPrev", "handleZoom newDist : $newDist, prevDist : $mDist, gapDist : $gapDist, isOneFinger : $isOneFinger")
        moveAdded += gapDist
        if (moveAdded < minMove) {
            return
        }
        // A small gap carries into the next accumulation and a large one is dropped: a gap of 7
        // leaves moveAdded at 7, while a gap of 30 resets it to 0.
        moveAdded = if (gapDist > minMove) 0 else gapDist
        var minGap = Int.MAX_VALUE
        if (newDist > mDist) {
            // Zoom in
            if (mZoom == maxZoom) return
            // At 4x and above, a small gap moves toward the next tenth of magnification instead of
            // by a fixed number of levels.
            if (curZoomRatio >= 400) {
                // A gap under minMove gives a step of 1; a gap of 30 gives 30 / 12 + 1 = 3 levels.
                zoomStep = (gapDist / minMove) + 1
                if (zoomStep == 1) {
                    // The target is the current ratio rounded to a tenth, plus one tenth: 412
                    // rounds to 410, so the target is 420.
                    runCount = (((curZoomRatio * 1.0F) / 10).roundToInt() * 10) + 10
                    // Advances one level at a time while the ratio keeps getting closer to the
                    // target. It stops at the first level that is no closer, or jumps to maxZoom
                    // once the next level reaches it.
                    while (true) {
                        val nextZoom = mZoom + 1
                        if (nextZoom >= maxZoom) {
                            mZoom = maxZoom
                            break
                        }
                        val gap = abs(runCount - zoomRatios[nextZoom])
                        if (gap >= minGap) {
                            break
                        }
                        mZoom = nextZoom
                        minGap = gap
                    }
                } else {
                    mZoom += zoomStep
                }
            } else {
                // 줌 배율이 4배 미만이면 zoomStep을 최대 5로 제한한다
                zoomStep = ((gapDist / 16) + 1).coerceAtMost(5)
                // Below 4x the step grows by one for every 16 pixels of gap: a gap of 40 gives 3
                // levels.
                mZoom += zoomStep
            }
            // Multi-level steps can overshoot, so the level is clamped to maxZoom.
            if (mZoom >= maxZoom) mZoom = maxZoom
            lastZoomFlag = 1
        } else if (newDist < mDist) {
            // Zoom out
            if (mZoom == 0) return
            // Mirrors the zoom-in rules with a target one tenth lower (412 gives 400), walked down
            // level by level; the level becomes 0 once the next lower level would be 0.
            if (curZoomRatio >= 400) {
                zoomStep = (gapDist / minMove) + 1
                if (zoomStep == 1) {
                    runCount = (((curZoomRatio * 1.0F) / 10).roundToInt() * 10) - 10
                    while (true) {
                        val prevZoom = mZoom - 1
                        if (prevZoom <= 0) {
                            mZoom = 0
                            break
                        }
                        val gap = abs(runCount - zoomRatios[prevZoom])
                        if (gap >= minGap) {
                            break
                        }
                        mZoom = prevZoom
                        minGap = gap
                    }
                } else {
                    mZoom -= zoomStep
                }
            } else {
                // 줌 배율이 4배 미만이면 zoomStep을 최대 5로 제한한다
                zoomStep = ((gapDist / 16) + 1).coerceAtMost(5)
                mZoom -= zoomStep
            }
            if (mZoom < 0) mZoom = 0
            lastZoomFlag = -1
        } else {
            // Equal spacing changes nothing and keeps the baseline.
            return
        }
        // The baseline moves only after a step has been applied.
        mDist = newDist
        handleZoomProcess(mZoom, params, false)
    }

    /**
     * Applies zoomLevel either at once or through a 250 ms ZoomTimer that starts from the level
     * currently in params. It then reports the ratio to zoomRatioListener straight away, before
     * any animation ends. Exceptions, including an out-of-range level, are printed and swallowed.
     */
    private fun handleZoomProcess(zoomLevel: Int, params: android.hardware.Camera.Parameters, isNeedAnimation: Boolean) {
        try {
            if (mCamera == null) return
            val prevZoomLevel = params.zoom
            val zoomDiff = abs(zoomLevel - prevZoomLevel)
            if (isNeedAnimation) {
                val zoomTimer = ZoomTimer(prevZoomLevel, zoomLevel, zoomDiff, this, params)
                zoomTimer.start()
            } else {
                params.zoom = zoomLevel
                setCameraParameters(params)
            }

            // Converts hundredths to a ratio rounded to one decimal: 412 becomes 4.12, then 41.2,
            // which rounds to 41, giving 4.1.
            val zoomRatio: Float = ((zoomRatios[zoomLevel] * 1.0F) / 100).let {
                val multiplier = 10
                (Math.round(it * multiplier) * 1.0f) / multiplier
            }

            // The second argument is true in both branches.
            zoomRatioListener.onZoomChanged(zoomRatio, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets zoom to level 0, the first entry of zoomRatios, through setCameraParameters, so focus
     * mode also returns to continuous picture.
     */
    private fun initZoom() {
        val params = mCamera!!.parameters
        params.zoom = 0
        setCameraParameters(params)
    }

    /**
     * 요청한 fps에 가장 가까운 미리보기 fps 범위를 고른다.
     */
    private fun selectPreviewFpsRange(camera: android.hardware.Camera): IntArray? {
        // The camera API uses integers scaled by a factor of 1000 instead of floating-point frame
        // rates.
        val desiredPreviewFpsScaled = (requestedCameraFps * 1000.0f).toInt()

        // The method for selecting the best range is to minimize the sum of the differences between
        // the desired value and the upper and lower bounds of the range.
        var selectedRange: IntArray? = null
        // With the target of 30000, a range of [15000, 30000] scores 15000 + 0 and [30000, 30000]
        // scores 0, so the fixed 30 fps range wins. Ties keep the earlier range, and an empty list
        // gives null.
        var minDiff = Int.MAX_VALUE
        val previewFpsRangeList = camera.parameters.supportedPreviewFpsRange
        for (range in previewFpsRangeList) {
            val deltaMin = desiredPreviewFpsScaled - range[android.hardware.Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
            val deltaMax = desiredPreviewFpsScaled - range[android.hardware.Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
            val diff = abs(deltaMin) + abs(deltaMax)
            if (diff < minDiff) {
                selectedRange = range
                minDiff = diff
            }
        }
        return selectedRange
    }

    /**
     * viewRatio is second/first, compared against each size's width/height. Only sizes with height
     * of at least 1000 qualify when any exist; otherwise every size does. The tolerance widens
     * from 0.1 by 0.05 each pass until one qualifies, and on equal differences the later size in
     * the list wins.
     */
    private fun selectPreviewSize(viewWH: Pair<Int, Int>): android.hardware.Camera.Size? {
        // Returns null only when there is no camera.
        if (mCamera == null) return null
        var bestPreviewSize: android.hardware.Camera.Size? = null
        var minRatioDiff = Float.MAX_VALUE
        // For example, viewWH of (1080, 1920) gives 1.778, which a 1920x1080 size matches with a
        // difference of 0.
        val viewRatio = (viewWH.second * 1.0F) / viewWH.first
        val params = mCamera!!.parameters
        var tolRatioDiff = 0.1f
        val sizes = params.supportedPreviewSizes
        while (bestPreviewSize == null) {
            for (size in sizes) {
                val surfaceRatio = (size.width * 1.0F) / size.height
                val ratioDiff = abs(viewRatio - surfaceRatio)
                if ((size.height >= 1000 || sizes.none { it.height >= 1000 }) && ratioDiff <= tolRatioDiff) {
                    if (ratioDiff <= minRatioDiff) {
                        bestPreviewSize = size
                        minRatioDiff = ratioDiff
                    }
                }
            }
            tolRatioDiff += 0.05f
        }
        return bestPreviewSize
    }

    /**
     * Builds a square of focusAreaSize times coefficient centred on the touch and shifted to stay
     * inside the view. It then maps the square through viewMatrix into the camera's focus-area
     * coordinates, where the view spans -1000 to 1000. With coefficient 1 and a tap at (10, 10),
     * the 300-pixel square starts at (0, 0) before mapping.
     */
    private fun calculateTapArea(x: Float, y: Float, coefficient: Float): Rect {
        val areaSize = (focusAreaSize * coefficient).toInt()
        val halfAreaSize = areaSize / 2
        // On a view narrower than areaSize, max is negative and the left edge can come out
        // negative.
        val left = clamp(x.toInt() - halfAreaSize, 0, width - areaSize)
        val top = clamp(y.toInt() - halfAreaSize, 0, height - areaSize)
        val rectF = RectF(left.toFloat(), top.toFloat(), (left + areaSize).toFloat(), (top + areaSize).toFloat())
        // Without viewMatrix, the rectangle stays in view pixels.
        viewMatrix?.mapRect(rectF)

        return Rect(
            Math.round(rectF.left),
            Math.round(rectF.top),
            Math.round(rectF.right),
            Math.round(rectF.bottom)
        )
    }

    /**
     * Same clamped square as calculateTapArea but left in view pixels, for drawing the focus box
     * on screen.
     */
    private fun calculateTapAreaBox(x: Float, y: Float, coefficient: Float): RectF {
        val areaSize = (focusAreaSize * coefficient).toInt()
        val halfAreaSize = areaSize / 2
        val left = clamp(x.toInt() - halfAreaSize, 0, width - areaSize)
        val top = clamp(y.toInt() - halfAreaSize, 0, height - areaSize)
        return RectF(left.toFloat(), top.toFloat(), (left + areaSize).toFloat(), (top + areaSize).toFloat())
    }

    /**
     * Removes, in place, each picture size whose width/height is not within 0.05 of some preview
     * size's ratio. The loop runs backwards so that removeAt does not shift sizes still to be
     * checked. For example, 4000x3000 (1.333) stays when 1440x1080 (1.333) is a preview size,
     * while a 2.222 size with no preview size near it is removed.
     */
    private fun checkSupportedPictureSizeAtPreviewSize(pictureSizes: MutableList<android.hardware.Camera.Size>) {
        val camera = mCamera ?: return
        val parameters = camera.parameters
        val previewSizes = parameters.supportedPreviewSizes
        for (i in pictureSizes.indices.reversed()) {
            val size = pictureSizes[i]
            val currentRatio = size.width.toDouble() / size.height
            var supportedSizeAtPreviewSize = false
            for (j in previewSizes.indices.reversed()) {
                val previewSize = previewSizes[j]
                val previewRatio = previewSize.width.toDouble() / previewSize.height

                if (abs(currentRatio - previewRatio) < 0.05) {
                    supportedSizeAtPreviewSize = true
                    break
                }
            }
            if (supportedSizeAtPreviewSize.not()) {
                pictureSizes.removeAt(i)
                Log.d(TAG, "remove picture size : ${size.width}, ${size.height}")
            }
        }
    }

    /**
     * NV21 미리보기 한 프레임 크기의 버퍼를 만들고 bytesToByteBuffer에 등록한다.
     * @param cameraSize
     */
    private fun createPreviewBuffer(cameraSize: Size): ByteArray {
        // NV21 uses 12 bits per pixel.
        val bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21)
        // The Long product keeps large sizes from overflowing Int before the division.
        val sizeInBits = cameraSize.height.toLong() * cameraSize.width * bitsPerPixel
        // Bytes 개수로 할당
        val bufferSize = ceil(sizeInBits / 8.0).toInt() + 1
        // For 1920x1080 this gives 24,883,200 bits, which is 3,110,400 bytes, plus one spare byte
        // for 3,110,401.
        val byteArray = ByteArray(bufferSize)
        val buffer = ByteBuffer.wrap(byteArray)
        // The wrapper must expose the same array; otherwise check throws IllegalStateException.
        check(!(!buffer.hasArray() || !buffer.array().contentEquals(byteArray))) { "Failed to create valid buffer for camera source." }
        // IdentityHashMap matches the exact array object the camera hands back, not equal
        // contents; surfaceDestroy clears these entries.
        bytesToByteBuffer[byteArray] = buffer
        return byteArray
    }

    /**
     * Determine the space between the first two fingers
     */
    private fun getFingerSpacing(event: MotionEvent): Float {
        // Needs at least two pointers, and onTouchEvent calls it only when pointerCount is above
        // 1. Pointers at (0, 0) and (30, 40) give 50.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Among sizes whose width/height is within 0.1 of height/width of the arguments, picks the one
     * whose height is closest to the height argument. If none is within tolerance, it picks the
     * closest height among all sizes. Ties keep the first size, and a null or empty list gives
     * null.
     */
    private fun getOptimalPreviewSize(
        sizes: List<android.hardware.Camera.Size>?
        , width: Int
        , height: Int
    ): android.hardware.Camera.Size? {
        val ASPECT_TOLERANCE = 0.1
        val targetRatio = height.toDouble() / width
        var optimalSize: android.hardware.Camera.Size? = null
        var minDiff = Double.MAX_VALUE
        var targetHeight = height

        // Try to find an size match aspect ratio and size
        if (sizes == null) return null
        for (size in sizes) {
            val ratio = size.width.toDouble() / size.height
            if (abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue
            if (abs(size.height - targetHeight) < minDiff) {
                optimalSize = size
                minDiff = abs(size.height - targetHeight).toDouble()
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE
            for (size in sizes) {
                if (abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size
                    minDiff = abs(size.height - targetHeight).toDouble()
                }
            }
        }
        return optimalSize
    }


    /**
     * Checks max before min, so when max is below min, a value above max returns max.
     */
    private fun clamp(x: Int, min: Int, max: Int): Int {
        if (x > max) return max
        if (x < min) return min
        return x
    }

    fun getmCamera(): android.hardware.Camera? {
        return mCamera
    }

    /**
     * [zoomRatio]배에 가장 가까운 줌 레벨로 애니메이션과 함께 줌한다.
     */
    fun handleZoomByRatio(zoomRatio: Int) {
        // Walks zoomRatios upward and stops once the previous ratio is at least as close to
        // zoomRatio times 100 as the current one; targetIndex then holds that previous level. For
        // a target of 200 with ratios 100, 150, 200, 250, the walk stops at 250 and picks level 2.
        // A target past the last ratio picks the last level.
        try {
            val params = mCamera?.parameters
            // Does nothing after a pinch has set isZoomed, or when the camera cannot zoom.
            if (params == null || params.isZoomSupported.not() || isZoomed) {
                return
            }

            val ratioBase = 100
            val resultRatio = zoomRatio * ratioBase
            var prevRatio = 0
            var targetIndex = 0
            var index = 0
            for (ratio in zoomRatios) {
                if (abs(resultRatio - prevRatio) <= abs(resultRatio - ratio)) {
                    break
                }
                targetIndex = index
                index++
                prevRatio = ratio
            }

            // Animated, unlike pinch steps.
            handleZoomProcess(targetIndex, params, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 바코드 모드를 설정한다. 켜면 자동 초점을 취소하고 초점/측광 영역을 지운다.
     */
    @JvmName("setBarcodeMode1")
    fun setBarcodeMode(barcodeMode: Boolean) {
        // Turning barcode mode off only clears the flag and leaves the areas and autofocus as they
        // are. While it is on, onTouchEvent ignores taps.
        isBarcodeMode = barcodeMode
        if (barcodeMode) {
            mCamera!!.apply {
                cancelAutoFocus()
                with(parameters) {
                    if (meteringAreaSupported) meteringAreas = null
                    focusAreas = null
                    // setCameraParameters also switches the focus mode back to continuous picture.
                    setCameraParameters(this)
                }
            }
        }
	}

    fun setCameraFlipped(isCameraFlipped: Boolean) {
        this.isCameraFlipped = isCameraFlipped
    }

    /**
     * 카메라 파라미터를 적용한다. 실패하면 낮은 해상도로 다시 시도한다.
     */
    fun setCameraParameters(pParams: android.hardware.Camera.Parameters) {
        // Every write through here forces continuous-picture focus, so a zoom or mode change after
        // a tap-to-focus undoes the auto mode set by focusOnTouch.
        val params = pParams
        params.focusMode = android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        try {
            Log.d("CameraPrev", "setCameraParameters called")

            mCamera!!.parameters = params

        } catch (e1: Exception) {
            e1.printStackTrace()

            try {

                // Only whether the result is null is used here; it is null when there is no
                // camera.
                val supportedSizes = getSupportedPictureSizes()
                val index = 2
                if (supportedSizes != null) {

                    // The fallback picture size is key 2 of resolutionMap, with a preview size
                    // from getOptimalPreviewSize. A missing key or a null size throws into the
                    // inner catch.
                    val resolution = resolutionMap!![index]
                    val size = getOptimalPreviewSize(params.supportedPreviewSizes, resolution!!.width, resolution.height)
                    params.setPreviewSize(size!!.width, size.height)
                    params.setPictureSize(resolution.width, resolution.height)
                    mCamera!!.parameters = params
                    Log.d(TAG, "PictureSize_width is Changing to low resolution  : " + resolution.width)
                    Log.d(TAG, "PictureSize_height is Changing to low resolution : " + resolution.height)
                }

            } catch (e2: Exception) {
                e2.printStackTrace()
            }

        }

    }

    /**
     * customizedWidth/customizedHeight로 사진 크기를 바꾸고 미리보기를 다시 시작한다.
     */
    fun setResolution() {
        // Restarts the preview with customizedWidth by customizedHeight as the picture size. If
        // either is -1, the sizes already in the camera are kept and only the parameters are
        // re-applied.
        if (mHolder.surface == null) {
            // preview surface does not exist
            return
        }
        // stop preview before making changes
        try {

            mCamera!!.stopPreview()

        } catch (e: Exception) {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        val image_width = customizedWidth
        val image_height = customizedHeight
        val params = mCamera!!.parameters

        if (image_width != -1 && image_height != -1) {
            params.setPictureSize(image_width, image_height)
            // viewWidthHeight must be set here, because it is dereferenced with !! outside any
            // try.
            val previewSize = selectPreviewSize(viewWidthHeight!!)
            params.setPreviewSize(previewSize!!.width, previewSize.height)
        }

        Log.d(TAG, "[setResolution]setPicture_width  : $image_width")
        Log.d(TAG, "[setResolution]setPicture_height : $image_height")

        try {
            mCamera!!.cancelAutoFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setCameraParameters(params)

        // start preview with new settings
        try {
            mCamera!!.setPreviewDisplay(mHolder)
            mCamera!!.startPreview()

        } catch (e: Exception) {
            Log.d(TAG, "Error starting camera preview: " + e.message)
        }
    }

    /**
     * Expected to hold keys 1 and 2; surfaceChanged and setCameraParameters read them.
     */
    fun setResolutionMap(resolutionMap: HashMap<Int, android.hardware.Camera.Size>) {
        this.resolutionMap = resolutionMap
    }

    /**
     * 미리보기 콜백용 버퍼 4개를 카메라에 추가한다.
     */
    fun addBufferToCamera() {
        // Buffers are sized from the preview size currently set, so this should run once the
        // preview size is final. Each call queues another set and registers it in
        // bytesToByteBuffer.
        val previewSize = mCamera!!.parameters.previewSize
        val cameraPreviewSize = Size(previewSize.width, previewSize.height)
        Log.d("CameraPreview", "addBufferToCamera preview size : " + cameraPreviewSize.width + " : " + cameraPreviewSize.height)
        if (mCamera != null) {
            mCamera!!.addCallbackBuffer(createPreviewBuffer(cameraPreviewSize))
            mCamera!!.addCallbackBuffer(createPreviewBuffer(cameraPreviewSize))
            mCamera!!.addCallbackBuffer(createPreviewBuffer(cameraPreviewSize))
            mCamera!!.addCallbackBuffer(createPreviewBuffer(cameraPreviewSize))
        }
    }



    fun setVideoMode(videoMode: Boolean) {
        isVideoMode = videoMode
    }

    fun setViewWidthHeight(viewWidthHeight: Pair<Int, Int>?) {
        this.viewWidthHeight = viewWidthHeight
    }

    /**
     * Stops the preview, detaches the buffer callback and display, releases the camera and nulls
     * mCamera, so a second call does not release again. The buffer map is cleared either way.
     */
    fun surfaceDestroy() {
        if (mCamera != null) {
            // Call stopPreview() to stop updating the preview surface.
            mCamera!!.stopPreview()
            mCamera!!.setPreviewCallbackWithBuffer(null)
            try {
                mCamera!!.setPreviewDisplay(null)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to clear camera preview: $e")
            }

            if (mCamera != null) {
                mCamera!!.release()
            }

            mCamera = null
        }
        bytesToByteBuffer.clear()
    }

    /**
     * Runs on the main thread from a posted copy of the tap and needs both focus and metering
     * areas to be supported. Parameters are written directly rather than through
     * setCameraParameters, so FOCUS_MODE_AUTO stays until the next write through that method.
     */
    protected fun focusOnTouch(event: MotionEvent) {
        if (mCamera != null) {
            Log.d("CameraPreview", "focusOnTouch")
            // Focus and metering use the same 300-pixel square; the box drawn later is 0.75 of
            // that, 225 pixels.
            val focusArea = calculateTapArea(event.x, event.y, 1f)
            val meteringArea = calculateTapArea(event.x, event.y, 1f)
            val focusBoxArea = calculateTapAreaBox(event.x, event.y, 0.75f)
            val parameters = mCamera!!.parameters
            if (parameters.maxNumFocusAreas > 0 && parameters.maxNumMeteringAreas > 0) {
                mCamera!!.cancelAutoFocus()
                parameters.focusMode = android.hardware.Camera.Parameters.FOCUS_MODE_AUTO
                val focusAreas = ArrayList<android.hardware.Camera.Area>()
                // 1000 is the highest weight Camera.Area accepts.
                focusAreas.add(android.hardware.Camera.Area(focusArea, 1000))
                parameters.focusAreas = focusAreas
                if (meteringAreaSupported) {
                    val meteringAreas = ArrayList<android.hardware.Camera.Area>()
                    meteringAreas.add(android.hardware.Camera.Area(meteringArea, 1000))
                    parameters.meteringAreas = meteringAreas
                }
                Log.d("CameraPreview", "focusOnTouch parameters meteringAreas")
                mCamera!!.parameters = parameters
                // The box is scheduled whether focusing succeeded or not.
                mCamera!!.autoFocus { success, camera -> onAutoFocusDone(this, focusBoxArea, success, camera) }
            }
        }
    }

    /**
     * Only sizes that fit inside width by height qualify; among them, the one whose width/height
     * is closest to width/height wins. Ties keep the first size, and null is returned if none
     * fits. For 1920x1080, 1280x720 (difference 0) beats 1440x1080 (0.444), and 2560x1440 is
     * excluded.
     */
    fun getBestPreviewSize(width: Int, height: Int): android.hardware.Camera.Size? {
        val parameters = mCamera!!.parameters
        val targetRatio = width.toFloat() / height
        var optimalSize: android.hardware.Camera.Size? = null
        var minDiff = Float.MAX_VALUE
        for (previewSize in parameters.supportedPreviewSizes) {
            val diff = previewSize.width.toFloat() / previewSize.height - targetRatio
            if (abs(diff) < minDiff && previewSize.width <= width && previewSize.height <= height) {
                minDiff = abs(diff)
                optimalSize = previewSize
            }
        }

        return optimalSize
    }

    /**
     * Always consumes the event. Multi-pointer events drive zoom and set isZoomed. Single-pointer
     * events reset the pinch state, and an ACTION_UP that does not end a pinch becomes a
     * tap-to-focus unless barcode mode is on.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event!!.action

        for (i in 0 until event.pointerCount) {
        }

        // 터치 시작 시 현재 줌 레벨을 카메라에서 다시 읽는다
        if (action == MotionEvent.ACTION_DOWN) {
            if (mCamera != null) {
                mZoom = mCamera?.parameters?.zoom ?: 0
            }
        }

        // Lifting a finger drops the baseline, so the next pinch move starts fresh.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            isOneFinger = true
            moveAdded = 0
        }

        if (event.pointerCount > 1) {
            // Get the camera parameters
            val params = mCamera!!.parameters
            when (action) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                }
                MotionEvent.ACTION_MOVE -> {
                    // zoom
                    if (params.isZoomSupported) {
                        // -1 means no pinch was in progress; handleZoom still resets the baseline
                        // when isOneFinger is set.
                        if (mDist == -1f) {
                            mDist = getFingerSpacing(event)
                        }
                        handleZoom(event, params)
                    }
                }
            }
            // Set for every multi-pointer event, including ones that do not change zoom.
            isZoomed = true
        } else {
            // single touch
            if (action == MotionEvent.ACTION_UP) {
                if (isZoomed) {
                    isZoomed = false
                    return true
                }
                if (isBarcodeMode) return true
                // The framework may recycle the original event after dispatch, so a copy is posted
                // and recycled once focusing has run.
                val tapEvent = MotionEvent.obtain(event)
                mainHandler.post {
                    focusOnTouch(tapEvent)
                    tapEvent.recycle()
                }
            }
            // Any single-pointer event ends the pinch state.
            mDist = -1f
            moveAdded = 0
        }
        return true
    }

    /**
     * This is called immediately after any structural changes (format or size) have been made to the surface. You should at this point
     * update the imaging surface with the camera.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // All the work is inside one try, so a missing viewWidthHeight or resolutionMap ends the
        // call in the outer catch without restarting the preview.
        Log.i(TAG, "==>[surfaceChanged]Surface Changing Start...")

        try {
            if (mHolder.surface == null) {
                // preview surface does not exist
                return
            }

            // stop preview before making changes
            try {
                mCamera!!.stopPreview()
            } catch (e: Exception) {
                // ignore: tried to stop a non-existent preview
            }

            val params: android.hardware.Camera.Parameters

            params = mCamera!!.parameters

            // This only ever switches metering support on; focusOnTouch and setBarcodeMode read
            // it.
            if (params.maxNumMeteringAreas > 0) {
                meteringAreaSupported = true
            }

            var image_width = customizedWidth
            var image_height = customizedHeight
            Log.i(TAG, "=============image_width  : $image_width")
            Log.i(TAG, "=============image_height : $image_height")
            val cpChangedParams = mCamera!!.parameters
            var bestPictureSize = resolutionMap!![1]

            // Everything below, including the touch matrix, is skipped when no preview size is
            // found.
            val previewSize = selectPreviewSize(viewWidthHeight!!)
            if (previewSize != null) {
                val frameHeight = previewSize.height
                val frameWidth = previewSize.width
                val ratio: Float
                // Long side over short side: a 1920x1080 preview gives 1.778, so a view 1080
                // pixels wide is measured 1920 high.
                if (frameHeight >= frameWidth) {
                    ratio = frameHeight.toFloat() / frameWidth
                } else {
                    ratio = frameWidth.toFloat() / frameHeight
                }
                val newHeight = (width.toFloat() * ratio).toInt()
                setMeasuredDimension(width, newHeight)

                var previewW = previewSize.width
                var previewH = previewSize.height
                var pictureW = bestPictureSize!!.width
                var pictureH = bestPictureSize.height

                // Uses the customized size when both values are set, unless isCameraFlipped, which
                // is consumed here and forces key 1. Key 1 is also used when either value is -1.
                if (image_width != -1 && image_height != -1) {
                    if (this.isCameraFlipped) {
                        this.isCameraFlipped = false
                        image_width = pictureW
                        image_height = pictureH

                    }
                } else {
                    image_width = pictureW
                    image_height = pictureH
                }

                // also copies the chosen preview size into the previewW and previewH fields.
                cpChangedParams.setPreviewSize(
                    previewW.also { this.previewW = it }
                    , previewH.also { this.previewH = it }
                )
                cpChangedParams.setPictureSize(image_width, image_height)

                Log.d(TAG, "============================================")
                Log.d(TAG, "[surfaceChanged]setPreview_width   : $previewW")
                Log.d(TAG, "[surfaceChanged]setPreview_height  : $previewH")
                Log.d(TAG, "[surfaceChanged]setPicture_width   : $image_width")
                Log.d(TAG, "[surfaceChanged]setPicture_height  : $image_height")
                Log.d(TAG, "============================================")

                setCameraParameters(cpChangedParams)

                mCamera!!.setErrorCallback(errCallback)

                // start preview with new settings
                try {
                    mCamera!!.setPreviewDisplay(mHolder)
                    mCamera!!.startPreview()

                } catch (e: Exception) {
                    Log.d(TAG, "Error starting camera preview: " + e.message)
                }

                // Setup matrix to handle touch event
                val displayOrientation: Int
                var degrees = 0
                val rotation = cameraActivity.windowManager.defaultDisplay.rotation
                when (rotation) {
                    Surface.ROTATION_0 -> degrees = 0
                    Surface.ROTATION_90 -> degrees = 90
                    Surface.ROTATION_180 -> degrees = 180
                    Surface.ROTATION_270 -> degrees = 270
                }

                val info = android.hardware.Camera.CameraInfo()
                // The id passed is CAMERA_FACING_BACK, so the facing checked next is that
                // camera's.
                android.hardware.Camera.getCameraInfo(android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, info)

                if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The front-facing formula mirrors the rotation: a sensor at 270 with the
                    // display at 0 gives (360 - 270) % 360 = 90.
                    displayOrientation = (360 - (info.orientation + degrees) % 360) % 360
                } else {
                    // Back-facing: a sensor at 90 gives 90 with the display at 0, and 0 with the
                    // display at 90.
                    displayOrientation = (info.orientation - degrees + 360) % 360
                }

                // Maps camera focus coordinates (-1000 to 1000 on each axis) to view pixels by
                // rotating, scaling the 2000-unit span to the view size and moving the origin to
                // the view centre. Inverting this into viewMatrix lets calculateTapArea go from a
                // tap to camera coordinates. With no rotation on a 1080x1920 view, the centre
                // (540, 960) maps to (0, 0).
                val matrix = Matrix()
                matrix.postRotate(displayOrientation.toFloat())

                matrix.postScale((width / 2000f), (height / 2000f))
                matrix.postTranslate((width / 2f), (height / 2f))
                matrix.invert(viewMatrix)
                Log.i(TAG, "==>[surfaceChanged]Surface Changing End...")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

        Log.i(TAG, "==>[surfaceCreated]Set Preview Display and Preview Start(Start)...")

        try {
            // Focus mode is applied once on its own, then again with orientation through
            // setCameraParameters. Portrait layouts get a display orientation and JPEG rotation of
            // 90; landscape gets 0.
            val params = mCamera!!.parameters
            params.focusMode = android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            mCamera!!.parameters = params
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                params.set("orientation", "portrait")
                mCamera!!.setDisplayOrientation(90)
                params.setRotation(90)
            } else {
                params.set("orientation", "landscape")
                mCamera!!.setDisplayOrientation(0)
                params.setRotation(0)
            }

            setCameraParameters(params)
            // The Surface has been created, now tell the camera where to draw the preview.
            mCamera!!.setPreviewDisplay(holder)
            mCamera!!.startPreview()
            // Zooms with the 250 ms animation to the level nearest 1x, which is level 0 when the
            // first ratio is 100.
            handleZoomByRatio(1)

        } catch (e: Exception) {
            Log.d(TAG, "Error setting camera preview: " + e.message)
        }

        Log.i(TAG, "==>[surfaceCreated]Set Preview Display and Preview Start(End)...")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d("CameraPreview", "surfaceDestroyed called")
        // Releases the camera and clears the buffer map through surfaceDestroy.
        surfaceDestroy()
        if (mCamera != null) {
            // Call stopPreview() to stop updating the preview surface.
            mCamera!!.stopPreview()
            // Important: Call release() to release the camera for use by other
            // applications.
            mCamera!!.release()
            mCamera = null
        }

    }

    /**
     * Logs every supported picture and preview size, then filters the picture list in place to
     * sizes whose aspect ratio some preview size shares. Returns null when there is no camera.
     */
    fun getSupportedPictureSizes(): List<android.hardware.Camera.Size>? {
        val camera = mCamera ?: return null
        val supportedPictureSizes = camera.parameters.supportedPictureSizes
        supportedPictureSizes.forEach {
            Log.e("==PictureSize==", "width : " + it.width + "  height : " + it.height)
        }

        mCamera!!.parameters.supportedPreviewSizes.forEach {
            Log.e("==PreviewSize==", "width : " + it.width + "  height : " + it.height)
        }

        checkSupportedPictureSizeAtPreviewSize(supportedPictureSizes)

        return supportedPictureSizes

    }

    /**
     * Steps the zoom from startZoom to targetZoom over 250 ms, ticking every 10 ms. It mutates the
     * caller's Parameters object, so each tick and the finish write that same instance through
     * setCameraParameters.
     */
    class ZoomTimer
    /**
     * @param zoomDiff   줌 레벨 편차의 절대값
     * @param startZoom  시작시 줌 레벨
     * @param targetZoom 목표 줌 레벨
     */
        (private val startZoom: Int
        , private val targetZoom: Int
        , private val zoomDiff: Int
        , private val preview: CameraPreview
        , private val parameters: android.hardware.Camera.Parameters) : CountDownTimer(250, 10) {

        override fun onFinish() {
            // Ticks can stop short of the target, so the exact target is written here.
            parameters.zoom = targetZoom
            preview.setCameraParameters(parameters)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Linear progress: with start 0, target 10, diff 10 and 125 ms remaining, the level is
            // 5.0. toInt truncates, so 5.9 becomes 5.
            val elapsed = 250 - millisUntilFinished
            val zoomLevel = if (startZoom > targetZoom) startZoom - zoomDiff * (elapsed * 1.0F) / 250 else startZoom + zoomDiff * (elapsed * 1.0F) / 250
            preview.mainHandler.postDelayed({
                with(parameters) {
                    zoom = zoomLevel.toInt()
                    this@ZoomTimer.preview.setCameraParameters(this)
                }
            }, 0)
        }
    }

    interface ZoomRatioListener {
        /**
         * zoomRatio is the magnification rounded to one decimal, for example 4.1 for a ratio of
         * 412.
         */
        fun onZoomChanged(zoomRatio: Float, isNeedAnimation: Boolean)
    }

    companion object {
        const val MIN_PREV_SIZE = 1000
        val TAG = "CAMERA"

        /**
         * touch를 통한 오토포커싱이 완료되면 200ms 후 포커스 박스를 표시한다.
         * @param focusRectBox 표시할 포커스 박스 영역
         */
        private fun onAutoFocusDone(preview: CameraPreview, focusRectBox: RectF, focusResult: Boolean, camera: android.hardware.Camera) {
            preview.mainHandler.postDelayed({ updateFocusBox(preview, focusRectBox) }, 200)
        }

        private fun updateFocusBox(preview: CameraPreview, focusRectBox: RectF) {
            // A copy is handed over, so the layout never holds the RectF captured by the autofocus
            // callback.
            preview.layoutPreview?.showFocusBox(RectF(focusRectBox))
        }
    }
}
