/*
 * Binds the drawer's NavDrawerItem list to rows. getCount and getItem read the list the caller
 * passed, which is held by reference, so the rows show its contents at the time each method runs.
 * getView fills a drawer_list_item row with the item's icon and title.
 */
package com.cyrilix.haj;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilix.haj.utils.FontUtils;

import java.util.ArrayList;

/**
 * Rows of the drawer's list: each item's icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private Typeface typeface;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        // The font comes through FontUtils' cache, so every row shares one Typeface.
        typeface = FontUtils.getFonts(context, "fonts/bmifont.ttf");
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves with the item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to reuse; attachToRoot false lets the
        // parent add the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        icon.setImageResource(navDrawerItems.get(position).getIcon());
        title.setText(navDrawerItems.get(position).getTitle());
        // Set on every bind, so a recycled row also gets it.
        title.setTypeface(typeface);
        return convertView;
    }
}
