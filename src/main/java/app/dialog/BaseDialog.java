package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs. Each subclass shows itself through its own showXxx(FragmentManager)
 * method, which passes the tag it is known by.
 */
public class BaseDialog extends DialogFragment {

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /**
     * Sets the text of a text view or button, and hides the view when the text is null or empty.
     */
    protected static TextView showText(View rootView, int viewId, String text) {
        TextView view = (TextView) rootView.findViewById(viewId);
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Lets the layout's own background show instead of the default dialog frame.
     */
    protected void clearWindowBackground() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
