/*
 * Shows a screen with an up arrow and a title, holding a row that opens LogutActivity.
 */
package com.gallano.weidaijia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.gallano.weidaijia.R;

public class AqzxListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqzx_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("安全中心");
        setListeners();
    }

    private void setListeners() {
        // The row only launches the next screen; this activity stays on the back stack beneath it.
        findViewById(R.id.aqzx_logout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AqzxListActivity.this, LogutActivity.class);

                startActivity(intent);
            }
        });
    }
}
