/*
 * Binds matters to box cards. Each card shows a subject, a comment count with an icon, a due date,
 * a preview of the first attachment with a "+N" count for the rest, and a nested vertical list of
 * members drawn by DformPageBoxIconAdpater. Text colour and size come from setTextAttr, with size
 * in pixels here, and font styles from setTextType. Both setters just store values for later
 * binds. The nested list is built inside a pre-draw listener that runs once, because the number of
 * member rows comes from the subject's measured height divided by textSize. AndroidMethod supplies
 * due-date formatting, the overdue check and the file-type icons.
 */
package com.jalridor.storganisertv.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.bean.shopPicUpload.Element;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.Member;
import com.jalridor.storganisertv.main.matter.view.MyRelativeLayout;
import com.jalridor.storganisertv.main.view.DeleteLineTextView;

import common.AndroidMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 板块
 */
public class DformPageBoxAdapter extends RecyclerView.Adapter<DformPageBoxAdapter.DformPageBoxViewHolder>{

    private Context context;
    /**
     * Kept by reference; its size is the card count.
     */
    private ArrayList<MatterResponse.Matter> items;
    private List<String> font_style;

    /**
     * Black unless setTextAttr supplies a non-null colour. An overdue date overrides it with red.
     */
    private String textColor = "#000000";
    /**
     * A size in pixels that also serves as the comment icon's side length and as the height of one
     * member row. It stays 0 until setTextAttr is called.
     */
    private float textSize;


    private String line_height;
    private String list_left;
    private String list_right;

