package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.c.d
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.StringUtil
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import java.math.BigDecimal

/**
 * This fragment renders one game's detail page. Every view reference is nullable, and each write
 * is skipped when its view is not bound, so a partially bound layout still fills what it can.
 */
class GameDetailNewFragment : LazyLoadFragments(), View.OnClickListener, d,
        com.scwang.smartrefresh.layout.d.b, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {
    private var prkLabelText: TextView? = null
    private var uaDaiPriceText: TextView? = null
    private var uaDaiDiscountText: TextView? = null
    private var arsDaiPriceText: TextView? = null
    private var arsDaiDiscountText: TextView? = null
    private var arsMkPriceText: TextView? = null
    private var arsMkDiscountText: TextView? = null
    private var ruDaiPriceText: TextView? = null
    private var ruDaiDiscountText: TextView? = null
    private var ruMkPriceText: TextView? = null
    private var ruMkDiscountText: TextView? = null
    private var ruKeyPriceText: TextView? = null
    private var ruKeyDiscountText: TextView? = null
    private var ruKeyLabelText: TextView? = null
    private var tlMkPriceText: TextView? = null
    private var tlDaiPriceText: TextView? = null
    private var tlDaiDiscountText: TextView? = null
    private var tlMkDiscountText: TextView? = null
    private var tlKeyPriceText: TextView? = null
    private var tlKeyDiscountText: TextView? = null
    private var dlcLayout: RelativeLayout? = null
    private var rateLayout: LinearLayout? = null
    private var promoText: TextView? = null
    private var gameImage: SimpleDraweeView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var footerView: View? = null
    private var moreDlcText: TextView? = null
    private var veilLayout: VeilLayout? = null
    private var gameName: String? = null
    private var discount: String? = null
    /**
     * The stored key prices are written only from non-null values and are never cleared here, so
     * they can outlive the load that set them.
     */
    private var cnKeyPrice: BigDecimal? = null
    private var ruKeyPrice: BigDecimal? = null
    private var allKeyPrice: BigDecimal? = null
    private var tlKeyLabelText: TextView? = null
    private var allKeyDiscountText: TextView? = null
    private var allKeyPriceText: TextView? = null
    private var allKeyLabelText: TextView? = null
    private var mediaEmptyText: TextView? = null
    private var descriptionText: TextView? = null
    private var cnDaiLayout: RelativeLayout? = null
    private var cnKeyLayout: RelativeLayout? = null
    private var prkLayout: RelativeLayout? = null
    private var cnMkLayout: RelativeLayout? = null
    private var uaDaiLayout: RelativeLayout? = null
    private var arsDaiLayout: RelativeLayout? = null
    private var arsMkLayout: RelativeLayout? = null
    private var ruDaiLayout: RelativeLayout? = null
    private var ruMkLayout: RelativeLayout? = null
    private var ruKeyLayout: RelativeLayout? = null
    private var tlMkLayout: RelativeLayout? = null
    private var tlDaiLayout: RelativeLayout? = null
    private var tlKeyLayout: RelativeLayout? = null
    private var allKeyLayout: RelativeLayout? = null
    private var gameAva: String? = null
    private var reviewIcon: ImageView? = null
    private var detailsBean: GameDetailsBean? = null
    private var tlKeyPrice: BigDecimal? = null
    private var cnMkFlag: String? = null
    private var arsMkFlag: String? = null
    private var ruMkFlag: String? = null
    private var tlMkFlag: String? = null
    private var miniFlag: String? = null
    private var aboutTheGame: String? = null
    private var pcRequirementsMini: String? = null
    private var pcRequirementsRe: String? = null
    private var picView: GameDetailPicView? = null
    private var reviewDescText: TextView? = null
    private var reviewCountText: TextView? = null
    private var recommendText: TextView? = null
    private var reviewLayout: RelativeLayout? = null
    private var salesText: TextView? = null
    private var avgTimeText: TextView? = null
    /**
     * Holds the rating as text, with "0" when absent, so it can be parsed as a BigDecimal.
     */
    private var gameRate: String? = null
    private var hisFlag: String? = null
    private var steamUrl: String? = null
    /**
     * The adapter must be initialized before a result arrives. Reading it earlier throws, which
     * the catch below swallows.
     */
    private lateinit var adapter: GameDetailDLCAdapter
    /**
     * This is assigned only when DLCs are present, so reading it before a load with DLCs throws.
     */
    private lateinit var list: List<GameBean>
    private var layoutDialog: LayoutDialog? = null
    private var gameNameText: TextView? = null
    private var gameNameEnText: TextView? = null
    private var rateText: TextView? = null
    private var miniPriceText: TextView? = null
    private var cnHisPriceText: TextView? = null
    private var hisLowTag: TextView? = null
    private var secondHisLowTag: TextView? = null
    private var cnDaiPriceText: TextView? = null
    private var cnDaiDiscountText: TextView? = null
    private var cnMkPriceText: TextView? = null
    private var cnMkDiscountText: TextView? = null
    private var thirdHisLowTag: TextView? = null
    private var cnKeyPriceText: TextView? = null
    private var cnKeyDiscountText: TextView? = null
    private var cnKeyLabelText: TextView? = null
    private var prkPriceText: TextView? = null
    private var prkDiscountText: TextView? = null

    companion object

    // Fills the detail screen from a loaded result: names, rates, prices, reviews, media and DLC.
    override fun showGameDetails(baseModel: BaseModel<GameDetailsBean>?) {
        // Every step runs inside one try block, so any exception part way through, such as a null
        // result, an unparsable rating or a null footerView, stops all later sections and leaves
        // their views showing whatever the previous load set. Put new steps after the fragile ones
        // with that in mind.
        try {
            // The placeholder is lifted before anything else, so it is removed even when the
            // result is unsuccessful or a later step throws.
            if (veilLayout != null) {
                veilLayout?.unVeil()
            }
            // A null baseModel throws here and is caught below. Because the veil has already been
            // lifted, the screen then shows the unfilled layout.
            if (baseModel!!.isSuccess) {
                this.detailsBean = baseModel.result
                // A null or empty name falls back to the placeholder in both the stored field and
                // the view.
                if (!TextUtils.isEmpty(baseModel.result.getGameName())) {
                    this.gameName = baseModel.result.getGameName()
                    if (gameNameText != null) {
                        this.gameNameText?.text = baseModel.result.getGameName()
                    }
                } else {
                    if (gameNameText != null) {
                        this.gameNameText?.text = "未知"
                    }
                    this.gameName = "未知"
                }
                // The English-name row is hidden unless the English name is non-empty.
                if (!TextUtils.isEmpty(baseModel.result.getGameNameEn())) {
                    if (gameNameEnText != null) {
                        this.gameNameEnText?.visibility = View.VISIBLE
                    }
                    if (gameNameEnText != null) {
                        this.gameNameEnText?.text = baseModel.result.getGameNameEn()
                    }
                } else {
                    if (gameNameEnText != null) {
                        this.gameNameEnText?.visibility = View.GONE
                    }
                }
                when {
                    // When the picture setting is 4, this image is used directly. Otherwise
                    // StringUtil.getSteamPic picks between the lib image, or the plain one when
                    // the lib image is null, and the same fallback.
                    Config.getSteamPICChoose() == 4 -> {
                        gameImage?.setImageURI(baseModel.result.getGameSAvaLib())
                    }
                    // This checks only for null, so an empty lib image string is still preferred
                    // over getGameAva().
                    baseModel.result.getGameAvaLib() != null -> {
                        gameImage?.setImageURI(StringUtil.getSteamPic(baseModel.result.getGameAvaLib(), baseModel.result.getGameSAvaLib()))
                    }
                    else -> {
                        gameImage?.setImageURI(StringUtil.getSteamPic(baseModel.result.getGameAva(), baseModel.result.getGameSAvaLib()))
                    }
                }
                this.gameAva = baseModel.result.getGameAva()
                // String concatenation turns a null app id into the literal text "null" at the end
                // of the URL.
                this.steamUrl = "https://store.steampowered.com/app/" + baseModel.result.getAppId()
                // The rating is kept as text. A missing rating is stored as "0", so the parse
                // below always has a value.
                this.gameRate = if (baseModel.result.getRating() != null) baseModel.result.getRating().toString() else "0"
                // The rating is multiplied by ten and rounded half-up to one decimal. For example
                // 0.87 gives 8.7, 0.855 gives 8.6, and a missing rating ("0") gives 0.0. A rating
                // whose string form is not numeric throws here.
                val line: BigDecimal = BigDecimal(this.gameRate).multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP)
                when {
                    // Both comparisons are strict. 8.7 gets ratetwo, exactly 8.5 falls through to
                    // rateone, and exactly 6.0 falls through to ratethree.
                    line.compareTo(BigDecimal(8.5)) > 0 -> {
                        if (rateLayout != null) {
                            this.rateLayout?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                        }
                    }
                    line.compareTo(BigDecimal(6)) > 0 -> {
                        if (rateLayout != null) {
                            this.rateLayout?.setBackgroundResource(R.mipmap.icon_game_rateone)
                        }
                    }
                    else -> {
                        if (rateLayout != null) {
                            this.rateLayout?.setBackgroundResource(R.mipmap.icon_game_ratethree)
                        }
                    }
                }
                if (rateText != null) {
                    // Formatting with no arguments returns the decimal text unchanged, since a
                    // plain number contains no % specifier.
                    this.rateText?.text = String.format(line.toString(), *arrayOfNulls<Any>(0))
                }

                // Only the exact string "1" shows the promo tag, and any other value hides it.
                if (baseModel.result.getPromoFlag() == "1") {
                    if (promoText != null) {
                        this.promoText?.visibility = View.VISIBLE
                    }
                } else {
                    if (promoText != null) {
                        this.promoText?.visibility = View.GONE
                    }
                }
                // A null mini price leaves the previous text in place rather than clearing it.
                if (baseModel.result.getMiniPrice() != null) {
                    if (miniPriceText != null) {
                        this.miniPriceText?.text = baseModel.result.getMiniPrice().toString()
                    }
                }

                this.hisFlag = baseModel.result.getHisFlag()
                // The when has no else branch. A null or unrecognized flag leaves all three tags
                // exactly as the previous load left them.
                when (hisFlag) {
                    "hl" -> {
                        if (hisLowTag != null) {
                            hisLowTag?.visibility = View.VISIBLE
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.visibility = View.VISIBLE
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.visibility = View.VISIBLE
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.text = "平史低"
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.text = "平史低"
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.text = "平史低"
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                        }
                    }
                    "hn" -> {
                        if (hisLowTag != null) {
                            hisLowTag?.visibility = View.VISIBLE
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.visibility = View.VISIBLE
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.visibility = View.VISIBLE
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.text = "新史低"
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.text = "新史低"
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.text = "新史低"
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                        }
                    }
                    "nh" -> {
                        if (hisLowTag != null) {
                            hisLowTag?.visibility = View.GONE
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.visibility = View.GONE
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.visibility = View.GONE
                        }
                    }
                }
                // This uses the mini price against the original price, in the display mode chosen
                // by Config.getDiscountUI().
                this.discount = StringUtil.getDiscount(baseModel.result.getMiniPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                // The historical-low line is hidden only when the price is null. Any non-null
                // value, including zero, is shown with the currency prefix.
                if (baseModel.result.getCnHisPrice() == null ) {
                    if (cnHisPriceText != null) {
                        this.cnHisPriceText?.visibility = View.GONE
                    }
                } else {
                    if (cnHisPriceText != null) {
                        this.cnHisPriceText?.visibility = View.VISIBLE
                    }
                    if (cnHisPriceText != null) {
                        this.cnHisPriceText?.text = "Steam国区历史最低价   " + Config.MONEY + baseModel.result.getCnHisPrice()
                    }
                }
                // When the description is null, the review background, icon and text are all left
                // unchanged.
                if (baseModel.result!!.getReviewScoreDesc() != null) {
                    // The first keyword is tested first, so a description containing both keywords
                    // gets the first styling.
                    if (baseModel.result.getReviewScoreDesc().contains("好评")) {
                        if (reviewLayout != null) {
                            this.reviewLayout?.setBackgroundResource(R.mipmap.icon_game_rc_one)
                        }
                        if (reviewIcon != null) {
                            this.reviewIcon?.setBackgroundResource(R.mipmap.icon_game_rc_zan)
                        }
                    } else if (baseModel.result.getReviewScoreDesc().contains("差评")) {
                        if (reviewLayout != null) {
                            this.reviewLayout?.setBackgroundResource(R.mipmap.icon_game_rc_two)
                        }
                        if (reviewIcon != null) {
                            this.reviewIcon?.setBackgroundResource(R.mipmap.icon_game_rc_unzan)
                        }
                    } else {
                        if (reviewLayout != null) {
                            this.reviewLayout?.setBackgroundResource(R.mipmap.icon_game_rc_three)
                        }
                        if (reviewIcon != null) {
                            this.reviewIcon?.setBackgroundResource(R.mipmap.icon_game_rc_face)
                        }
                    }
                    if (reviewDescText != null) {
                        this.reviewDescText?.text = baseModel.result.getReviewScoreDesc()
                    }
                }
                // A null total leaves both the count and the recommendation text from the previous
                // load.
                if (baseModel.result.getTotalReviews() != null) {
                    if (reviewCountText != null) {
                        this.reviewCountText?.text = baseModel.result.getTotalReviews().toString() + "人评测"
                    }
                    // This guard keeps a zero review count from reaching the divide, which would
                    // throw ArithmeticException. A zero count shows the "updating" text instead.
                    if (baseModel.result.getTotalReviews() == null || baseModel.result.getTotalReviews().toInt() != 0) {
                        // The ratio is rounded to two decimals before being scaled, so the result
                        // is always a whole percent. For example 873 of 1000 gives 0.87, then 87.
                        // 875 of 1000 gives 0.88, then 88.
                        val line2: BigDecimal = BigDecimal(baseModel.result.getTotalPositive()).divide(BigDecimal(baseModel.result.getTotalReviews()), 2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                        if (recommendText != null) {
                            this.recommendText?.text = "推荐度:" + line2 + "%"
                        }
                    } else {
                        if (recommendText != null) {
                            this.recommendText?.text = "推荐度:更新中"
                        }
                    }
                }
                // With no app detail, the long description and requirement fields keep their
                // previous values. Only the short description text is replaced.
                if (baseModel.result.getSteamAppDetail() != null) {
                    if (descriptionText != null) {
                        // The two full-width spaces act as a first-line indent for the
                        // description.
                        this.descriptionText?.text = "　　" + baseModel.result.getSteamAppDetail().getShortDescription()
                    }
                    this.aboutTheGame = baseModel.result.getSteamAppDetail().getAboutTheGame()
                    this.pcRequirementsMini = baseModel.result.getSteamAppDetail().getPcRequirementsMini()
                    this.pcRequirementsRe = baseModel.result.getSteamAppDetail().getPcRequirementsRe()
                } else {
                    if (descriptionText != null) {
                        this.descriptionText?.text = "暂无简介内容"
                    }
                }
                if (baseModel.result.getTotalReviews() != null) {
                    // Counts below 500 hide the estimate entirely. A null count leaves its
                    // visibility and text as the last load set them.
                    if (baseModel.result.getTotalReviews().toInt() < 500) {
                        if (salesText != null) {
                            this.salesText?.visibility = View.GONE
                        }
                    } else {
                        if (salesText != null) {
                            this.salesText?.visibility = View.VISIBLE
                        }
                        if (salesText != null) {
                            // The estimate is the review count times 3, so 500 reviews shows 1500.
                            // The product is Int arithmetic and wraps for counts above
                            // 715,827,882.
                            this.salesText?.text = "py预估总销量 \n" + baseModel.result.getTotalReviews().toInt() * 3
                        }
                    }
                }
                // A missing value shows "0h" rather than leaving the old text.
                if (baseModel.result.getAvgtime() != null) {
                    if (avgTimeText != null) {
                        // The value is divided by 60 and rounded half-up to two decimals before
                        // "h" is appended. For example 135 becomes 2.25h and 100 becomes 1.67h.
                        this.avgTimeText?.text = "平均时间 \n" + baseModel.result.getAvgtime().divide(BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).toString() + "h"
                    }
                } else {
                    if (avgTimeText != null) {
                        this.avgTimeText?.text = "平均时间 \n" + "0h"
                    }
                }
                // Only entries whose type is exactly "image" are passed on. A media list with no
                // images still shows the picture view, with an empty list.
                val listMedio: ArrayList<GameDetailsBean.MdeiaData> = arrayListOf()
                if (baseModel.result.getMedias() != null && baseModel.result.getMedias().size > 0) {
                    for (i in 0 until baseModel.result.getMedias().size) {
                        if (baseModel.result.getMedias()[i].getType() == "image") {
                            listMedio.add(baseModel.result.getMedias()[i])
                        }
                    }
                    if (picView != null) {
                        this.picView?.visibility = View.VISIBLE
                    }
                    if (mediaEmptyText != null) {
                        this.mediaEmptyText?.visibility = View.GONE
                    }
                    if (picView != null) {
                        this.picView?.updateMedia(listMedio, "GameDetailNewFragment")
                    }
                } else {
                    if (picView != null) {
                        this.picView?.visibility = View.GONE
                    }
                    if (mediaEmptyText != null) {
                        this.mediaEmptyText?.visibility = View.GONE
                    }
                }

                miniFlag = baseModel.result.getMiniFlag()
                // Each price row follows the same rule. Only the exact string "1" shows the row,
                // and any other value, including null, hides it. Inside a shown row, a null price
                // shows zero and hides the discount, and a non-null price shows the amount and its
                // discount against the original price.
                if (baseModel.result.getCnDaiFlag() == "1") {
                    if (cnDaiLayout != null) {
                        this.cnDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getCnDaiPrice() != null) {
                        if (cnDaiDiscountText != null) {
                            this.cnDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (cnDaiPriceText != null) {
                            this.cnDaiPriceText?.text = Config.MONEY + baseModel.result.getCnDaiPrice().toString()
                        }
                        if (cnDaiDiscountText != null) {
                            this.cnDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getCnDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (cnDaiPriceText != null) {
                            this.cnDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (cnDaiDiscountText != null) {
                            this.cnDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (cnDaiLayout != null) {
                        this.cnDaiLayout?.visibility = View.GONE
                    }
                }
                // The flag is stored as received, including null or values other than "1", before
                // being checked for the row's visibility.
                this.cnMkFlag = baseModel.result.getCnMkFlag()
                if (baseModel.result.getCnMkFlag() == "1") {
                    if (cnMkLayout != null) {
                        this.cnMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getCnMkPrice() != null) {
                        if (cnMkDiscountText != null) {
                            this.cnMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (cnMkPriceText != null) {
                            this.cnMkPriceText?.text = Config.MONEY + baseModel.result.getCnMkPrice().toString()
                        }
                        if (cnMkDiscountText != null) {
                            this.cnMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getCnMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (cnMkPriceText != null) {
                            this.cnMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (cnMkDiscountText != null) {
                            this.cnMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (cnMkLayout != null) {
                        this.cnMkLayout?.visibility = View.GONE
                    }
                }
                // Key rows differ from the others. A null price shows the sold-out text and hides
                // both the discount and the label instead of showing zero.
                if (baseModel.result.getCnKeyFlag() == "1") {
                    if (cnKeyLayout != null) {
                        this.cnKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getCnKeyPrice() != null) {
                        // The stored key price is only overwritten when the new value is non-null.
                        // A sold-out or hidden row keeps the price from an earlier load.
                        cnKeyPrice = baseModel.result.getCnKeyPrice()
                        if (cnKeyDiscountText != null) {
                            this.cnKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (cnKeyLabelText != null) {
                            this.cnKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (cnKeyPriceText != null) {
                            this.cnKeyPriceText?.text = Config.MONEY + baseModel.result.getCnKeyPrice().toString()
                        }
                        if (cnKeyDiscountText != null) {
                            this.cnKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getCnKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (cnKeyPriceText != null) {
                            this.cnKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (cnKeyDiscountText != null) {
                            this.cnKeyDiscountText?.visibility = View.GONE
                        }
                        if (cnKeyLabelText != null) {
                            this.cnKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (cnKeyLayout != null) {
                        this.cnKeyLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getPrkFlag() == "1") {
                    if (prkLayout != null) {
                        this.prkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getPrkPrice() != null) {
                        if (prkDiscountText != null) {
                            this.prkDiscountText?.visibility = View.VISIBLE
                        }
                        if (prkLabelText != null) {
                            this.prkLabelText?.visibility = View.VISIBLE
                        }
                        if (prkPriceText != null) {
                            this.prkPriceText?.text = Config.MONEY + baseModel.result.getPrkPrice().toString()
                        }
                        if (prkDiscountText != null) {
                            this.prkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getPrkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (prkPriceText != null) {
                            this.prkPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (prkDiscountText != null) {
                            this.prkDiscountText?.visibility = View.GONE
                        }
                        if (prkLabelText != null) {
                            this.prkLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (prkLayout != null) {
                        this.prkLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getUaDaiFlag() == "1") {
                    if (uaDaiLayout != null) {
                        this.uaDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getUaDaiPrice() != null) {
                        if (uaDaiDiscountText != null) {
                            this.uaDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (uaDaiPriceText != null) {
                            this.uaDaiPriceText?.text = Config.MONEY + baseModel.result.getUaDaiPrice().toString()
                        }
                        if (uaDaiDiscountText != null) {
                            this.uaDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getUaDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (uaDaiPriceText != null) {
                            this.uaDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (uaDaiDiscountText != null) {
                            this.uaDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (uaDaiLayout != null) {
                        this.uaDaiLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getArsDaiFlag() == "1") {
                    if (arsDaiLayout != null) {
                        this.arsDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getArsDaiPrice() != null) {
                        if (arsDaiDiscountText != null) {
                            this.arsDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (arsDaiPriceText != null) {
                            this.arsDaiPriceText?.text = Config.MONEY + baseModel.result.getArsDaiPrice().toString()
                        }
                        if (arsDaiDiscountText != null) {
                            this.arsDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getArsDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (arsDaiPriceText != null) {
                            this.arsDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (arsDaiDiscountText != null) {
                            this.arsDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (arsDaiLayout != null) {
                        this.arsDaiLayout?.visibility = View.GONE
                    }
                }

                // Stored as received, the same way as cnMkFlag.
                this.arsMkFlag = baseModel.result.getArsMkFlag()
                if (baseModel.result.getArsMkFlag() == "1") {
                    if (arsMkLayout != null) {
                        this.arsMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getArsMkPrice() != null) {
                        if (arsMkDiscountText != null) {
                            this.arsMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (arsMkPriceText != null) {
                            this.arsMkPriceText?.text = Config.MONEY + baseModel.result.getArsMkPrice().toString()
                        }
                        if (arsMkDiscountText != null) {
                            this.arsMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getArsMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (arsMkPriceText != null) {
                            this.arsMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (arsMkDiscountText != null) {
                            this.arsMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (arsMkLayout != null) {
                        this.arsMkLayout?.visibility = View.GONE
                    }
                }
                if (baseModel.result.getRuDaiFlag() == "1") {
                    if (ruDaiLayout != null) {
                        this.ruDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getRuDaiPrice() != null) {
                        if (ruDaiDiscountText != null) {
                            this.ruDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (ruDaiPriceText != null) {
                            this.ruDaiPriceText?.text = Config.MONEY + baseModel.result.getRuDaiPrice().toString()
                        }
                        if (ruDaiDiscountText != null) {
                            this.ruDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getRuDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (ruDaiPriceText != null) {
                            this.ruDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (ruDaiDiscountText != null) {
                            this.ruDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (ruDaiLayout != null) {
                        this.ruDaiLayout?.visibility = View.GONE
                    }
                }
                // Stored as received, the same way as cnMkFlag.
                this.ruMkFlag = baseModel.result.getRuMkFlag()
                if (baseModel.result.getRuMkFlag() == "1") {
                    if (ruMkLayout != null) {
                        this.ruMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getRuMkPrice() != null) {
                        if (ruMkDiscountText != null) {
                            this.ruMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (ruMkPriceText != null) {
                            this.ruMkPriceText?.text = Config.MONEY + baseModel.result.getRuMkPrice().toString()
                        }
                        if (ruMkDiscountText != null) {
                            this.ruMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getRuMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (ruMkPriceText != null) {
                            this.ruMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (ruMkDiscountText != null) {
                            this.ruMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (ruMkLayout != null) {
                        this.ruMkLayout?.visibility = View.GONE
                    }
                }
                if (baseModel.result.getRuKeyFlag() == "1") {
                    if (ruKeyLayout != null) {
                        this.ruKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getRuKeyPrice() != null) {
                        // Like cnKeyPrice, this is only updated when a price is present.
                        ruKeyPrice = baseModel.result.getRuKeyPrice()
                        if (ruKeyDiscountText != null) {
                            this.ruKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (ruKeyLabelText != null) {
                            this.ruKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (ruKeyPriceText != null) {
                            this.ruKeyPriceText?.text = Config.MONEY + baseModel.result.getRuKeyPrice().toString()
                        }
                        if (ruKeyDiscountText != null) {
                            this.ruKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getRuKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (ruKeyPriceText != null) {
                            this.ruKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (ruKeyDiscountText != null) {
                            this.ruKeyDiscountText?.visibility = View.GONE
                        }
                        if (ruKeyLabelText != null) {
                            this.ruKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (ruKeyLayout != null) {
                        this.ruKeyLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getTlDaiFlag() == "1") {
                    if (tlDaiLayout != null) {
                        this.tlDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getTlDaiPrice() != null) {
                        if (tlDaiDiscountText != null) {
                            this.tlDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (tlDaiPriceText != null) {
                            this.tlDaiPriceText?.text = Config.MONEY + baseModel.result.getTlDaiPrice().toString()
                        }
                        if (tlDaiDiscountText != null) {
                            this.tlDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getTlDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (tlDaiPriceText != null) {
                            this.tlDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (tlDaiDiscountText != null) {
                            this.tlDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (tlDaiLayout != null) {
                        this.tlDaiLayout?.visibility = View.GONE
                    }
                }
                // Stored as received, the same way as cnMkFlag.
                this.tlMkFlag = baseModel.result.getTlMkFlag()
                if (baseModel.result.getTlMkFlag() == "1") {
                    if (tlMkLayout != null) {
                        this.tlMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getTlMkPrice() != null) {
                        if (tlMkDiscountText != null) {
                            this.tlMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (tlMkPriceText != null) {
                            this.tlMkPriceText?.text = Config.MONEY + baseModel.result.getTlMkPrice().toString()
                        }
                        if (tlMkDiscountText != null) {
                            this.tlMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getTlMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (tlMkPriceText != null) {
                            this.tlMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (tlMkDiscountText != null) {
                            this.tlMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (tlMkLayout != null) {
                        this.tlMkLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getTlKeyFlag() == "1") {
                    if (tlKeyLayout != null) {
                        this.tlKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getTlKeyPrice() != null) {
                        // Like cnKeyPrice, this is only updated when a price is present.
                        tlKeyPrice = baseModel.result.getTlKeyPrice()
                        if (tlKeyDiscountText != null) {
                            this.tlKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (tlKeyLabelText != null) {
                            this.tlKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (tlKeyPriceText != null) {
                            this.tlKeyPriceText?.text = Config.MONEY + baseModel.result.getTlKeyPrice().toString()
                        }
                        if (tlKeyDiscountText != null) {
                            this.tlKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getTlKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (tlKeyPriceText != null) {
                            this.tlKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (tlKeyDiscountText != null) {
                            this.tlKeyDiscountText?.visibility = View.GONE
                        }
                        if (tlKeyLabelText != null) {
                            this.tlKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (tlKeyLayout != null) {
                        this.tlKeyLayout?.visibility = View.GONE
                    }
                }
                if (baseModel.result.getAllKeyFlag() == "1") {
                    if (allKeyLayout != null) {
                        this.allKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getAllKeyPrice() != null) {
                        // Like cnKeyPrice, this is only updated when a price is present.
                        allKeyPrice = baseModel.result.getAllKeyPrice()
                        if (allKeyDiscountText != null) {
                            this.allKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (allKeyLabelText != null) {
                            this.allKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (allKeyPriceText != null) {
                            this.allKeyPriceText?.text = Config.MONEY + baseModel.result.getAllKeyPrice().toString()
                        }
                        if (allKeyDiscountText != null) {
                            this.allKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getAllKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (allKeyPriceText != null) {
                            this.allKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (allKeyDiscountText != null) {
                            this.allKeyDiscountText?.visibility = View.GONE
                        }
                        if (allKeyLabelText != null) {
                            this.allKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (allKeyLayout != null) {
                        this.allKeyLayout?.visibility = View.GONE
                    }
                }
                //DLC
                if (baseModel.result.getDlcs() != null && baseModel.result.getDlcs().content.size > 0) {
                    if (dlcLayout != null) {
                        this.dlcLayout?.visibility = View.VISIBLE
                    }
                    val dlcs: List<GameBean> = baseModel.result.getDlcs().content
                    // totalElements, not the size of the loaded content, decides the "more" link.
                    // A page of 3 entries with totalElements 12 shows three rows and "(12)".
                    if (baseModel.result.getDlcs().totalElements > 3) {
                        if (moreDlcText != null) {
                            this.moreDlcText?.visibility = View.VISIBLE
                        }

                        if (moreDlcText != null) {
                            this.moreDlcText?.text = "查看更多DLC(" + baseModel.result.getDlcs().totalElements + ")"
                        }
                    } else {
                        if (moreDlcText != null) {
                            // INVISIBLE rather than GONE keeps the link's space in the layout when
                            // there are three or fewer DLCs.
                            this.moreDlcText?.visibility = View.INVISIBLE
                        }
                    }
                    // At most the first three entries reach the adapter. With five entries,
                    // indices 0, 1 and 2 are copied and the loop stops at index 3. Smaller lists
                    // are passed as they are.
                    if (dlcs.size >= 3) {
                        val dlcList: MutableList<GameBean> = arrayListOf()
                        for (y in dlcs.indices) {
                            if (y == 3) {
                                break
                            } else {
                                dlcList.addAll(arrayListOf(dlcs[y]))
                            }
                        }
                        this.list = dlcList
                        adapter.setData(this.list)
                    } else {
                        list = dlcs
                        adapter.setData(dlcs)
                    }
                    // footerView must be bound by this point. A null throws, and because the
                    // adapter data was already set, the rows appear while the refresh step below
                    // is skipped.
                    adapter.b(footerView!!)
                    if (refreshLayout != null) {
                        refreshLayout?.b(false)
                    }
                } else {
                    if (dlcLayout != null) {
                        this.dlcLayout?.visibility = View.GONE
                    }
                    if (moreDlcText != null) {
                        this.moreDlcText?.text = ""
                    }
                    // The same non-null requirement on footerView applies in the empty branch.
                    adapter.b(footerView!!)
                }
            }
        } catch (e: Exception) {
            // The exception is only printed. The caller sees no failure, and the views keep
            // whatever state the steps before the throw reached.
            e.printStackTrace()
        }
    }
}
