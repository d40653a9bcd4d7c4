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
import java.util.List;

import common.AndroidMethod;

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
        // A null page or contenthtml leaves style null, and rows then get only bold or normal.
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
        // For example, caption "Open" with count 5 reads "Open(5)". The count is the server's
        // figure, not the size of matters_normal.
        holder.tv_tag_name.setText(tag.keywordcaption + "(" + tag.itemCount_server_normal + ")");
        applyStyle(holder.tv_tag_name, Typeface.BOLD);
        // Rows are recycled, so the old item lines are removed first; otherwise a reused row would
        // show two tags' items.
        holder.ll_matters.removeAllViews();
        // A tag with no loaded items shows only its caption.
        if (tag.matters_normal == null) {
            return;
        }
        for (MatterResponse.Matter matter : tag.matters_normal) {
            TextView row = new TextView(context);
            row.setText("• " + matter.msubject);
            applyStyle(row, Typeface.NORMAL);
            if (matter.completed == 0) {
                // The OR keeps flags already set, such as the underline that applyStyle may have
                // added just above.
                row.setPaintFlags(row.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.ll_matters.addView(row);
        }
    }

    private void applyStyle(TextView tv, int baseStyle) {
        if (style == null) {
            tv.setTypeface(null, baseStyle);
        } else {
            applyStyle(tv, style.color, style.font_size, style.line_height, style.font_style, baseStyle);
        }
    }

    /**
     * A todo widget's text style: colour, size in px (0 keeps the default), line height, and
     * font_style's bold, italic and underline on top of baseStyle.
     */
    static void applyStyle(TextView tv, String color, float fontSize, String lineHeight, List<String> fontStyle, int baseStyle) {
        // A null or empty colour keeps the view's current colour. Any other string goes to
        // Color.parseColor, for example "#FF0000".
        if (color != null && !"".equals(color)) {
            tv.setTextColor(Color.parseColor(color));
        }
        if (fontSize != 0) {
            // The size is in raw pixels, not sp, so 24 means 24 px at any screen density.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        // The line height is applied only when the string passes AndroidMethod.isNumeric, and it
        // is parsed as an int number of pixels; for example, "30" gives 30 px.
        if (lineHeight != null && AndroidMethod.isNumeric(lineHeight)) {
            tv.setLineHeight(Integer.parseInt(lineHeight));
        }
        // Styles add onto baseStyle. For example, a BOLD caption with font_style ["italic"] ends
        // as BOLD|ITALIC; unknown names are ignored.
        int typeface = baseStyle;
        if (fontStyle != null) {
            for (String font : fontStyle) {
                if ("bold".equals(font)) {
                    typeface |= Typeface.BOLD;
                } else if ("italic".equals(font)) {
                    typeface |= Typeface.ITALIC;
                } else if ("underline".equals(font)) {
                    // Underline is a paint flag, not a typeface style, so it is set on the paint
                    // directly.
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
        }
        // A null family keeps the default font and applies only the collected style bits.
        tv.setTypeface(null, typeface);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Holds the caption view and the container that the bind code fills with item lines.
     */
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
