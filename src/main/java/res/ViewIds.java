package res;

import com.ixvimex.itavli.R;

/** The app's id resource ids under the names the code reads them by. */
public final class ViewIds {
    public static final int children_alpha_tag = R.id.children_alpha_tag;
}
