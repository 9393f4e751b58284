/*
 * Collects one or more CD keys for a single game and hands them off as a saved list. onCreate
 * wires the back and submit buttons, then initData reads the game's extras, fills the header views
 * and builds the lottery template. Submit normalizes and checks the typed keys, then opens a
 * reused confirm dialog. Confirming builds one ChatCDKLottery per key from the template, saves the
 * list under "CHAT_POST_CDK_UPLOAD", posts "CHAT_CDK_LOTTERY_CONFIRM_SUCCESS" on EventBus and
 * closes the screen.
 */
package com.fentavio.app.activity.chat.post.uploadkey

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.chatentity.ChatCDKLottery
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import kotlinx.android.synthetic.main.activity_chat_post_cdk_shelf.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class PostCDKShelfActivity : BaseActivity(), View.OnClickListener, UploadKeyView {
    private var cdkInput: String? = null
    private var gameId: String? = null
    private var gameAva: String? = null
    private var gameName: String? = null
    private var oriPrice: String? = null
    private var gameNameCn: String? = null
    private var glideManager: GlideManager? = null
    private var dialog: LayoutDialog? = null
    private var area: String? = null

    /**
     * Template holding the name, English name, image and region shared by every key. It is null
     * until initData runs, and the confirm handler dereferences it with !!.
     */
    private var lottery: ChatCDKLottery? = null
    private var logUtil: LogUtil = LogUtil.getInstance()

    // --------------------网络部分-----------------
    private var presenter: UploadKeyPresenter = newPresenter()

    /**
     * Builds a second UploadKeyPresenter rather than returning the presenter field, so the field
     * and the value handed to the base class are different instances.
     */
    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    protected fun newPresenter(): UploadKeyPresenter {
        return UploadKeyPresenter(this, this)
    }


    //-------------------------------初始化------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_post_cdk_shelf)
        // Listeners are attached before initData, so the buttons are wired even if initData fails
        // partway.
        initListeners()
        initData()
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        submit.setOnClickListener(this)
    }


    private fun initData() {
        // Any failure here is only printed. The screen stays open with the header and template
        // filled only up to the failing line.
        try {
            gameId = intent?.extras?.getString("gameId")
            gameAva = intent?.extras?.getString("gameAva")
            gameName = intent?.extras?.getString("gameName")
            oriPrice = intent?.extras?.getString("oriPrice")
            gameNameCn = intent?.extras?.getString("gameNamecn")
            area = intent?.extras?.getString("area")
            lottery = ChatCDKLottery()

            areaName.text = this.area

            glideManager = GlideManager(this)
            // One fixed game name gets a bundled drawable instead of a URL image, and both the
            // price and discount views are hidden.
            if(gameNameCn=="喜加一"){
                glideManager?.loadResImage(R.drawable.svg_chat_game_addone, item_ava);
                item_name.text= gameNameCn
                item_en.text = this.gameName
                item_price.visibility = View.GONE
                item_dis.visibility = View.GONE
                this.lottery?.name = gameNameCn;
            }else{
                glideManager?.loadUrlImageOption(gameAva, item_ava, R.color.bg_gray);
                // With a localized name, it becomes the title and gameName the subtitle. Without
                // one, gameName becomes the title, and the subtitle is INVISIBLE so its layout
                // space is kept.
                if (this.gameNameCn!=null &&!TextUtils.isEmpty(gameNameCn))  {
                    item_en.visibility=View.VISIBLE
                    item_name.visibility=View.VISIBLE
                    item_name.text = this.gameNameCn
                    item_en.text = this.gameName
                    this.lottery?.name = gameNameCn;
                } else {
                    item_en.visibility=View.INVISIBLE
                    item_name.visibility=View.VISIBLE
                    item_name.text= this.gameName
                    this.lottery?.name = gameName;
                }
                item_price.visibility = View.VISIBLE
                item_price.text = "￥" + StringUtil.subZeroAndDot(this.oriPrice)
            }
            // Region, image and English name are set on the template in both branches.
            this.lottery?.region = area
            this.lottery?.img = gameAva
            this.lottery?.en_name = this.gameName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.submit -> {
                // The input is read before the double-click guard, so a rejected fast click still
                // updates cdkInput.
                cdkInput = edContent.text.toString().trim()
                if (Util.isFastDoubleClick()) {
                    return
                }
                // A missing area blocks submission even when valid keys were typed.
                if (TextUtils.isEmpty(area)) {
                    toastShow("游戏区获取异常,请退出当前页面重新获取")
                    return
                }
                if (TextUtils.isEmpty(cdkInput)) {
                    toastShow("CDK输入不为空")
                    return
                }
                // Keys are one per line: CRLF becomes LF, all spaces are removed and letters are
                // uppercased, so " ab-cd\r\nAB-CD" gives ["AB-CD", "AB-CD"]. Empty lines are
                // dropped.
                val cdks: List<String> = cdkInput!!.replace("\r\n", "\n").replace(" ", "").uppercase(Locale.getDefault()).split("\n").filter { it.isNotEmpty() }
                // A set drops equal entries, so a set smaller than the list means some key repeats
                // after normalization. For example, "ab" and "AB" collide.
                if (HashSet(cdks).size < cdks.size) {
                    toastShow("CDK输入有重复")
                    return
                }
                showConfirmDialog(cdks);
            }
        }
    }

    /**
     * 发售弹框
     */
    private fun showConfirmDialog(cdks: List<String>) {
        // The dialog is built once and reused. The click listeners are set again on each call, so
        // the ok handler always uses the keys from the latest submit.
        if (dialog == null) {
            dialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_draft_confirm_info)
        }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        val okView = dialog?.findViewById<View>(R.id.ok) as TextView
        val cancelView = dialog?.findViewById<View>(R.id.cancel) as TextView
        (dialog?.findViewById<View>(R.id.content) as TextView).setText("请仔细确认提交的CDK格式正确")
        okView.setOnClickListener {
            try {
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // The dialog is dismissed before the list is built, so a later exception leaves
                // the activity open with no dialog.
                dialog?.dismiss()
                val list = java.util.ArrayList<ChatCDKLottery>()
                if (cdks.size > 0) {
                    for (i in cdks.indices) {
                        // Each key gets a new ChatCDKLottery that copies the template's four
                        // fields plus the key itself. Three keys give three objects that differ
                        // only in the key.
                        val chatCDKLottery = ChatCDKLottery(
                                this.lottery!!.en_name,
                                this.lottery!!.name,
                                this.lottery!!.img,
                                cdks[i],
                                this.lottery!!.region
                        )
                        list.add(chatCDKLottery)
                    }
                }
                // The list is saved before the event is posted, and finish comes last.
                Util.saveObject(this, list, "CHAT_POST_CDK_UPLOAD")
                EventBus.getDefault().post(MessageEvent("CHAT_CDK_LOTTERY_CONFIRM_SUCCESS"));
                this.finish()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        cancelView.setOnClickListener {
            dialog?.dismiss()
        }
    }




    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a dialog that is still showing when the activity is destroyed keeps its
        // window from outliving the activity.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    companion object


}
