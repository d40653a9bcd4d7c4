/*
 * Checks that BottomFactory turns a comma-separated session bar string into bottom items in the
 * string's order and drops codes it does not know. With "4,5,1,100" three items are expected:
 * company, calendar, then the factory's send-message item.
 */
package com.jalridor.storganisertv.main.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.jalridor.storganisertv.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomFactoryTest {

    @Test
    public void barStringGivesMenuItemsInOrderAndSkipsUnknownCodes() {
        BottomFactory factory = BottomFactory.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<BottomItem> items = factory.getBottomItemsDefineWithSessionBarStr("4,5,1,100");
        assertEquals(3, items.size());
        assertEquals(ItemType.COMPANY, items.get(0).itemType);
        assertEquals(ItemType.CALENDAR, items.get(1).itemType);
        // assertSame, not assertEquals: code 1 must give back the factory's own bottomItemSendMsg
        // instance, whose pressed icon is then checked.
        assertSame(factory.bottomItemSendMsg, items.get(2));
        assertEquals(R.drawable.mmsg_push, items.get(2).iv_pressed);
    }
}
