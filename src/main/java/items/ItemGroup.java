package items;

import app.settings.GameSettings;

import java.util.ArrayList;

/**
 * A titled group of rows of the settings list.
 */
public class ItemGroup {

    public GameSettings settings;
    protected ArrayList<ViewItem> list = new ArrayList<>();

    public ItemGroup(GameSettings settings, String title) {
        this.settings = settings;
        list.add(new TitleItem(this, title));
    }

    public ArrayList getList() {
        return list;
    }

    /** Binds every row again, after the settings changed outside the rows. */
    public void refresh() {
        for (ViewItem item : list) {
            item.getView();
        }
    }
}