    public DformPageBoxAdapter(Context context, ArrayList<MatterResponse.Matter> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public DformPageBoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_box_item, parent, false);
        return new DformPageBoxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DformPageBoxViewHolder holder, int position) {
        MatterResponse.Matter matter = items.get(position);

        holder.tv_subject.setText(matter.msubject == null ? "" : matter.msubject);
        holder.tv_subject.setTextColor(Color.parseColor(textColor));
        // COMPLEX_UNIT_PX reads textSize as pixels, unlike the block adapter, which passes sp.
        holder.tv_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        // 添加评论数
        if(matter.commentCount != 0){
            holder.tv_comment_count.setText(""+matter.commentCount);
            holder.tv_comment_count.setTextColor(Color.parseColor(textColor));
            holder.tv_comment_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            holder.tv_comment_count.setVisibility(View.VISIBLE);
            holder.iv_comment.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_comment.getLayoutParams();
            layoutParams.height = (int) textSize;
            layoutParams.width = (int) textSize;
            holder.iv_comment.setLayoutParams(layoutParams);
        }else{
            holder.tv_comment_count.setText("");
            holder.iv_comment.setVisibility(View.GONE);
            holder.tv_comment_count.setVisibility(View.GONE);
        }

        // A null date, an empty date or the all-zero date string all mean there is no due date,
        // and the field is hidden.
        if(matter.due_date == null || "".equals(matter.due_date) || "0000-00-00 00:00:00".equals(matter.due_date)){
            holder.tv_due_time.setText("");
            holder.tv_due_time.setVisibility(View.GONE);
        }else{
            // The trimmed date is used both for the displayed text and for the overdue check.
            holder.tv_due_time.setText(AndroidMethod.getTimeStr2(context,matter.due_date.trim()));
            boolean overdue = AndroidMethod.isOverdue(matter.due_date.trim());
            if(overdue){
                holder.tv_due_time.setTextColor(Color.parseColor("#E02020"));
            }else{
                holder.tv_due_time.setTextColor(Color.parseColor(textColor));
            }
            holder.tv_due_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

            holder.tv_due_time.setVisibility(View.VISIBLE);


        }

        // The flag is set or cleared on every bind, so a recycled card never keeps an earlier
        // item's strike-through.
        if(matter.completed == 0){
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        }



        // A reversed copy, so matter.members keeps its order across binds. The list must not be
        // null here.
        final ArrayList<Member> members = new ArrayList<>(matter.members);
        // After reversal the last member of matter.members comes first in the nested list.
        Collections.reverse(members);

        // Reset before the branches, because only a video attachment turns it back on.
        holder.iv_video_icom.setVisibility(View.GONE);
        if(matter.collections != null){
            if(matter.collections.wfcollectelems != null && matter.collections.wfcollectelems.size() > 0){
                holder.ll_pic.setVisibility(View.VISIBLE);
                // Only the first element is previewed. Its lower-cased wfextension decides the
                // preview: text containing "video" loads the thumbnail and shows the play icon,
                // text containing "image" loads url, and anything else gets a file-type icon.
                Element element = matter.collections.wfcollectelems.get(0);
                String type = null;
                if(element.wfextension != null){
                    type = element.wfextension.toLowerCase();
                }
                if(type != null && type.contains("video")){
                    Glide.with(context).load(element.thumbnails).into(holder.iv_pic);
                    holder.iv_video_icom.setVisibility(View.VISIBLE);
                }else if(type != null && type.contains("image")){
                    Glide.with(context).load(element.url).into(holder.iv_pic);
                }else{
                    String suffix = null;
                    // suffix stays null when the file name is null or blank, and setFileIcon is
                    // then called with null.
                    if(element.wffilename != null && element.wffilename.trim().length() > 0){
                        suffix = element.wffilename.trim();
                        suffix = AndroidMethod.getFilePrefix(suffix);
                        suffix = ""+ suffix.toLowerCase();
                    }
                    AndroidMethod.setFileIcon(holder.iv_pic, suffix);
                }

                // The label counts the elements that are not previewed: 4 elements show "+ 3", and
                // a single element hides the label.
                if(matter.collections.wfcollectelems.size() > 1){
                    holder.tv_num.setVisibility(View.VISIBLE);
                    String num = "+ " + String.valueOf(matter.collections.wfcollectelems.size()-1);
                    holder.tv_num.setText(num);
                }else{
                    holder.tv_num.setVisibility(View.GONE);
                }
            }else{
                holder.ll_pic.setVisibility(View.GONE);
            }
        }else{
            holder.ll_pic.setVisibility(View.GONE);
        }

        // 获取subject TextView完成了吗？
        ViewTreeObserver vto = holder.tv_subject.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 返回用于显示TextView中的文本的行数
                int max = (int)(holder.tv_subject.getHeight() / textSize);
                if(max == 0){
                    max = 1;
                }else{
                    if(members.size() <= max){
                        max = members.size();
                    }
                }

                // A new adapter and layout manager are created on each bind. The member rows use
                // the same colour, size and font styles as the subject.
                DformPageBoxIconAdpater adpater = new DformPageBoxIconAdpater(context,members,max);
                adpater.setTextAttr(textColor,textSize);
                if(font_style != null){
                    setFontStyle(font_style,holder.tv_subject);
                    adpater.setFontStyle(font_style);
                }

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_icon.setLayoutManager(mLayoutManager);
                holder.rv_icon.setAdapter(adpater);

                // Removing the listener makes it run once per bind. Returning true lets the
                // current draw go ahead.
                holder.tv_subject.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DformPageBoxViewHolder extends RecyclerView.ViewHolder{

        DeleteLineTextView tv_subject;

        RecyclerView rv_icon;
        LinearLayout ll_rv_icon;
        ImageView iv_comment;
        TextView tv_comment_count;

        TextView tv_due_time;

        MyRelativeLayout ll_pic;
        ImageView iv_pic;
        TextView tv_num;
        ImageView iv_video_icom;

        public DformPageBoxViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_subject = itemView.findViewById(R.id.tv_subject);

            rv_icon = itemView.findViewById(R.id.rv_icon);
            ll_rv_icon = itemView.findViewById(R.id.ll_rv_icon);

            iv_comment = itemView.findViewById(R.id.iv_comment);
            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);

            tv_due_time = itemView.findViewById(R.id.tv_due_time);

            ll_pic = itemView.findViewById(R.id.ll_pic);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_num = itemView.findViewById(R.id.tv_num);
            iv_video_icom = itemView.findViewById(R.id.iv_video_icom);
        }
    }

    /**
     * Stores all five values. A null textColor keeps the previous colour. Of the three strings,
     * only textSize and textColor are read by this adapter's binding.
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
        // Stored by reference; null skips styling of both the subject and the member rows.
        this.font_style = font_style_list;
    }

    /**
     * Same rules as in the block adapter: the later typeface style wins, and underline and
     * line-through are added to the paint flags.
     */
    private void setFontStyle(List<String> fomts,TextView textView){
        for(int i = 0;i<fomts.size();i++){
            String font = fomts.get(i);
            if("bold".equals(font)){
                textView.setTypeface(null,Typeface.BOLD);
            }else if("italic".equals(font)){
                textView.setTypeface(null,Typeface.ITALIC);
            }else if("underline".equals(font)){
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }else if("line-through".equals(font)){
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间划线
            }
        }
    }

}
