package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.c.d
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.gamedes.GameDesActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.math.BigDecimal

/**
 * Detail screen for one game. It shows region price rows, regional tabs and a DLC list. Every
 * listener here calls back into the fragment through the same static-style helpers, such as
 * presenterOf, selectArea and currentGameId, and passes this fragment explicitly.
 */
class GameDetailNewFragment : LazyLoadFragments(), View.OnClickListener, d, com.scwang.smartrefresh.layout.d.b,
    HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {

    companion object

    /**
     * Every view reference is nullable and always reached through ?. calls. A listener or setter
     * that runs before the views are bound therefore does nothing instead of throwing.
     */
    private var countText: TextView? = null
    private var gameNameCn: TextView? = null
    private var gameNameEn: TextView? = null
    private var latestPriceView: TextView? = null
    private var cnHisPriceView: TextView? = null
    private var originalPriceText: TextView? = null
    private var cnDaiPrice: TextView? = null
    private var cnKeyPrice: TextView? = null
    private var cnKeyPrePrice: TextView? = null
    private var ruDaiPrice: TextView? = null
    private var ruMkPrice: TextView? = null
    private var tlDaiPrice: TextView? = null
    private var tlMkPrice: TextView? = null
    private var ruKeyPrice: TextView? = null
    private var allKeyPrice: TextView? = null
    private var cnDaiLayout: RelativeLayout? = null
    private var cnKeyLayout: RelativeLayout? = null
    private var cnKeyPreFlagLayout: RelativeLayout? = null
    private var cnMkLayout: RelativeLayout? = null
    private var uaDaiLayout: RelativeLayout? = null
    private var arsDaiLayout: RelativeLayout? = null
    private var arsMkLayout: RelativeLayout? = null
    private var ruDaiLayout: RelativeLayout? = null
    private var ruMkLayout: RelativeLayout? = null
    private var ruKeyLayout: RelativeLayout? = null
    private var tlDaiLayout: RelativeLayout? = null
    private var tlMkLayout: RelativeLayout? = null
    private var tlKeyLayout: RelativeLayout? = null
    private var allKeyLayout: RelativeLayout? = null
    private var cnArea: TextView? = null
    private var uaArea: TextView? = null
    private var arsArea: TextView? = null
    private var ruArea: TextView? = null
    private var tlArea: TextView? = null
    private var allArea: TextView? = null
    private var ownedButton: TextView? = null
    private var sortUploadButton: TextView? = null
    private var buyKeyText: TextView? = null
    private var wishView: TextView? = null
    private var areaButton: TextView? = null
    private var descButton: TextView? = null
    private var helpView: TextView? = null
    private var backButton: ImageView? = null
    private var couponView: TextView? = null

    private var addMoreDlc: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var gameId: String? = null
    private var appId: String? = null
    private var gameName: String? = null
    private var priceRange: String? = null
    private var areaType: String? = null
    private var dlcAdapter: GameDetailDLCAdapter? = null
    /**
     * Starts as an empty list, not null, so code that adds to or reads it never needs a null
     * check.
     */
    private var gameList: MutableList<GameBean> = ArrayList()
    private var loadingDialog: LayoutDialog? = null


    /**
     * Wires every click and touch handler. The ClickableViewAccessibility suppression covers the
     * RecyclerView touch listener, which consumes events without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initClickListeners() {
        helpView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // The "type" extra picks which help content the tip screen shows. The key and
                // value must match what TipInfoNetActivity reads.
                startActivity(Intent(activity, TipInfoNetActivity::class.java).putExtra("type", "NEWBUYHELP"))
            }
        })

        couponView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(activity, CouponMainActivity::class.java))
            }
        })

        // This is the only plain lambda listener here; unlike the others it is not wrapped in
        // DebouncedClickListener.
        backButton?.setOnClickListener { goBack(this@GameDetailNewFragment) }

        // The six region tab handlers follow one rule. The tapped tab gets
        // background_discuss_reply with white text, every other tab gets
        // background_platform_version with gray8 text, and only the matching panel is VISIBLE.
        // Adding or removing a region means editing all six handlers, or two panels can show at
        // once.
        cnArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // The selection is recorded before the tab styling is applied. The area code
                // passed here ("cn", "ua", "ars", "ru", "tl", "all") differs from the listing
                // codes used by areaButton, such as "cnDai" or "ruKey".
                selectArea(this@GameDetailNewFragment, "cn")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                // Colors are resolved through the application context, not the hosting activity.
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        uaArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "ua")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        arsArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "ars")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        ruArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "ru")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        tlArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "tl")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        allArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "all")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
            }
        })

        addMoreDlc?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // 请求新的数据
                showLoading()
                // Both page counters go back to 1 before the request is built, so the reload
                // starts from the first page instead of continuing from an earlier page.
                setDlcPage(this@GameDetailNewFragment, 1)
                setShelfPage(this@GameDetailNewFragment, 1)
                // The DLC list is keyed by gameId, not appId.
                presenterOf(this@GameDetailNewFragment).loadDlcList(currentGameId(this@GameDetailNewFragment), currentPage(this@GameDetailNewFragment))
            }
        })

        // recyclerView 锁定,也就是限制recyclerView 是否跟随滚动!
        recyclerView?.setOnTouchListener { _: View?, _: MotionEvent? ->
            isRecyclerLocked(this@GameDetailNewFragment)
        }

        ownedButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // Owning a game is not available yet; this only shows a toast and sends no
                // request.
                toastShow("游戏拥有功能待开放")
            }
        })

        // sortUploadButton and buyKeyText query the same key-request endpoint. Both use appId
        // rather than gameId, page 1, createTime ordering and the China area. They differ only in
        // direction and type: "asc" with "UPLOADKEY" here, "desc" with "WANTKEY" below.
        sortUploadButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showLoading()
                presenterOf(this@GameDetailNewFragment).loadKeyRequestList(currentAppId(this@GameDetailNewFragment), 1, "createTime", "asc", Constant.AREA_CHINA, "UPLOADKEY")
            }
        })

        buyKeyText?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showLoading()
                presenterOf(this@GameDetailNewFragment).loadKeyRequestList(currentAppId(this@GameDetailNewFragment), 1, "createTime", "desc", Constant.AREA_CHINA, "WANTKEY")
            }
        })

        // Unlike the other views, this one goes through the fragment's own onClick.
        wishView?.setOnClickListener(this)

        // Reloads the list of the currently selected area and listing type
        areaButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showLoading()
                // If no area has been selected, let skips the whole when block.
                selectedArea(this@GameDetailNewFragment)?.let { area ->
                when (area) {
                    "cnDai" -> {
                        // Each branch sets the area name and its matching money constant before
                        // calling the presenter. Anything that reads Config when the result
                        // arrives then sees this region. The name and the constant must stay
                        // paired: "国区" with MONEY, "乌克兰区" with MONEY_UA, "阿根廷区" with MONEY_ARS,
                        // "俄罗斯区" with MONEY_RU, "土耳其区" with MONEY_TL, and "全球区" with
                        // MONEY_ALL_WORLD.
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "cnDai")
                    }
                    "cnKey" -> {
                        // The three key listings ("cnKey", "ruKey", "tlKey") are requested from
                        // here only when their stored count is non-null and above zero. Otherwise
                        // a toast replaces the request. The count is a BigDecimal, and > compares
                        // by value, so 0.00 counts as zero even though it is not
                        // equals(BigDecimal.ZERO).
                        val count = cnKeyCount(this@GameDetailNewFragment)
                        // A null count, meaning nothing loaded for this region, is handled the
                        // same as zero.
                        if (count != null && count > BigDecimal.ZERO) {
                            Config.setAreaName("国区")
                            Config.setAreaMoney(Constant.MONEY)
                            presenterOf(this@GameDetailNewFragment).loadKeyList(currentGameId(this@GameDetailNewFragment), 1, "cnKey")
                        } else {
                            toastShow("查询当前区暂无CDKey数据")
                        }
                    }
                    "uaDai" -> {
                        Config.setAreaName("乌克兰区")
                        Config.setAreaMoney(Constant.MONEY_UA)
                        presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "uaDai")
                    }
                    "arsDai" -> {
                        Config.setAreaName("阿根廷区")
                        Config.setAreaMoney(Constant.MONEY_ARS)
                        presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "arsDai")
                    }
                    "ruDai" -> {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "ruDai")
                    }
                    "ruKey" -> {
                        val count = ruKeyCount(this@GameDetailNewFragment)
                        if (count != null && count > BigDecimal.ZERO) {
                            Config.setAreaName("俄罗斯区")
                            Config.setAreaMoney(Constant.MONEY_RU)
                            presenterOf(this@GameDetailNewFragment).loadKeyList(currentGameId(this@GameDetailNewFragment), 1, "ruKey")
                        } else {
                            toastShow("查询当前区暂无CDKey数据")
                        }

                    }
                    "tlKey" -> {
                        val count = tlKeyCount(this@GameDetailNewFragment)
                        if (count != null && count > BigDecimal.ZERO) {
                            Config.setAreaName("土耳其区")
                            Config.setAreaMoney(Constant.MONEY_TL)
                            // The "tlKey" branch requests through loadMarketList, while tapping
                            // tlKeyLayout requests the same code through loadKeyList. A change to
                            // either path does not carry over to the other.
                            presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "tlKey")
                        } else {
                            toastShow("查询当前区暂无CDKey数据")
                        }
                    }
                    "cnMk" -> {
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "cnMk")
                    }
                    "ruMk" -> {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "ruMk")
                    }
                    "arsMk" -> {
                        Config.setAreaName("阿根廷区")
                        Config.setAreaMoney(Constant.MONEY_ARS)
                        presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "arsMk")
                    }
                    "tlMk" -> {
                        Config.setAreaName("土耳其区")
                        Config.setAreaMoney(Constant.MONEY_TL)
                        presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "tlMk")
                    }
                }
            }
        }
    })

    // Each price row below opens page 1 of its own listing, identified by a region-plus-type code
    // such as "cnDai", "cnMk", "cnKey" or "cnKeyPre". Unlike areaButton, these rows do not check a
    // key count first, so a key row sends the request even when its count is zero.
    cnDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            // Config is updated before the loading dialog and the request, in the same order as
            // areaButton. The region values are therefore in place before any response can be
            // handled.
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "cnDai")
        }
    })

    cnMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "cnMk")
        }
    })

    cnKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadKeyList(currentGameId(this@GameDetailNewFragment), 1, "cnKey")
        }
    })

    // The pre-order row has its own presenter call and its own "cnKeyPre" code, separate from the
    // ordinary "cnKey" listing.
    cnKeyPreFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadPreKeyList(currentGameId(this@GameDetailNewFragment), 1, "cnKeyPre")
        }
    })

    uaDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("乌克兰区")
            Config.setAreaMoney(Constant.MONEY_UA)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "uaDai")
        }
    })

    arsDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("阿根廷区")
            Config.setAreaMoney(Constant.MONEY_ARS)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "arsDai")
        }
    })

    arsMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("阿根廷区")
            Config.setAreaMoney(Constant.MONEY_ARS)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "arsMk")
        }
    })

    ruDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("俄罗斯区")
            Config.setAreaMoney(Constant.MONEY_RU)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "ruDai")
        }
    })

    ruMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("俄罗斯区")
            Config.setAreaMoney(Constant.MONEY_RU)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "ruMk")
        }
    })

    ruKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("俄罗斯区")
            Config.setAreaMoney(Constant.MONEY_RU)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadKeyList(currentGameId(this@GameDetailNewFragment), 1, "ruKey")
        }
    })

    tlDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("土耳其区")
            Config.setAreaMoney(Constant.MONEY_TL)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadDaiList(currentGameId(this@GameDetailNewFragment), 1, "tlDai")
        }
    })

    tlMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("土耳其区")
            Config.setAreaMoney(Constant.MONEY_TL)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadMarketList(currentGameId(this@GameDetailNewFragment), 1, "tlMk")
        }
    })

    tlKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("土耳其区")
            Config.setAreaMoney(Constant.MONEY_TL)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadKeyList(currentGameId(this@GameDetailNewFragment), 1, "tlKey")
        }
    })

    // The global row pairs "全球区" with MONEY_ALL_WORLD. It is the only row that uses the "allKey"
    // code.
    allKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("全球区")
            Config.setAreaMoney(Constant.MONEY_ALL_WORLD)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadKeyList(currentGameId(this@GameDetailNewFragment), 1, "allKey")
        }
    })

    descButton?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            // The description, "mini" and "re" texts are passed as three separate extras. The keys
            // "des", "mini" and "re" must match what GameDesActivity reads.
            startActivity(Intent(activity, GameDesActivity::class.java).putExtra("des", descText(this@GameDetailNewFragment)).putExtra("mini", miniText(this@GameDetailNewFragment)).putExtra("re", reText(this@GameDetailNewFragment)))
        }
    })
    }

}
