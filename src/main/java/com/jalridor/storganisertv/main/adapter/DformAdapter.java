/*
 * Binds a list of entries to rows that each show a name, and marks the row at currentPostion with
 * a visible underline view. The host registers callbacks with setDform and moves the marker with
 * setPostion. setPostion only stores the index, so the marker moves only when rows are bound
 * again. When a row gains focus it reports its index through selectPostion and is restyled and
 * enlarged. A click reports the index and then the item itself.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.DformGetResponse;

import java.util.List;

/**
 * 板块
 */
public class DformAdapter extends RecyclerView.Adapter<DformAdapter.DformViewHolder>{

    /**
     * Used only to inflate the row layout.
     */
    private Context context;
    private List<DformGetResponse.Item> dformItems;
    /**
     * Index of the row whose view_line is shown. It starts at the first row and is read only while
     * a row is being bound.
     */
    private int currentPostion = 0;

    public DformAdapter(Context context, List<DformGetResponse.Item> dformItems){
        this.context = context;
        // The list is kept by reference, so the caller's later edits appear only once the adapter
        // is notified.
        this.dformItems = dformItems;
    }

    @NonNull
    @Override
    public DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_item, parent, false);
        return new DformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        DformGetResponse.Item item = dformItems.get(position);
        holder.tv_name.setText(item.view_name);

        // One row shows the line when currentPostion is in range, and none does when it is out of
        // range (for example -1). Both branches set the visibility because a recycled holder keeps
        // whatever its previous item left.
        if(position == currentPostion){
            holder.view_line.setVisibility(View.VISIBLE);
        }else{
            holder.view_line.setVisibility(View.GONE);
        }

        // The index is reported before the item, so when onDform runs the listener has already
        // received the new selection.
        holder.cl_dform.setOnClickListener(view -> {
            if(onDformListener != null){
                onDformListener.selectPostion(position);
                onDformListener.onDform(item);
            }
        });

        holder.cl_dform.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The focused row scales to 1.2 and gets a background drawable. Losing focus
                // restores scale 1.0 and a transparent background, so a recycled row never stays
                // enlarged. translationZ is 1 in both states.
                if(hasFocus){

                    // Focus only updates the selection and never calls onDform, so moving focus
                    // across rows opens nothing.
                    if(onDformListener != null){
                        onDformListener.selectPostion(position);
                    }

                    holder.tv_name.setTextColor(Color.parseColor("#3f3f3f"));
                    holder.tv_name.setBackgroundResource(R.drawable.dform_menu_one_bg);
                    ViewCompat.animate(view).scaleX(1.2f).scaleY(1.2f).translationZ(1).start();
                }else{
                    holder.tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv_name.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(1).start();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dformItems.size();
    }

    class DformViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        ConstraintLayout cl_dform;
        TextView view_line;

        public DformViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            cl_dform = itemView.findViewById(R.id.cl_dform);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Stays null until setDform is called. Every callback checks for null first, so events that
     * arrive earlier are dropped.
     */
    private OnDformListener onDformListener;

    public void setDform(OnDformListener onDformListener){
        this.onDformListener = onDformListener;
    }

    public interface OnDformListener{
        void onDform(DformGetResponse.Item item);
        void onViewGone(boolean b);
        void selectPostion(int postion);
    }

    public void setPostion(int postion){
       // No notify is issued here; the caller has to refresh the rows for the change to show.
       this.currentPostion = postion;
    }
}
