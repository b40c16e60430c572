// Stand-in for androidx.appcompat.app.AppCompatActivity: the code uses nothing of AppCompat itself,
// only the FragmentActivity it is.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
