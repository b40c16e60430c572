/*
 * Binds one game's on/off row to a boolean field of the shared GameSettings. getView inflates the
 * generic online setting view once, then on every call rebinds it with the game's display name,
 * this item as callback and the field's current value. When the view reports a change, onChanged
 * writes the same field that isOn reads, so the two switches must stay in step, game for game.
 */
package items;

import res.LayoutIds;

import android.view.View;

import app.game.GameType;
import app.settings.GameSettings;

import com.ixvimex.itavli.Settings.BO.Views.Online.genericOnlineSettingView;

/**
 * On/off row for one game the player plays online. Each game is kept in the settings flag that
 * buildRequestData sends under that game's name.
 */
public class GameSwitchItem extends ViewItem implements genericOnlineSettingView.GenericCallback {

    private final GameType game;
    /**
     * Inflated on the first getView and reused afterwards, so ItemGroup.refresh only rebinds it.
     */
    private genericOnlineSettingView view;

    public GameSwitchItem(ItemGroup group, GameType game) {
        super(group);
        this.game = game;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = (genericOnlineSettingView) inflate(LayoutIds.genericOnlineSettingView, null);
        }
        // Rebinding on each call lets the row show a flag that changed outside it.
        view.bindSettings(group.settings, GameType.getName(game, view.getContext()), this, isOn(group.settings));
        return view;
    }

    private boolean isOn(GameSettings s) {
        // Any GameType without a case falls to showTutorial, so two such games would toggle
        // together.
        switch (game) {
            case Portes: return s.allowUndo;
            case Plakoto: return s.highlightLegalMoves;
            case Fevga: return s.confirmMoves;
            case Norlevio: return s.useClock;
            case AceyDeuceyAmerican: return s.useCounter;
            case AceyDeuceyEuropean: return s.showPips;
            case Nackgammon: return s.showNames;
            case Tawla31: return s.showDice;
            case Gioul: return s.showLog;
            case Moultezim: return s.showDoubling;
            case RussianNarde: return s.allowBeaver;
            case LongGammon: return s.allowCrawford;
            case PlakotoExpress: return s.allowJacoby;
            case Khacapuri: return s.allowBlitz;
            case ModernPortes: return s.allowDoubling;
            default: return s.showTutorial;
        }
    }

    @Override
    public void onChanged(boolean on) {
        GameSettings s = group.settings;
        // Must map each game to the same field as isOn, or the row would show one flag and write
        // another.
        switch (game) {
            case Portes: s.allowUndo = on; break;
            case Plakoto: s.highlightLegalMoves = on; break;
            case Fevga: s.confirmMoves = on; break;
            case Norlevio: s.useClock = on; break;
            case AceyDeuceyAmerican: s.useCounter = on; break;
            case AceyDeuceyEuropean: s.showPips = on; break;
            case Nackgammon: s.showNames = on; break;
            case Tawla31: s.showDice = on; break;
            case Gioul: s.showLog = on; break;
            case Moultezim: s.showDoubling = on; break;
            case RussianNarde: s.allowBeaver = on; break;
            case LongGammon: s.allowCrawford = on; break;
            case PlakotoExpress: s.allowJacoby = on; break;
            case Khacapuri: s.allowBlitz = on; break;
            case ModernPortes: s.allowDoubling = on; break;
            default: s.showTutorial = on; break;
        }
    }
}
