package P;

import O.l_2;
import O.q;
import O.r_2;

import android.net.Uri;

import java.util.Map;

/**
 * Forwards uri and map to q.a, passing this instance along.
 */
public final class a_2 implements r_2 {
    @Override
    public final l_2[] a() {
        return b_2.c();
    }

    @Override
    public l_2[] b(Uri uri, Map map) {
        return q.a(this, uri, map);
    }
}
