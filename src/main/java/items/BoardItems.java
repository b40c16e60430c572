package items;

import android.view.View;

import app.game.GameType;
import app.settings.GameSettings;

import settings.web.SwitchSettingHolder;
import settings.web.WebAccountSettingHolder;

/**
 * The games the player plays online, and the web account their choice can be downloaded from.
 * The login form shows only while the web account switch is on.
 */
public class BoardItems extends ItemGroup {

    private final WebAccountSettingHolder webAccount;

    public BoardItems(GameSettings settings) {
        super(settings, "Games");
        list.add(new SwitchSettingHolder(this));
        webAccount = new WebAccountSettingHolder(this);
        list.add(webAccount);
        for (GameType game : GameType.values()) {
            list.add(new GameSwitchItem(this, game));
        }
        setWebAccountEnabled(settings.showHints);
    }

    public void setWebAccountEnabled(boolean enabled) {
        webAccount.getView().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh() {
        super.refresh();
        setWebAccountEnabled(settings.showHints);
    }
}
