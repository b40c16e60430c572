/*
 * Shows a switch for the web-account setting. getView binds it with a checked state that needs
 * showHints on and a non-empty token, and toggles come back through onChanged.
 */
package settings.web;

import res.LayoutIds;

import android.view.View;

import com.ixvimex.itavli.Settings.BO.Views.Web.SwitchSettingWebView;

import items.ViewItem;

import items.BoardItems;
import items.ItemGroup;

public class SwitchSettingHolder extends ViewItem implements SwitchSettingWebView.SwitchCallback {

    private SwitchSettingWebView switchView = (SwitchSettingWebView) inflate(LayoutIds.switchSettingWebView, null);
    public SwitchSettingHolder(ItemGroup group) {
        super(group);
    }

    @Override
    public void onChanged(boolean enabled) {
        // Stores the flag and passes it on to the group. The cast requires the owning group to be
        // a BoardItems, or a ClassCastException is thrown.
        group.settings.showHints = enabled;
        ((BoardItems)group).setWebAccountEnabled(enabled);
    }

    @Override
    public View getView() {
        switchView.bindSettings(group.settings, "Connect to your Web Account",
                "Enable this to download your Settings from your Web Account", this,
                group.settings.showHints && group.settings.token != null && group.settings.token.length() != 0);
    return switchView;
}

}
