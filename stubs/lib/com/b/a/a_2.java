/* Stand-in for the file picker library's activity: reads the caller's extras and shows the picker it builds. */
package com.b.a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class a_2 extends AppCompatActivity {

    protected abstract b_2 a(String startPath, int mode, boolean allowMultiple, boolean allowDirCreate,
                             boolean confirmOnly, boolean singleClick);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        a(i.getStringExtra("nononsense.intent.START_PATH"),
                i.getIntExtra("nononsense.intent.MODE", 0),
                i.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false),
                i.getBooleanExtra("nononsense.intent.ALLOW_CREATE_DIR", false),
                false, false).a(this);
    }
}
