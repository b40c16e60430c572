package res;

import com.ixvimex.itavli.R;

/** The app's style resource ids under the names the code reads them by. */
public final class ResStyle {
    public static final int dialogTheme = R.style.dialogTheme;
}
