/*
 * Adapts a list of category rows to list items, each showing the row's icon and title in the
 * category_menu_item layout. getView inflates a view only when no recycled one is passed in. It
 * keeps the view's image and text views in a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.zendenia.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenia.beans.CategoryRowItem;

import java.util.List;

public class CustomCategoriesAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryRowItem> rowItems;

    public CustomCategoriesAdapter(Context context, List<CategoryRowItem> items) {
        this.context = context;
        this.rowItems = items;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first equal item in the list, so it equals position unless an
        // equal item appears earlier.
        return rowItems.indexOf(getItem(position));
    }

    /* private view holder class */
    private class ViewHolder {
        ImageView imageView;
        TextView txtTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with a null parent means the layout root's layout parameters are not
            // applied here.
            convertView = inflater.inflate(R.layout.category_menu_item, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_category_item);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.tv_category_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryRowItem rowItem = (CategoryRowItem) getItem(position);

        holder.imageView.setImageResource(rowItem.getImageId());
        holder.txtTitle.setText(rowItem.getItemTitle());
        return convertView;
    }
}
