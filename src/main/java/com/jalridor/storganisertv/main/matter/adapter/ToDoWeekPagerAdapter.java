/*
 * Pager with one WeekFragment per entry of weeks. Every setting is handed to the fragment as an
 * argument, so it survives recreation. Live pages are tracked in a SparseArray, so
 * refreshTodoWeekInner can reload one of them. Each fragment builds seven day columns in code and
 * requests up to 200 of the tag's items, both on creation and on refresh. It then buckets each
 * item by its day offset from the week start and by group, with groups sorted by name.
 */
package com.jalridor.storganisertv.main.matter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalridor.storganisertv.R;
import com.jalridor.storganisertv.main.matter.bean.MatterResponse;
import com.jalridor.storganisertv.main.matter.bean.MatterTagResponse;
import com.jalridor.storganisertv.main.matter.bean.Member;
import com.jalridor.storganisertv.main.matter.bean.TodoInner;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import common.MyApplication;
import common.SessionManager;
import common.WPService;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One page per week (start given in seconds). A page loads the tag's todo items, keeps those
 * whose date (dateType "0" deadline, "1" assign time, "2" start time) falls in its week, and
 * shows them in seven day columns, grouped (groupType) by "0" creator, "1" players or "2" status.
 */
public class ToDoWeekPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Sent as itemsLimit; items beyond it never reach a week page.
     */
    private static final int ITEMS_LIMIT = 200;
    private final List<Integer> weeks;
    private final MatterTagResponse.MatterTag tag;
    private final String groupType;
    private final String dateType;
    private String color;
    private String lineHeight;
    private float fontSize;
    private ArrayList<String> fontStyle;
    /**
     * Maps position to live fragment. Filled in instantiateItem and cleared in destroyItem.
     */
    private final SparseArray<WeekFragment> pages = new SparseArray<>();

    public ToDoWeekPagerAdapter(FragmentManager fm, List<Integer> weeks, Context context,
                                MatterTagResponse.MatterTag tag, String groupType, String dateType) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.weeks = weeks;
        this.tag = tag;
        this.groupType = groupType;
        this.dateType = dateType;
    }

    /** The widget's text style; font_size in pixels, 0 keeps the default. */
    public void setTextStyle(String color, String line_height, float font_size, List<String> font_style) {
        this.color = color;
        this.lineHeight = line_height;
        this.fontSize = font_size;
        // Copied into an ArrayList because Bundle.putStringArrayList takes that type; null stays
        // null.
        this.fontStyle = font_style == null ? null : new ArrayList<>(font_style);
    }

    /** Loads the page at position again, if it is alive. */
    public void refreshTodoWeekInner(int position) {
        WeekFragment page = pages.get(position);
        if (page != null) {
            // load asks the server again and redraws all seven columns.
            page.load();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("week", weeks.get(position));
        // A null tag sends tagid 0.
        args.putInt("tagid", tag == null ? 0 : tag.keywordtagid);
        args.putString("group", groupType);
        args.putString("date", dateType);
        // The style is copied into the arguments at creation, so a later setTextStyle affects only
        // pages created afterwards.
        args.putString("color", color);
        args.putString("line_height", lineHeight);
        args.putFloat("font_size", fontSize);
        args.putStringArrayList("font_style", fontStyle);
        WeekFragment page = new WeekFragment();
        page.setArguments(args);
        return page;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super may hand back a fragment restored from saved state instead of a new one from
        // getItem; recording it here covers both cases.
        WeekFragment page = (WeekFragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return weeks.size();
    }

    public static class WeekFragment extends Fragment {
        /**
         * Parses the date strings of a Matter. A string that does not fit this pattern throws, and
         * show skips that item.
         */
        private static final DateTimeFormatter DATE = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        /**
         * Item containers of the seven day columns, index 0 being the week's first day. They are
         * created in onCreateView before load runs.
         */
        private final LinearLayout[] days = new LinearLayout[7];
        private SessionManager session;
        private WPService restService;
        private String sessionId;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context ctx = requireContext();
            session = new SessionManager(ctx);
            sessionId = session.getUserDetails().get("SessionId");
            // A new Retrofit client per fragment, built on the app's host root plus endpoint.
            restService = new RestAdapter.Builder()
                    .setEndpoint(MyApplication.hostRoot + MyApplication.endpoint)
                    .build().create(WPService.class);

            LinearLayout root = new LinearLayout(ctx);
            root.setOrientation(LinearLayout.HORIZONTAL);
            DateTime start = weekStart();
            for (int d = 0; d < 7; d++) {
                LinearLayout column = new LinearLayout(ctx);
                column.setOrientation(LinearLayout.VERTICAL);
                // The header is the short weekday and month-day of the start plus d days.
                column.addView(text(start.plusDays(d).toString("EEE MM-dd"), true));
                ScrollView scroll = new ScrollView(ctx);
                days[d] = new LinearLayout(ctx);
                days[d].setOrientation(LinearLayout.VERTICAL);
                scroll.addView(days[d]);
                column.addView(scroll);
                // Width 0 with weight 1 splits the row into seven equal columns.
                root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The first request goes out once the columns exist. The callback checks getView, so
            // replies that arrive after the view is gone are dropped.
            load();
            return root;
        }

        private DateTime weekStart() {
            // Seconds are multiplied by 1000L in long arithmetic, because seconds times 1000 would
            // overflow an int. The result is read in the default time zone.
            return new DateTime(requireArguments().getInt("week") * 1000L);
        }

        void load() {
            // Before onCreateView there is no client, so a refresh from the adapter does nothing.
            if (restService == null) {
                return;
            }
            TodoInner.TodoInnerRequest_status params = new TodoInner.TodoInnerRequest_status();
            params.search_type = "all";
            params.tagid = requireArguments().getInt("tagid");
            params.itemsLimit = ITEMS_LIMIT;
            restService.getDocTodoList_landscape(sessionId, params, new Callback<MatterResponse>() {
                @Override
                public void success(MatterResponse model, Response response) {
                    // An empty body, or a reply that arrives after the view is destroyed, is
                    // ignored.
                    if (model == null || getView() == null) {
                        return;
                    }
                    // -9 means the session expired: the shared session id is cleared and the user
                    // is logged out.
                    if (model.error == -9) {
                        MyApplication.sessionId = null;
                        session.logoutUser(false);
                    } else if (model.isSuccess) {
                        show(model.items);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

        private void show(List<MatterResponse.Matter> matters) {
            // One TreeMap per day, so the group headings come out sorted by name.
            List<Map<String, List<String>>> byDay = new ArrayList<>();
            for (int d = 0; d < 7; d++) {
                byDay.add(new TreeMap<String, List<String>>());
            }
            LocalDate start = weekStart().toLocalDate();
            String dateType = requireArguments().getString("date");
            for (MatterResponse.Matter matter : matters == null ? new ArrayList<MatterResponse.Matter>() : matters) {
                // dateType "0" picks due_date, "2" picks start_date, and anything else picks
                // date_created.
                String date = "0".equals(dateType) ? matter.due_date
                        : "2".equals(dateType) ? matter.start_date : matter.date_created;
                int day;
                try {
                    // Counts whole days between dates, so the time of day is dropped. For example,
                    // an item on the start day plus 3, at 23:59, gives 3, the fourth column.
                    day = Days.daysBetween(start, DATE.parseLocalDateTime(date).toLocalDate()).getDays();
                } catch (RuntimeException e) {
                    continue;
                }
                // Items outside this week are left out.
                if (day < 0 || day > 6) {
                    continue;
                }
                // When grouped by players, an item appears under every member, or under none if it
                // has no members.
                for (String group : groupsOf(matter)) {
                    Map<String, List<String>> groups = byDay.get(day);
                    if (!groups.containsKey(group)) {
                        groups.put(group, new ArrayList<String>());
                    }
                    groups.get(group).add(matter.msubject);
                }
            }
            for (int d = 0; d < 7; d++) {
                // Clears earlier content, so a reload replaces the columns rather than appending
                // to them.
                days[d].removeAllViews();
                for (Map.Entry<String, List<String>> group : byDay.get(d).entrySet()) {
                    days[d].addView(text(group.getKey(), true));
                    for (String subject : group.getValue()) {
                        days[d].addView(text("• " + subject, false));
                    }
                }
            }
        }

        private List<String> groupsOf(MatterResponse.Matter matter) {
            List<String> groups = new ArrayList<>();
            String group = requireArguments().getString("group");
            if ("1".equals(group)) {
                if (matter.members != null) {
                    for (Member member : matter.members) {
                        // Uses userid when viewUserName is null.
                        groups.add(member.viewUserName != null ? member.viewUserName : "" + member.userid);
                    }
                }
            } else if ("2".equals(group)) {
                // completed 0 is done, 4 is refused, and any other value is in progress.
                groups.add(getString(matter.completed == 0 ? R.string.str_todo_done
                        : matter.completed == 4 ? R.string.str_todo_refused : R.string.str_todo_doing));
            } else {
                // Creator grouping is the default, used for "0" and for any other or missing type.
                groups.add(matter.userName != null ? matter.userName : "" + matter.workerid);
            }
            return groups;
        }

        private TextView text(String s, boolean bold) {
            Bundle args = requireArguments();
            TextView tv = new TextView(requireContext());
            tv.setText(s);
            tv.setPadding(4, 2, 4, 2);
            // Reuses the status widget's styling, so both views format text alike.
            DfromPageTodoStatusAdapter.applyStyle(tv, args.getString("color"), args.getFloat("font_size"),
                    args.getString("line_height"), args.getStringArrayList("font_style"), bold ? Typeface.BOLD : Typeface.NORMAL);
            return tv;
        }
    }
}
