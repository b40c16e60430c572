package items;

import res.LayoutIds;

import app.settings.GameSettings;

/** Name, chip colours, avatar and social login. */
public class ChipItems extends ItemGroup {

    public ChipItems(GameSettings settings) {
        super(settings, "Player");
        list.add(new SettingItem(this, LayoutIds.infoSettingView));
    }
}
