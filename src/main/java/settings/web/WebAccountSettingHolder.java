/*
 * Shows the web-account credential view. It fills the view with the stored tokens only when
 * showHints is on and the primary token is non-empty, and with empty strings otherwise.
 */
package settings.web;

import res.LayoutIds;

import android.view.View;

import com.ixvimex.itavli.Settings.BO.Views.Web.WebAccountSettingView;

import items.ViewItem;

import items.ItemGroup;

public class WebAccountSettingHolder extends ViewItem {

    private WebAccountSettingView view = (WebAccountSettingView) inflate(LayoutIds.webAccountSettingView, null);

    public WebAccountSettingHolder(ItemGroup group) {
        super(group);
    }

    @Override
    public View getView() {


         /* In case the token has not been set
     * don't take the stored values. **/
        if (group.settings.showHints && group.settings.token != null && group.settings.token.length() != 0) {
            // This is the same condition as the checked state in SwitchSettingHolder, so stored
            // credentials appear exactly when that switch shows as on.
            view.setCredentials(group.settings, group.settings.token, group.settings.secondaryToken);
        } else {
            view.setCredentials(group.settings, "", "");
        }
        return view;
    }

}
