// Stand-in for the support library's short name of the AppCompat activity: hands on to
// android.support.v7.app.AppCompatActivity (support 25.3.1).
package android.support.v7.a;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class l extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public FragmentManager e() {
        return getSupportFragmentManager();
    }

    public a f() {
        return new a(getSupportActionBar());
    }
}
