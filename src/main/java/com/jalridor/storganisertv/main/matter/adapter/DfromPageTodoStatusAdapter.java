package com.jalridor.storganisertv.main.matter.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.entity.DformPageGetResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterTagResponse;

import java.util.ArrayList;

/**
 * The status widget: one section per todo group with its caption, its count and its items, in the
 * widget's text style. Done items (completed 0) are struck through.
 */
public class DfromPageTodoStatusAdapter extends RecyclerView.Adapter<DfromPageTodoStatusAdapter.TagViewHolder> {
    private final Activity context;
    private final ArrayList<MatterTagResponse.MatterTag> tags;
    private final DformPageGetResponse.Style style;

    public DfromPageTodoStatusAdapter(Activity context, ArrayList<MatterTagResponse.MatterTag> tags, DformPageGetResponse.Items page) {
        this.context = context;
        this.tags = tags;
        this.style = page != null && page.contenthtml != null ? page.contenthtml.style : null;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.dform_page_todo_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        MatterTagResponse.MatterTag tag = tags.get(position);
        holder.tv_tag_name.setText(tag.keywordcaption + "(" + tag.itemCount_server_normal + ")");
        applyStyle(holder.tv_tag_name);
        holder.tv_tag_name.setTypeface(holder.tv_tag_name.getTypeface(), Typeface.BOLD);
        holder.ll_matters.removeAllViews();
        if (tag.matters_normal == null) {
            return;
        }
        for (MatterResponse.Matter matter : tag.matters_normal) {
            TextView row = new TextView(context);
            row.setText("• " + matter.msubject);
            applyStyle(row);
            if (matter.completed == 0) {
                row.setPaintFlags(row.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.ll_matters.addView(row);
        }
    }

    private void applyStyle(TextView tv) {
        if (style == null) {
            return;
        }
        if (style.color != null && !"".equals(style.color)) {
            tv.setTextColor(Color.parseColor(style.color));
        }
        if (style.font_size != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.font_size);
        }
        if (style.line_height != null && !"".equals(style.line_height)) {
            try {
                tv.setLineHeight(Integer.parseInt(style.line_height));
            } catch (NumberFormatException ignored) {
            }
        }
        if (style.font_style != null) {
            int typeface = Typeface.NORMAL;
            for (String font : style.font_style) {
                if ("bold".equals(font)) {
                    typeface |= Typeface.BOLD;
                } else if ("italic".equals(font)) {
                    typeface |= Typeface.ITALIC;
                } else if ("underline".equals(font)) {
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
            tv.setTypeface(null, typeface);
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tag_name;
        LinearLayout ll_matters;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tag_name = itemView.findViewById(R.id.tv_tag_name);
            ll_matters = itemView.findViewById(R.id.ll_matters);
        }
    }
}
