/*
 * Feeds BottomItem entries into item_left rows of a RecyclerView, showing each item's title and
 * either its pressed or its normal icon resource. The list is held by reference, so a changed
 * isPressed flag appears once the affected position is bound again.
 */
package com.jalridor.storganisertv.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.BottomItem;

import java.util.List;

public class LeftItemAdapter extends RecyclerView.Adapter<LeftItemAdapter.ViewHolder> {
    private List<BottomItem> items;

    public LeftItemAdapter(List<BottomItem> items) {
        this.items = items;
    }
    @NonNull
    @Override
    public LeftItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left, parent, false);
        return new LeftItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LeftItemAdapter.ViewHolder holder, int position) {
        BottomItem item = items.get(position);
        // iv_pressed and iv_normal are drawable resource ids; isPressed alone decides which one
        // the row shows.
        if (item.isPressed){
            holder.imageView.setImageResource(item.iv_pressed);
        }else {
            holder.imageView.setImageResource(item.iv_normal);
        }

        holder.TextName.setText(item.title);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and title views once per inflated row, so later binds only set their
     * contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView TextName;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item);
            TextName = itemView.findViewById(R.id.tv_item);
        }
    }
}
