/*
 * Fills the shared week-calendar popup with three string labels, passed to the parent constructor
 * in the order deadline, assign time, start time, matching the codes above.
 */
package com.jalridor.storganisertv.main.matter.popup;

import android.app.Activity;

import com.jalridor.storganisertv.R;

/**
 * Place the week's items by "0" deadline, "1" assign time or "2" start time.
 */
public class TodoWeekCalendarTimePop extends TodoWeekCalendarPop {

    public TodoWeekCalendarTimePop(Activity context) {
        super(context, R.string.str_deadline, R.string.str_assign_time, R.string.str_start_time);
    }
}
