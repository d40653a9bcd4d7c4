package com.jalridor.storganisertv.main.matter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.matter.adapter.ToDoWeekPagerAdapter;
import com.jalridor.storganisertv.main.matter.bean.MatterTagResponse;
import com.jalridor.storganisertv.main.matter.popup.TodoWeekCalendarClassifyPop;
import com.jalridor.storganisertv.main.matter.popup.TodoWeekCalendarTimePop;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

public class ToDoWeekFragment extends Fragment {

    private TextView 	tv_create;
    private TextView 	tv_create_date;
    private Context context;
    private TextView	tv_pre_week;
    private TextView 	tv_current_week;
    private TextView 	tv_next_week;
    private ViewPager	vp_todo_week_pager;
    private DateTime thisWeek;
    private ViewGroup todoWeekView;

    /**
     * With 151 weeks, the offsets run from -75 to 75, so the middle index 75 is the base week.
     */
    private int PREFILLED_WEEKS = 151; //per FragmentPagerAdapter
    private int currentWeekTS =0; //秒
    private ToDoWeekPagerAdapter mToDoWeekPagerAdapter;
    private MatterTagResponse.MatterTag currentTag;
    /**
     * Recomputed in setupFragment as half the list size.
     */
    private int defaultWeeklyPage = 0;

    private String data_show_type 	= "0"; //0 creator, 1 players, 2 status
    private String date_type 		= "1"; //逐日依assign time , 0 deadline，2 start time

    private TodoWeekCalendarClassifyPop mTodoWeekCalendarClassifyPop;
    private TodoWeekCalendarTimePop mTodoWeekCalendarTimePop;

    /**
     * These style fields are applied to the header labels in initView and forwarded to the pager
     * adapter.
     */
    public String color;
    public String line_height;
    public float font_size;
    public List<String> font_sytle;

    public ToDoWeekFragment() {
    }

    @SuppressLint("ValidFragment")
    public ToDoWeekFragment(Context context) {
        this.context=context;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 設定星期一為起始日期
        thisWeek = new DateTime().withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        if (new DateTime().minusDays(7).getMillis()/1000 > (thisWeek.getMillis()/1000)) {
            thisWeek = thisWeek.plusDays(7);
        }
        // The Monday start is kept as whole seconds since the epoch, the unit getWeekTimestamps
        // expects.
        currentWeekTS = (int)(DateTime.parse(thisWeek.toString()).getMillis()/1000);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        todoWeekView = (ViewGroup) inflater.inflate(
                R.layout.todo_week_fragment, container, false);
        if (context == null){
            context = getActivity();
        }
        // initView must run first because setupFragment uses the ViewPager it looks up.
        initView();
        setupFragment();
        return todoWeekView;
    }
    private void initView(){
        tv_create =todoWeekView.findViewById(R.id.tv_create);
        tv_create_date =todoWeekView.findViewById(R.id.tv_create_date);
        tv_pre_week =todoWeekView.findViewById(R.id.tv_pre_week);
        tv_current_week = todoWeekView.findViewById(R.id.tv_current_week);
        tv_next_week = todoWeekView.findViewById(R.id.tv_next_week);
        vp_todo_week_pager = todoWeekView.findViewById(R.id.vp_todo_week_pager);

        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // text it cannot read.
        if (color != null && !"".equals(color)) {
            tv_create.setTextColor(Color.parseColor(color));
            tv_create_date.setTextColor(Color.parseColor(color));
            tv_pre_week.setTextColor(Color.parseColor(color));
            tv_current_week.setTextColor(Color.parseColor(color));
            tv_next_week.setTextColor(Color.parseColor(color));
        }
        // The size is in pixels; 0 means unset and keeps the layout's own sizes.
        if (font_size != 0 && font_size != 0) {
            tv_create.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
            tv_create_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
            tv_pre_week.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
            tv_current_week.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
            tv_next_week.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
        }
        tv_create.setOnClickListener(clickListener);
        tv_create_date.setOnClickListener(clickListener);
        tv_pre_week.setOnClickListener(clickListener);
        tv_current_week.setOnClickListener(clickListener);
        tv_next_week.setOnClickListener(clickListener);

        //分群pop初始化
        mTodoWeekCalendarClassifyPop = new TodoWeekCalendarClassifyPop(getActivity());
        mTodoWeekCalendarClassifyPop.setOnMyListener(new TodoWeekCalendarClassifyPop.OnMyListener() {
            @Override
            public void onItemClick(String type) {

                data_show_type = type;
                if(type.equals("0"))
                    tv_create.setText(context.getString(R.string.str_creator) );
                else if(type.equals("1"))
                    tv_create.setText(context.getString(R.string.str_players) );
                else if(type.equals("2"))
                    tv_create.setText(context.getString(R.string.status) );

                // setupFragment creates a new adapter and reselects the middle page, so changing a
                // type also returns to the current week.
                setupFragment();
            }
        });
//时间type pop初始化
        mTodoWeekCalendarTimePop = new TodoWeekCalendarTimePop(getActivity());
        mTodoWeekCalendarTimePop.setOnMyListener(new TodoWeekCalendarTimePop.OnMyListener() {
            @Override
            public void onItemClick(String type) {
                date_type = type;
                if(type.equals("0"))
                    tv_create_date.setText(context.getString(R.string.str_deadline) );
                else if(type.equals("1"))
                    tv_create_date.setText(context.getString(R.string.str_assign_time) );
                else if(type.equals("2"))
                    tv_create_date.setText(context.getString(R.string.str_start_time) );



                setupFragment();
            }
        });
        // Applies labels for types set through setGroupTypeAndDateType before the view existed.
        setGroupAndDateText();
    }

