/*
 * Binds matters to rows that each hold two DeleteLineTextViews, one for the subject and one for
 * the body. Colour, text size, column weights and a fixed line height come from setTextAttr, and
 * font styles come from setTextType. Both setters only store values, so they affect rows bound
 * after the call or after a notify. A matter whose completed value is 0 gets a drawn delete line
 * through both texts. When a line height is set, the subject's height is fixed once layout is
 * done, from its real line count, by a pre-draw listener that runs once.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.view.DeleteLineTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块
 */
public class DformPageBlockAdapter extends RecyclerView.Adapter<DformPageBlockAdapter.BlockViewHolder>{

    private Context context;
    /**
     * Kept by reference; its size is the row count.
     */
    private ArrayList<MatterResponse.Matter> items;

    /**
     * Passed to Color.parseColor on every bind, so a colour given to setTextAttr must be a string
     * parseColor accepts, or binding throws.
     */
    private String textColor = "#000000";
    /**
     * Given to setTextSize(float), which reads the value in sp. It stays 0 until setTextAttr is
     * called.
     */
    private float textSize;

    private String line_height;
    /**
     * list_left and list_right are layout weights held as strings and parsed with Float.valueOf.
     */
    private String list_left;
    private String list_right;

    private List<String> font_style;

    public DformPageBlockAdapter(Context context,ArrayList<MatterResponse.Matter> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Later entries win. setTypeface replaces the style, so bold followed by italic ends up italic
     * only. Underline and line-through are added to the paint flags, so both can show together.
     */
    private void setFontStyle(List<String> fomts,TextView textView){
        for(int i = 0;i<fomts.size();i++){
            String font = fomts.get(i);
            if("bold".equals(font)){
                textView.setTypeface(null, Typeface.BOLD);
            }else if("italic".equals(font)){
                textView.setTypeface(null,Typeface.ITALIC);
            }else if("underline".equals(font)){
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else if("line-through".equals(font)){
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间划线
            }
        }
    }

    @NonNull
    @Override
    public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_block_item, parent, false);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlockViewHolder holder, int position) {
        MatterResponse.Matter matter = items.get(position);

        // Weights apply only when both values are present and neither is "0". For example "1" and
        // "3" split the weighted space 1:3 between subject and body. A non-numeric value throws
        // NumberFormatException.
        if(list_left != null && !"".equals(list_left) && !"0".equals(list_left) && list_right != null && !"".equals(list_right) && !"0".equals(list_right)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_subject.getLayoutParams();
            params.weight = Float.valueOf(list_left);
            holder.tv_subject.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.tv_body.getLayoutParams();
            params1.weight = Float.valueOf(list_right);
            holder.tv_body.setLayoutParams(params1);
        }

        holder.tv_subject.setText(matter.msubject == null ? "" : matter.msubject);
        holder.tv_subject.setTextColor(Color.parseColor(textColor));
        holder.tv_subject.setTextSize(textSize);

        holder.tv_body.setText(matter.message_body == null ? "" : matter.message_body);
        holder.tv_body.setTextColor(Color.parseColor(textColor));
        holder.tv_body.setTextSize(textSize);

        // iv_saled follows the text size even though both completion branches below hide it.
        holder.iv_saled.setTextSize(textSize);


        // line_height is a pixel count and must parse as an int. When it is null, empty or "0",
        // the layout's own heights are kept.
        if(line_height != null && !"".equals(line_height) && !"0".equals(line_height)){
            // 获取subject TextView完成了吗？
            ViewTreeObserver vto = holder.tv_subject.getViewTreeObserver();
            // The subject's line count is known only after layout, so this work waits for the next
            // pre-draw pass.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    int lines = holder.tv_subject.getLineCount(); // 获取当前行数

                    int oneLineHeight = holder.tv_subject.getLineHeight();
                    // Example: line_height "60", a subject of 3 lines and getLineHeight 40 give 20
                    // px of extra spacing and a height of 60 × 3 = 180. A single-line subject gets
                    // no extra spacing but is still set to 60 px tall.
                    if(lines > 1){
                        int spacingIncrement = 0;
                        int line_height_int = Integer.valueOf(line_height);
                        if(line_height_int > oneLineHeight){
                            spacingIncrement = line_height_int - oneLineHeight;
                            holder.tv_subject.setLineSpacing(spacingIncrement, 1f); // 设置行间距
                        }
                    }

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_subject.getLayoutParams();
                    layoutParams.height = Integer.valueOf(line_height)* lines;
                    holder.tv_subject.setLayoutParams(layoutParams);

                    // Removing the listener makes it run once per bind. Returning true lets the
                    // current draw go ahead.
                    holder.tv_subject.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });


            // The body is always set to exactly one line_height, whatever its own line count.
            LinearLayout.LayoutParams rvParams = (LinearLayout.LayoutParams) holder.tv_body.getLayoutParams();
            rvParams.height = Integer.valueOf(line_height);
            holder.tv_body.setLayoutParams(rvParams);
        }

        // completed == 0 draws the red delete line across both texts. Any other value turns the
        // line off, so a recycled row does not keep an earlier item's line.
        if(matter.completed == 0){
            holder.tv_subject.setDeleteLineColor(Color.parseColor("#FFF6320F"));
            holder.tv_subject.setDeleteLineWidth(context,14);
            holder.tv_subject.setShowDeleteLine(true);

            holder.tv_body.setDeleteLineColor(Color.parseColor("#FFF6320F"));
            holder.tv_body.setDeleteLineWidth(context,14);
            holder.tv_body.setShowDeleteLine(true);

            holder.iv_saled.setVisibility(View.GONE);
        }else{
            holder.tv_subject.setShowDeleteLine(false);
            holder.tv_body.setShowDeleteLine(false);

            holder.iv_saled.setVisibility(View.GONE);
        }

        //绑定字体
        if(font_style != null){
            // The same font_style list styles every row, both subject and body.
            setFontStyle(font_style,holder.tv_subject);

            setFontStyle(font_style,holder.tv_body);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder{

        DeleteLineTextView tv_subject;
        DeleteLineTextView tv_body;
        TextView iv_saled;

        public BlockViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_body = itemView.findViewById(R.id.tv_body);
            iv_saled = itemView.findViewById(R.id.iv_saled);
        }
    }

    /**
     * Replaces textSize and the three layout strings on every call. A null textColor keeps the
     * previous colour instead of clearing it.
     */
    public void setTextAttr(String textColor,float textSize,String line_height,String list_left,String list_right){
        if(textColor != null){
            this.textColor = textColor;
        }
        this.textSize = textSize;
        this.line_height = line_height;
        this.list_left = list_left;
        this.list_right = list_right;
    }

    public void setTextType(List<String> font_style_list){
        // Stored by reference; null turns font styling off.
        this.font_style = font_style_list;
    }
}
