/*
 * Maps each drawable resource to a constant copied from the generated R class, under the name the
 * code reads it by. As long as callers read these fields, a renamed drawable file needs only the
 * right-hand side changed here.
 */
package res;

import com.ixvimex.itavli.R;

/** The app's drawable resource ids under the names the code reads them by. */
public final class DrawableIds {
    /**
     * Names mix camelCase and the resource's own snake_case form; callers must use the spelling
     * exactly as written.
     */
    public static final int aceyDeuceyThumb = R.drawable.acey_deucey_thumb;
    public static final int achieveBackground = R.drawable.achieve_background;
    /**
     * Field B holds R.drawable.b; field names are case-sensitive identifiers, so B, C, k and s
     * must be spelled exactly as declared.
     */
    public static final int B = R.drawable.b;
    public static final int backButtonImage = R.drawable.back_button_image;
    public static final int board_background = R.drawable.board_background;
    public static final int buttonBackground = R.drawable.button_background;
    public static final int C = R.drawable.c;
    public static final int cell_seg_control_active = R.drawable.cell_seg_control_active;
    public static final int cell_seg_control_inactive = R.drawable.cell_seg_control_inactive;
    public static final int chooseGameBackground = R.drawable.choose_game_background;
    public static final int closeImage = R.drawable.close_image;
    public static final int decorBackground = R.drawable.decor_background;
    public static final int decorBackgroundAlt = R.drawable.decor_background_alt;
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int doubling_cube = R.drawable.doubling_cube;
    public static final int fevgaThumb = R.drawable.fevga_thumb;
    public static final int game_play_background = R.drawable.game_play_background;
    public static final int headerBackground = R.drawable.header_background;
    public static final int k = R.drawable.k;
    public static final int khacapuriThumb = R.drawable.khacapuri_thumb;
    public static final int longGammonThumb = R.drawable.long_gammon_thumb;
    public static final int menu_background = R.drawable.menu_background;
    public static final int menu_playing_background = R.drawable.menu_playing_background;
    public static final int nackgammonThumb = R.drawable.nackgammon_thumb;
    public static final int plakotoThumb = R.drawable.plakoto_thumb;
    public static final int playBackground = R.drawable.play_background;
    public static final int portesThumb = R.drawable.portes_thumb;
    public static final int replayBackground = R.drawable.replay_background;
    public static final int rootBackground = R.drawable.root_background;
    public static final int s = R.drawable.s;
    public static final int setupLowerImage = R.drawable.setup_lower_image;
    public static final int setupPanelImage = R.drawable.setup_panel_image;
    public static final int tawlaThumb = R.drawable.tawla_thumb;
    /**
     * The class holds only static constants, so they are read without an instance.
     */
    public static final int tournamentThumb = R.drawable.tournament_thumb;
}
