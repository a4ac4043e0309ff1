/*
 * Adapts a plain list of strings to a RecyclerView: each row inflates lib_categories and shows the
 * string at its position. The adapter holds the caller's list by reference, so later edits to that
 * list show up only after the caller calls a notify method.
 */
package com.lanvevo.tokbiz.LibAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.R;

import java.util.List;

/**
 * One row per category name, in list order, for the category dialogs. Taps are handled by the
 * callers with a RecyclerItemClickListener that indexes the same list.
 */
public class Category_Adapter extends RecyclerView.Adapter<Category_Adapter.Myviewholder> {
    Context context;
    List<String> categories;

    public Category_Adapter(Context context, List<String> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public Myviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the row gets layout params from the parent while
        // the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_categories, parent, false);
        return new Myviewholder(view);
    }

    @Override
    public void onBindViewHolder(Myviewholder myviewholder, int position) {
        // The position indexes categories directly, so the list must not shrink without a notify
        // call, or this get throws.
        myviewholder.lib_cat_txt.setText(categories.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return categories == null ? 0 : categories.size();
    }

    public class Myviewholder extends RecyclerView.ViewHolder {
        TextView lib_cat_txt;
        RelativeLayout ll_relative;

        public Myviewholder(View itemView) {
            super(itemView);
            lib_cat_txt = itemView.findViewById(R.id.lib_cat_txt);
            ll_relative = itemView.findViewById(R.id.ll_relative);
        }
    }
}
