/*
 * Drives the relatives screens with a signed-in user. The first test adds a relative through the
 * certification, relationship and house-address screens, then edits it, returns it as a picked
 * result and deletes it. The second test adds addresses to one relative and changes which one is
 * the default. Each step acts on views, waits with Wait.until for asynchronous work, then checks
 * the records that user.data reads back. The answer helper connects a screen to the screen it
 * started for a result, so results flow back as they would on a device. A new SignedIn is created
 * before each test and stopped after it.
 */
package com.garmenia.muniu.user.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.bean.event.EventMsgDefaultAddress;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressHouseActivity;
import com.garmenia.muniu.user.ui.calldoctor.SimpleCertificationActivity;
import com.garmenia.muniu.user.ui.login.SelectRelationshipActivity;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RelativesTest {
    /**
     * Shared by the helpers and both tests; signIn replaces it before every test.
     */
    private SignedIn user;

    @Before
    public void signIn() throws Exception {
        user = new SignedIn("13800138000");
    }

    @After
    public void stop() {
        user.stop();
    }


    /** Runs the screen the activity started for a result and hands that result back. */
    private <T extends Activity> T answer(Activity from, Class<T> screen, Step<T> step) {
        // Takes the next intent the parent started for a result, so the caller must have just
        // clicked the view that starts it; the assertion fails if a different screen was started.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // The sub-screen is opened with the exact intent the parent sent, so it sees the same
        // extras.
        T started = user.open(screen, request);
        step.run(started);
        // Waits until the step has made the screen finish, so its result code and intent are final
        // before they are handed back.
        Wait.until(started::isFinishing);
        // Delivers the result to the parent against the original request, as onActivityResult
        // would on a device.
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /**
     * Lets a test act on the opened sub-screen before its result is delivered; the tests pass
     * lambdas.
     */
    interface Step<T> {
        void run(T screen);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the signed-in user's family members from the "list" array; the tests index into it
     * directly.
     */
    private JsonArray members() {
        return user.data("user/familymembers").getAsJsonArray("list");
    }

    @Test
    public void addEditPickAndDeleteARelative() {
        AddRelationshipActivity add = user.open(AddRelationshipActivity.class, new Intent());
        add.findViewById(R.id.et_name).performClick();
        // Clicking the name field starts certification for a result; the name and ID number typed
        // there are handed back to the add form.
        answer(add, SimpleCertificationActivity.class, screen -> {
            type(screen, R.id.et_name, "刘母");
            type(screen, R.id.et_id_number, "11010119600101002X");
            screen.findViewById(R.id.btn_confirm).performClick();
        });
        // Birthday and sex are not typed here; the add form shows them from the ID number returned
        // by certification.
        assertEquals("1960-01-01", ((TextView) add.findViewById(R.id.tv_birthday)).getText().toString());
        assertEquals("女", ((TextView) add.findViewById(R.id.tv_sex)).getText().toString());
        add.findViewById(R.id.tv_relationship).performClick();
        // Picks the list row at position 1; the relationship stored for that row is checked after
        // saving.
        answer(add, SelectRelationshipActivity.class, screen -> shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(1));
        HouseAddress home = new HouseAddress();
        home.setAddress("团结湖南里16号");
        home.setProvince("北京市");
        home.setCity("北京市");
        home.setCounty("朝阳区");
        home.setLat("39.9295");
        home.setLon("116.4665");
        // Opened directly with a prepared address rather than through answer, so no result goes to
        // add; the later housenumber check shows the house number still reaches the saved
        // relative.
        SetAddressHouseActivity house = user.open(SetAddressHouseActivity.class, new Intent().putExtra("houseAddress", home));
        type(house, R.id.et_house, "5-302");
        house.findViewById(R.id.btn_confirm).performClick();
        type(add, R.id.et_tel, "13900139000");
        type(add, R.id.et_sick_history, "高血压");
        type(add, R.id.et_allergymedications, "青霉素");
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
        add.findViewById(R.id.btn_confirm).performClick();
        // Saving is asynchronous; the add screen finishing marks it as done before the stored
        // records are read.
        Wait.until(add::isFinishing);
        assertEquals("母亲", members().get(0).getAsJsonObject().get("relationship").getAsString());
        assertEquals("5-302", members().get(0).getAsJsonObject().get("housenumber").getAsString());

        // With the advance extra, a row click returns the relative as a result, as the checks
        // after the edit show; the plain intent used further down gives the screen where a long
        // press deletes.
        RelativesActivity relatives = user.open(RelativesActivity.class, new Intent().putExtra("advance", true));
        ListView list = (ListView) relatives.findViewById(R.id.lv_relatives);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 1080x1920 to create the row that getChildAt(0) reads.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        // The edit icon only records a start; the test opens that recorded intent itself so the
        // edit screen receives the relative's data.
        AddRelationshipActivity edit = user.open(AddRelationshipActivity.class, shadowOf(relatives).getNextStartedActivity());
        type(edit, R.id.et_tel, "13900139001");
        edit.findViewById(R.id.btn_confirm).performClick();
        Wait.until(edit::isFinishing);
        assertEquals("13900139001", members().get(0).getAsJsonObject().get("phone").getAsString());

        // In advance mode, clicking the row sets RESULT_OK and puts the relative under the "bean"
        // extra.
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(relatives).getResultCode());
        RelativesBean picked = (RelativesBean) shadowOf(relatives).getResultIntent().getSerializableExtra("bean");
        assertEquals("刘母", picked.getName());

        RelativesActivity manage = user.open(RelativesActivity.class, new Intent());
        ListView all = (ListView) manage.findViewById(R.id.lv_relatives);
        Wait.until(() -> all.getAdapter().getCount() == 1);
        // The listener is called directly with a null view; the dialog it opens is then confirmed
        // through tv_sure.
        all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Deletion completes in the background, so the test waits until no members remain.
        Wait.until(() -> members().size() == 0);
    }

    /**
     * Stays null until onDefault runs; the address test waits on that.
     */
    private Object defaultAddress;

    /**
     * Runs only while this test object is registered on the default EventBus; it joins address and
     * house with one space, so address A and house 1-101 give "A 1-101".
     */
    @Subscribe
    public void onDefault(EventMsgDefaultAddress event) {
        defaultAddress = event.getAddress() + " " + event.getHouse();
    }

    @Test
    public void addressesOfARelative() {
        // Creates the relative directly through the backend, giving the address screen a family id
        // to load.
        user.data("user/addfamilymember", "name", "刘父", "phone", "13900139002", "relationship", "父亲");
        String id = members().get(0).getAsJsonObject().get("id").getAsString();
        RelationShipAddressListActivity screen = user.open(RelationShipAddressListActivity.class,
                new Intent().putExtra("familyid", id).putExtra("fromEdit", true));
        // Rows live in the ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv)).getRefreshableView();
        for (String place : new String[]{"望京SOHO", "国贸大厦"}) {
            HouseAddress address = new HouseAddress();
            address.setAddress(place);
            address.setHousenumber("1-101");
            address.setLat("39.9");
            address.setLon("116.4");
            // When no adapter exists yet, the count is taken as 1, so the first post waits for 2
            // entries and the second for 3; the checks then read addresses from position 1.
            int before = list.getAdapter() == null ? 1 : list.getAdapter().getCount();
            // Posting a HouseAddress on the default bus is how each new address reaches this
            // screen.
            EventBus.getDefault().post(address);
            Wait.until(() -> list.getAdapter().getCount() == before + 1);
        }
        // The first address added, at position 1, is expected to be the default.
        assertEquals(1, ((HouseAddress) list.getAdapter().getItem(1)).getIsDefault());
        // Registered only around the checkbox click, so onDefault catches the event it posts;
        // unregistering afterwards keeps the test object off the bus.
        EventBus.getDefault().register(this);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).performClick();
        // Ticking the checkbox on child 2, the second address, makes it the default; both the
        // event and the stored relative must then name it.
        Wait.until(() -> defaultAddress != null);
        EventBus.getDefault().unregister(this);
        assertEquals("国贸大厦 1-101", defaultAddress);
        assertEquals("国贸大厦", members().get(0).getAsJsonObject().get("address").getAsString());

        // Long-pressing position 1 and confirming deletes the first address: the adapter drops
        // from 3 entries to 2, and one address remains stored for the relative.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertTrue(user.data("user/addresslist", "familyid", id).getAsJsonArray("list").size() == 1);
    }
}
