/*
 * Lists the relationship names from the R.array.relationship resource and returns the one the user
 * taps to the activity that opened this screen. Callers use startActivity, which launches the
 * screen for a result with the given requestCode. The chosen name comes back in the "data" extra
 * with RESULT_OK.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

public class SelectRelationshipActivity extends BaseCommonAcitivty {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        initTitleView();
        initView();
    }

    /**
     * The given data value goes into the "data" extra. This screen never reads it and replaces it
     * when an item is chosen.
     */
    public static void startActivity(Activity activity, String data,
                                     int requestCode) {
        Intent intent = new Intent(activity, SelectRelationshipActivity.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void click(View v) {

    }


    @Override
    protected void initView() {
        listView = (ListView)findViewById(R.id.listView);
        final String[] departments = getResources().getStringArray(R.array.relationship);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, departments);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent as the result, so its other extras go back with the
                // overwritten "data" value.
                Intent intent = getIntent();
                intent.putExtra("data", departments[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void initTitleView(){
        if (showTitleBar()) {
            titleBarView.setTitleText("选择亲人关系");
            // Leaving through the title bar finishes without setResult, so the caller gets
            // RESULT_CANCELED and no data.
            titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }
}
