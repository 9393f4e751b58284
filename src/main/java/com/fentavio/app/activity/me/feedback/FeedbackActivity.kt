/*
 * Lets the user send feedback text with an email address and an optional picture. Tapping the
 * upload image builds a bottom sheet where an image is picked from a content chooser or taken with
 * the camera; onActivityResult shows it and records its file path in photoPath. The sheet's ok
 * button passes that path to FeedbackPresenter for upload, and uploadSuccess stores the returned
 * result in resultUrl. The confirm button then sends content, resultUrl and email together, so a
 * picture goes with the feedback only if its upload succeeded first. The presenter reports back
 * through uploadSuccess, sendSuccess and getError.
 */
package com.fentavio.app.activity.me.feedback

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.PayOrderBean
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.util.BitmapUtil
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.RealPathFromUriUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.bottomdialog.BottomDialog
import com.fentavio.app.widget.loadingdialog.LoadingDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

class FeedbackActivity : BaseActivity(), FeedbackView {
    /**
     * Path of the picked or captured image. It is null until one is chosen, and the ok button will
     * not upload while it is null.
     */
    private var photoPath: String? = null
    /**
     * Content URI of the camera output file. It is handed to the camera app and read back when
     * request code 3 returns.
     */
    private var imageUri: Uri? = null
    private var presenter: FeedbackPresenter? = null
    /**
     * Result of a successful photo upload. It stays null when no photo was uploaded and is passed
     * to sendBack as it is.
     */
    private var resultUrl: String? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Preview inside the bottom sheet. It is fetched again each time the sheet is built, so it
     * points at the latest sheet.
     */
    private var photoView: ImageView? = null
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Assigned only in showPhotoDialog. uploadSuccess relies on uploads starting from this sheet's
     * ok button, so the builder always exists by then.
     */
    private lateinit var builder: BottomDialog.Builder
    private var glideManager: GlideManager? = null

    companion object

