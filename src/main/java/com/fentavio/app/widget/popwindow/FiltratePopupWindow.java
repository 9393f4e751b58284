/*
 * Builds a full-width, non-focusable popup that lists filter groups from the filtrates list
 * through FiltrateFlowAdapter, with reset, confirm, start time and end time buttons. The adapter
 * and the reset handler work on the same list, so the selections cleared there are what the
 * adapter shows after notifyDataSetChanged. Button taps are forwarded to a FilterCallback, which
 * must be set with setCallback before any button is tapped because no handler checks it for null.
 * setStartTime and setEndTime write text into the two time views.
 */
package com.fentavio.app.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.FiltrateFlowAdapter;
import com.fentavio.app.entity.other.FiltrateBean;

import java.util.List;

public class FiltratePopupWindow extends PopupWindow
{
    private final Activity activity;
    private CustomHeightListView listView;
    private TextView confirmView;
    private TextView resetView;
    private TextView startTimeView;
    private TextView endTimeView;
    private View emptyView;

    private FilterCallback callback;
    private FiltrateFlowAdapter adapter;
    /**
     * Owned by the caller and changed in place by reset. Every bean's children list must be
     * non-null for reset to run.
     */
    private final List<FiltrateBean> filtrates;

    public FiltratePopupWindow(Activity activity, List<FiltrateBean> filtrates)
    {
        this.activity = activity;
        this.filtrates = filtrates;

        initViews();
    }

    private void initViews()
    {
        View contentView = View.inflate(activity, R.layout.layout_flow_pop,null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the popup stays open when the user taps
        // outside it; no handler here dismisses it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x33000000));

        listView = (CustomHeightListView)contentView.findViewById(R.id.listView);
        resetView = (TextView)contentView.findViewById(R.id.tv_reset);
        confirmView = (TextView)contentView.findViewById(R.id.tv_confirm);
        emptyView = contentView.findViewById(R.id.view_null);

        startTimeView = (TextView)contentView.findViewById(R.id.startTime);
        endTimeView = (TextView)contentView.findViewById(R.id.endTime);

        // Both time views start with a dash placeholder until setStartTime or setEndTime replaces
        // it.
        startTimeView.setText("  -  ");
        endTimeView.setText("  -  ");

        adapter = new FiltrateFlowAdapter(activity,filtrates);
        listView.setAdapter(adapter);

        resetView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<FiltrateBean.Children> children;
                // Clears every selected child in every group. With two groups of three children
                // where one child is selected, only that one flag changes; then the adapter
                // redraws and the callback is told.
                for(int i=0;i<filtrates.size();i++){
                     children = filtrates.get(i).getChildren();
                    for(int j=0;j<children.size();j++){
                        if(children.get(j).isSelected()){
                            children.get(j).setSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                callback.onReset();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callback.onConfirm();
            }
        });

        // Registering a listener makes this view clickable, so taps on it are consumed and do
        // nothing.
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callback.onStartTimeClick();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callback.onEndTimeClick();
            }
        });
    }

    public void setCallback(FilterCallback callback)
    {
        this.callback = callback;
    }

    public void setStartTime(String startTime){
        startTimeView.setText(startTime);
    }

    public void setEndTime(String endTime){
        endTimeView.setText(endTime);
    }

    /**
     * Confirm carries no data: the selections live in the list passed to the constructor.
     */
    public interface FilterCallback{
        void onReset();
        void onConfirm();

        void onStartTimeClick();
        void onEndTimeClick();
    }
}
