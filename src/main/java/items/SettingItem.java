/*
 * One settings row whose layout id the group supplies; getView inflates it once, then on every
 * call checks the root view's type and calls that type's bindSettings with the group's settings.
 */
package items;

import android.view.View;

import com.ixvimex.itavli.Settings.BO.Views.Online.gameOnlineSettingView;
import com.ixvimex.itavli.Settings.BO.Views.animSettingView;
import com.ixvimex.itavli.Settings.BO.Views.fbnameSettingView;
import com.ixvimex.itavli.Settings.BO.Views.infoSettingView;
import com.ixvimex.itavli.Settings.BO.Views.rollingSettingView;

/** A row whose layout's root view binds itself to the settings. */
public class SettingItem extends ViewItem {

    private final int layoutId;
    private View view;

    public SettingItem(ItemGroup group, int layoutId) {
        super(group);
        this.layoutId = layoutId;
    }

    @Override
    public View getView() {
        // Inflated without a parent, so the list that shows the row attaches it.
        if (view == null) {
            view = inflate(layoutId, null);
        }
        // A layout whose root is none of these five types is returned unbound.
        if (view instanceof infoSettingView) {
            ((infoSettingView) view).bindSettings(group.settings);
        } else if (view instanceof fbnameSettingView) {
            ((fbnameSettingView) view).bindSettings(group.settings);
        } else if (view instanceof rollingSettingView) {
            ((rollingSettingView) view).bindSettings(group.settings);
        } else if (view instanceof animSettingView) {
            ((animSettingView) view).bindSettings(group.settings);
        } else if (view instanceof gameOnlineSettingView) {
            ((gameOnlineSettingView) view).bindSettings(group.settings);
        }
        return view;
    }
}
