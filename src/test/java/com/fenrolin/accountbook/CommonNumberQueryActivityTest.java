/*
 * Seeds two July 2020 records for one fixed user and checks that CommonNumberQueryActivity groups
 * them by day, with the later day first.
 */
package com.fenrolin.accountbook;

import static com.fenrolin.accountbook.RecordsTest.addRecord;
import static com.fenrolin.accountbook.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.fenrolin.accountbook.commonutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonNumberQueryActivityTest {
    @Test
    public void showsJuly2020OfItsFixedUser() {
        // Its fixed user (the server starts any new id) gets records first.
        TestSupport.loginNewUser("query");
        SharePManager.setCachedUserid("00000000-0000-0000-0000-000000000001");
        addRecord(0, 2, "12.5", 2020, 7, 15);
        addRecord(1, 1, "300", 2020, 7, 3);

        CommonNumberQueryActivity a = Robolectric.buildActivity(CommonNumberQueryActivity.class).setup().get();
        ExpandableListView lv = a.findViewById(R.id.elv_common_number);
        // The list gets its adapter asynchronously, so the test waits for it before reading the
        // groups.
        idleUntil(() -> lv.getExpandableListAdapter() != null);
        // The amount entered as "300" is expected back as "300.0", while "12.5" is unchanged.
        assertEquals("07月15日: 购物 12.5; 07月03日: 奖金 300.0; ", RecordsTest.groups(lv));
    }
}
