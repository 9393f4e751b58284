/*
 * Shows the signed-in user's nickname, sign and avatar and lets them replace the avatar with a
 * gallery image or a camera photo. Each onResume asks the presenter for user info, and
 * getUserInfoSuccess copies the result into Config and redraws through initData. In the avatar
 * flow the bottom dialog starts a picker or camera, onActivityResult shows a preview and records
 * realPathFromUri, and the ok button uploads the compressed file. uploadSuccess then sends the
 * returned URL through editUserInfo, and editSuccess stores it, redraws and posts an event.
 */
package com.fentavio.app.activity.me.user.info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.fentavio.app.R
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity
import com.fentavio.app.activity.me.user.usersign.UpdateSignActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.User
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.BitmapUtil
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.RealPathFromUriUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.bottomdialog.BottomDialog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_me_user.*
import org.greenrobot.eventbus.EventBus

class UpdateUserActivity : BaseActivity(), UpdateUserView {

    companion object {
        /**
         * Request code for the full-size camera capture, kept apart from 0 (gallery picker) and 1
         * (the thumbnail branch in onActivityResult).
         */
        private const val TAKE_PHOTO= 0x0003
    }

    private var userBean: User? = null
    private var photo: ImageView? = null
    private var builder: BottomDialog.Builder? = null
    private var presenter: UpdateUserPresenter? = null
    /**
     * Local path of the image chosen for upload; while it is null the ok button only shows a
     * toast.
     */
    private var realPathFromUri: String? = null
    /**
     * URL returned by the upload, kept so editSuccess can save it to Config after the profile edit
     * succeeds.
     */
    private var imgUrl: String? = null
    private var glideManager: GlideManager? = null
    /**
     * Content URI the camera writes into, read back when the TAKE_PHOTO result arrives.
     */
    private var imageUri: Uri? = null
    var log: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): UpdateUserPresenter =
            UpdateUserPresenter(this, this)

    /**
     * initView must run before initData, because initData loads the avatar through glideManager,
     * and that safe call would silently skip the load if the manager were still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_user)
        initView()
        initData()
    }

    private fun initView() {
        userBean = User()
        presenter = this.createPresenter()
        this.glideManager = GlideManager(this)
        this.imgBack.setOnClickListener {
            this.finish()
        }

        findViewById<View>(R.id.user).setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
        }

        this.nameLayout.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, UpdateNicknameActivity::class.java))
        }

        this.signLayout.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, UpdateSignActivity::class.java))
        }

    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Blank stored values fall back to Config.EMPTY, so the view never shows a stale label
        // from the layout.
        this.tvName.text = if (!TextUtils.isEmpty(Config.getNickName())) Config.getNickName() else Config.EMPTY
        this.tvSign.text = if (!TextUtils.isEmpty(Config.getUserSign())) Config.getUserSign() else Config.EMPTY
        if (!TextUtils.isEmpty(Config.getLoginAvator()) && Config.getLoginAvator() != null) {
            this.glideManager?.loadCircleImage(Config.getLoginAvator(), avatar)
        } else {
            this.avatar.setImageResource(R.mipmap.icon_default)
        }
    }

    /**
     * Reloading on every resume picks up changes made in the nickname and sign screens, because
     * getUserInfoSuccess ends by calling initData.
     */
    override fun onResume() {
        super.onResume()
        showLoading()
        this.presenter?.loadUserInfo()
    }

    /**
     * 显示头像选择dialog
     */
    private fun showPickDialog() {
        // The builder is kept in a field so its dialog can be dismissed from uploadSuccess once
        // the server accepts the image.
        builder = BottomDialog.Builder(this).fullWidth().fromBottom().setView(R.layout.dialog_photo_bottom)
        builder?.setOnClickListener(R.id.delete_dialog, View.OnClickListener { builder?.dismiss() })
        builder?.setCancelable(false)
        builder?.create()?.show()
        // Preview image inside the dialog, which onActivityResult fills with the compressed
        // bitmap.
        photo = builder?.getView(R.id.icon) as ImageView
        builder?.setOnClickListener(R.id.album, View.OnClickListener {
            // Without storage permission the click only requests it with code 1 and opens no
            // picker, so the user has to tap again after granting.
            if (ContextCompat.checkSelfPermission(BaseApplication.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            } else {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, "选择图片"), 0)
            }
        })
        builder?.setOnClickListener(R.id.takePhoto, View.OnClickListener {
            // Only the CAMERA grant is checked, but both storage and camera are requested when it
            // is missing.
            if (ContextCompat.checkSelfPermission(BaseApplication.get(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA), 1)
            } else {
                // One fixed file is reused for every capture, so it is deleted and recreated
                // first. The path is stored only after a successful capture, so the ok button
                // uploads from this path.
                val file = File(Environment.getExternalStorageDirectory(), "fentavio_image_avator.jpg")
                if (realPathFromUri == file.toString()) {
                    realPathFromUri = null
                }
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // FileProvider throws IllegalArgumentException if no provider with the authority
                // packageName + ".provider" is declared, so this name must match the manifest
                // entry.
                imageUri = FileProvider.getUriForFile(BaseApplication.get(), BaseApplication.get().packageName + ".provider", file)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(intent, UpdateUserActivity.TAKE_PHOTO)
            }
        })

        // Uploads from the stored path, which BitmapUtil.compressImage receives together with 50;
        // loading stays visible until uploadSuccess or getError hides it.
        builder?.setOnClickListener(R.id.ok, View.OnClickListener {
            if (realPathFromUri != null) {
                showLoading()
                presenter?.uploadPhoto(BitmapUtil.compressImage(realPathFromUri, 50))
            } else {
                toastShow("请选择图片上传")
            }
        })
    }

    /**
     * A result that is not RESULT_OK changes nothing, so any earlier selection stays in
     * realPathFromUri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera writes to imageUri and may return no intent data
        if (data == null && requestCode != UpdateUserActivity.TAKE_PHOTO) {
            toastShow("系统图片找不到路径")
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 && data != null) {
                try {
                    val originalUri = data.data
                    // If the stream cannot be decoded, photoSmall is null and the !! throws; the
                    // catch then clears the path so ok will not upload a stale image.
                    val photoSmall = contentResolver.openInputStream(originalUri).use { BitmapFactory.decodeStream(it) }
                    val photoSmallUpload = Util.compressImage(photoSmall!!)
                    val baos = ByteArrayOutputStream()
                    photoSmallUpload.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    photo?.setImageBitmap(photoSmallUpload)
                    realPathFromUri = RealPathFromUriUtil.getRealPathFromUri(this, data.data)
                } catch (e: Exception) {
                    e.printStackTrace()
                    realPathFromUri = null
                    toastShow("系统图片找不到路径")
                }
            } else if (requestCode == 1 && data != null) {
                try {
                    // This branch reads the small bitmap in the "data" extra. When the intent has
                    // no URI, it inserts that bitmap into MediaStore to obtain one. It only
                    // updates the preview and never sets realPathFromUri.
                    val bitmap = data.extras!!.get("data") as Bitmap
                    val cr = contentResolver
                    val uri = if (data.data != null) data.data
                    else Uri.parse(MediaStore.Images.Media.insertImage(cr, bitmap, null, null))
                    try {
                        var bitmapSmall = cr.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                        bitmapSmall = Util.compressImage(bitmapSmall!!)
                        val baos = ByteArrayOutputStream()
                        bitmapSmall!!.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        photo?.setImageBitmap(bitmapSmall)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    toastShow("系统图片找不到路径")
                }
            }
            // The camera wrote the full image into the fixed file behind imageUri, so the upload
            // path is set to that same file only after decoding succeeds.
            if (resultCode == Activity.RESULT_OK && requestCode == UpdateUserActivity.TAKE_PHOTO) {
                try {
                    val photoSmall = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
                    val photoSmallUpload = Util.compressImage(photoSmall!!)
                    val baos = ByteArrayOutputStream()
                    photoSmallUpload.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    photo?.setImageBitmap(photoSmallUpload)
                    realPathFromUri = File(Environment.getExternalStorageDirectory(), "fentavio_image_avator.jpg").toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastShow("系统图片找不到路径")
                }
            }
        }
    }

    /**
     * Every presenter failure ends here, so the loading indicator shown before any request is
     * always cleared.
     */
    override fun getError(msg: String?) {
        hideLoading()
        toastShow(msg)
    }

    /**
     * A null model throws at the !!. On success the dialog closes and the new image URL is sent as
     * the profile edit, with EMPTY for the other two values and the login name.
     */
    override fun uploadSuccess(model: BaseModel<String>?) {
        hideLoading()
        if (model!!.isSuccess) {
            this.imgUrl = model.result
            builder?.dismiss()
            presenter?.editUserInfo(imgUrl, Config.EMPTY, Config.EMPTY, Config.getLoginName())
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Each field of the fetched user is written to Config first, so initData, which reads only
     * Config, shows the fresh values.
     */
    override fun getUserInfoSuccess(model: BaseModel<User>?) {
        hideLoading()
        if (model!!.isSuccess) {
            userBean = model.result
            Config.setUserSign(model.result.description)
            Config.setLoginAvator(model.result.avatar)
            Config.setNickName(model.result.nickName)
            Config.setLoginInvite(model.result.inviteCode)
            // Promos are stored as their toString form, not as a list.
            Config.setUserCoupon(model.result.promos.toString())
            initData()
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Loading was already hidden in uploadSuccess, so this method does not hide it. On success it
     * saves imgUrl as the avatar, redraws, and posts USER_INFO_SUCCESS so EventBus subscribers can
     * refresh.
     */
    override fun editSuccess(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            toastShow(model.message)
            Config.setLoginAvator(imgUrl)
            initData()
            EventBus.getDefault().post(MessageEvent("USER_INFO_SUCCESS"))
        } else {
            toastShow(model.message)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
