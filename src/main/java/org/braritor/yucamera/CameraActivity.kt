/*
 * Runs a full-screen camera screen on the legacy android.hardware.Camera API that takes one photo
 * or one video and hands the result back to the caller through setResult(FINISH_WORK) and finish.
 * onCreate binds the views, picks photo or video mode from the "mode" extra and asks for camera
 * and audio permissions; once both are granted, loadCamera opens the camera, sets its display
 * orientation and posts the creation of a CameraPreview into the FocusConstraintLayout container.
 * A capture press may run autofocus, then takePicture, then handlePictureTaken, which rotates or
 * mirrors the JPEG, scales it, writes it and returns its path. A tap on the video button starts
 * MediaRecorder, and a second tap stops it and returns the folder and file name. The methods share
 * mCamera, mPreview, cameraId, isVideo, recording, operGoActivityLock and mResolutionMap, and the
 * order matters: mCamera must be open before determineDisplayOrientation and loadCameraPreview
 * run.
 */
package org.braritor.yucamera

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PorterDuff
import android.hardware.Camera
import android.hardware.SensorManager
import android.media.CamcorderProfile
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import kotlin.math.abs
import com.wemeets.meettalk.yura.R
import org.braritor.yucamera.customview.FocusConstraintLayout
import org.braritor.yucamera.util.CameraOrientationListener
import org.braritor.yucamera.preview.CameraPreview
import org.braritor.yucamera.util.InactivityTimer

/**
 * Keeps its camera, recorder, timer and layout state in fields so that touch handlers, camera
 * callbacks and lifecycle callbacks can all reach it; most view fields stay null until onCreate
 * binds them.
 */
class CameraActivity : AppCompatActivity() {

    companion object {
        private val TAG = "CameraActivity"

        /**
         * Result code passed to setResult on the photo, video and home-key exits, so a caller must
         * test for this value rather than RESULT_OK.
         */
        val FINISH_WORK = 1234
        /**
         * Request codes for the two permission requests; onRequestPermissionsResult tells the two
         * answers apart by these values.
         */
        val PERMISSION_CAMERA = 111
        val PERMISSION_RECORD_AUDIO = 222
    }

    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    /**
     * Index of the highlighted zoom label (1 to 3); 0 means nothing is highlighted yet, so the
     * first call to updateZoomState always counts as a section change.
     */
    private var curZoomSection = 0

    /**
     * Passed to Camera.open; the code compares it with the CAMERA_FACING_BACK and
     * CAMERA_FACING_FRONT constants, so it treats id 0 as the back camera and id 1 as the front
     * camera.
     */
    private var cameraId = 0

    /**
     * Keys 0, 1 and 2 hold the low, default and high picture sizes built by getResolutionMap2; the
     * map is handed to CameraPreview, and changeResolution checks isInitialized before reading it.
     */
    lateinit var mResolutionMap: HashMap<Int, Camera.Size>


    /**
     * Assigned only on the first back press; the second press within 2 seconds cancels it, and the
     * first branch always runs before that one.
     */
    lateinit var toast: Toast

    private var hasPictureTaken = false
    private var mLoadingLayout: LinearLayout? = null

    /**
     * Started in loadCamera, cancelled before a photo is written, paused in onPause and stopped in
     * onDestroy.
     */
    private var inactivityTimer: InactivityTimer? = null
    /**
     * Container for the live preview; the CameraPreview goes in at child index 0, and the
     * container's measured width and height are used as the layout size, which is why the sizing
     * work is posted to it.
     */
    private var mCameraPreview: FocusConstraintLayout? = null


    /**
     * Set in onCreate only when external storage is mounted; getOutputMediaFile builds the photo
     * path from it.
     */
    private var mediaStorageDir: File? = null
    lateinit var mediaPlayer: MediaPlayer

    private lateinit var layoutZoomState: ConstraintLayout
    private lateinit var layoutZoom1: ConstraintLayout
    private lateinit var layoutZoom2: ConstraintLayout
    private lateinit var layoutZoom3: ConstraintLayout

