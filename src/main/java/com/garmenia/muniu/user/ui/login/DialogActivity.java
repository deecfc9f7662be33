/*
 * Shows a confirmation dialog whose title, message and type come from the launching intent, and
 * reports the user's choice through a "dialogback" broadcast that carries a type extra. Confirm
 * sends back the type it received. Cancel sends a report only for the install type.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.xmpp.service.BackgroundService;

/**
 * 后台服务的确认框：确定时以 "dialogback" 广播带回 type；取消安装时带回 installapkcancle
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Kept so that onClick can send it back. It is null if the intent carried no type extra.
        type = getIntent().getStringExtra(BackgroundService.TYPE);
        setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            sendBroadcast(new Intent("dialogback").putExtra(BackgroundService.TYPE, type));
        } else if (BackgroundService.INSTALLAPK.equals(type)) {
            // Cancelling any other type sends no broadcast, and the dialog simply closes.
            sendBroadcast(new Intent("dialogback").putExtra(BackgroundService.TYPE, BackgroundService.INSTALLAPKCANCLE));
        }
        finish();
    }
}
