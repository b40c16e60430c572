/*
 * Maps each layout resource to a constant copied from the generated R class, under the name
 * callers read; settings rows, dialogs, fragments and list rows all resolve here.
 */
package res;

import com.ixvimex.itavli.R;

/** The app's layout resource ids under the names the code reads them by. */
public final class LayoutIds {
    /**
     * Names keep either the snake_case of the layout file or a camelCase form; the spelling here
     * is what callers use.
     */
    public static final int acey_deucey_dialog = R.layout.acey_deucey_dialog;
    public static final int activityRoot = R.layout.activity_root;
    /**
     * The settings row layouts animSettingView, fbnameSettingView, gameOnlineSettingView,
     * infoSettingView and rollingSettingView are inflated by SettingItem, which picks the binding
     * from the root view's class, so each layout's root must be the matching view type or the row
     * stays unbound.
     */
    public static final int animSettingView = R.layout.anim_setting_view;
    public static final int betDialog = R.layout.bet_dialog;
    public static final int board_view_activity = R.layout.board_view_activity;
    public static final int chat_dialog = R.layout.chat_dialog;
    public static final int coinsPurchaseRow = R.layout.coins_purchase_row;
    public static final int coinsVideoRow = R.layout.coins_video_row;
    public static final int cp_fragment_boardview = R.layout.cp_fragment_boardview;
    public static final int dialogPlayerGames = R.layout.dialog_player_games;
    public static final int dialogPlayerProfile = R.layout.dialog_player_profile;
    public static final int fbnameSettingView = R.layout.fbname_setting_view;
    public static final int game_play_fragment = R.layout.game_play_fragment;
    public static final int gameListFragment = R.layout.game_list_fragment;
    public static final int gameOnlineSettingView = R.layout.game_online_setting_view;
    public static final int gameSetup = R.layout.game_setup;
    public static final int gameView = R.layout.game_view;
    public static final int gameViewTournament = R.layout.game_view_tournament;
    /**
     * GameSwitchItem inflates this once per game and casts the root to genericOnlineSettingView,
     * so the layout's root must be that class.
     */
    public static final int genericOnlineSettingView = R.layout.generic_online_setting_view;
    public static final int getCoinsDialog = R.layout.get_coins_dialog;
    public static final int infoSettingView = R.layout.info_setting_view;
    public static final int instruction_dialog = R.layout.instruction_dialog;
    public static final int matchLengthDialog = R.layout.match_length_dialog;
    public static final int menu_dialog = R.layout.menu_dialog;
    public static final int menu_playing_dialog = R.layout.menu_playing_dialog;
    public static final int menuWatchDialog = R.layout.menu_watch_dialog;
    public static final int onlinePlayerItem = R.layout.online_player_item;
    public static final int onlinePlayersFragment = R.layout.online_players_fragment;
    public static final int playerStatsFragment = R.layout.player_stats_fragment;
    public static final int playing_bet_view = R.layout.playing_bet_view;
    public static final int question_dialog = R.layout.question_dialog;
    public static final int rollingSettingView = R.layout.rolling_setting_view;
    public static final int rowLoadMore = R.layout.row_load_more;
    public static final int rowPlayerGame = R.layout.row_player_game;
    public static final int scoreDialog = R.layout.score_dialog;
    public static final int scoreWatchDialog = R.layout.score_watch_dialog;
    public static final int statisticsDialog = R.layout.statistics_dialog;
    public static final int statsRow = R.layout.stats_row;
    public static final int switchSettingWebView = R.layout.switch_setting_web_view;
    /**
     * TitleItem casts this layout's root to titleSettingView; it heads every ItemGroup.
     */
    public static final int titleSettingView = R.layout.title_setting_view;
    public static final int wait_dialog = R.layout.wait_dialog;
    public static final int webAccountSettingView = R.layout.web_account_setting_view;
    /**
     * These three sit after the alphabetical run; the order has no effect, since each field stands
     * alone.
     */
    public static final int gameStats = R.layout.game_stats;
    public static final int mainMenu = R.layout.main_menu;
    public static final int watchLiveGames = R.layout.watch_live_games;
}
