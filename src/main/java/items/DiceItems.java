/*
 * Dice settings group: the title row from ItemGroup, then one row inflating the rolling settings
 * layout.
 */
package items;

import res.LayoutIds;

import app.settings.GameSettings;

/** Rolling the dice. */
public class DiceItems extends ItemGroup {

    public DiceItems(GameSettings settings) {
        super(settings, "Dice");
        list.add(new SettingItem(this, LayoutIds.rollingSettingView));
    }
}
