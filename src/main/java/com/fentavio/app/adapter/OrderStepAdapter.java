package com.fentavio.app.adapter;

import android.content.Context;

/**
 * The name steamlogin's SteamBalanceResultActivity uses for the order-step list; the work is PyorderAdapter's.
 */
public class OrderStepAdapter extends PyorderAdapter {

    public OrderStepAdapter(Context context) {
        super(context);
    }
}
