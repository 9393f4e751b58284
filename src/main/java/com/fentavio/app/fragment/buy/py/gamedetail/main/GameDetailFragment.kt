/*
 * Shows one game's detail page: a header with name, cover, rating, price, discount and a
 * price-history badge, above a list of entries loaded for that game. When the view is created it
 * builds the list and header and reads the game id and cover from the fragment arguments. Each
 * onResume shows a loading dialog and asks the presenter for the detail. getDetailSuccess fills
 * the header, works out region-specific prices and requests the list, and getListSuccess fills the
 * adapter. Taps on the header or on list rows open other screens with the loaded values.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.moresell.GameMoresellActivity
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.activity.common.agentweb.SteamAgentWebActivity
import com.fentavio.app.adapter.PyGameUserAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PyBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.loadingdialog.LoadingDialog

import java.math.BigDecimal

class GameDetailFragment : BaseFragment<GameDetailPresenter>(), GameDetailView, View.OnClickListener {
    /**
     * Built when the fragment is constructed; every request this class makes goes through this
     * instance, and its results come back through the GameDetailView callbacks below.
     */
    private val presenter = createPresenter()

    private lateinit var tvGameName: TextView
    private lateinit var tvGameNameCN: TextView
    private lateinit var tvGameRate: TextView
    private lateinit var tvGamePrice: TextView
    private lateinit var imgGameAva: ImageView
    private lateinit var tvdis: TextView
    private lateinit var min: TextView
    private var gameId: String? = null
    private lateinit var gameDis: String
    /**
     * "-1" means the detail has not loaded yet; onClick ignores the sell buttons until
     * getDetailSuccess replaces it.
     */
    private var gamePrice: String = "-1"
    private var gameArsPrice: String = "-1"
    private var gameAva: String? = null
    private var gameUrl: String? = null
    private var gameName: String? = null
    private var gameNameCN: String? = null
    private lateinit var gameRate: String
    private lateinit var bgRate: LinearLayout
    private var glideManager: GlideManager? = null
    private var recycleView: RecyclerView? = null
    private lateinit var adapter: PyGameUserAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var gameUrlImg: ImageView
    private var hisFlag: String? = null
    private var dialog: LoadingDialog? = null
    private lateinit var oriPrice: String

    override fun getFragmentObject(): BaseFragment<GameDetailPresenter> {
        return this
    }

    override fun createPresenter(): GameDetailPresenter {
        return GameDetailPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_detail, container, false).apply {
            recycleView = this.findViewById(R.id.recycleView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = ArrayList()

        val layout = LinearLayoutManager(BaseApplication.get())
        layout.orientation = LinearLayout.VERTICAL
        recycleView?.layoutManager = layout

        adapter = PyGameUserAdapter(BaseApplication.get())
        recycleView?.adapter = adapter

        // The header added in initData takes adapter position 0, so row position pos maps to list
        // index pos − 1; for example, pos 1 opens list[0]. Nothing happens while the list is
        // empty.
        adapter.setListener { pos ->
            if (list.size > 0) {
                if (pos < 0) {
                    return@setListener
                } else {
                    val dataBean = list[pos - 1]
                    startActivity(Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", dataBean.id)
                        .putExtra("gameId", gameId)
                        .putExtra("gameAva", gameAva)
                        .putExtra("type", "hotGame")
                        .putExtra("curTx", dataBean.curTx.toString())
                    )
                }
            }
        }
        // The dialog is 120 dp square and can be cancelled by the user. onResume shows it, and
        // getError or getDetailSuccess dismisses it.
        dialog = LoadingDialog.Builder(activity)
            .setLayoutWidth(Util.dip2px(activity, 120f))
            .setLayoutHeight(Util.dip2px(activity, 120f))
            .setMessage("网络加载中...")
            .setMessageSize(10)
            .setShowInfo(false)
            .setCancelable(true)
            .create()
    }

    /**
     * Must run after initView, because it uses adapter, which initView sets. Swapping the order in
     * onViewCreated would throw UninitializedPropertyAccessException.
     */
    private fun initData() {

        // Inflated against the RecyclerView's parent only for layout params, not attached there;
        // addHeaderView below places it in the list.
        val headerView = layoutInflater.inflate(R.layout.header_py_game_user, recycleView?.parent as ViewGroup, false)
        tvGameName = headerView.findViewById(R.id.tvGameName)
        imgGameAva = headerView.findViewById(R.id.gameAva)
        gameUrlImg = headerView.findViewById(R.id.ivUrl)
        tvGameNameCN = headerView.findViewById(R.id.tvGameNameCN)
        bgRate = headerView.findViewById(R.id.bgRate)
        tvGameRate = headerView.findViewById(R.id.tvGameRate)
        tvGamePrice = headerView.findViewById(R.id.tvGamePrice)
        tvdis = headerView.findViewById(R.id.tvdis)
        headerView.findViewById<TextView>(R.id.tvGameInfotwo).text = resources.getString(R.string.py_game_info)
        min = headerView.findViewById(R.id.min)
        val tvSure = headerView.findViewById<TextView>(R.id.tvSure)
        val rightIcon = headerView.findViewById<ImageView>(R.id.rightIcon)
        tvSure.setOnClickListener(this)
        rightIcon.setOnClickListener(this)
        adapter.addHeaderView(headerView)

        // gameId may be null and is passed to the presenter unchanged.
        gameId = arguments?.getString("gameId")
        gameAva = arguments?.getString("gameAva")
        glideManager = GlideManager(BaseApplication.get())
        // Shows the cover from the arguments right away, with a gray placeholder, before the
        // detail request answers.
        glideManager?.loadUrlImageOption(gameAva, imgGameAva, R.color.bg_gray)
    }

    override fun onResume() {
        super.onResume()
        dialog?.show()
        // Runs on every resume, so coming back from another screen reloads the detail and then the
        // list.
        presenter.getGameDetail(gameId)
    }

    override fun getError(msg: String?) {
        dialog?.dismiss()
    }

    override fun getDetailSuccess(model: BaseModel<GameDetailBean>?) {
        dialog?.dismiss()
        // Any exception in here is printed and stops the rest of the header update. Examples are a
        // null model or a price string that BigDecimal cannot parse. A model that is not
        // successful only dismisses the dialog.
        try {
            if (model!!.isSuccess) {
                val data = model.result
                gameAva = data.gameAva
                gameName = data.gameName
                gameNameCN = data.gameNameCn
                gameRate = if (data.rating != null) data.rating.toString() else "0"
                gamePrice = data.gamePrice.toString()
                // Both price fields start from gamePrice. onClick sends gamePrice for the China
                // area and gameArsPrice for the other two areas.
                gameArsPrice = data.gamePrice.toString()
                gameDis = data.discount.toString()
                oriPrice = data.oriPrice.toString()
                hisFlag = data.hisFlag
                gameUrl = data.gameUrl
                // tvGameName always gets the full name. The second line shows the name cut to 32
                // characters plus "..." when there is no second-language name, or that name cut to
                // 20 characters. For example, a 40-character name shows its first 32 characters
                // followed by "...".
                if (TextUtils.isEmpty(gameNameCN)) {

                    tvGameName.text = gameName.toString()
                    if (gameName!!.length > 32) {
                        tvGameNameCN.text = "${gameName!!.substring(0, 32)}..."
                    } else {
                        tvGameNameCN.text = gameName
                    }
                } else {
                    tvGameName.text = gameName.toString()
                    if (gameNameCN!!.length > 20) {
                        tvGameNameCN.text = "${gameNameCN!!.substring(0, 20)}..."
                    } else {
                        tvGameNameCN.text = gameNameCN
                    }
                }
                // The rating is multiplied by ten and rounded to one place with mode 4
                // (ROUND_HALF_UP). For example, 0.873 becomes 8.73, which rounds to 8.7.
                val gameRateInt = BigDecimal(gameRate).multiply(BigDecimal.TEN).setScale(1, 4)

                // Comparison uses compareTo, so scale does not matter. A value of exactly 8.5
                // falls to the middle background, and exactly 6 falls to the last one.
                if (gameRateInt > BigDecimal(8.5)) {
                    bgRate.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                } else if (gameRateInt > BigDecimal(6)) {
                    bgRate.setBackgroundResource(R.mipmap.icon_game_rateone)
                } else {
                    bgRate.setBackgroundResource(R.mipmap.icon_game_ratethree)
                }
                tvGameRate.text = gameRateInt.toString()

                // An area other than these three leaves the price and discount text unchanged and
                // sends no list request.
                if (Config.getAreaName() == Config.CHINA_AREA) {
                    // The list is requested here, with the arguments 1 and 20, before the price is
                    // computed. A parse failure below therefore does not stop the list from
                    // loading.
                    presenter.getPYGameList(data.gamePrice.toString(), 1, 20)
                    // Shown price = gamePrice × discount, rounded half-up to two places. For
                    // example, 100 × 0.5 gives 50.00.
                    val price = BigDecimal(data.gamePrice.toString()).multiply(BigDecimal(gameDis)).setScale(2, 4)
                    tvGamePrice.text = "$price"
                    // Shown discount = (1 − discount × gamePrice / oriPrice, rounded to 2 places)
                    // × 100, rounded to a whole number. Example: 0.5 × 80 / 100 = 0.40, so 1 −
                    // 0.40 = 0.60 and the label is "-60%". An oriPrice of zero shows "-0%".
                    val dis = if (BigDecimal(oriPrice).signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.subtract(BigDecimal(gameDis).multiply(BigDecimal(data.gamePrice.toString())).divide(BigDecimal(oriPrice), 2, 4))
                        .multiply(BigDecimal(100)).setScale(0, 4)
                    tvdis.text = "-$dis%"
                } else if (Config.getAreaName() == Config.ARS_AREA) {
                    // A null gameCnyPrice leaves the price text as it was and skips the list
                    // request.
                    val cnyPrice = data.gameCnyPrice?.toString()
                    if (cnyPrice != null) {
                        // In this area the shown price and the list request use gameCnyPrice. The
                        // discount label below still uses gamePrice.
                        val price = BigDecimal(cnyPrice).multiply(BigDecimal(gameDis)).setScale(2, 4)
                        tvGamePrice.text = price.toString()

                        presenter.getPYGameListArs(cnyPrice, 1, 20)
                    }
                    val dis = if (BigDecimal(oriPrice).signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.subtract(BigDecimal(gameDis).multiply(BigDecimal(data.gamePrice.toString())).divide(BigDecimal(oriPrice), 2, 4))
                        .multiply(BigDecimal(100)).setScale(0, 4)
                    tvdis.text = "-$dis%"
                } else if (Config.getAreaName() == Config.RU_AREA) {
                    // A missing gameCnyPrice falls back to the literal "10000" for the shown
                    // price. The list request uses gamePrice instead.
                    val cnyPrice = if (data.gameCnyPrice != null) data.gameCnyPrice.toString() else "10000"
                    val price = BigDecimal(cnyPrice).multiply(BigDecimal(gameDis)).setScale(2, 4)
                    tvGamePrice.text = "$price"

                    presenter.getPYGameListRU(data.gamePrice.toString(), 1, 20)
                    val dis = if (BigDecimal(oriPrice).signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.subtract(BigDecimal(gameDis).multiply(BigDecimal(data.gamePrice.toString())).divide(BigDecimal(oriPrice), 2, 4))
                        .multiply(BigDecimal(100)).setScale(0, 4)
                    tvdis.text = "-$dis%"
                }

                // Any value other than these three leaves the badge's visibility and text as they
                // were.
                if (hisFlag == "nh") {
                    min.visibility = View.GONE
                } else if (hisFlag == "hn") {
                    min.visibility = View.VISIBLE
                    min.text = "新史低"
                    min.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_lightblue))
                } else if (hisFlag == "hl") {
                    min.visibility = View.VISIBLE
                    min.text = "平史低"
                    min.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_orange))
                }

                // The listener is set again on each successful load. It reads gameUrl when tapped,
                // so it uses the latest loaded URL.
                gameUrlImg.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (Util.getDeviceSDK()) {
                            // On SDK 21 and 22 the URL goes to any app that handles ACTION_VIEW.
                            // On all other versions it opens in the in-app web activity.
                            21, 22 -> {
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                val url = Uri.parse(gameUrl)
                                intent.data = url
                                startActivity(intent)
                            }
                            else -> {
                                startActivity(
                                    Intent(activity, SteamAgentWebActivity::class.java)
                                        .putExtra("url", gameUrl)
                                        .putExtra("title", "游戏详情")
                                )
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Not called from getDetailSuccess if that method fails before its area branch.
     */
    override fun getListSuccess(model: BaseModel<PyBean>) {
        if (model.isSuccess) {
            // The old list is emptied, and then the field points to the result's list, which is
            // also passed to the adapter. This keeps the row listener's index pos − 1 tied to the
            // list the adapter shows.
            list.clear()
            list = model.result.content
            adapter.setNewData(list)
            adapter.notifyDataSetChanged()
        } else {
            toastShow(model.message)
        }

    }

    override fun onClick(v: View?) {
        val vid = v?.id
        // Both the confirm text and the arrow open the same screen, and only once a detail load
        // has set gamePrice.
        if ((vid == R.id.tvSure || vid == R.id.rightIcon) && gamePrice != "-1") {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                startActivity(
                    Intent(activity, GameMoresellActivity::class.java)
                        .putExtra("gamePrice", gamePrice)
                        .putExtra("gameId", gameId)
                )
            } else if (Config.getAreaName() == Config.ARS_AREA || Config.getAreaName() == Config.RU_AREA) {
                startActivity(
                    Intent(activity, GameMoresellActivity::class.java)
                        .putExtra("gamePrice", gameArsPrice)
                        .putExtra("gameId", gameId)
                )
            }

        }
    }


    companion object {
        const val TAG = "GameDetailFragment"
    }
}