    private fun initViews() {
        glideManager = GlideManager(this)
        // Cancelable spinner sized from Util.dip2px of 120. It is shown during a photo upload and
        // dismissed in uploadSuccess or onDestroy.
        loadingDialog = LoadingDialog.Builder(this)
            .setWidth(Util.dip2px(this, 120f)).setHeight(Util.dip2px(this, 120f))
            .setMessage("")
            .setRadius(10)
            .setCancelable(true)
            .create()
        val infoTip: TextView = findViewById<View>(R.id.infoTip) as TextView
        val infoTemplate: String = resources.getString(R.string.feedback_info)
        // Fills the placeholder in the feedback_info template with the value of Config.getQQ().
        infoTip.text = String.format(infoTemplate, Config.getQQ())
        (findViewById<View>(R.id.imgBack) as ImageView).setOnClickListener { finish() }
        (findViewById<View>(R.id.upload) as ImageView).setOnClickListener { showPhotoDialog() }
        (findViewById<View>(R.id.confirm) as Button).setOnClickListener {
            val email: String = (findViewById<View>(R.id.edEmail) as EditText).text.toString().trim()
            val content: String = (findViewById<View>(R.id.edContent) as EditText).text.toString().trim()
            // Both fields are trimmed first, so input made only of spaces counts as empty and
            // shows the toast instead of sending.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(content)) {
                presenter?.sendBack(content, resultUrl, email)
            } else {
                toastShow("输入邮箱或者内容不为空")
            }
        }
    }

    private fun initPresenter() {
        presenter = newPresenter()
    }

    protected fun newPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this, this)
    }

    private fun showPhotoDialog() {
        // A new builder is made on every tap and replaces the previous one in the field.
        builder = BottomDialog.Builder(this)
            .fullWidth()
            .fromBottom()
            .setContentView(R.layout.dialog_photo_bottom)
        builder.setOnClickListener(R.id.delete_dialog) { builder.dismiss() }
        builder.setCancelable(false)
        builder.create()?.show()
        photoView = builder.getView(R.id.icon) as ImageView
        builder.setOnClickListener(
            R.id.album
        ) {
            // The album and camera paths both use request code 1 for the permission prompt. When
            // the check fails, the tap only asks for permission, and the user must tap again to
            // open the picker.
            if (ContextCompat.checkSelfPermission(
                    BaseApplication.get(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this@FeedbackActivity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            } else {
                try {
                    // Asks for any openable image. The result returns to onActivityResult with
                    // request code 0.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    this@FeedbackActivity.startActivityForResult(intent, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        builder.setOnClickListener(
            R.id.takePhoto
        ) {
            if (ContextCompat.checkSelfPermission(
                    BaseApplication.get(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this@FeedbackActivity,
                    arrayOf(Manifest.permission.CAMERA),
                    1
                )
            } else {
                // Uses a fixed file name in the external storage root. The file is deleted and
                // recreated so the camera writes into an empty file, and its path goes to
                // photoPath before capture.
                val file = File(Environment.getExternalStorageDirectory(), "fentavio_image.jpg")
                photoPath = file.toString()
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared in the manifest for a URI to be returned.
                imageUri = FileProvider.getUriForFile(
                    BaseApplication.get(),
                    BaseApplication.get().packageName + ".provider",
                    file
                )
                //打开相机
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                //指定图片储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                // EXTRA_OUTPUT makes the camera write the full image into the file, so request
                // code 3 reads it back through imageUri.
                this@FeedbackActivity.startActivityForResult(intent, 3)
            }
        }
        builder.setOnClickListener(
            R.id.ok
        ) {
            if (photoPath != null) {
                loadingDialog?.show()
                // Compresses the file at photoPath with BitmapUtil, passing 50, and uploads it.
                // The reply arrives in uploadSuccess.
                presenter?.uploadPhoto(BitmapUtil.compressImage(photoPath!!, 50))
            } else {
                toastShow("请选择图片上传")
            }
        }
    }

    /**
     * Hides the spinner. On success it keeps the result as resultUrl and closes the sheet; on
     * failure the sheet stays open and shows the server message.
     */
    override fun uploadSuccess(model: BaseModel<String>?) {
        loadingDialog?.dismiss()
        if (model!!.isSuccess) {
            resultUrl = model.result
            builder.dismiss()
        } else {
            toastShow(model.message)
        }
    }

    override fun getError(s: String) {
        toastShow(s)
    }

    /**
     * On success it clears both text fields and resets the sheet preview and the upload button to
     * the add icon. photoPath and resultUrl keep their values.
     */
    override fun sendSuccess(model: BaseModel<PayOrderBean>?) {
        if (model!!.isSuccess) {
            toastShow("")
            (findViewById<View>(R.id.edEmail) as EditText).setText(null as CharSequence?)
            (findViewById<View>(R.id.edContent) as EditText).setText(null as CharSequence?)
            photoView?.setImageResource(R.mipmap.icon_me_feedback_add)
            (findViewById<View>(R.id.upload) as ImageView).setImageResource(R.mipmap.icon_me_feedback_add)
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Each call builds a new instance, so the object returned here is not the one initPresenter
     * stores in presenter.
     */
    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.i("requestCode=$requestCode")
        // Any result other than RESULT_OK, such as the user backing out, leaves photoPath and both
        // previews unchanged.
        if (resultCode == RESULT_OK) { //是否选择，没选择就不会继续
            // For a gallery pick, the chosen URI is decoded, shrunk by Util.compressImage and
            // shown in both image views. The URI is then resolved to a file path so the ok button
            // can upload it.
            if (requestCode == 0) {
                try {
                    val uri: Uri = data!!.data!!
                    val cr: ContentResolver = this.contentResolver
                    val bitmap: Bitmap = cr.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                    val compressed: Bitmap = Util.compressImage(bitmap)
                    val baos = ByteArrayOutputStream()
                    compressed.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    photoView?.setImageBitmap(compressed)
                    (findViewById<View>(R.id.upload) as ImageView).setImageBitmap(compressed)
                    photoPath = RealPathFromUriUtil.getRealPathFromUri(this, data.data)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else if (requestCode == 1) {
                try {
                    // Takes the bitmap carried under the "data" extra. If the intent has no URI,
                    // the bitmap is inserted into MediaStore to get one, and the image is decoded
                    // back from that URI for the preview.
                    val bitmap: Bitmap? = data?.extras?.get("data") as Bitmap
                    val cr: ContentResolver = this.contentResolver
                    var uri: Uri? = null
                    if (data?.data != null) {
                        uri = data.data
                    } else {
                        val path = MediaStore.Images.Media.insertImage(cr, bitmap, null, null)
                        uri = Uri.parse(path)
                    }
                    try {
                        val decoded: Bitmap = cr.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                        val compressed: Bitmap = Util.compressImage(decoded)
                        val baos = ByteArrayOutputStream()
                        compressed.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        photoView?.setImageBitmap(compressed)
                        (findViewById<View>(R.id.upload) as ImageView).setImageBitmap(compressed)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastShow("系统图片找不到路径")
                }
            } else if (requestCode == 3) {
                // The camera already wrote the image to the file behind imageUri, and its path is
                // already in photoPath, so only the previews change here.
                val cr: ContentResolver = this.contentResolver
                val uri: Uri = imageUri!!
                val bitmap: Bitmap = cr.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                val compressed: Bitmap = Util.compressImage(bitmap)
                val baos = ByteArrayOutputStream()
                compressed.compress(Bitmap.CompressFormat.PNG, 100, baos)
                photoView?.setImageBitmap(compressed)
                (findViewById<View>(R.id.upload) as ImageView).setImageBitmap(compressed)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews looks up its views. The presenter is created
        // right after, before any button can be pressed.
        setContentView(R.layout.activity_me_feedback)
        initViews()
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a loading dialog that is still showing before the window goes away avoids a
        // leaked window if the activity ends mid-upload.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }
}
