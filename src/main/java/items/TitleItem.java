/*
 * Title row of a settings group: inflated once with its title view located, then the stored title
 * set on every getView.
 */
package items;

import res.LayoutIds;

import android.view.View;

import com.ixvimex.itavli.Settings.BO.Views.titleSettingView;

/** The title row of a group. */
public class TitleItem extends ViewItem {

    private final String title;
    private titleSettingView view;

    public TitleItem(ItemGroup group, String title) {
        super(group);
        this.title = title;
    }

    @Override
    public View getView() {
        if (view == null) {
            // The cast fails if the layout's root is not a titleSettingView.
            view = (titleSettingView) inflate(LayoutIds.titleSettingView, null);
            view.findTitleView();
        }
        view.setTitle(title);
        return view;
    }
}
