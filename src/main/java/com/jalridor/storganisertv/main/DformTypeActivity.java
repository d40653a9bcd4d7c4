/*
 * Offers two choices that both open DformMenuChooseActivity; they differ only in the "to" extra,
 * "html" or "java", which that screen passes to its pager adapter.
 */
package com.jalridor.storganisertv.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalridor.storganisertv.R;

public class DformTypeActivity extends  Activity{
    TextView tv_html;
    TextView tv_java;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dform_type);
        tv_html = findViewById(R.id.tv_html);
        tv_java = findViewById(R.id.tv_java);

        // This screen is not finished, so Back from the menu returns here to choose again.
        tv_html.setOnClickListener(view -> {
            Intent intent = new Intent(DformTypeActivity.this, DformMenuChooseActivity.class);
            intent.putExtra("to","html");
            startActivity(intent);
        });

        tv_java.setOnClickListener(view -> {
            Intent intent = new Intent(DformTypeActivity.this, DformMenuChooseActivity.class);
            intent.putExtra("to","java");
            startActivity(intent);
        });
    }
}
