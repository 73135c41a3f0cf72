/*
 * Supplies drawer menu rows to a ListView, one per NavigationItem, each showing its name, image,
 * background color and text color. getView inflates R.layout.nav_rowitem only when no recycled row
 * is offered. It keeps the looked-up views in a ViewHolder stored as the row's tag, so a reused
 * row skips the lookups.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.common.CustomFontTextView;
import com.bravitix.washingtondctransitapp.model.bean.NavigationItem;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    private LayoutInflater lInflater;
    private List<NavigationItem> listStorage;

    public NavigationAdapter(Context context, List<NavigationItem> customizedListView) {
        lInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    /**
     * Returns the position itself, not the NavigationItem, so callers get an Integer from getItem.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationAdapter.ViewHolder holder;
        View rowView = convertView;

        if(convertView == null){
            holder = new NavigationAdapter.ViewHolder();
            rowView = lInflater.inflate(R.layout.nav_rowitem, parent, false);
            holder.textInListView = (CustomFontTextView)rowView.findViewById(R.id.text);
            holder.imageInListView = (ImageView)rowView.findViewById(R.id.imageView);
            holder.view_divider=rowView.findViewById(R.id.view_divider);
            holder.rl_rowItem=(RelativeLayout) rowView.findViewById(R.id.rl_rowItem);

            rowView.setTag(holder);
        }else{
            holder = (NavigationAdapter.ViewHolder) rowView.getTag();
        }

        // Only the row at position 7, the eighth, shows the divider. Every other row hides it
        // explicitly, because a recycled row may still show it from an earlier use.
        if(position==7){
            holder.view_divider.setVisibility(View.VISIBLE);
        }else {
            holder.view_divider.setVisibility(View.GONE);
        }
        holder.textInListView.setText(listStorage.get(position).getName());
        holder.imageInListView.setImageResource(listStorage.get(position).getImageId());
        // Every visual property is set on each call, so nothing from a row's previous item carries
        // over.
        holder.rl_rowItem.setBackgroundColor(listStorage.get(position).getBackground());
        holder.textInListView.setTextColor(listStorage.get(position).getTextColor());
        return rowView;
    }

    static class ViewHolder {
        CustomFontTextView textInListView;
        ImageView imageInListView;
        View view_divider;
        RelativeLayout rl_rowItem;
    }


}
