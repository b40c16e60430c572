/*
 * Animation settings group: the title row from ItemGroup, then one row inflating the animation
 * settings layout.
 */
package items;

import res.LayoutIds;

import app.settings.GameSettings;

/** Chip and dice speed. */
public class AnimationItems extends ItemGroup {

    public AnimationItems(GameSettings settings) {
        super(settings, "Animation");
        list.add(new SettingItem(this, LayoutIds.animSettingView));
    }
}
