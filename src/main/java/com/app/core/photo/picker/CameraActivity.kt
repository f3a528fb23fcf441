/*
 * Shows a CameraX viewfinder, takes a photo and passes it on for processing and resizing. initView
 * wires up the buttons and waits for the preview view to be laid out before startCamera binds the
 * preview, capture and analysis use cases to the chosen lens; toggleCamera flips the lens and
 * binds again. A shutter tap runs takePicture, which writes a file on the single-thread
 * cameraExecutor. saveImage then runs on the main thread and may mirror or rotate that file and
 * copy it into MediaStore, and startHuoshan compresses it, Base64-encodes it, sends it and, on a
 * reply, opens PhotoResizeActivity and finishes. A display listener and an orientation listener
 * keep the capture rotation current, and flashMode is read whenever a new ImageCapture is built.
 */
package com.app.core.photo.picker

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.app.photo.HuoshanApi
import com.app.photo.ImageUtils
import com.app.photo.PhotoResizeActivity
import com.app.photo.ResultCallback
import com.app.photo.color.SizedItem
import com.app.photo.color.TitledColorItem
import com.app.photo.dialog.CloseDialog
import com.app.photo.dialog.ConfirmDialog
import com.app.photo.dialog.NativeAdDialog
import com.app.photo.widget.CircleView
import com.app.mine.base.BaseActivity2
import com.cs.idphoto.lczjzp.R
import com.lannefen.ensgms.checkNewPermisssion
import com.lannefen.ensgms.checkPermisssion
import com.lannefen.ensgms.permissionCarme
import com.lannefen.ensgms.permissionExternal
import com.lannefen.ensgms.loadInter
import com.common.utils.Base64Utils
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.SpUtils2

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import org.jetbrains.anko.startActivity

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class CameraActivity : BaseActivity2() {
    /**
     * Created on first use by loading() and reused after that; dismissLoading only touches it if
     * it already exists.
     */
    private var mLoadingDialog: ConfirmDialog? = null
    private var mFailDialog: NativeAdDialog? = null
    /**
     * A single background thread shared by the analyzer and the capture callback, so those
     * callbacks run off the main thread and one at a time; it is shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var tipDialog: CloseDialog? = null

    companion object {
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /**
     * Null until the camera provider future completes in startCamera, and replaced on every
     * rebind. takePicture throws if the shutter is tapped before the first bind, and the rotation
     * listeners skip their update while it is null.
     */
    var imageCapture: ImageCapture? = null
        private set
    /**
     * Starts on the front lens. startCamera binds whatever this holds, and takePicture and
     * saveImage compare it with the two defaults to choose mirroring.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Written by the capture callback on the executor thread and then passed to saveImage on the
     * main thread.
     */
    private var savedUri: Uri? = null
    /**
     * Stays -1 until the posted block in initView records the preview's display, so
     * onDisplayChanged ignores every event before that.
     */
    private var displayId: Int = -1
    private val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils2.set("isFirst5", true)
        findViewById<TextView>(R.id.agrzky_vsogw).setOnClickListener { finish() }
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Registered with a null handler, so callbacks arrive on the calling thread's looper. It
        // is unregistered in onDestroy.
        displayManager.registerDisplayListener(displayListener, null)

        // The delegate does not fire for its initial value, so this assignment is what sets the
        // flash icon at start.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // Wait for the views to be properly laid out
        findViewById<PreviewView>(R.id.hpxx).post {
            // Keep track of the display in which this view is attached
            displayId =findViewById<PreviewView>(R.id.hpxx).display.displayId

            // Set up the camera and its use cases
            startCamera()
        }
        // Listener for the button that toggles the flash mode
        findViewById<ImageView>(R.id.dyqfa).setOnClickListener {
                // The toggle runs inside the callbacks passed to checkNewPermisssion and then
                // loadInter, so it happens only when those callbacks are invoked.
                checkNewPermisssion(permissionCarme,1){
                loadInter {
                    // Toggles only between OFF and ON, never AUTO. Because startCamera reads
                    // flashMode when building a new ImageCapture, the choice survives a lens
                    // switch.
                    if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                        flashMode = ImageCapture.FLASH_MODE_ON
                    } else {
                        flashMode = ImageCapture.FLASH_MODE_OFF
                    }

                    // Setting flashMode only changes the icon, so the mode is also pushed to the
                    // live capture use case here; the next shot uses it without a rebind.
                    imageCapture?.flashMode = flashMode
                }
            }
        }

        ClickUtils.doubleClick(findViewById(R.id.ddbwcv_rgbcy), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkNewPermisssion(permissionCarme,1){
                    this@CameraActivity.loadInter {
                        // Uses the doubleClick helper and the same permission and loadInter
                        // callback chain as the flash button.
                        toggleCamera()
                    }
                }
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.pjrbb_iikk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The close dialog is built once on the first tap and reused after that.
                if (tipDialog == null) {
                    tipDialog = CloseDialog(this@CameraActivity)
                }
                tipDialog?.show()
            }
        })

        // colorBean and size only decorate the header here. They are forwarded unchanged to
        // PhotoSelectActivity and later to PhotoResizeActivity.
        val colorBean = intent.getParcelableExtra<TitledColorItem>("colorBean")
        if (colorBean != null) {
            findViewById<CircleView>(R.id.szind).circleColor = colorBean.color.toString()
        }
        val size = intent.getParcelableExtra<SizedItem>("size")
        if (size != null) {
            findViewById<TextView>(R.id.tbsih_fmye).text = "${size.title}(${size.desc})"
        }

        ClickUtils.doubleClick(findViewById(R.id.ijyf_rqimpm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkNewPermisssion(permissionCarme,1){
                    checkPermisssion(permissionExternal,2){
                        // Capture needs both permission callbacks, nested so the camera check runs
                        // first.
                        takePicture()
                    }
                }
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.egohge), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkPermisssion(permissionExternal,2){
                    val intent = Intent(this@CameraActivity, PhotoSelectActivity::class.java)
                    intent.putExtra("colorBean", getIntent().getParcelableExtra<Parcelable>("colorBean"))
                    intent.putExtra("size", getIntent().getParcelableExtra<Parcelable>("size"))
                    // Request code 999 is matched in onActivityResult, where a RESULT_OK reply
                    // also finishes this screen.
                    startActivityForResult(intent, 999)
                }
            }
        })

    }

    /**
     * The observer only swaps the button icon: the ON mode shows one mipmap and any other value
     * shows the other. Applying the mode to the camera is left to the callers.
     */
    var flashMode by Delegates.observable(
        ImageCapture.FLASH_MODE_OFF
    ){ _, _, newValue ->
        findViewById<ImageView>(R.id.dyqfa).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.bewnzx_xyqqdkv else R.mipmap.begyjka_sgpysv)
    }

    override fun onStart() {
        super.onStart()
        // Enabled on every start but disabled only in onDestroy.
        orientationEventListener.enable()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider
            .getInstance(this)

        // The listener runs on the main executor, so view lookups and toasts inside it are made on
        // the UI thread.
        cameraProviderFuture.addListener({
            // CameraProvider
            try {
                // If get() throws, the toast is shown and the listener returns before any use case
                // is built, so imageCapture keeps its previous value, which is null on the first
                // run.
                cameraProvider = cameraProviderFuture.get()
            }catch (_:InterruptedException){
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }catch (_:ExecutionException){
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            val display = DisplayMetrics()
            findViewById<PreviewView>(R.id.hpxx).display.getRealMetrics(display)

            // Screen aspect ratio from the screen size
            aspectRatio(display.widthPixels, display.heightPixels)

            // Get screen rotation.
            val rotation = findViewById<PreviewView>(R.id.hpxx).display.rotation

            // CameraProvider
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            // preview
            preview = Preview.Builder()
                // Set initial target rotation
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080,1920))
                .build()

            // ImageCapture
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                // Set initial target rotation, we will have to call this again if rotation changes
                // during the lifecycle of this use case
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080,1920))
                .build()

            // ImageAnalyzer
            val analyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080,1920))
                // Set initial target rotation, we will have to call this again if rotation changes
                // during the lifecycle of this use case
                .setTargetRotation(rotation)
                .build()

                .also {
                    // Each frame is closed at once. CameraX stops delivering frames to an analyzer
                    // that keeps them open, so removing this close would stall analysis.
                    it.setAnalyzer(cameraExecutor) { image ->
                        image.close()
                    }
                }

            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()

            // unbindAll runs just before this, so a lens switch replaces the old bindings instead
            // of adding to them. If binding fails, the error is only logged and the preview stays
            // empty.
            try {
                // A variable number of use-cases can be passed here -
                // camera provides access to CameraControl & CameraInfo
                cameraProvider.bindToLifecycle(this, lensFacing, preview, imageCapture, analyzer)
                
                // Attach the viewfinder's surface provider to preview use case
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.hpxx).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Listener for display rotations changes.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only updates the capture rotation, and only for the display recorded in initView.
        override fun onDisplayChanged(displayId: Int) {
            val view = findViewById<PreviewView>(R.id.hpxx)
            if (view == null || displayId != this@CameraActivity.displayId) {
                return
            }
            Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
            imageCapture?.targetRotation = view.display.rotation
        }
    }

    @SuppressLint("RestrictedApi")
    fun takePicture() {
        // The local copy pins the current use case for this shot even if a rebind replaces the
        // field meanwhile.
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata()

        // Without a stored camera_mirror value, the back lens gets isReversedHorizontal false and
        // the front lens gets true, so front shots are flipped unless the preference says
        // otherwise.
        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {

            val isMirror = SpUtils2.getBooleanNew("camera_mirror", true)
            metadata.isReversedHorizontal = !isMirror

        } else {

            val isMirror = SpUtils2.getBooleanNew("camera_mirror", false)
            metadata.isReversedHorizontal = !isMirror
        }

        // Create output file to hold the image
        if (!File(outputDirectory).exists()){
            // The folder is created lazily on the first capture.
            File(outputDirectory).mkdirs()
        }
        // The file name is the current time in milliseconds, so two shots in the same millisecond
        // would share a name.
        val photoFile = File(
            outputDirectory,
            System.currentTimeMillis().toString() + ".png")

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                // Failure is logged only; no dialog is shown and saveImage is not called.
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                // Runs on cameraExecutor, so the UI work is posted with runOnUiThread below.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // If the result carries no URI, the file's own URI is used instead, so
                    // saveImage always receives a non-null value.
                    if (output.savedUri == null) {
                        savedUri = photoFile.toUri()
                    } else {
                        savedUri = output.savedUri
                    }

                    runOnUiThread {
                        saveImage(savedUri)
                    }
                }
            })
    }

    @SuppressLint("Range")
    private fun saveImage(savedUri: Uri?) {
        // All later steps read and rewrite the file at this path.
        val path = FileUtils.getPath(this, savedUri)

        // The first two manufacturer branches are left empty, so on those devices at Q or later
        // the file is not mirrored. For the third, at P or later, only back-lens shots are
        // changed; front-lens shots on that device are not flipped either.
        if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

        }else if (Build.MANUFACTURER.uppercase() == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

        }else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            var bitmapTmp = BitmapFactory.decodeFile(path)
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                // Rotates by the degree value read through ImageUtils.readPictureDegree before
                // flipping, so the flip acts on the upright image.
                val r = ImageUtils.readPictureDegree(path)
                if (r != 0) {
                    bitmapTmp = ImageUtils.rotateBitmap(bitmapTmp, r)
                }

                val mtx = Matrix()
                // A scale of -1 on x with 1 on y is a horizontal mirror. createBitmap applies it
                // over the full bitmap with filtering on.
                mtx.postScale(-1f, 1f)
                bitmapTmp =
                    Bitmap.createBitmap(
                        bitmapTmp,
                        0,
                        0,
                        bitmapTmp.width,
                        bitmapTmp.height,
                        mtx,
                        true
                    )
                val file = File(path)
                if (!file.exists()) file.mkdirs()
                try {
                    // Overwrites the captured file in place with PNG data; Android ignores the
                    // quality value for PNG. A write error shows the failure dialog and ends here,
                    // skipping the gallery copy and the upload.
                    FileOutputStream(file).use { fos ->
                        val saveOk = bitmapTmp!!.compress(Bitmap.CompressFormat.PNG, 90, fos)
                        if (saveOk) {
                            fos.flush()
                        }
                    }
                } catch (e: Exception) {
                    showFial()
                    return
                }
            }
        }else if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
            // Reached only for the front lens on devices not matched above; back-lens shots there
            // are left as captured.
            var bitmapTmp = BitmapFactory.decodeFile(path)
            val mtx = Matrix()
            mtx.postScale(-1f, 1f)
            bitmapTmp =
                Bitmap.createBitmap(
                    bitmapTmp,
                    0,
                    0,
                    bitmapTmp.width,
                    bitmapTmp.height,
                    mtx,
                    true
                )
            val file = File(path)
            if (!file.exists()) file.mkdirs()
            try {
                FileOutputStream(file).use { fos ->
                    val saveOk = bitmapTmp!!.compress(Bitmap.CompressFormat.PNG, 90, fos)
                    if (saveOk) {
                        fos.flush()
                    }
                }
            } catch (e: Exception) {
                showFial()
                return
            }
        }


        // This chain is checked on its own: the first and third manufacturers at Q or later skip
        // the MediaStore copy, and every other case copies the file.
        if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        }else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

        }else {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, File(path).name)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
            // Adds a PNG entry named after the file. The !! makes a null insert result or a null
            // stream throw instead of skipping the copy.
            val insertPath = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )!!
            contentResolver.openOutputStream(insertPath)!!.use { out -> File(path).inputStream().use { it.copyTo(out) } }
        }

        sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)
            )
        )

        // Always reached unless a rewrite above failed, whichever branches ran.
        startHuoshan(path)
    }

    private fun startHuoshan(imagePath: String) {

        // The loading dialog stays up until the server replies or a failure path dismisses it.
        loading()

        // Compresses the saved file with Luban before encoding; setMaxSize(5 * 1024) and
        // putGear(4) are passed through to that library.
        Luban.compress(this, FileUtils.getFileByPath(imagePath)).setMaxSize(5 * 1024)
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // NO_WRAP keeps the Base64 text on one line. A null file from the compressor
                    // is passed as a null path to readFileByBytes.
                    val encodeToString =
                        Base64.encodeToString(FileUtils.readFileByBytes(file?.absolutePath), Base64.NO_WRAP)
                    HuoshanApi().loadHS(
                        6,
                        encodeToString,
                        "",
                        "",
                        0,
                        "",
                        object : ResultCallback {
                            // The reply is expected to be Base64 text; it is decoded, saved
                            // through FileUtils.saveByte, and the new path is sent with the
                            // original extras before this screen closes.
                            override fun finish(data: String?) {
                                runOnUiThread {
                                    dismissLoading()
                                    val bs: ByteArray = Base64Utils.decode(data)
                                    val path = FileUtils.saveByte(bs, this@CameraActivity)
                                    this@CameraActivity.startActivity<PhotoResizeActivity>(
                                        "colorBean" to getIntent().getParcelableExtra("colorBean"),
                                        "size" to getIntent().getParcelableExtra("size"),
                                        "path" to path
                                    )
                                    finish()
                                }
                            }

                            // Both the request error and a compression error end the same way: the
                            // loading dialog is dismissed and the failure dialog is shown.
                            override fun error() {
                                runOnUiThread {
                                    dismissLoading()
                                    showFial()
                                }
                            }
                        })
                }

                override fun onError(e: Throwable?) {
                    runOnUiThread {
                        dismissLoading()
                        showFial()
                    }
                }
            })
    }

    private fun loading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = ConfirmDialog(this)
        }
        // Showing a dialog on a finishing or destroyed activity can fail with a window token
        // error, so it is skipped then.
        if (!isFinishing && !isDestroyed) {
            mLoadingDialog!!.show()
        }
    }

    fun dismissLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Same lazy create-once and lifecycle guard as loading(), for the failure dialog.
     */
    fun showFial() {
        if (mFailDialog == null) {
            mFailDialog = NativeAdDialog(this)
        }
        if (!isFinishing && !isDestroyed) {
            mFailDialog!!.show()
        }
    }

    fun toggleCamera() {
        // Any selector other than the default back one counts as front, so the toggle always lands
        // on one of the two defaults.
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // Rebuilds every use case, so the flash mode is read again and rotations are taken from
        // the display afresh.
        startCamera()
    }

    /**
     * The root path from FileUtils plus the app_name string; it is evaluated on first use in
     * takePicture and cached.
     */
    private val outputDirectory by lazy { FileUtils.getRootPath().getPath() + "/" + resources.getString(com.umeng.umzid.R.string.app_name) }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.imhkhb_ktmigg_cxhslan
    }

    private val orientationEventListener: OrientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // OrientationEventListener reports ORIENTATION_UNKNOWN when the device lies nearly
                // flat, and the last rotation is kept then.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                // Map the device orientation in degrees to a target rotation
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // The device angle maps to the opposite surface rotation. For example, 100 degrees
                // falls in 45 until 135 and gives ROTATION_270, while 350 and 10 both fall through
                // to ROTATION_0.
                if (imageCapture!=null){
                    imageCapture?.targetRotation = rotation
                }

            }
        }
    }

    /**
     *  Detecting the most suitable [androidx.camera.core.AspectRatio] (4:3 or 16:9) for the
     *  dimensions provided in @params by counting absolute of preview ratio to one of the
     *  provided values.
     *
     *  @param width - preview width
     *  @param height - preview height
     *  @return suitable aspect ratio
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape. For 1080 by 2400 the ratio is 2.222, which is 0.889 from 4:3 and 0.444 from
        // 16:9, so 16:9 is returned; a tie goes to 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }


    /**
     * Stops the capture executor and removes both rotation listeners registered in initView and
     * onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets work already queued finish but accepts no new tasks.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the PhotoSelectActivity request closes this screen, and only when that screen
        // returns RESULT_OK.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores true under the key isFirst each time the screen is paused.
        SpUtils2.set("isFirst", true)
    }

}
