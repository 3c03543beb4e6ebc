/*
 * Shows a two-level expandable list of items for the table named in the launching intent's
 * "table_name" extra, loaded through the inherited dataBaseOpenHelper. The toolbar, header, title
 * bar, spacer and list are sized as fractions of the screen width taken from the inherited
 * displayMetrics. The adapter works directly on the activity's list. Tapping an item with a child
 * list inserts or removes those children right below it. Tapping any other item stores it in
 * Temp.item and opens TextActivity.
 */
package com.cyrilix.haj;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrilix.haj.entity.Item;
import com.cyrilix.haj.utils.Temp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ListActivity extends SuperActivity {

    ArrayList<Item> list;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._list_activity);

        LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar);
        LinearLayout.LayoutParams layoutParamsToolbar = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.13));
        toolbar.setLayoutParams(layoutParamsToolbar);

        ImageView iv = (ImageView) findViewById(R.id.header);
        LinearLayout.LayoutParams layoutParamsImageView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.2));
        iv.setLayoutParams(layoutParamsImageView);


        LinearLayout linearLayoutTitleBar = (LinearLayout) findViewById(R.id.titlebar);
        LinearLayout.LayoutParams layoutParamslinearLayoutTitleBar = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.15));
        linearLayoutTitleBar.setLayoutParams(layoutParamslinearLayoutTitleBar);


        View spacerView = findViewById(R.id.spacer);
        LinearLayout.LayoutParams layoutParamsSpacerView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.02));
        spacerView.setLayoutParams(layoutParamsSpacerView);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        LinearLayout.LayoutParams layoutParamsRecyclerView = new LinearLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.76), ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParamsRecyclerView);


        try {
            // The launching intent must carry extras holding "table_name"; only IOException is
            // caught below.
            String table = getIntent().getExtras().getString("table_name");

            // The list is loaded before the image is opened, so a missing title image still leaves
            // the list set.
            list = dataBaseOpenHelper.getList(table);

            // The title image is found by table name, e.g. table "x" maps to asset
            // text_image/x.png.
            InputStream image = getAssets().open("text_image/" + table + ".png");
            Drawable drawable = Drawable.createFromResourceStream(getResources(), new TypedValue(),
                    image, null);
            image.close();
            ImageView imageView = (ImageView) findViewById(R.id.title);
            imageView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter reads the activity's list field directly, so every expand and collapse below
        // edits the list loaded here.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        /**
         * Rows whose item has a parent use TYPE_CHILD; all others use TYPE_PARENT and a different
         * row layout.
         */
        final int TYPE_PARENT = 1, TYPE_CHILD = 2;
        ViewGroup.LayoutParams layoutParamsParent;
        ViewGroup.LayoutParams layoutParamsChild;

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView title;
            View v;

            MyViewHolder(View v) {
                super(v);
                this.v = v;
                title = (ImageView) v.findViewById(R.id.title);
            }
        }

        /**
         * Built once, so every parent row shares one params object at 0.15 of the screen width and
         * every child row shares one at 0.13.
         */
        public MyAdapter() {
            layoutParamsParent = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.15));
            layoutParamsChild = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels * 0.13));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == TYPE_PARENT) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout._list_item, parent, false);
                v.setLayoutParams(layoutParamsParent);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout._list_item_child, parent, false);
                v.setLayoutParams(layoutParamsChild);
            }
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Only the title image is bound; the click behavior is decided when the row is tapped.
            holder.title.setImageDrawable(list.get(position).getTitleImage());

            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the bound position goes stale once items above are expanded or collapsed
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // A non-null child list marks an expandable item, even when that list is
                    // empty.
                    if (list.get(position).getChildItems() != null) {
                        if (list.get(position).isChildItemsIsShown()) {
                            // removeAll drops every element that equals any of the children, so
                            // the result depends on how Item compares.
                            list.removeAll(list.get(position).getChildItems());
                            list.get(position).setChildItemsIsShown(false);
                            // The removed range starts right below the parent, where the children
                            // were inserted; e.g. a parent at row 3 with 4 children covers rows 4
                            // to 7.
                            adapter.notifyItemRangeRemoved(position + 1, list.get(position).getChildItems().size());
                        } else {
                            // The children are inserted directly after their parent, which keeps
                            // them grouped under it in the list.
                            list.addAll(position + 1, list.get(position).getChildItems());
                            list.get(position).setChildItemsIsShown(true);
                            adapter.notifyItemRangeInserted(position + 1, list.get(position).getChildItems().size());

                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                        // The chosen item is passed to the next activity through a static field
                        // rather than the intent.
                        Temp.item = list.get(position);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Items with a parent are drawn as children; the rest, including top-level leaves, are
            // drawn as parents.
            return (list.get(position).getParent() != null ? TYPE_CHILD : TYPE_PARENT);
        }
    }

}
