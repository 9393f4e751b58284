/*
 * A RecyclerView holder that registers itself as the item view's click listener and forwards taps
 * to an AdapterView.OnItemClickListener. It also offers chainable helpers that find child views by
 * id and set text, an image or visibility. A fallback position can be set for taps that arrive
 * while the holder has no adapter position.
 */
package com.fentavio.app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class SmartViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * -1 means no fallback; onClick uses it only when it is greater than -1.
     */
    private int fallbackPosition = -1;
    private final AdapterView.OnItemClickListener listener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        // Registering in the constructor means every holder handles taps on its whole item view,
        // without the adapter wiring clicks per bind.
        itemView.setOnClickListener(this);
    }

    public void setFallbackPosition(int fallbackPosition) {
        this.fallbackPosition = fallbackPosition;
    }

    @Override
    public void onClick(View v) {
        // Calls the listener with a null AdapterView, the tapped view, the position and
        // getItemId(). A negative adapter position falls back to fallbackPosition, and the tap is
        // dropped when neither is usable.
        if (listener != null) {
            int position = getAdapterPosition();
            if (position >= 0) {
                listener.onItemClick(null, v, position, getItemId());
            } else if (fallbackPosition > -1) {
                listener.onItemClick(null, v, fallbackPosition, getItemId());
            }
        }
    }

    public View findView(@IdRes int viewId) {
        // Id 0 stands for the item view itself.
        return viewId == 0 ? itemView : itemView.findViewById(viewId);
    }

    public SmartViewHolder setText2(@IdRes int viewId, CharSequence textRes) {
        View view = findView(viewId);
        // Does nothing when the view is missing or not a TextView. It returns this so that calls
        // can be chained.
        if (view instanceof TextView) {
            ((TextView) view).setText(textRes);
        }
        return this;
    }

    public SmartViewHolder setImageResource2(@IdRes int viewId, @DrawableRes int drawableRes) {
        View view = findView(viewId);
        // Does nothing when the view is missing or not an ImageView, and returns this for
        // chaining.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        }
        return this;
    }


    public SmartViewHolder hide(@IdRes int viewId) {
        View view = findView(viewId);
        // A missing id is ignored rather than failing, and the holder is still returned for
        // chaining.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public SmartViewHolder show(@IdRes int viewId) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
