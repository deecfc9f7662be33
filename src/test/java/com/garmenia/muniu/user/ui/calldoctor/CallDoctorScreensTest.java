package com.garmenia.muniu.user.ui.calldoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CallDoctorScreensTest {
    private SignedIn user;

    @Before
    public void signIn() throws Exception {
        user = new SignedIn("13800138000");
    }

    @After
    public void stop() {
        user.stop();
    }

    @Test
    public void doctorsNearAPointAndAPlaceFoundBySearch() {
        Intent far = new Intent(user.context, NearDoctorsActivity.class).putExtra("lat", 23.13).putExtra("lng", 113.26);
        NearDoctorsActivity screen = Robolectric.buildActivity(NearDoctorsActivity.class, far).setup().get();
        View noService = screen.findViewById(R.id.tv_noservice);
        Wait.until(() -> noService.getVisibility() == View.VISIBLE);

        EditText search = (EditText) screen.findViewById(R.id.ev_search);
        search.setText("朝阳医院");
        ListView places = (ListView) screen.findViewById(R.id.lv_address);
        Wait.until(() -> places.getAdapter().getCount() > 0);
        assertEquals("朝阳医院", ((PoiItem) places.getAdapter().getItem(0)).getTitle());
        shadowOf(places).performItemClick(0);
        Wait.until(() -> noService.getVisibility() == View.GONE);
    }

    @Test
    public void symptomTextComesBackWithResultCode98() {
        DescribeSymptomActivity screen = Robolectric.buildActivity(DescribeSymptomActivity.class,
                new Intent(user.context, DescribeSymptomActivity.class).putExtra("text", "头痛")).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.et_symtom);
        assertEquals("头痛", text.getText().toString());
        text.setText("头痛，发烧38度");
        screen.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(98, shadow.getResultCode());
        assertEquals("头痛，发烧38度", shadow.getResultIntent().getStringExtra("text"));
        assertEquals(0, shadow.getResultIntent().getIntExtra("voiceLen", -1));
    }
}
