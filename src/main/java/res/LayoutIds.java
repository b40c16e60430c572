package res;

import com.ixvimex.itavli.R;

/** The app's layout resource ids under the names the code reads them by. */
public final class LayoutIds {
}