    /**
     * The null checks allow this to be called before the view exists. Values other than "0", "1"
     * and "2" leave the label text unchanged.
     */
    public void setGroupAndDateText()
    {
        if(tv_create!=null ) {
            if(data_show_type.equals("0"))
                tv_create.setText(context.getString(R.string.str_creator) );
            else if(data_show_type.equals("1"))
                tv_create.setText(context.getString(R.string.str_players) );
            else if(data_show_type.equals("2"))
                tv_create.setText(context.getString(R.string.status) );
        }
        if(tv_create_date!=null){
            if(date_type.equals("0"))
                tv_create_date.setText(context.getString(R.string.str_deadline)  );
            else if(date_type.equals("1"))
                tv_create_date.setText(context.getString(R.string.str_assign_time)  );
            else if(date_type.equals("2"))
                tv_create_date.setText(context.getString(R.string.str_start_time)  );
        }
    }
    /**
     * Relabels the header and rebuilds the pager from scratch, which returns it to the current
     * week.
     */
    public void refreshFragment()
    {
        setGroupAndDateText();
        setupFragment();
    }
    /**
     * Passes the selected page index to the adapter. It is only usable after onCreateView, because
     * it relies on both the ViewPager and the adapter.
     */
    public void refreshTodoWeekInner()
    {
        int actualWeekOffset = vp_todo_week_pager.getCurrentItem();
        mToDoWeekPagerAdapter.refreshTodoWeekInner(actualWeekOffset);
    }
    /**
     * A new adapter is built on each call, using the child fragment manager, so that changes to
     * tag, types or style reach every page.
     */
    private void setupFragment()
    {
        List<Integer> fakeWeeksTimestamps = getWeekTimestamps(currentWeekTS);
        mToDoWeekPagerAdapter = new ToDoWeekPagerAdapter(
                getChildFragmentManager(), fakeWeeksTimestamps, context, currentTag, data_show_type , date_type);
        mToDoWeekPagerAdapter.setTextStyle(color,line_height,font_size,font_sytle);

        // 151 / 2 = 75, the index of the base week.
        defaultWeeklyPage = fakeWeeksTimestamps.size()/2;
        vp_todo_week_pager.setAdapter(mToDoWeekPagerAdapter);
        vp_todo_week_pager.setCurrentItem(defaultWeeklyPage);
    }
    /**
     * Builds one week-start timestamp for each offset from -75 to 75 inclusive, since the end
     * value 76 is exclusive. Index 0 is 75 weeks before the base week and index 150 is 75 weeks
     * after it.
     */
    private List<Integer> getWeekTimestamps(int baseWeekTS)
    {
        int weekOffsetStart = (-1 *(PREFILLED_WEEKS / 2));
        int weekOffsetEnd = ((PREFILLED_WEEKS / 2) + 1);

        List<Integer> result = new ArrayList<>(PREFILLED_WEEKS);
        int currWeekTS;

        for(int i = weekOffsetStart; i < weekOffsetEnd; i++)
        {
            // The long literal keeps seconds times 1000 from overflowing int. plusWeeks in the
            // default zone keeps each entry at local Monday midnight across daylight-saving
            // changes.
            currWeekTS = ((int)((new DateTime(baseWeekTS * 1000L, DateTimeZone.getDefault())).plusWeeks(i).getMillis()/1000));
            result.add(currWeekTS);
        }
        return result;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_create:
                    // Each header label toggles its popup, anchored below the clicked label.
                    if (mTodoWeekCalendarClassifyPop != null){
                        if (mTodoWeekCalendarClassifyPop.isShowing())
                            mTodoWeekCalendarClassifyPop.dismiss();
                        else
                            mTodoWeekCalendarClassifyPop.showPopupWindow(tv_create,0);
                    }

                    break;
                case R.id.tv_create_date:
                    if (mTodoWeekCalendarTimePop != null){
                        if (mTodoWeekCalendarTimePop.isShowing())
                            mTodoWeekCalendarTimePop.dismiss();
                        else
                            mTodoWeekCalendarTimePop.showPopupWindow(tv_create_date,0);
                    }
                    break;
                case R.id.tv_pre_week:
                    // At the first or last page, ViewPager clamps the index, so the page does not
                    // move.
                    vp_todo_week_pager.setCurrentItem(vp_todo_week_pager.getCurrentItem()-1);
                    break;
                case R.id.tv_next_week:
                    vp_todo_week_pager.setCurrentItem(vp_todo_week_pager.getCurrentItem()+1);
                    break;
                case R.id.tv_current_week:
                    // Returning to the current week rebuilds the whole pager rather than only
                    // changing the selected page.
                    setupFragment();
                    break;
            }
        }
    };

    /**
     * Read only in setupFragment, so a new tag takes effect at the next rebuild.
     */
    public void setCurrentTag(MatterTagResponse.MatterTag currentTag) {
        this.currentTag = currentTag;
    }
    public String getDateType()
    {
        return this.date_type;
    }

    public String getGroupType()
    {
        return this.data_show_type;
    }

    /**
     * A null argument falls back to the defaults: grouping "0" and date type "1".
     */
    public void setGroupTypeAndDateType(String Group, String Date){
        this.data_show_type = Group == null ? "0" : Group;
        this.date_type = Date == null ? "1" : Date;
    }

    /**
     * Color and size are applied to the header labels only when initView runs; line height and
     * font style are only forwarded to the pager adapter.
     */
    public void setTextStyle(String color, String line_height, float font_size, List<String>font_sytle){
        this.color = color;
        this.line_height = line_height;
        this.font_size = font_size;
        this.font_sytle = font_sytle;
    }
}
