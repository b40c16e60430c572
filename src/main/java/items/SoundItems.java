/*
 * Settings group titled Facebook: the title row from ItemGroup, then one row inflating
 * fbnameSettingView's layout.
 */
package items;

import res.LayoutIds;

import app.settings.GameSettings;

/** Use of the Facebook name. */
public class SoundItems extends ItemGroup {

    public SoundItems(GameSettings settings) {
        super(settings, "Facebook");
        list.add(new SettingItem(this, LayoutIds.fbnameSettingView));
    }
}
