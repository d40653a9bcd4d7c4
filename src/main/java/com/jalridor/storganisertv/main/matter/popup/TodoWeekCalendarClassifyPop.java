/*
 * Fixes three labels in order, so choosing creator reports "0", players "1" and status "2", the
 * same codes the week pages use for grouping.
 */
package com.jalridor.storganisertv.main.matter.popup;

import android.app.Activity;

import com.jalridor.storganisertv.R;

/**
 * Group the week's items by "0" creator, "1" players or "2" status.
 */
public class TodoWeekCalendarClassifyPop extends TodoWeekCalendarPop {

    public TodoWeekCalendarClassifyPop(Activity context) {
        super(context, R.string.str_creator, R.string.str_players, R.string.status);
    }
}
