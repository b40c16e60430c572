/*
 * Holds the on-screen pieces for two colors in parallel lists and moves, shows, hides and selects
 * them. setUp must run first: it fills chips and collectedChips with 30 views each, the first 15
 * for color 0 and the next 15 for color 1, plus 26 stacks and 24 hidden counters. It also records
 * each chip's id in chipNames at the same position as its view. Name-based methods find a slot
 * with chipNames.indexOf and then read chips at that slot, so the two lists must stay aligned.
 * Views are positioned through layout margins until myApp.isScreenReady() is true, and through
 * view X/Y after that.
 */
package app.board;

import app.game.CircleTextView;
import app.game.GameUtils;
import app.norlevio.model.CheckIconView;
import app.norlevio.model.FlyingImageView;
import app.norlevio.model.SmallImageView;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

public class ChipBoard {

    /**
     * Flat list of 30 chip views after setUp, where slot = position within color + 15 * color, so
     * slot 17 is the third chip of color 1.
     */
    public ArrayList chips = new ArrayList<FlyingImageView>();
    public ArrayList collectedChips = new ArrayList<SmallImageView>();
    public ArrayList chipStacks = new ArrayList<CheckIconView>();
    /**
     * Ids of the chips in the same order as chips; indexOf here gives the slot to read from chips.
     */
    public ArrayList chipNames;
    public ArrayList counters = new ArrayList<CircleTextView>();
    /**
     * Indexed by color 0 or 1 and appended to the view name prefixes in setUp.
     */
    public String[] colors = new String[] {"black", "white"};

    public ChipBoard() {

        this.chipNames = new ArrayList<String>();
    }