    private var flipCameraLinear: LinearLayout? = null
    private var imageLinear: LinearLayout? = null
    private var captureButton: ImageView? = null
    private val captureButtonT: TextView? = null
    private var videoButton: ImageView? = null
    /**
     * The recorder exists only between a start attempt and its stop or failure; recording is true
     * only after a successful start. While it is true, camera flips and mode changes are ignored.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var recording = false

    private var flipCameraButton: ImageView? = null

    private var flipCameraButtonT: TextView? = null


    private var btn_video: TextView? = null



    private var fade_in_image: AlphaAnimation? = null
    private var fade_in_message: AlphaAnimation? = null


    /**
     * The fade-in listeners show their layout when the animation starts and chain the matching
     * fade-out when it ends; the fade-out listeners hide the layout again, so each fade-in runs as
     * one show-then-hide pulse.
     */
    var animationListenerFadeIn_image: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            // 애니메이션이 끝나면 시작
            transferImageLayout!!.startAnimation(fade_out_image)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {
            // 애니메이션이 시작하면 즉시 보임
            transferImageLayout!!.visibility = View.VISIBLE
        }
    }

    var animationListenerFadeOut_image: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            // 애니메이션이 끝나면 보이지 않도록 설정
            transferImageLayout!!.visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
    }

    var animationListenerFadeIn_message: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            // 애니메이션이 끝나면 시작
            transferMessageLayout!!.startAnimation(fade_out_message)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {
            // 애니메이션이 시작하면 즉시 보임
            transferMessageLayout!!.visibility = View.VISIBLE
        }
    }

    var animationListenerFadeOut_message: Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            // 애니메이션이 끝나면 보이지 않도록 설정
            transferMessageLayout!!.visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
    }

    var alertBuilder: AlertDialog.Builder? = null
    /**
     * Holds the most recent camera error dialog so that onPause can dismiss it; it is lateinit, so
     * that check uses isInitialized.
     */
    private lateinit var dialog: AlertDialog

    /**
     * The file of the current recording; startRecording sets it, and the stop path scans it into
     * the media store and returns its name.
     */
    var mVideo: File? = null


    private var uploadButtonT: TextView? = null
    private var resolutionButton: ImageView? = null
    private var resolutionButtonT: TextView? = null

    private var btn_image: TextView? = null

    /**
     * Current mode. loadCameraAsync passes it to CameraPreview, and the preview-building code
     * reads it to decide whether to apply the video frame size.
     */
    private var isVideo = false
    private var tv_timer: TextView? = null

    private var lv_top: RelativeLayout? = null
    private var lv_timer: LinearLayout? = null
    private var detailFlag = false

    /**
     * Recording timer state: startHTime is the uptime at start, timeSwapBuff carries time already
     * recorded, and updatedTime is what the label shows; the stop path resets all four to 0.
     */
    private var startHTime = 0L
    /**
     * The timer runnable reposts itself through this handler; onPause sets it to null while
     * recording, which stops the reposting because every post goes through the safe call.
     */
    private var customHandler: Handler? = Handler()
    var timeInMilliseconds = 0L
    var updatedTime = 0L
    var timeSwapBuff = 0L


    private var overlay: LinearLayout? = null
    private var pictureFile: File? = null

    private var mOrientationEventListener: OrientationEventListener? = null
    /**
     * Quadrant code 1 to 4 written by the orientation event listener in loadCamera; -1 until the
     * first sensor event.
     */
    private var mOrientation = -1

    /**
     * rememberOrientation is called before each capture, and getOrientation is read in
     * handlePictureTaken to choose the rotation of the saved image.
     */
    private lateinit var orientationListener: CameraOrientationListener
    /**
     * Both are written by determineDisplayOrientation; handlePictureTaken adds them to the device
     * orientation to get the rotation of the picture.
     */
    private var displayOrientation = 0
    private var layoutOrientation = 0

    /**
     * True from a capture press until the photo is saved, fails or autofocus fails; while it is
     * set, camera flips are ignored.
     */
    private var operGoActivityLock = false
    /**
     * True when onCreate already loaded the camera because both permissions were granted; the
     * following onResume then skips its own permission check once and clears the flag.
     */
    private var cameraLoadedInCreate = false
    private var fade_out_image: AlphaAnimation? = null
    private var fade_out_message: AlphaAnimation? = null

    private var mContext: Context = this@CameraActivity
    private var mPreview: CameraPreview? = null
    private var mCamera: Camera? = null
    /**
     * Handed to each CameraPreview; camera errors reach onCameraError through it.
     */
    var mErrorCallback: Camera.ErrorCallback = Camera.ErrorCallback { error, camera -> onCameraError(this, error, camera) }
    /**
     * CameraPreview reports zoom changes here; they update the labels only while both a camera and
     * a preview exist.
     */
    private val zoomRatioListener = object : CameraPreview.ZoomRatioListener {
        override fun onZoomChanged(zoomRatio: Float, first: Boolean) {
            if (mCamera != null && mPreview != null) {
                updateZoomState(zoomRatio)
            }
        }
    }

    /**
     * tvUpper is the label of the current zoom section and tvLower the one it replaced; both stay
     * uninitialised until the first section change, so updateZoomState guards them with
     * isInitialized.
     */
    private lateinit var tvUpper: TextView
    private lateinit var tvLower: TextView

    private lateinit var tvZoom1: TextView
    private lateinit var tvZoom2: TextView
    private lateinit var tvZoom3: TextView

    /**
     * Passed as the JPEG callback (third argument) of takePicture, so handlePictureTaken receives
     * encoded JPEG bytes.
     */
    private val mPicture = Camera.PictureCallback { data, camera -> handlePictureTaken(this, data, camera) }


    /**
     * Time of the last accepted zoom tap, used for the 300 ms debounce in isZoomClickable.
     */
    private var lastZoomClickedTime = 0L

    var cameraUiLayout: RelativeLayout? = null

    private var transferImageLayout: LinearLayout? = null
    private var transferMessageLayout: LinearLayout? = null
    private var uploadButton: ImageView? = null

    /**
     * Decodes the JPEG, turns it upright, scales its longer side to 2048, writes it to a new file
     * and returns its path. For example, displayOrientation 90, device orientation 0 and
     * layoutOrientation 0 give rotation 90, so a 4000x3000 back-camera bitmap is turned to
     * 3000x4000 and saved as 1536x2048. Every exit clears operGoActivityLock.
     */
    private fun handlePictureTaken(activity: CameraActivity, data: ByteArray, camera: Camera?) {
        var bitmap: Bitmap
        // Image Orientation Adjust
        activity.run {
            Log.i(TAG, "==>[onPictureTaken]Image Saving to SDCard Start...")
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val screenOrientation = displayOrientation
            val deviceOrientation = orientationListener.getOrientation()
            // Sum of three angles kept in 0..359; for example 270 + 90 + 0 gives 0, which takes
            // the no-rotation branches below.
            val rotation = (screenOrientation + deviceOrientation + layoutOrientation) % 360
            Log.d(TAG, "[onPictureTaken]image_width  : ${bitmap.width}")
            Log.d(TAG, "[onPictureTaken]image_height : ${bitmap.height}")
            val aspectRatio: Float = 1.0f * bitmap.width / bitmap.height
            var cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, cameraInfo)
            // The facing is read again here and the flip label is reset from it, so the label
            // matches the camera that took the picture.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                flipCameraButtonT!!.text = "후면"
                if (rotation != 0) {
                    // With a nonzero rotation the back camera turns only landscape bitmaps; a
                    // bitmap that is already portrait is saved as decoded.
                    if (bitmap.width > bitmap.height) {
                        val rotateMatrix = Matrix()
                        rotateMatrix.postRotate(rotation.toFloat())
                        var bitmap_ = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            rotateMatrix,
                            false
                        )

                        // The rotated copy is a new bitmap, so the original is recycled to free
                        // its pixels before the variable is pointed at the copy.
                        bitmap.recycle()
                        bitmap = bitmap_
                    }
                } else {
                    if (bitmap.width < bitmap.height) {
                        // With zero total rotation, only a portrait bitmap taken while the device
                        // reads 270 is turned, and always by 270 degrees.
                        if (orientationListener.getOrientation() == 270) {
                            val rotateMatrix = Matrix()
                            rotateMatrix.postRotate(270f)
                            val bitmap_ = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                rotateMatrix,
                                false
                            )
                            bitmap.recycle()
                            bitmap = bitmap_
                        }
                    }
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                flipCameraButtonT!!.text = "전면"
                if (rotation != 0) {
                    if (bitmap.width > bitmap.height) {
                        val rotateMatrix = Matrix()
                        rotateMatrix.postRotate(rotation.toFloat())
                        // preScale applies the mirror before the rotation, so front-camera pixels
                        // are flipped left to right and then turned.
                        rotateMatrix.preScale(-1f, 1f)
                        var bitmap_ = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            rotateMatrix,
                            false
                        )

                        bitmap.recycle()
                        bitmap = bitmap_
                    } else {
                        // A portrait front-camera bitmap with a nonzero rotation is mirrored and
                        // turned a fixed 180 degrees, whatever the rotation value is.
                        val rotateMatrix = Matrix()
                        rotateMatrix.postRotate(180f)
                        rotateMatrix.preScale(-1f, 1f)
                        var bitmap_ = Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            rotateMatrix,
                            false
                        )
                        bitmap.recycle()
                        bitmap = bitmap_
                    }
                } else {
                    // With zero rotation the front image changes only when the device reads 270:
                    // landscape bitmaps are only mirrored, and portrait ones are mirrored and
                    // turned 90. At any other device orientation the bitmap is saved unchanged.
                    if (orientationListener.getOrientation() == 270) {
                        if (bitmap.width > bitmap.height) {
                            val rotateMatrix = Matrix()
                            rotateMatrix.preScale(-1f, 1f)
                            var bitmap_ = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                rotateMatrix,
                                false
                            )
                            bitmap.recycle()
                            bitmap = bitmap_
                        } else {
                            val rotateMatrix = Matrix()
                            rotateMatrix.postRotate(90f)
                            rotateMatrix.preScale(-1f, 1f)
                            var bitmap_ = Bitmap.createBitmap(
                                bitmap,
                                0,
                                0,
                                bitmap.width,
                                bitmap.height,
                                rotateMatrix,
                                false
                            )
                            bitmap.recycle()
                            bitmap = bitmap_
                        }
                    }
                }
            }
            Log.i(TAG, "==>[onPictureTaken]Image Saving to SDCard End...")

            // Save Image
            Log.i(TAG, "==>[onPictureTaken]Image Uploading to Server Start...")

            // Returns null only when the storage folder is missing and cannot be created.
            pictureFile = getOutputMediaFile()
            // On failure the loading view and overlay are hidden and the lock is released so the
            // user can press capture again.
            if (pictureFile == null) {
                Toast.makeText(mContext,"Error saving!!",Toast.LENGTH_SHORT).show()
                mLoadingLayout?.visibility = View.INVISIBLE
                overlay?.visibility = View.INVISIBLE
                operGoActivityLock = false
                return
            }

            mLoadingLayout!!.visibility = View.VISIBLE

            try {

                inactivityTimer!!.cancel()

                // use closes the stream even when compress throws; getResizedBitmap sets the
                // longer side to 2048 and the JPEG is written at quality 100.
                FileOutputStream(pictureFile).use { fos ->
                    getResizedBitmap(bitmap, 2048)!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }

                // Stops the preview, puts the path in the result and calls finish, so the lines
                // after it run on an activity that is already finishing.
                fileUploadTaskPreExecute(pictureFile)

                operGoActivityLock = false
            } catch (e: Exception) {
                this.showSavingPictureErrorToast()
                Log.w(TAG, "IOException during saving bitmap", e)
                mLoadingLayout?.visibility = View.INVISIBLE
                overlay?.visibility = View.INVISIBLE
                operGoActivityLock = false
                return
            }
            Log.i(TAG, "==>[onPictureTaken]Image Uploading to Server End...")
        }
    }

    /**
     * Each zoom label asks CameraPreview for a fixed ratio (1, 2 or 3); taps within 300 ms of the
     * last accepted one are dropped. The label text is updated later through zoomRatioListener.
     */
    private fun onZoom1Click(view: View) {
        if (mCamera != null && mPreview != null && this.isZoomClickable(System.currentTimeMillis())) {
            mPreview!!.handleZoomByRatio(1)

        }
    }

    private fun onZoom2Click(view: View) {
        if (mCamera != null && mPreview != null && this.isZoomClickable(System.currentTimeMillis())) {
            mPreview!!.handleZoomByRatio(2)

        }
    }

    private fun onZoom3Click(view: View) {
        if (mCamera != null && mPreview != null && this.isZoomClickable(System.currentTimeMillis())) {
            mPreview!!.handleZoomByRatio(3)

        }
    }

    /**
     * Touches are consumed whether or not they act. Only ACTION_UP does anything, and only when
     * neither a recording nor a capture is in progress.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun onFlipCameraTouch(v: View, event: MotionEvent): Boolean {
        // Camera Flip Button
        if (recording) return true
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (operGoActivityLock) return true
                Log.i(
                    TAG,
                    "==>[flipCameraButtonOnClick]Switching Camera View Start..."
                )
                try {
                    // The current preview surface is torn down first; the other camera is opened
                    // only after that.
                    mPreview!!.surfaceDestroy()
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        flipCameraButtonT!!.text = "전면"
                        // cameraId is toggled between the two facing constants and the label
                        // follows it.
                        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT
                    } else {
                        flipCameraButtonT!!.text = "후면"
                        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
                    }

                    mCamera = getCameraInstance() //카메라 객체를 해당 카메라 객체로
                    determineDisplayOrientation()
                    // The first argument sets the new preview's flipped flag.
                    loadCameraPreview(true,true)

                } catch (e: Exception) {
                }
                Log.i(
                    TAG,
                    "==>[flipCameraButtonOnClick]Switching Camera View End..."
                )
            }
        }
        return true
    }




    /**가운데 카메라 사진 사진 모드**/
    private fun onPhotoModeClick(view: View) {
        // Photo Mode Button
        isVideo = false
        // setMode posts the layout change, so the buttons and preview size change on a later
        // main-thread message.
        setMode(false)

    }
    /**가운데 카메라 동영상모드**/
    private fun onVideoModeClick(view: View) {
        // Video Mode Button
        Log.d(TAG, "btn_video")
        // The notice dialog shows before the mode changes, and it cannot be cancelled.
        alert("동영상 촬영은 최대 1분까지 가능합니다.", this@CameraActivity)

        try {
            isVideo = true
            setMode(true)
        }catch (e: Exception){
            e.printStackTrace()
            Toast.makeText(mContext,"카메라 준비중입니다.",Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * DOWN tints the button gray and UP tints it white again; only UP starts a capture, and only
     * when the preview holds a camera.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun onCaptureTouch(v: View, event: MotionEvent): Boolean {
        // Camera Capture Button
        val versionSdkInt = Build.VERSION.SDK_INT

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val d1 = resources.getDrawable(R.drawable.ic_camera_capture_white)
                d1.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)
                // The background setter exists only from API 16, so older releases fall back to
                // setBackgroundDrawable.
                if (versionSdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                    captureButton?.background = d1
                } else {
                    @Suppress("DEPRECATION")
                    captureButton?.setBackgroundDrawable(d1)
                }
            }
            MotionEvent.ACTION_UP -> {
                val d2 = resources.getDrawable(R.drawable.ic_camera_capture_white)
                d2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                if (versionSdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                    captureButton?.background = d2
                } else {
                    @Suppress("DEPRECATION")
                    captureButton?.setBackgroundDrawable(d2)
                }
                if (mPreview!!.getmCamera() != null) {
                    // The orientation is recorded before focusing or capturing begins;
                    // handlePictureTaken reads the listener afterwards.
                    orientationListener.rememberOrientation()
                    // Set before focusing so that a flip cannot start while the picture is
                    // pending.
                    operGoActivityLock = true
                    val supportedFocusModes =
                        mCamera!!.getParameters().getSupportedFocusModes()
                    // Autofocus is used only when the camera lists FOCUS_MODE_AUTO; otherwise the
                    // shot is taken at once.
                    if (supportedFocusModes != null && supportedFocusModes.contains(
                            Camera.Parameters.FOCUS_MODE_AUTO
                        )
                    ) {
                        mCamera!!.autoFocus(Camera.AutoFocusCallback { success, camera ->
                            onAutoFocusDone(success, camera)
                        })
                    } else {
                        Log.i(TAG, "==>PictureTaken Start...")
                        overlay?.visibility = View.VISIBLE
                        mCamera!!.takePicture(null, null, mPicture)
                        mLoadingLayout!!.visibility = View.VISIBLE
                        Log.i(TAG, "==>PictureTaken End...")
                    }
                }
            }
        }
        return true
    }

    /**
     * Called from the autofocus callback. A successful focus shows the overlay and loading view
     * and takes the picture; a failed focus only releases the lock, takes no picture, and leaves
     * the user to press again.
     */
    private fun onAutoFocusDone(success: Boolean, camera: Camera?) {
        if (success) {
            Log.i(TAG, "==>[autoFocus]PictureTaken Start...")

                overlay?.visibility = View.VISIBLE
                mCamera!!.takePicture(null, null, mPicture)
                mLoadingLayout!!.visibility = View.VISIBLE

            Log.i(TAG, "==>[autoFocus]PictureTaken End...")
        } else {
            operGoActivityLock = false
        }
    }

    /**
     * Runs when the user confirms the dialog shown by a failed Camera.open; it retries the whole
     * load with the same cameraId.
     */
    private fun onCameraRetryClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        this@CameraActivity.loadCamera()
    }


    /**
     * Fits the image into the box and keeps its aspect ratio, and a box that is wider than tall is
     * filled by height. Example: 4000x3000 into 1000x500 gives containerRatio 2, so the width
     * becomes 500 * 1.333, that is 666, and the result is 666x500. A zero or negative bound
     * returns the image unchanged.
     */
    private fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var maxWidth = maxWidth
        var maxHeight = maxHeight
        if (maxHeight <= 0 || maxWidth <= 0) return image
        val bitmapRatio = 1.0f * image.width / image.height
        val containerRatio = 1.0f * maxWidth / maxHeight
        if (containerRatio > 1) maxWidth = (maxHeight * bitmapRatio).toInt() else maxHeight =
            (maxWidth / bitmapRatio).toInt()
        return Bitmap.createScaledBitmap(image, maxWidth, maxHeight, true)
    }

    /**
     * Picks the supported preview size whose width/height ratio is closest to the view's
     * height/width. Only sizes at least 1000 tall are candidates when any exist; otherwise every
     * size is a candidate. The tolerance starts at 0, so an
     * exact ratio wins, and it grows by 0.05 per pass until a candidate falls inside it.
     */
    private fun selectPreviewSize(pViewWidthHeight: Pair<Int, Int>): Camera.Size? {
        val viewWidth = pViewWidthHeight.first
        val viewHeight = pViewWidthHeight.second
        if (mCamera == null) return null
        var bestSize: Camera.Size? = null
        // Tolerated aspect ratio difference
        var tolerance = 0.0f
        // Callers pass the view's short side first, so this is the long-to-short ratio, matching
        // the landscape width/height of camera sizes. For example, a 1080x2340 view gives 2.167
        // and a 2160x1080 size gives 2.0.
        val aspectRatio = 1.0f * viewHeight / viewWidth
        val sizeList: List<Camera.Size> = mCamera!!.parameters.supportedPreviewSizes

        for (size in sizeList) {
            Log.d(TAG, "CameraAct selectPreviewSize width : " + size.width + ", height : " + size.height);
        }
        // The best difference is kept across passes, and because the test is <=, a later size with
        // an equal difference replaces an earlier one.
        var bestAspectRatioDiff = Float.MAX_VALUE
        val hasTallSize = sizeList.any { it.height >= 1000 }
        // Example: with a 2.167 target, a 1920x1080 size (diff 0.389) and a 2160x1080 size (diff
        // 0.167), no size fits until tolerance reaches about 0.2, where 2160x1080 is chosen.
        while (bestSize == null) {
            for (size in sizeList) {
                val aspectRatioDiff = abs (aspectRatio - (1f * size.width / size.height))
                // The filter runs inside every pass, so a short size can never win while any tall
                // size exists.
                if (size.height < 1000 && hasTallSize) continue
                if (aspectRatioDiff <= tolerance) {
                    if (aspectRatioDiff <= bestAspectRatioDiff) {
                        bestSize = size
                        bestAspectRatioDiff = aspectRatioDiff
                    }
                }
            }
            tolerance += 0.05f
        }
        return bestSize
    }

    @SuppressLint("SimpleDateFormat")
    private fun getOutputMediaFile(): File? {
        mediaStorageDir?.apply {
            if (!exists()) {
                if (!mkdirs()) {
                    Log.d("MyCamera", "failed to create directory")
                    return null
                }
            }
        }
        // Timestamp
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(Date())
        // Media File Name
        return File(mediaStorageDir?.path + File.separator + "IMG_" + timeStamp + ".jpg")
    }

    /**
     * Keeps sizes of at least 1920x1080, sorts them by width from widest down, and maps the first
     * to 2 (high) and the last to 0 (low). Key 1 (default) is a size whose dimensions, rounded
     * down to tens, equal the display's; failing that, it is the middle entry. With a single size
     * only key 2 is set, because the last-index branch is an else.
     */
    private fun getResolutionMap(): HashMap<Int, Camera.Size> {
        Log.i(
            TAG,
            "==>[getResolutionMap]Set High/Default/Low Resolutin Start..."
        )
        val sizeList = mPreview!!.getSupportedPictureSizes()
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // The display's x goes into screenHeight and its y into screenWidth, so the camera size's
        // width is compared with the display's long side.
        val screenHeight = size.x
        val screenWidth = size.y
        val resolutionList: MutableList<Camera.Size> = ArrayList()
        for (s in sizeList!!) {
            if (s!!.width >= 1920 && s.height >= 1080) resolutionList.add(s)
        }
        sortCameraSizes(resolutionList)
        val map = HashMap<Int, Camera.Size>()
        for (i in resolutionList.indices) {
            val width = resolutionList[i].width
            val height = resolutionList[i].height
            // Dimensions are rounded down to a multiple of 10, so for example 1088 becomes 1080
            // before the comparison, and the default entry is stored with the rounded values.
            val width2 = width / 10 * 10
            val height2 = height / 10 * 10
            if (width2 == screenWidth && height2 == screenHeight) {
                Log.d(TAG, "Default -----> width  : " + width2 + " / height : " + height2)
                map[1] = mCamera!!.Size(width2, height2)
            }
            if (i == 0) {
                Log.d(TAG, "High  -----> width  : $width / height : $height")
                map[2] = resolutionList[0]
            } else if (i == resolutionList.size - 1) {
                Log.d(TAG, "Low   -----> width  : $width / height : $height")
                map[0] = resolutionList[i]
            }
        }
        if (map[1] == null) {
            run {
                var i = 0
                while (i < resolutionList.size) {
                    val width = resolutionList[i].width
                    val height = resolutionList[i].height
                    val width2 = width / 10 * 10
                    val height2 = height / 10 * 10
                    // This holds only for i equal to size / 2: with 4 sizes i is 2, and with 5
                    // sizes i is also 2.
                    if (resolutionList.size - i * 2 == 0 || resolutionList.size - i * 2 == 1) {
                        Log.d(TAG, "$i Default**-----> width  : $width / height : $height")
                        Log.d(TAG, "$i Default2 -----> width  : $width2 / height : $height2")
                        map[1] = mCamera!!.Size(width2, height2)
                    }
                    i++
                }
            }
        }
        Log.i(
            TAG,
            "==>[getResolutionMap]Set High/Default/Low Resolutin End..."
        )
        return map
    }


    /**
     * Collects landscape picture sizes at least 720 wide whose width/height lies within tolerance
     * of pHeight/pWidth. The tolerance starts at 0.1 and grows by 0.05, and the search stops once
     * a pass finds any size or the tolerance reaches 1.0.
     */
    private fun getResolutionMap2(pWidth: Int, pHeight: Int): HashMap<Int, Camera.Size> {
        val params = mCamera!!.parameters
        val sizeList = params.supportedPictureSizes
        val targetRatio = 1.0f * pHeight / pWidth

        // Find closest ratio
        var tolerance = 0.1f
        val resolutionList: MutableList<Camera.Size> = ArrayList()
        while (resolutionList.size == 0) {
            for (size in sizeList) {
                // Portrait and square sizes, and sizes narrower than 720, are never candidates.
                if (size.width < 720 || size.width <= size.height) continue
                if (Math.abs(targetRatio - 1f * size.width / size.height) <= tolerance) resolutionList.add(
                    size
                )
            }
            tolerance += 0.05f
            if (tolerance >= 1.0f) break
        }
        val map = HashMap<Int, Camera.Size>()
        // When no ratio matched, the fallback keeps sizes of at least 1920x1080 and chooses high,
        // low and default the same way getResolutionMap does, comparing with pHeight and pWidth
        // instead of the display.
        if (resolutionList.size == 0) {
            resolutionList.clear()
            for (s: Camera.Size in sizeList) {
                if (s.width >= 1920 && s.height >= 1080) resolutionList.add(s)
            }
            sortCameraSizes(resolutionList)
            for (i in resolutionList.indices) {
                val width = resolutionList[i].width
                val height = resolutionList[i].height
                val width2 = width / 10 * 10
                val height2 = height / 10 * 10
                // The camera width is compared with pHeight because the ratio above is inverted in
                // the same way.
                if (width2 == pHeight && height2 == pWidth) {
                    Log.d(
                        TAG,
                        "Default -----> width  : $width2 / height : $height2"
                    )
                    map[1] = mCamera!!.Size(width2, height2)
                }
                if (i == 0) {
                    Log.d(TAG, "High  -----> width  : $width / height : $height")
                    map[2] = resolutionList[0]
                } else if (i == resolutionList.size - 1) {
                    Log.d(TAG, "Low   -----> width  : $width / height : $height")
                    map[0] = resolutionList[i]
                }
            }
            if (map[1] == null) {
                for (i in resolutionList.indices) {
                    val width = resolutionList[i].width
                    val height = resolutionList[i].height
                    val width2 = width / 10 * 10
                    val height2 = height / 10 * 10
                    if (resolutionList.size - i * 2 == 0 || resolutionList.size - i * 2 == 1) {
                        Log.d(
                            TAG,
                            "Default2 -----> width  : $width2 / height : $height2"
                        )
                        map[1] = mCamera!!.Size(width2, height2)
                    }
                }
            }
        } else {
            // On a ratio match, the list is sorted by area from smallest up, so the largest area
            // becomes high, the smallest becomes low, and index size/2 becomes default. Example:
            // 1280x720, 1920x1080 and 3840x2160 map to 0, 1 and 2.
            Collections.sort(resolutionList, Comparator<Camera.Size>{ s1, s2 -> compareSizes(s1,s2) })
            map[2] = resolutionList[resolutionList.size - 1]
            map[0] = resolutionList[0]
            map[1] = resolutionList[resolutionList.size / 2]
        }
        return map
    }

    private fun compareSizes(lhs: Camera.Size, rhs: Camera.Size): Int {
        // Returns -1 when the left size has the smaller pixel area and 0 in every other case.
        return if (lhs.width * lhs.height < rhs.width * rhs.height) -1 else 0
    }


    private fun setMode(isVideo: Boolean) {
        // Ignored while recording. The work is posted to the container, so it runs after the
        // current callback, such as onCreate, returns; in onCreate it is queued before the preview
        // runnable that loadCamera posts.
        if (recording) return
        mCameraPreview?.postDelayed(Runnable {
            loadCameraAsync(isVideo, this)
        }, 0)
    }

    /**
     * videoMode picks the video or photo layout. Only the parameter steps are inside the try,
     * so a failure there leaves the new layout with the old focus settings.
     */
    private fun loadCameraAsync(videoMode: Boolean, mThis: CameraActivity) {
        // The layout step runs outside the try, so an exception there propagates. setVideoMode
        // takes the isVideo field rather than the videoMode argument.
        if (videoMode) videoSetting() else cameraSetting()
        try {
            mPreview!!.setVideoMode(isVideo)
            // Any running focus is cancelled and the focus areas are cleared; the metering areas
            // are cleared only when the preview reports isOneFinger.
            mCamera!!.cancelAutoFocus()
            val param = mCamera!!.parameters
            if (mPreview!!.isOneFinger) {
                param.meteringAreas = null
            }
            param.focusAreas = null
            mPreview!!.setCameraParameters(param)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun isZoomClickable(curTime: Long): Boolean {
        // Accepts a tap only when more than 300 ms have passed since the last accepted one: a tap
        // at 1000 is accepted, one at 1250 is dropped, and one at 1301 is accepted. A dropped tap
        // does not move the window.
        if (curTime <= lastZoomClickedTime + 300) return false
        lastZoomClickedTime = curTime
        return true
    }

    private fun showSavingPictureErrorToast() {
        Toast.makeText(
            this@CameraActivity,
            getText(R.string.toast_error_save_picture),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Shows the camera controls and then reapplies the preview sizing on a posted message.
     */
    private fun toggleUiCameraMode() {
        cameraUiLayout?.visibility = View.VISIBLE
        cameraModePreview()
    }

    /**
     * Sections are ratio below 2, then 2 up to 3, then 3 and above. The current section's label
     * shows the live ratio, for example 2.5 shows as "2.5x". When the section changes, the
     * previous label goes back to its fixed text and turns white, the new one turns yellow, and
     * the animator grows the new label from 14 to 16 dip while shrinking the old one from 16 to
     * 14.
     */
    private fun updateZoomState(zoomRatio: Float) {
        val zoomRatioText = String.format("%.1f", zoomRatio) + "x"
        val zoomSection = if (zoomRatio < 2) {
            tvZoom1.text = zoomRatioText
            1
        } else if (2 <= zoomRatio && zoomRatio < 3) {
            tvZoom2.text = zoomRatioText
            2
        } else {
            tvZoom3.text = zoomRatioText
            3
        }
        val lastZoomSection = curZoomSection
        // An unchanged section only updates the label text; colours and sizes stay as they are.
        if (lastZoomSection == zoomSection)
            return
        curZoomSection = zoomSection
        when (lastZoomSection) {
            1 -> {
                tvZoom1.text = "1.0"
                tvLower = tvZoom1
            }
            2 -> {
                tvZoom2.text = "2.0"
                tvLower = tvZoom2
            }
            3 -> {
                tvZoom3.text = "3.0"
                tvLower = tvZoom3
            }
        }
        when (zoomSection) {
            1 -> tvUpper = tvZoom1
            2 -> tvUpper = tvZoom2
            3 -> tvUpper = tvZoom3
        }

        // On the first change the previous section is 0, so tvLower is still unset and only the
        // new label is styled and animated.
        if (::tvUpper.isInitialized) tvUpper.setTextColor(resources.getColor(R.color.yellow))
        if (::tvLower.isInitialized) tvLower.setTextColor(resources.getColor(R.color.colorWhite))
        // With a single value the animator runs from 0 to 250, and the update listener divides by
        // 250 to get a fraction from 0 to 1.
        val animator = ValueAnimator.ofFloat(250f)
        animator.addUpdateListener { animation ->
            if (::tvUpper.isInitialized) {
                val fontSize = 14 + 2 * (animation.animatedValue as Float) / 250
                tvUpper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
            }
            if (::tvLower.isInitialized) {
                val fontSize = 16 - 2 * (animation.animatedValue as Float) / 250
                tvLower.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
            }
        }
        animator.start()
    }

    /**버튼 UI**/
    fun videoSetting() {

        // Resizes the preview to a 720x1280 frame fitted to the container; this returns early when
        // the camera or preview is not ready yet.
        changeVideoResolution(
            mCameraPreview!!.width,
            mCameraPreview!!.height,
            1
        )
        // In video mode the photo button is hidden, the record button is shown and the timer row
        // becomes visible.
        captureButton!!.visibility = View.GONE
        videoButton!!.visibility = View.VISIBLE
        lv_timer!!.visibility = View.VISIBLE
        btn_video!!.setTextColor(Color.parseColor("#2AED00"))
        btn_image!!.setTextColor(Color.WHITE)
        mCameraPreview?.resetFocusView()
    }

    fun alert(message: String, context: Context) {

        // A themed, non-cancelable dialog whose single button only closes it.
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                android.R.style.Theme_DeviceDefault_Light_Dialog
            )
        )
        builder.setTitle(context.getString(R.string.alert_title))
        builder.setPositiveButton("확인") { dialog, which -> dialog.dismiss() }
        builder.setCancelable(false)
        builder.setMessage(message)
        builder.show()
    }

    /**
     * Posted for the same reason as setMode, so the container's size is read on a later message.
     */
    private fun cameraModePreview() {
        mCameraPreview?.postDelayed(Runnable {
            applyCameraModePreview(this)
        }, 0)

    }

    /**
     * The container width is passed as the first argument of each call (named screenHeight here).
     * Example: a 1080x1600 container and a 1920x1080 preview size give 1600/1080 = 1.48, which is
     * below 1.778, so scaleRatio = 1920/1600 = 1.2 and the preview becomes 900x1600. A 1080x2340
     * container instead gets 1080x1920.
     */
    private fun applyCameraModePreview(mThis: CameraActivity) {
        val screenHeight = mCameraPreview!!.width
        val screenWidth = mCameraPreview!!.height
        mResolutionMap = getResolutionMap2(screenHeight, screenWidth)
        mPreview!!.setResolutionMap(mResolutionMap)
        mPreview!!.setViewWidthHeight(Pair(screenHeight, screenWidth))
        // Calculate nearest aspect ratio
        val calPrevSize = selectPreviewSize(Pair(screenHeight, screenWidth))
        var scaleRatio = 1f
        var finWidth = 1;
        var finHeight = 1;
        val width = calPrevSize!!.width
        val height = calPrevSize.height
        // Compares the container's tall ratio with the preview size's long/short ratio: a taller
        // container fits the preview to its width, otherwise to its height, so the preview always
        // fits inside without distortion.
        if (1.0f * screenWidth / screenHeight > 1.0f * width / height){
            scaleRatio = 1.0f * height / screenHeight
            finWidth = (1.0f * height / scaleRatio).toInt()
            finHeight = (1.0f * width / scaleRatio).toInt()

        } else{
            scaleRatio = 1.0f * width / screenWidth
            finWidth = (1.0f * height / scaleRatio).toInt()
            finHeight = (1.0f * width / scaleRatio).toInt()
        }

        // Constraints on all four parent edges centre the preview in the container when it is
        // smaller on one axis.
        val p = ConstraintLayout.LayoutParams(finWidth, finHeight)
        p.topToTop = ConstraintSet.PARENT_ID
        p.bottomToBottom = ConstraintSet.PARENT_ID
        p.leftToLeft = ConstraintSet.PARENT_ID
        p.rightToRight = ConstraintSet.PARENT_ID
        mPreview!!.setLayoutParams(p)

        // In video mode the 720x1280 frame sizing replaces the photo sizing that was just applied.
        if (mThis.isVideo) {
            mThis.changeVideoResolution(
                screenHeight,
                screenWidth,
                1
            )

        }
        Log.d(TAG, "CameraAct toggleUi mode camera width : $screenHeight, height : $screenWidth")
    }


    /**
     * Same fit-inside sizing as applyCameraModePreview, except that the map is built from the
     * layout size and setResolution is called before the view size is set; exceptions are logged
     * and the layout is left as it was.
     */
    private fun changeCameraResolution(layoutWidth: Int, layoutHeight: Int) {
        if (mCamera == null || mPreview == null) return
        try {
            mResolutionMap = getResolutionMap2(layoutWidth, layoutHeight)

            mPreview!!.setResolutionMap(mResolutionMap)
            mPreview!!.setResolution()
            mPreview!!.setViewWidthHeight(Pair(layoutWidth, layoutHeight))

            // Calculate nearest aspect ratio
            val calPrevSize = selectPreviewSize(Pair(layoutWidth, layoutHeight))
            var scaleRatio = 1f
            var finWidth = 1;
            var finHeight = 1;
            val width = calPrevSize!!.width
            val height = calPrevSize.height
            // Example: a 1080x2340 layout and a 1920x1080 size give 2.167 > 1.778, so scaleRatio =
            // 1080/1080 and the preview is 1080x1920.
            if (1.0f * layoutHeight / layoutWidth > 1.0f * width / height) {
                scaleRatio = 1.0f * height / layoutWidth
                finWidth = (1.0f * height / scaleRatio).toInt()
                finHeight = (1.0f * width / scaleRatio).toInt()

            } else {
                scaleRatio = 1.0f * width / layoutHeight
                finWidth = (1.0f * height / scaleRatio).toInt()
                finHeight = (1.0f * width / scaleRatio).toInt()
            }

            val p = ConstraintLayout.LayoutParams(finWidth, finHeight)
            p.topToTop = ConstraintSet.PARENT_ID
            p.bottomToBottom = ConstraintSet.PARENT_ID
            p.leftToLeft = ConstraintSet.PARENT_ID
            p.rightToRight = ConstraintSet.PARENT_ID
            mPreview!!.setLayoutParams(p)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns before anything else until mResolutionMap has been built; otherwise it ends by
     * asking the preview to apply its resolution. A mode outside 0 to 2, such as the -1 from
     * cameraSetting, selects the default entry.
     */
    private fun changeResolution(resolutionMode: Int) {
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        if (!::mResolutionMap.isInitialized) return
        val resolutionMap = mResolutionMap

        var resolution: Camera.Size? = null
        when(resolutionMode) {
            0 -> resolution = resolutionMap[0]
            1 -> resolution = resolutionMap[1]
            2 -> resolution = resolutionMap[2]
            else -> resolution = resolutionMap[1]
        }

        var width : Int? = 0
        width = resolution?.width
        var height : Int? = 0
        height = resolution?.height

        mPreview?.setResolution()


    }



    // Loads/reloads/initializes the orientation support
    // and the CameraPreview
    private fun loadCamera() {
        // The orientation event listener is created only once and then reused by later loads.
        if (mOrientationEventListener == null) {
            mOrientationEventListener = object : OrientationEventListener(
                this@CameraActivity,
                SensorManager.SENSOR_DELAY_NORMAL
            ) {
                override fun onOrientationChanged(orientation: Int) {
                    val windowManager =
                        getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = windowManager.defaultDisplay
                    // Any display rotation other than 0 takes the landscape table, including an
                    // upside-down portrait.
                    val rotation = display.orientation
                    if (rotation == 0) {
                        // Portrait
                        if (orientation >= 315 || orientation < 45) {
                            if (mOrientation != 3) mOrientation = 3
                        } else if (orientation < 315 && orientation >= 225) {
                            if (mOrientation != 2) mOrientation = 2
                        } else if (orientation < 225 && orientation >= 135) {
                            if (mOrientation != 4) mOrientation = 4
                        } else if (orientation < 135 && orientation > 45) {
                            if (mOrientation != 1) mOrientation = 1
                        }
                    } else {
                        // Landscape
                        if (orientation >= 315 || orientation < 45) {
                            if (mOrientation != 1) mOrientation = 1
                        } else if (orientation < 315 && orientation >= 225) {
                            if (mOrientation != 3) mOrientation = 3
                        } else if (orientation < 225 && orientation >= 135) {
                            if (mOrientation != 2) mOrientation = 2
                        } else if (orientation < 135 && orientation > 45) {
                            if (mOrientation != 4) mOrientation = 4
                        }
                    }
                }
            }
        }
        val orientationEventListener = mOrientationEventListener as OrientationEventListener
        // The listener is enabled only when the device can report orientation.
        if (orientationEventListener.canDetectOrientation()) orientationEventListener.enable()
        try {
            // If Camera.open fails, mCamera is null and determineDisplayOrientation throws on it;
            // the catch below then skips the preview load, the timer start and initOptions, and
            // the retry dialog from getCameraInstance is all that remains.
            if (checkCameraHardware(mContext)) {
                mCamera = getCameraInstance()
                determineDisplayOrientation()
                loadCameraPreview(false,false)
                inactivityTimer!!.start()
            } else {
                Toast.makeText(mContext, "no camera on this device!", Toast.LENGTH_SHORT).show()
            }
            initOptions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initOptions() {
        // Single-camera devices lose the flip button, and the label is set from cameraId.
        checkOtherCameraAvailable()
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            flipCameraButtonT?.text = "후면"
        } else {
            flipCameraButtonT?.text = "전면"
        }
    }

    /**
     * Resolution mode 1 uses a 720x1280 portrait frame and any other mode uses 1080x1920. The
     * frame is scaled to the layout width, then shrunk one percent at a time until its height
     * fits, stopping at 1 percent. Example: a 1080x1600 layout gives 1080x1920 scaled, the loop
     * stops at 83 percent, and the preview is 896x1593.
     */
    private fun changeVideoResolution(layoutWidth: Int, layoutHeight: Int, resolutionMode: Int) {
        if (mCamera == null || mPreview == null) return
        // Get previewSize

        val frameHeight: Int
        val frameWidth: Int
        if (resolutionMode == 1) {
            frameHeight = 1280
            frameWidth = 720
        } else {
            frameHeight = 1920
            frameWidth = 1080
        }
        val ratioForLayoutWidth = 1.0f * layoutWidth / frameWidth
        val scaledWidth = frameWidth * ratioForLayoutWidth
        val scaledHeight = frameHeight * ratioForLayoutWidth
        var layoutShouldHeight10 = 100
        var percentageHeight10: Float
        // Shrink the frame step by step until it fits the layout height
        while (true) {
            percentageHeight10 = scaledHeight * layoutShouldHeight10 / 100
            if (!(percentageHeight10 > layoutHeight) || layoutShouldHeight10 <= 1) break
            layoutShouldHeight10--
        }
        val heightRatio10 = percentageHeight10.toInt()
        val widthRatio10 = (scaledWidth * layoutShouldHeight10 / 100).toInt()
        try {
            // The cast assumes the preview already has ConstraintLayout params, which
            // loadCameraPreviewRunnable sets before calling this; the resulting exception is
            // caught otherwise.
            val p = mPreview!!.getLayoutParams() as ConstraintLayout.LayoutParams
            p.width = widthRatio10
            p.height = heightRatio10
            mPreview!!.layoutParams = p

            // The picture size map is rebuilt from the fitted frame, so the preview's view size
            // and resolution follow the frame rather than the container.
            mResolutionMap = getResolutionMap2(widthRatio10, heightRatio10)

            mPreview!!.setResolutionMap(mResolutionMap)
            mPreview!!.setViewWidthHeight(Pair(widthRatio10, heightRatio10))
            mPreview!!.setResolution()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reads the display size, builds the size map from the open camera, and posts the preview
     * creation; mCamera must already be open because getResolutionMap2 uses it without a null
     * check.
     */
    private fun loadCameraPreview(isFlipped: Boolean, shouldRemove: Boolean) {
        Log.d("CameraAct", "loadCameraPreview called");
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        val screenHeight = size.x
        val screenWidth = size.y
        mResolutionMap = getResolutionMap2(screenHeight, screenWidth)
        mCameraPreview?.postDelayed(Runnable {
            // The -1 values go to CameraPreview as its initial width, height and switch arguments.
            loadCameraPreviewRunnable(
                this,
                -1,
                -1,
                -1,
                isFlipped,
                screenHeight,
                screenWidth
            )
        }, 0)
    }

    private fun checkCameraHardware(context: Context): Boolean {
        // Checks for any camera feature; the count is only logged.
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Log.i(TAG, "Number of available camera : " + Camera.getNumberOfCameras())
            return true
        } else {
            Log.i(TAG, "Number of available camera : no camera" + Camera.getNumberOfCameras())
            Toast.makeText(mContext,"No camera found!",Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * Builds a new preview for the current mCamera, configures its mode, size map and view size,
     * sizes its layout, and then swaps it in for the previous preview.
     */
    private fun loadCameraPreviewRunnable(
        mThis: CameraActivity,
        initWidth: Int,
        initHeight: Int,
        camSwitch: Int,
        showTransferAnim: Boolean,
        screenHeight: Int,
        screenWidth: Int
    ) {

        val cameraPreview = CameraPreview(
            mThis, mCamera!!, initWidth, initHeight, camSwitch,
            mErrorCallback, mCameraPreview!!, zoomRatioListener
        )
        // mPreview is assigned before changeVideoResolution runs, because that method reads and
        // resizes mPreview.
        mPreview = cameraPreview

        cameraPreview.setVideoMode(mThis.isVideo)
        cameraPreview.setResolutionMap(mResolutionMap)
        // The flipped flag is set only when the load came from a camera switch or a retry.
        if (showTransferAnim){
            cameraPreview.setCameraFlipped(true)
        }
        cameraPreview.setViewWidthHeight(Pair(screenHeight, screenWidth))
        // Calculate nearest aspect ratio
        val calPrevSize = selectPreviewSize(Pair(screenHeight, screenWidth))
        var scaleRatio = 1f
        var finWidth = 1;
        var finHeight = 1;
        val width = calPrevSize!!.width
        val height = calPrevSize.height
        // Same fit-inside sizing as applyCameraModePreview, but based on the display size rather
        // than the container size.
        if (1.0f * screenWidth / screenHeight > 1.0f * width / height){
            scaleRatio = 1.0f * height / screenHeight
            finWidth = (1.0f * height / scaleRatio).toInt()
            finHeight = (1.0f * width / scaleRatio).toInt()

        } else{
            scaleRatio = 1.0f * width / screenWidth
            finWidth = (1.0f * height / scaleRatio).toInt()
            finHeight = (1.0f * width / scaleRatio).toInt()
        }

        val p = ConstraintLayout.LayoutParams(finWidth, finHeight)
        p.topToTop = ConstraintSet.PARENT_ID
        p.bottomToBottom = ConstraintSet.PARENT_ID
        p.leftToLeft = ConstraintSet.PARENT_ID
        p.rightToRight = ConstraintSet.PARENT_ID
        cameraPreview.setLayoutParams(p)

        if (mThis.isVideo) {
            changeVideoResolution(
                screenHeight,
                screenWidth,
                1)
        }
        try {
            // The old preview is removed only if it is the container's first child and is a
            // CameraPreview.
            val v = mCameraPreview!!.getChildAt(0)
            if (v != null) {
                if (v is CameraPreview) {
                    mCameraPreview!!.removeView(v)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Added at index 0 so that the container's other children are drawn on top of it.
        mCameraPreview!!.addView(mPreview, 0)
    }

    // Camera Open Error Handler
    private fun onCameraError(mThis: CameraActivity, error: Int, camera: Camera?) {
        when (error) {
            Camera.CAMERA_ERROR_UNKNOWN -> Log.d(TAG, "CAMERA_ERROR_UNKNOWN")
            Camera.CAMERA_ERROR_SERVER_DIED -> {
                Log.d(TAG, "CAMERA_ERROR_SERVER_DIED")
                mPreview!!.surfaceDestroy()
                val builder_alert = AlertDialog.Builder(ContextThemeWrapper(mThis, android.R.style.Theme_DeviceDefault_Dialog))
                builder_alert.setTitle(mThis.getString(R.string.app_name))
                builder_alert.setMessage(mThis.getString(R.string.msg_camera_error_server_die))
                builder_alert.setCancelable(false)
                builder_alert.setPositiveButton(
                    R.string.button_ok
                ) { arg0, arg1 -> onRetryCameraDialog(mThis ,arg0, arg1) }
                dialog = builder_alert.create()
                dialog.show()
            }
        }
    }

    private fun checkOtherCameraAvailable() {
        if (Camera.getNumberOfCameras() == 1) flipCameraButton?.visibility = View.GONE
    }

    /**
     * Clears the capture state and then reopens with the other facing, not the one that failed,
     * before reloading the preview.
     */
    private fun onRetryCameraDialog(mThis: CameraActivity, dialog: DialogInterface, which: Int) {
        operGoActivityLock = false
        overlay?.visibility = View.INVISIBLE
        mLoadingLayout!!.visibility = View.INVISIBLE
        cameraId =
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        mCamera = getCameraInstance() //카메라 객체를 해당 카메라 객체로
        mThis.determineDisplayOrientation()
        loadCameraPreview(true,true)
        dialog.dismiss()
    }

    /**
     * Deletes only the regular files directly inside the folder; subfolders and their contents are
     * kept.
     */
    fun deleteAllFiles(mediaStorageDir: File) {
        if (!mediaStorageDir.exists()) {
            Log.d("MyCamera", "failed to find directory")
        } else {
            val fileList = mediaStorageDir.listFiles()
            Log.d(TAG, "====== deleteFile!!")

            if (fileList.size > 0) {
                for (f in fileList) {

                    if (f.isFile) {
                        f.delete()
                    }
                }
            }
        }
    }

    // Sets the camera display orientation.
    fun determineDisplayOrientation() {
        Log.i(
            TAG,
            "==>[determineDisplayOrientation]Set Display Orientation Start..."
        )
        val cameraInfo = Camera.CameraInfo()

        Camera.getCameraInfo(cameraId, cameraInfo)

        val display = windowManager.defaultDisplay
        // Rotation degrees of the screen. Front: (orientation + degrees) % 360, then mirrored as
        // (360 - x) % 360, so orientation 270 at rotation 0 gives 90. Back: (orientation - degrees
        // + 360) % 360, so 90 at rotation 0 gives 90.
        val rotation = display.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var displayOrientation: Int
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = cameraInfo.orientation + degrees
            displayOrientation %= 360
            displayOrientation = (360 - displayOrientation) % 360
        } else {
            displayOrientation = cameraInfo.orientation - degrees
            displayOrientation = (displayOrientation + 360) % 360
        }
        // Both values are kept for handlePictureTaken, and the result is applied to the camera,
        // which must be open here.
        this.displayOrientation = displayOrientation
        layoutOrientation = degrees
        mCamera!!.setDisplayOrientation(displayOrientation)
        Log.i(
            TAG,
            "==>[determineDisplayOrientation]Set Display Orientation End..."
        )
    }

    /**
     * Stops the preview, hides the capture overlays, returns the photo path as the "filePath"
     * extra with FINISH_WORK and finishes; mediaDir is computed only for the log line.
     */
    fun fileUploadTaskPreExecute(pictureFile: File?) {

        val mediaDir = if (android.os.Build.VERSION.SDK_INT >= 29) File(
            getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
            ), "CameraImage"
        ) else File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ), "CameraImage"
        )

        if (mCamera != null) mCamera!!.stopPreview()
        mLoadingLayout?.visibility = View.INVISIBLE
        operGoActivityLock = false
        overlay?.visibility = View.INVISIBLE

        Log.d(TAG, ">>> "+ pictureFile?.path + " upFile: "+ pictureFile?.path + " mediaDir: " + mediaDir.path)

        /**Action File Path**/
        val data: Intent = Intent()
        data.putExtra("filePath", pictureFile?.path)

        setResult(FINISH_WORK, data)
        finish()
    }


    /**
     * Returns null when the open throws, after showing a non-cancelable dialog whose OK button
     * reruns loadCamera.
     */
    fun getCameraInstance(): Camera? {
        Log.i(
            TAG,
            "==>[getCameraInstance]Get Camera Instance Start... cameraId > "
        )
        var c: Camera? = null
        try {
            c = Camera.open(cameraId)
        } catch (e: Exception) {
            Log.e(TAG, "Can't open camera with id $cameraId", e)
            val builder_alert = AlertDialog.Builder(ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog))
            builder_alert.setTitle(getString(R.string.app_name))
            builder_alert.setMessage(getString(R.string.msg_fail_to_connect_camera))
            builder_alert.setCancelable(false)
            builder_alert.setPositiveButton(
                R.string.button_ok,
                DialogInterface.OnClickListener { arg0, arg1 -> onCameraRetryClick(arg0, arg1) })
            dialog = builder_alert.create()
            dialog.show()
        }
        Log.i(
            TAG,
            "==>[getCameraInstance]Get Camera Instance End..."
        )
        return c // returns null if camera is unavailable
    }

    /**
     * Same dialog as alert, but its button finishes the activity; the builder is kept in
     * alertBuilder.
     */
    fun alertAndFinish(message: String, context: Context) {
        alertBuilder = AlertDialog.Builder(
            ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog)
        )
        alertBuilder!!.setTitle(context.getString(R.string.alert_title))
        alertBuilder!!.setPositiveButton("확인") { dialog, which -> onDialogFinish(this, dialog, which) }
        alertBuilder!!.setCancelable(false)
        alertBuilder!!.setMessage(message)
        alertBuilder!!.show()
    }

    private fun onDialogFinish(mThis: CameraActivity, dialog: DialogInterface, which: Int) {
        mThis.finish()
        dialog.dismiss()
    }

    /**
     * Sets the longer side to maxSize and keeps the ratio, so small images are enlarged too:
     * 4000x3000 becomes 2048x1536, 3000x4000 becomes 1536x2048, and a square goes through the else
     * branch to maxSize by maxSize. Scaling is unfiltered.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap? {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        Log.d(TAG, "bitmap > w: $width $height  bitmapRatio $bitmapRatio")

        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        Log.d(TAG, "createScaledBitmap > w: $width $height")
        return Bitmap.createScaledBitmap(image, width, height, false)
    }

    /**
     * In-place selection sort by width from widest down; height is ignored, so sizes of equal
     * width can end up in any order. Example: widths 1280, 1920 and 3840 become 3840, 1920 and
     * 1280.
     */
    fun sortCameraSizes(sizeList: MutableList<Camera.Size>) {
        for (i in sizeList.indices) {
            val currentSize = sizeList[i]
            var index = i
            var maxSize = currentSize
            for (j in i until sizeList.size) {
                val nextSize = sizeList[j]
                if (maxSize.width < nextSize.width) {
                    index = j
                    maxSize = nextSize
                }
            }
            sizeList[i] = maxSize
            sizeList[index] = currentSize
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // While the loading view is visible, every touch is swallowed so nothing can be
            // pressed during a capture.
            if (mLoadingLayout != null && mLoadingLayout!!.visibility == View.VISIBLE) {
                return true
            }
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The return in finally applies on every path, so the method always reports the event
            // as handled and any exception thrown by a child is only logged.
            return true //try-catch-finally 모두 다 사용할 경우 return true로 두번 사용함;
        }
        return true
    }

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera_new)
        
        // Fullscreen hides the status bar; FLAG_SECURE is cleared and then set, so it ends up on,
        // which keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
 
        flipCameraLinear = findViewById(R.id.linear_flip_camera) //카메라 뒤집는 버튼
        imageLinear = findViewById(R.id.button_to_image_list_layout)
        captureButton = findViewById(R.id.button_capture) //가운데 카메라 사진 버튼
        videoButton = findViewById(R.id.button_video) //가운데 카메라 동영상 버튼

        flipCameraButton = findViewById(R.id.button_flip_camera)
        flipCameraButtonT = findViewById(R.id.text_flip_camera) //카메라 뒤집는 버튼 텍스트
        btn_image = findViewById(R.id.btn_image)
        btn_video = findViewById(R.id.btn_video)
        tv_timer = findViewById(R.id.tv_timer)
        lv_top = findViewById(R.id.lv_top)
        lv_timer = findViewById(R.id.lv_timer) //동영상 모드 시 사용
        mLoadingLayout = findViewById(R.id.layout_loading)

        mCameraPreview = findViewById(R.id.camera_preview)

        cameraUiLayout = findViewById(R.id.layout_camera_ui)

        layoutZoomState = findViewById(R.id.layoutZoomState)
        layoutZoom1 = findViewById(R.id.layoutZoom1)
        layoutZoom2 = findViewById(R.id.layoutZoom2)
        layoutZoom3 = findViewById(R.id.layoutZoom3)
        tvZoom1 = findViewById(R.id.tvZoom1)
        tvZoom2 = findViewById(R.id.tvZoom2)
        tvZoom3 = findViewById(R.id.tvZoom3)

        mContext = this

        // Inactivity Timer
        inactivityTimer = InactivityTimer(this)

        // Orientation Listener
        orientationListener = CameraOrientationListener(this)

        // From API 29 photos go to the app's own Pictures folder, and before that to the shared
        // Pictures folder, both in a "CameraImage" subfolder.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            mediaStorageDir = if (android.os.Build.VERSION.SDK_INT >= 29)
                File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "CameraImage")
            else
                File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ), "CameraImage"
                )
        }

        // A local value that chooses which mode label is shown and which mode setMode applies; the
        // isVideo field itself is not changed here.
        val isVideo = getIntent().getBooleanExtra("mode", false)

        if (isVideo) {
            //동영상 모드 일 경우
            btn_image?.visibility = View.GONE
            btn_video?.visibility = View.VISIBLE
            setMode(true)
        } else {
            //사진 모드 일 경우
            btn_image?.visibility = View.VISIBLE
            btn_video?.visibility = View.GONE
            setMode(false)
        }

        layoutZoomState.setOnClickListener { v -> onLayoutZoomStateClick(v) }
        layoutZoom1.setOnClickListener { v -> onZoom1Click(v) }
        layoutZoom2.setOnClickListener { v -> onZoom2Click(v) }
        layoutZoom3.setOnClickListener { v -> onZoom3Click(v) }

        // When both permissions are already granted, the camera is loaded synchronously here, and
        // the flag below records that.
        checkCameraPermissions(this)
        cameraLoadedInCreate = mCamera != null
    }

    private fun onLayoutZoomStateClick(view: View) {
    }

    /**
     * The media player is released only if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
        inactivityTimer?.stop(); //inactivityTimer 종료
    }

    private var backKeyPressedTime = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The first back press, or one after more than 2 seconds, shows a toast and consumes the
        // key; a press within 2 seconds cancels the toast and finishes.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                toast = Toast.makeText(
                    this@CameraActivity,
                    "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.",
                    Toast.LENGTH_SHORT
                );
                toast.show();
                return true;
            }

            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                toast.cancel();
                finishActivity(RESULT_CANCELED);
                finish();
            }
        }
        // For key codes 3 and 122, an empty "filePath" result is set under FINISH_WORK without
        // finishing the activity.
        if (3 == keyCode || 122 == keyCode) {
            Log.d(TAG, "KEYCODE_HOME");
            val data: Intent = Intent()

            data.putExtra("filePath", "")
            setResult(FINISH_WORK, data)
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses any error dialog, turns off both orientation listeners and pauses the timer. An
     * active recording is stopped and released, the camera is locked back to the app, and the
     * activity is recreated, so a new instance starts in a clean state with a fresh handler.
     */
    protected override fun onPause() {
        super.onPause()

        if (::dialog.isInitialized) {
            dialog.dismiss()
        }

        if (::orientationListener.isInitialized) {
            orientationListener.disable()
        }
        inactivityTimer?.pause()
        mOrientationEventListener?.disable()

        if (recording) {
            if (customHandler != null) {
                customHandler = null
            }
            try {
                mediaRecorder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaRecorder?.release()
            mediaRecorder = null
            mCamera?.lock()
            recording = false
            recreate()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denial asks again for the same permission, except a denial that can no longer be
        // asked about. A grant asks for the other permission if it
        // is missing. The camera itself is loaded only from checkCameraPermissions, which onResume
        // calls.
        if (requestCode == PERMISSION_CAMERA) {
            // A camera denial for which the system will still show a rationale asks again; a grant
            // goes on to ask for audio if that is still missing.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))    //선택된 권한이 있는지, 선택된 권한이 허용됬는지 거절됬는지 확인
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    PERMISSION_CAMERA
                )   // 새로운 권한을 요청
            else {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.RECORD_AUDIO
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            PERMISSION_RECORD_AUDIO
                        )   // 새로운 권한을 요청
                    }
                }
            }
        } else if (requestCode == PERMISSION_RECORD_AUDIO) {
            // The audio answer mirrors the camera case, asking for the camera afterwards if it is
            // still missing.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))    //선택된 권한이 있는지, 선택된 권한이 허용됬는지 거절됬는지 확인
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    PERMISSION_RECORD_AUDIO
                )   // 새로운 권한을 요청
            else {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.CAMERA),
                            PERMISSION_CAMERA
                        )   // 새로운 권한을 요청
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onResume() {
        super.onResume()


        // Skips the permission check once, right after an onCreate that already loaded the camera;
        // every later resume checks again and loads the camera if both are granted.
        if (cameraLoadedInCreate) cameraLoadedInCreate = false else checkCameraPermissions(this)

        orientationListener.enable()

        // The listeners are set again on every resume, so the record button gets a new listener
        // object with its debounce and timer state reset.
        btn_image?.setOnClickListener{v -> onPhotoModeClick(v)}

        btn_video?.setOnClickListener{v -> onVideoModeClick(v)}

        captureButton!!.setOnTouchListener { v, event -> onCaptureTouch(v, event) }

        videoButton!!.setOnClickListener(object : View.OnClickListener {
            var lastClickedTime: Long = 0
            var lastUnusedTime: Long = 0
            // Updates the recording timer text
            var timerRunnable: Runnable? = object : Runnable {
                override fun run() {
                    timeInMilliseconds = SystemClock.uptimeMillis() - startHTime
                    updatedTime = timeSwapBuff + timeInMilliseconds
                    val secs = (updatedTime / 1000).toInt()
                    val mins = secs / 60
                    tv_timer?.text = String.format("%02d : %02d", mins, secs % 60)
                    customHandler?.postDelayed(this, 1000)
                }
            }

            override fun onClick(v: View) {
                val clickedTime = System.currentTimeMillis()
                // Taps less than 1300 ms after the last accepted one are ignored, so a double tap
                // cannot start and stop a recording at once.
                if (clickedTime - lastClickedTime < 1300) return
                lastClickedTime = clickedTime
                if (recording) {
                    val param = mCamera!!.parameters
                    // The flash is turned off before stopping.
                    param.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    mCamera!!.parameters = param
                    try {
                        // stop can throw, for example when it is called too soon after start; the
                        // exception is logged and release still runs.
                        mediaRecorder!!.stop()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    mediaRecorder!!.release()
                    // The camera was unlocked for the recorder, so it is locked back before the
                    // app uses it again.
                    mCamera!!.lock()
                    // A media scan broadcast makes the new video visible to other apps.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.setData(Uri.fromFile(mVideo))
                    this@CameraActivity.sendBroadcast(intent)
                    
                    recording = false
                    Toast.makeText(
                        this@CameraActivity,
                        "녹화가 종료되었습니다.",
                        Toast.LENGTH_SHORT
                    ).show()
                    detailFlag = true
                    val resultIntent = Intent()
                    // Unlike the photo path, this returns the folder as "filePath" and the file
                    // name separately as "VIDEO_NAME".
                    if (Build.VERSION.SDK_INT >= 29){
                        resultIntent.putExtra("filePath", getExternalFilesDir(null)?.absolutePath+"/yuCamera")
                    } else {
                        resultIntent.putExtra("filePath", Environment.getExternalStorageDirectory().absoluteFile.toString()+"/yuCamera")
                    }
                    var VIDEO_PATH = Environment.getExternalStorageDirectory().absoluteFile.toString()
                    Log.e("success","VIDEO_PATH > "+VIDEO_PATH+"/yuCamera"+"VIDEO_NAME > "+mVideo!!.getName())
                    resultIntent.putExtra("VIDEO_NAME", mVideo!!.getName())
                    // The timer callbacks are removed and every timer field is reset before the
                    // result is set and the activity finishes.
                    timeSwapBuff += timeInMilliseconds;

                    if (customHandler != null) {
                        customHandler?.removeCallbacks(timerRunnable!!);
                    }
                    startHTime = 0
                    timeInMilliseconds = 0
                    timeSwapBuff = 0
                    updatedTime = 0
                    tv_timer!!.setText("00 : 00")
                    lv_top!!.visibility = View.VISIBLE
                    setResult(FINISH_WORK, resultIntent)
                    finish()


                } else {
                    val mThis = this@CameraActivity
                    // onClick already runs on the main thread, so runOnUiThread runs the start
                    // immediately.
                    mThis.runOnUiThread { startRecording(mThis, this) }
                }
            }

            // Creates the folder, names the file by the current milliseconds, and configures
            // MediaRecorder in the order it requires: camera, sources, profile, orientation,
            // output, preview surface, prepare, start. recording becomes true only after start
            // succeeds.
            private fun startRecording(mThis: CameraActivity, vthis: View.OnClickListener){
                Toast.makeText(
                    mThis,
                    "녹화가 시작되었습니다.",
                    Toast.LENGTH_SHORT
                ).show()

                try {
                    val timeStamp = String.format("%d.mp4", System.currentTimeMillis())

                    var mediaStorageDir: File? = null
                    if (android.os.Build.VERSION.SDK_INT >= 29)
                        mediaStorageDir = File(mThis.getExternalFilesDir(null)?.absolutePath + "/yuCamera")
                    else
                        mediaStorageDir = File(Environment.getExternalStorageDirectory().absolutePath + "/yuCamera")

                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs()
                    }

                    mVideo = File(mediaStorageDir.path, timeStamp)

                    val outputFileFullPath = mVideo!!.absolutePath

                    mCamera!!.parameters.flashMode = "auto"
                    mediaRecorder = MediaRecorder() //media recorder 객체 생성

                    // The camera must be unlocked before MediaRecorder can take it over with
                    // setCamera.
                    mCamera!!.unlock() //카메라 unlock
                    mediaRecorder!!.setCamera(mCamera) //카메라 세팅

                    mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)

                    mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)//  camera 설정
                    mediaRecorder!!.setProfile(
                        CamcorderProfile.get(CamcorderProfile.QUALITY_720P)
                    )//  videoSize 설정.
                    Log.d(TAG, "$cameraId" + "cmaeraIDDFF")
                    // The front camera (id 1) gets a 270-degree orientation hint and every other
                    // id gets 90.
                    if (cameraId == 1) {
                        mediaRecorder!!.setOrientationHint(270) //전면
                    } else {
                        mediaRecorder!!.setOrientationHint(90) //후면
                    }

                    mediaRecorder!!.setOutputFile(outputFileFullPath) //파일 path

                    mediaRecorder!!.setPreviewDisplay(mPreview!!.holder.surface)

                    mediaRecorder!!.prepare()
                    mediaRecorder!!.start()
                    recording = true
                    startHTime = SystemClock.uptimeMillis();
                    // The timer starts at once and then ticks every second.
                    customHandler?.postDelayed(timerRunnable!!, 0);
                } catch (e: Exception) {
                    // On failure the recorder is released, the camera is locked again and a toast
                    // is shown; recording stays false.
                    e.printStackTrace()
                    mediaRecorder?.release()
                    mediaRecorder = null
                    mCamera?.lock()
                    Toast.makeText(
                        mThis,
                        "녹화를 시작할 수 없습니다.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            }
        )


       
        // The flip control handles raw touches so that it can act on ACTION_UP only.
        flipCameraLinear!!.setOnTouchListener { v, event -> onFlipCameraTouch(v, event) }
    }

    /**
     * Resizes the preview to the container, reapplies the default size from the map, and switches
     * the buttons and the timer row to photo mode.
     */
    fun cameraSetting() {
        initOptions()
        // As elsewhere, the container width is passed as the first, layout-width argument.
        val screenHeight = mCameraPreview!!.width
        val screenWidth = mCameraPreview!!.height
        changeCameraResolution(screenHeight, screenWidth)
        changeResolution(-1)

        lv_timer!!.visibility = View.GONE

        captureButton!!.visibility = View.VISIBLE
        videoButton!!.visibility = View.GONE
        btn_video!!.setTextColor(Color.WHITE)
        btn_image!!.setTextColor(Color.parseColor("#2AED00"))
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)
        outState.putString("data", "Some data")
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Asks for the camera first and for audio second, and loads the camera only when both are
     * granted. context must be an Activity, because it is cast to one for the request.
     */
    fun checkCameraPermissions(context: Context?) {
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(Manifest.permission.CAMERA),
                PERMISSION_CAMERA
            )   // 새로운 권한을 요청
        } else {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    PERMISSION_RECORD_AUDIO
                )   // 새로운 권한을 요청
            } else {
                loadCamera()
            }
        }
    }

}
