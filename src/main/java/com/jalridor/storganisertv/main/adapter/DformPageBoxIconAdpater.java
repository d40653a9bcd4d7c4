/*
 * Shows a column of member avatars beside a matter subject, each with a status badge, capped at
 * maxIconNum rows fixed at construction. When more members exist than fit, the last visible avatar
 * carries a "+N" count of the hidden ones. The parent adapter computes the cap from the subject's
 * height and passes the text size that makes each avatar a square of that many pixels.
 */
package com.jalridor.storganisertv.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.matter.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class DformPageBoxIconAdpater extends RecyclerView.Adapter<DformPageBoxIconAdpater.IconViewHolder> {

    public ArrayList<Member> members;
    private Context context;

    private String textColor = "#000000";
    private float textSize;
    /**
     * Row cap. getItemCount takes the smaller of the cap and the member count, so a cap above the
     * list size shows everyone and a cap of 0 shows none.
     */
    private int maxIconNum;
    private List<String> font_style;


    public DformPageBoxIconAdpater(Context context, ArrayList<Member> memberList, int maxIconNum) {
        this.context = context;
        this.members = memberList;
        this.maxIconNum = maxIconNum;
    }


    public class IconViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rv_icon_main;
        ImageView iv_icon;
        TextView tv_num;
        ImageView iv_status;

        public IconViewHolder(View itemView) {
            super(itemView);
            rv_icon_main = itemView.findViewById(R.id.rv_icon_main);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_num = itemView.findViewById(R.id.tv_num);
            iv_status = itemView.findViewById(R.id.iv_status);
        }

    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout_ attributes are dropped and
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_box_icon_item, null);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        Member member = members.get(position);
        // The cast requires rv_icon_main to sit inside a RelativeLayout; the avatar is a square of
        // textSize, for example 30f gives 30×30 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rv_icon_main.getLayoutParams();
        layoutParams.width = (int) textSize;
        layoutParams.height = (int) textSize;
        holder.rv_icon_main.setLayoutParams(layoutParams);
        // The default avatar shows while loading, when loading fails, and when member.icon is
        // null.
        Glide.with(context).load(member.icon)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .into(holder.iv_icon);


        // member.completed selects the badge: 0 is bg_complete_small, 4 is bg_refuse_small, and
        // any other value is bg_ing_small.
        if (member.completed == 0) {
            holder.iv_status.setImageResource(R.drawable.bg_complete_small);
        } else if (member.completed == 4) {
            holder.iv_status.setImageResource(R.drawable.bg_refuse_small);
        } else {
            holder.iv_status.setImageResource(R.drawable.bg_ing_small);
        }
        // "+N" appears only on the last visible row when members exceed the cap; 5 members with a
        // cap of 3 puts "+2" at position 2. Every other case hides it, which also clears a
        // recycled holder.
        if (position == maxIconNum - 1) {
            if (members.size() > maxIconNum) {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText("+" + (members.size() - maxIconNum));
            } else {
                holder.tv_num.setVisibility(View.GONE);
            }
        } else {
            holder.tv_num.setVisibility(View.GONE);
        }
    }


    @SuppressLint("CheckResult")
    private void setFontStyle(List<String> font_style, TextView textView) {
        for (int i = 0; i < font_style.size(); i += 1) {
            if ((font_style.get(i) + "").equals("bold")) {
                textView.setTypeface(null, Typeface.BOLD);
            } else if ((font_style.get(i) + "").equals("italic")) {
                textView.setTypeface(null, Typeface.ITALIC);
            } else if ((font_style.get(i) + "").equals("underline")) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ((font_style.get(i) + "").equals("line-through")) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

    }

    @Override
    public int getItemCount() {
        return Math.min(maxIconNum, members.size());
    }


    public void setFontStyle(List<String> font_style) {
        this.font_style = font_style;
    }

    /**
     * A null colour keeps the current one; textSize in pixels sets the avatar square size on the
     * next bind.
     */
    public void setTextAttr(String textColor, float textSize) {
        if (textColor != null) {
            this.textColor = textColor;
        }
        this.textSize = textSize;

    }
}