    /**
     * Clears every list first, so calling it again rebuilds the board instead of appending a
     * second set of 30 chips.
     */
    public void setUp(Context context) {

        //Reset Collected Chips
        this.collectedChips.clear();
        //Reset Chips
        this.chips.clear();
        //Reset chip stacks
        this.chipStacks.clear();
        //Reset counters
        this.counters.clear();
        // Reset chip ID names
        this.chipNames.clear();

        //Initial Creation of Chips
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 15; j++) {
                // For example, i = 1 and j = 2 give index 17; each color fills 15 consecutive
                // slots.
                int index = j + 15 * i;
                FlyingImageView chip = new FlyingImageView(("chip" + this.colors[i]), i, index, context);
                this.chips.add(chip);
                // Added right after its view so chipNames and chips share positions.
                this.chipNames.add(chip.id);
                SmallImageView achip = new SmallImageView(("collectedchip" + this.colors[i]), i, index, context);
                this.collectedChips.add(achip);
            }
        }

        //Initial Creation of Chipstacks
        for (int i = 0; i < 26; i++) {
            CheckIconView chipStack = new CheckIconView(context);
            this.chipStacks.add(chipStack);
        }

        //Initial Creation of counters
        Context appContext = myApp.getAppContext();
        PointF origin = new PointF(0, 0);
        for (int i = 0; i < 24; i++) {
            CircleTextView counter = new CircleTextView(appContext, origin);
            counter.setVisibility(View.GONE);
            this.counters.add(counter);
        }
    }

    public void hideStacks() {
        for (int i = 0; i < this.chipStacks.size(); i++) {
            CheckIconView checkImage = (CheckIconView) this.chipStacks.get(i);
            checkImage.setVisibility(View.GONE);
            this.chipStacks.set(i, checkImage);
        }
    }

    public void hideCollectedChips() {
        for (int i = 0; i < this.collectedChips.size(); i++) {
            SmallImageView smallImage = (SmallImageView) this.collectedChips.get(i);
            smallImage.setVisibility(View.GONE);
            this.collectedChips.set(i, smallImage);
        }
    }

    public void hideCounters() {
        for (int i = 0; i < this.counters.size(); i++) {
            CircleTextView imageView = (CircleTextView) this.counters.get(i);
            imageView.setVisibility(View.GONE);
            this.counters.set(i, imageView);
        }
    }

    /**
     * The name must be present: an unknown name gives index -1, and get(-1) throws
     * IndexOutOfBoundsException.
     */
    public void hideChip(String chipName) {
        int index = this.chipNames.indexOf(chipName);
        FlyingImageView chip = (FlyingImageView) this.chips.get(index);
        chip.setVisibility(View.GONE);
        this.chips.set(index, chip);
    }

    /**
     * Gathers, in list order, the collected chips whose index field equals color, then hides the
     * index-th of those; unlike showCollectedChip it does not check the range, so an index outside
     * that filtered list throws.
     */
    public void hideCollectedChip(int color, int index) {
        ArrayList collectedChips = new ArrayList<SmallImageView>(15);
        for (int j = 0; j < this.collectedChips.size(); j++) {
            SmallImageView chip = (SmallImageView) this.collectedChips.get(j);
            if (chip.index == color) {
                collectedChips.add(chip);
            }
        }
        SmallImageView collectedChip = (SmallImageView) collectedChips.get(index);
        // Maps the filtered entry back to its slot in the full list.
        int indexOfImage = this.collectedChips.indexOf(collectedChip);
        collectedChip.setVisibility(View.GONE);
        this.collectedChips.set(indexOfImage, collectedChip);
    }

    /**
     * index counts within the player's own 15 chips, read through getChips, and the result is that
     * chip's selected field.
     */
    public boolean isChipSelected(int playerIdx, int index) {
        FlyingImageView img = (FlyingImageView) (this.getChips(playerIdx).get(index));
        if (img.selected) {
            return true;
        }
        return false;
    }

    //Reset Selection und visibility on all
    public void resetChips() {
        for (int i = 0; i < this.chips.size(); i++) {
            FlyingImageView chip = (FlyingImageView) this.chips.get(i);
            chip.setVisibility(View.VISIBLE);
            chip.selected = false;
            this.chips.set(i, chip);
        }
    }

    /**
     * chipVacs is read by the same slot as chips and must hold at least as many FlyingImageView
     * entries; each entry supplies the hidden flag, the bounds whose left and top become the
     * position, and the selected flag.
     */
    public void applyChipStates(ArrayList chipVacs) {
        for (int i = 0; i < this.chips.size(); i++) {
            FlyingImageView chip = (FlyingImageView) this.chips.get(i);
            FlyingImageView chipVac = (FlyingImageView) chipVacs.get(i);
            if (chipVac.hidden) {
                chip.setVisibility(View.GONE);
            } else {
                chip.setVisibility(View.VISIBLE);
            }

            // Before the screen is ready, the position goes into FrameLayout margins with top-left
            // gravity, truncated to int (a left of 12.7 becomes 12), and the size comes from the
            // view's current width and height; after that, setX and setY are used.
            if (!myApp.isScreenReady()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(chip.getWidth(), chip.getHeight());
                layoutParams.leftMargin = (int) (chipVac.bounds.left);
                layoutParams.topMargin = (int) (chipVac.bounds.top);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                chip.setLayoutParams(layoutParams);
            } else {
                chip.setX(chipVac.bounds.left);
                chip.setY(chipVac.bounds.top);
            }
            chip.selected = chipVac.selected;
            this.chips.set(i, chip);
        }
    }

    /**
     * Works like applyChipStates for collected chips, except that selection is not copied.
     */
    public void applyCollectedChipStates(ArrayList collectedChipVacs) {
        for (int i = 0; i < this.collectedChips.size(); i++) {
            SmallImageView chip = (SmallImageView) this.collectedChips.get(i);
            SmallImageView chipVac = (SmallImageView) collectedChipVacs.get(i);
            if (chipVac.hidden) {
                chip.setVisibility(View.GONE);
            } else {
                chip.setVisibility(View.VISIBLE);
            }

            if (!myApp.isScreenReady()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(chip.getWidth(), chip.getHeight());
                layoutParams.leftMargin = (int) (chipVac.bounds.left);
                layoutParams.topMargin = (int) (chipVac.bounds.top);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                chip.setLayoutParams(layoutParams);
            } else {
                chip.setX(chipVac.bounds.left);
                chip.setY(chipVac.bounds.top);
            }
            this.collectedChips.set(i, chip);
        }
    }


    /* -------------------- NON MUTATING FUNCTIONS --------------------*/

    public FlyingImageView findChip(String chipName) {
        // Returns null for an empty or unknown name instead of throwing, unlike the other name
        // lookups.
        if (chipName.length() == 0) {
            return null;
        }
        int index = this.chipNames.indexOf(chipName);
        if (index == -1) {
            return null;
        }
        return (FlyingImageView) this.chips.get(index);
    }

    /**
     * Returns a new list of the views in slots playerIdx*15 up to but not including
     * (playerIdx+1)*15, so player 1 gets slots 15 to 29; only 0 and 1 are in range.
     */
    public ArrayList getChips(int playerIdx) {
        ArrayList chips = new ArrayList<FlyingImageView>(15);
        for (int i = playerIdx * 15; i < (playerIdx + 1) * 15; i++) {
            chips.add((FlyingImageView) this.chips.get(i));
        }
        return chips;
    }

    /**
     * Keeps, in the order of names, the ids of chips whose index field equals playerIdx; every
     * name must exist in chipNames, or the lookup throws.
     */
    public ArrayList getNamesOfColor(int playerIdx, ArrayList names) {
        ArrayList namesOfColor = new ArrayList<String>();
        for (int i = 0; i < names.size(); i++) {
            Object name = names.get(i);
            int index = chipNames.indexOf(name);
            FlyingImageView chip = (FlyingImageView) this.chips.get(index);
            if (chip.index == playerIdx) {
                namesOfColor.add(chip.id);
            }
        }
        return namesOfColor;
    }

    /**
     * Takes the same 15-slot slice as getChips, from collectedChips.
     */
    public ArrayList getCollectedChips(int playerIdx) {
        ArrayList collectedChips = new ArrayList<SmallImageView>(15);
        for (int i = playerIdx * 15; i < (playerIdx + 1) * 15; i++) {
            collectedChips.add((SmallImageView) this.collectedChips.get(i));
        }
        return collectedChips;
    }

    /**
     * Measures the chip's current rectangle through GameUtils.getViewRect; the name must exist.
     */
    public RectF getChipBounds(String chipName) {
        int index = this.chipNames.indexOf(chipName);
        FlyingImageView chip = (FlyingImageView) this.chips.get(index);
        GameUtils utils = new GameUtils();
        RectF chipRect = utils.getViewRect(chip);
        return chipRect;
    }

    /* -------------------- MUTATING FUNCTIONS --------------------*/

    public void showStack(int i) {
        CheckIconView chipStack = (CheckIconView) this.chipStacks.get(i);
        chipStack.setVisibility(View.VISIBLE);
        this.chipStacks.set(i, chipStack);
    }

    /**
     * Filters the same way as hideCollectedChip, but an index below 0 or past the end of the
     * filtered list is ignored.
     */
    public void showCollectedChip(int color, int index) {
        ArrayList collectedChips = new ArrayList<SmallImageView>(15);
        for (int j = 0; j < this.collectedChips.size(); j++) {
            SmallImageView chip = (SmallImageView) this.collectedChips.get(j);
            if (chip.index == color) {
                collectedChips.add(chip);
            }
        }
        if (collectedChips.size() > index && index > -1) {
            SmallImageView collectedChip = (SmallImageView) collectedChips.get(index);
            int indexOfImage = this.collectedChips.indexOf(collectedChip);
            collectedChip.setVisibility(View.VISIBLE);
            this.collectedChips.set(indexOfImage, collectedChip);
        }
    }

    /**
     * Uses the view's isSelected and setSelected state rather than the selected field, and
     * invalidate asks for a redraw of each chip that changed.
     */
    public void clearSelection() {
        for (int i = 0; i < this.chips.size(); i++) {
            FlyingImageView chip = (FlyingImageView) this.chips.get(i);
            if (chip.isSelected()) {
                chip.setSelected(false);
                chip.invalidate();
            }
        }
    }

    /**
     * playerIdx picks the stack slot directly, and the same margin-or-translation rule as
     * applyChipStates decides how pos is applied.
     */
    public void moveStack(PointF pos, int playerIdx) {
        CheckIconView stack = (CheckIconView) this.chipStacks.get(playerIdx);
        if (! myApp.isScreenReady()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stack.getWidth(), stack.getHeight());
            layoutParams.leftMargin = (int) (pos.x);
            layoutParams.topMargin = (int) (pos.y);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            stack.setLayoutParams(layoutParams);
        } else {
            stack.setX(pos.x);
            stack.setY(pos.y);
        }
        this.chipStacks.set(playerIdx, stack);
    }

    /**
     * Sets all 15 chips of the player to chip.getImage() and their 15 collected chips to
     * chip.getCollectedImage().
     */
    public void setChipImages(Chip chip, int playerIdx) {
        ArrayList chips = new ArrayList<FlyingImageView>(this.getChips(playerIdx));
        for (int j = 0; j < chips.size(); j++) {
            FlyingImageView cView = (FlyingImageView) chips.get(j);
            cView.setImageWithName(chip.getImage());
        }

        ArrayList collectedChips = new ArrayList<SmallImageView>(this.getCollectedChips(playerIdx));
        for (int j = 0; j < collectedChips.size(); j++) {
            SmallImageView cView = (SmallImageView) collectedChips.get(j);
            cView.setImageWithName(chip.getCollectedImage());
        }
    }

    /**
     * Picks counter playerIdx and positions it at pos the same way moveStack does.
     */
    public void moveCounter(PointF pos, int playerIdx) {
        CircleTextView counter = (CircleTextView) this.counters.get(playerIdx);
        if (! myApp.isScreenReady()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(counter.getWidth(), counter.getHeight());
            layoutParams.leftMargin = (int) (pos.x);
            layoutParams.topMargin = (int) (pos.y);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            counter.setLayoutParams(layoutParams);
        } else {
            counter.setX(pos.x);
            counter.setY(pos.y);
        }
        this.counters.set(playerIdx, counter);
    }


    /**
     * A count above zero shows the counter with that number as its text; zero or a negative count
     * hides it.
     */
    public void setCounter(int playerIdx, int n) {
        CircleTextView counter = (CircleTextView) this.counters.get(playerIdx);
        if (n > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(n));
        } else {
            counter.setVisibility(View.GONE);
        }
        this.counters.set(playerIdx, counter);
    }

    /**
     * Only the left and top of rect are used; the chip keeps its current width and height.
     */
    public void moveChip(RectF rect, String chipName) {
        int index = this.chipNames.indexOf(chipName);
        FlyingImageView chip = (FlyingImageView) this.chips.get(index);
        if (! myApp.isScreenReady()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(chip.getWidth(), chip.getHeight());
            layoutParams.leftMargin = (int) (rect.left);
            layoutParams.topMargin = (int) (rect.top);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            chip.setLayoutParams(layoutParams);

        } else {
            chip.setX(rect.left);
            chip.setY(rect.top);
        }
        this.chips.set(index, chip);
    }

    // Replaces the chips of the given player, starting at that player's first slot
    public void setChips(ArrayList chipList, int playerIdx) {
        for (int i = 0; i < chipList.size(); i++) {
            FlyingImageView chip = (FlyingImageView)chipList.get(i);
            this.chips.set(playerIdx * 15 + i, chip);
        }
    }

    /**
     * A null Boolean throws on unboxing, and the name must exist.
     */
    public void setChipSelected(Boolean selected, String chipName) {
        int index = this.chipNames.indexOf(chipName);
        FlyingImageView chip = (FlyingImageView) this.chips.get(index);
        chip.selected = selected.booleanValue();
        this.chips.set(index, chip);
    }

}
