/*
 * Renders a list of filter groups. Each row shows the group's type name above a flow layout of
 * checkbox options built from the group's children. getView reuses rows through a holder, then
 * fillFlowLayout rebuilds the checkboxes from each child's selected flag. A tap calls
 * updateSelection, which leaves one option checked in that group and writes the choice back into
 * the children list, so later rebinds read the selection from the beans.
 */
package com.fentavio.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.entity.other.FiltrateBean;
import com.fentavio.app.widget.popwindow.SkuFlowLayout;

import java.util.List;

public class FiltrateFlowAdapter extends BaseAdapter {

    private Activity activity;
    private List<FiltrateBean> filtrates;

    public FiltrateFlowAdapter(Activity activity, List<FiltrateBean> filtrates) {
        this.activity = activity;
        this.filtrates = filtrates;
    }

    @Override
    public int getCount() {
        return filtrates.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder in its tag, so the two child views are
        // looked up only when a row is first inflated.
        FlowHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_flow_pop, null);
            holder = new FlowHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.flowLayout = (SkuFlowLayout) convertView.findViewById(R.id.layout_property);
            convertView.setTag(holder);
        } else {
            holder = (FlowHolder) convertView.getTag();
        }

        FiltrateBean filtrate = filtrates.get(position);
        holder.titleView.setText(filtrate.getTypeName());
        // The options are rebuilt on every bind because a recycled row still holds the previous
        // group's checkboxes.
        fillFlowLayout(filtrate.getChildren(), holder.flowLayout);

        return convertView;
    }

    class FlowHolder {
        private TextView titleView;
        private SkuFlowLayout flowLayout;
    }

    private void fillFlowLayout(final List<FiltrateBean.Children> children, final SkuFlowLayout layout) {
        // Clears the checkboxes left by an earlier bind so options from another group do not pile
        // up in this row.
        layout.removeAllViews();
        for (int i = 0; i < children.size(); i++) {
            final CheckBox checkBox = (CheckBox) View.inflate(activity, R.layout.item_flowlayout_bill, null);
            checkBox.setText(children.get(i).getValue());
            if (children.get(i).isSelected()) {
                checkBox.setChecked(true);
                children.get(i).setSelected(true);
            } else {
                checkBox.setChecked(false);
                children.get(i).setSelected(false);
            }

            // Copied into a final local so each click listener keeps its own option's index rather
            // than the loop counter.
            final int index = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelection(layout, index, children);
                }
            });
            //将TextView加入的流式布局
            layout.addView(checkBox);
        }
    }

    /**
     * Makes the group single-choice by resetting every checkbox and child flag, then setting only
     * the tapped index. Child i of the layout is paired with children.get(i), so the layout must
     * hold one checkbox per child in the same order, as fillFlowLayout builds it. Tapping option 2
     * of 4 leaves only index 2 checked and selected.
     */
    private void updateSelection(SkuFlowLayout layout, int index, List<FiltrateBean.Children> children) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox checkBox =  (CheckBox) layout.getChildAt(i);
            checkBox.setChecked(false);
            children.get(i).setSelected(false);

            if (index == i) {
                checkBox.setChecked(true);
                children.get(i).setSelected(true);
            }

        }
    }


}
