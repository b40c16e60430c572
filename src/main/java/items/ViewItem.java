package items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the settings list. getView binds the row to its group's settings and returns it.
 */
public abstract class ViewItem {

    protected ItemGroup group;

    public ViewItem(ItemGroup group) {
        this.group = group;
    }

    /**
     * Inflates with the settings screen's activity, which the group's settings know once that
     * screen builds the list.
     */
    protected View inflate(int layoutId, ViewGroup root) {
        return LayoutInflater.from(group.settings.stats.getActivity()).inflate(layoutId, root);
    }

    public abstract View getView();
}
