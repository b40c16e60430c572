/*
 * General settings group: the title row from ItemGroup, then one row inflating the online game
 * settings layout.
 */
package items;

import res.LayoutIds;

import app.settings.GameSettings;

/** Online play and mobile data. */
public class GeneralItems extends ItemGroup {

    public GeneralItems(GameSettings settings) {
        super(settings, "General");
        list.add(new SettingItem(this, LayoutIds.gameOnlineSettingView));
    }
}
