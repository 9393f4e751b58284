/*
 * Binds one order record per row for a BaseQuickAdapter list, turning coded fields into readable
 * labels. The base class calls convert for each row, and each branch writes every view it touches,
 * so a reused row never keeps text or a cover from an earlier order. Status text comes from
 * txStatus, refined by exStatus for completed and refunded orders. Pay type codes map to channel
 * labels, and money fields are prefixed with Config.MONEY, with the coupon and channel-fee amounts
 * falling back to 0 when null. Unknown codes are shown as their raw value.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkAllOrderBean;
import com.fentavio.app.util.Config;

public class CdkAllOrderAdapter extends BaseQuickAdapter<CdkAllOrderBean, BaseViewHolder> {

    private Context context;

    public CdkAllOrderAdapter(Context context) {
        // No initial list is given here, so rows are supplied later through the base class.
        super(R.layout.item_cdk_all_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkAllOrderBean item) {

        // 订单号
        helper.setText(R.id.list_order_code,"订单号："+item.getId());

        TextView textViewStatus = helper.getView(R.id.item_status);
        String txStatus = item.getTxStatus();
        // Codes are compared as strings, so "1" and "01" are different codes. Calling equals on
        // the literal means a null status never throws; a null or unlisted txStatus matches no
        // listed branch and is shown as the raw code.
        String exStatus = item.getExStatus();

        // txStatus   01支付中，02已支付，03用户需要重新登录，04用户登录中，05兑换处理中，
        // 07CDK货不对板，08登录30分钟再试，09兑换异常请联系管理员，20、27交易完成，40支付超时，50、51退款
        if ("01".equals(txStatus)) {
            // Each status label ends with "-" and the raw code, so txStatus "01" shows "支付中-01".
            textViewStatus.setText("支付中"+"-"+txStatus);
        } else if ("02".equals(txStatus)) {
            textViewStatus.setText("已支付"+"-"+txStatus);
        } else if ("03".equals(txStatus)) {
            textViewStatus.setText("用户需要重新登录"+"-"+txStatus);
        } else if ("04".equals(txStatus)) {
            textViewStatus.setText("用户登录中"+"-"+txStatus);
        } else if ("05".equals(txStatus)) {
            textViewStatus.setText("兑换处理中"+"-"+txStatus);
        } else if ("07".equals(txStatus)) {
            textViewStatus.setText("CDK货不对板"+"-"+txStatus);
        } else if ("08".equals(txStatus)) {
            textViewStatus.setText("登录30分钟再试"+"-"+txStatus);
        } else if ("09".equals(txStatus)) {
            textViewStatus.setText("兑换异常,请联系管理员"+"-"+txStatus);
        } else if ("20".equals(txStatus) || "27".equals(txStatus)) {
            // Completed orders (20 or 27) append " / 9" only when exStatus is "9": tx "27" with ex
            // "9" gives "交易完成-27 / 9", while tx "27" with a null ex gives "交易完成-27".
            textViewStatus.setText("交易完成"+"-"+txStatus+("9".equals(exStatus)?" / 9":""));
        } else if ("40".equals(txStatus)) {
            textViewStatus.setText("支付超时"+"-"+txStatus);
        } else if ("51".equals(txStatus) || "50".equals(txStatus)) {
            // For refunds (50 or 51), exStatus picks the reason, so tx "50" with ex "14" gives
            // "已退款-代码无效-50". Here "9" means 已拥有, unlike its role in the completed branch above.
            if ("14".equals(exStatus)) {
                textViewStatus.setText("已退款-代码无效"+"-"+txStatus);
            } else if ("15".equals(exStatus)) {
                textViewStatus.setText("已退款-被另外steam激活"+"-"+txStatus);
            } else if ("53".equals(exStatus)) {
                textViewStatus.setText("已退款- 尝试过多"+"-"+txStatus);
            } else if ("13".equals(exStatus)) {
                textViewStatus.setText("已退款-地区错误"+"-"+txStatus);
            } else if ("9".equals(exStatus)) {
                textViewStatus.setText("已退款-已拥有"+"-"+txStatus);
            }else if ("24".equals(exStatus)) {
                textViewStatus.setText("已退款-买家没有本体"+"-"+txStatus);
            } else if ("36".equals(exStatus)) {
                textViewStatus.setText("已退款-PS3未注册"+"-"+txStatus);
            } else if ("50".equals(exStatus)) {
                textViewStatus.setText("已退款-充值卡"+"-"+txStatus);
            } else if ("03".equals(exStatus)) {
                textViewStatus.setText("已退款-买家超时未登录"+"-"+txStatus);
            } else if ("04".equals(exStatus)) {
                textViewStatus.setText("已退款-steam账号不符合购买条件"+"-"+txStatus);
            } else if ("07".equals(exStatus)) {
                textViewStatus.setText("已退款-审核完毕"+"-"+txStatus);
            } else if ("02".equals(exStatus)) {
                textViewStatus.setText("已退款-CDK缺货"+"-"+txStatus);
            } else if ("44".equals(exStatus)) {
                textViewStatus.setText("已退款-账号红信"+"-"+txStatus);
            } else{
                // Any exStatus not listed above, null included, still gets the refund prefix: tx
                // "51" with ex "99" gives "已退款-51".
                textViewStatus.setText("已退款-"+txStatus);
            }
        } else {
            // Codes with no branch, such as "06" or "30", go to the view as-is with no label.
            textViewStatus.setText(txStatus);
        }

        // CDK商品封面
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_item_game_logo);
        // The cover is set only when a non-empty URL exists; otherwise the image view is cleared.
        if (item.getSteamGame() != null && !TextUtils.isEmpty(item.getSteamGame().getGameAva())) {
            simpleDraweeView.setImageURI(item.getSteamGame().getGameAva());
        } else {
            // The cast selects the String overload of setImageURI, and passing null drops the
            // previous row's cover from a recycled view.
            simpleDraweeView.setImageURI((String) null);
        }

        TextView gameName = helper.getView(R.id.tv_item_game_name);
        TextView nameEn =  helper.getView(R.id.item_nameEn);
        // With a non-empty Chinese name, the main line shows it and the second line shows the
        // plain name. Without one, both lines show the plain name. With no game data, both are
        // blanked so that a recycled row keeps no old names.
        if (item.getSteamGame() != null) {
            if(!TextUtils.isEmpty(item.getSteamGame().getGameNameCn())){
                gameName.setText(item.getSteamGame().getGameNameCn());
                nameEn.setText(item.getSteamGame().getGameName());
            }else{
                gameName.setText(item.getSteamGame().getGameName());
                nameEn.setText(item.getSteamGame().getGameName());
            }
        } else {
            gameName.setText("");
            nameEn.setText("");
        }

        // gameId is read from the order itself, not from steamGame, so it prints even when the
        // game data is missing.
        helper.setText(R.id.item_gameId,"游戏ID："+item.getGameId());

        // 普通或者转挂
        helper.setText(R.id.item_fromType,"类型："+("1".equals(item.getResellFlag())?"转挂":"普通"));
        // 创建时间
        helper.setText(R.id.item_createTime,"创建时间："+item.getCreateTime());
        // 更新时间
        helper.setText(R.id.item_updateTime,"更新时间："+item.getUpdateTime());

        // 买家ID
        helper.setText(R.id.item_buyId,"买家ID："+item.getBuyerId());
        // 卖家
        helper.setText(R.id.item_sellerId,"卖家ID："+item.getSellerId());
        // Key卖单ID
        helper.setText(R.id.item_saleId,"Key卖单ID："+item.getSaleId());



        TextView textViewPayType = helper.getView(R.id.item_payType);
        String payType = item.getPayType();
        // Pay type codes are matched case-sensitively, so "py" matches and "PY" would fall through
        // to the raw-code branch. AL and AH share one label.
        if ("AA".equals(payType)) {
           textViewPayType.setText("支付方式：支付宝-安卓");
        }else if ("AI".equals(payType)) {
           textViewPayType.setText("支付方式：支付宝-IOS");
        }
        else if ("py".equals(payType)) {
            textViewPayType.setText("支付方式：PY余额");
        }
        else if ("AL".equals(payType)||"AH".equals(payType)) {
            textViewPayType.setText("支付方式：支付宝-PC");
        }else if ("AU".equals(payType)) {
            textViewPayType.setText("支付方式：支付宝-H5");
        }else if ("AG".equals(payType)) {
            textViewPayType.setText("支付方式：免密支付");
        }else {
            // An unknown or null pay type goes straight to the view without the 支付方式 prefix.
            textViewPayType.setText(payType);
        }

        // 游戏原价
        helper.setText(R.id.item_oriPrice,"原价："+ Config.MONEY+item.getOriPrice());
        //交易金额
        helper.setText(R.id.item_pyWallet,"交易金额："+ Config.MONEY+item.getTxPrice());
        //实际支付
        helper.setText(R.id.item_payPrice,"实际支付："+ Config.MONEY+item.getPayPrice());
        //余额支付
        helper.setText(R.id.item_pyPay,"余额支付："+ Config.MONEY+item.getPyWallet());
        //优惠券支付
        helper.setText(R.id.item_codePrice,"优惠券支付："+ Config.MONEY+(item.getCodePrice()!=null?item.getCodePrice():0));
        // 汇付渠道费
        helper.setText(R.id.item_payFee,"汇付渠道费："+ Config.MONEY+(item.getPayFee()!=null?item.getPayFee():0));
        // 兑换到steam账号
        helper.setText(R.id.item_steamAccount,"账号："+(!TextUtils.isEmpty(item.getSteamAccount())? item.getSteamAccount():"-"));
        // 手续费
        helper.setText(R.id.item_fee,"手续费："+ Config.MONEY+item.getFee());


    }
}
