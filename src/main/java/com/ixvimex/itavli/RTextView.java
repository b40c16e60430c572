package com.ixvimex.itavli;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that sets its text size to the largest whole pixel size, between minTextSize and
 * requestedTextSize, at which the current text fits inside the content area.
 */
public class RTextView extends TextView {

	/** Cache of the bounds RectF values to optimize performance of the autofit algorithm. */
    private RectF availableBounds;

    /** Fitted text sizes, keyed by text length. */
    private SparseIntArray textSizeCache;

    /** Lower bound for the minimum text size to scale to; used by the autofit algorithm. */
    private float minTextSize = 4.0F;

    /** Flag for caching fitted text sizes by text length. */
    private boolean useCache = true;

    /** Stored value of original text size. */
    private float requestedTextSize;

    /** The Paint instance used to measure text bounds; used by the autofit algorithm. */
    private TextPaint workPaint;

    /** The layout width. */
    private int layoutWidth;

    /** The max lines. */
    private int maxLines;

    /** Height used when the measured height is negative. */
    private int fallbackHeight;

    /** Width used when the measured width is negative. */
    private int fallbackWidth;

    /** Cached float values for bounds RectF measurement. */
    private RectF measuredBounds = new RectF();

    /** Cached float values for line spacing multiplier and additive. */
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;

    /** Flag which indicates if the the autofit algorithm has been initialized. */
    private boolean ready;

    /**
     * Returns -1 when the text fits at the given size and 1 when it does not; it never returns 0,
     * so the binary search always runs until its bounds cross.
     */
    final private SizeTester sizeTester = new SizeTester() {
        public int fits(int size, RectF rectFL) {
            workPaint.setTextSize(size);

            // Manages multi-line
            String text = getText().toString();
            int expectedLines;

            // -1 means no line limit and takes the StaticLayout path below; only exactly 1 is
            // measured as a single unwrapped line.
            expectedLines = getMaxLines();

            if (expectedLines == 1) {
                // Single line: the height is one line of font spacing and the width is the whole
                // text, with no wrapping.
                measuredBounds.bottom = workPaint.getFontSpacing();
                measuredBounds.right = workPaint.measureText(text);
            } else {
                // Multi-line, start using StaticLayout
                StaticLayout layout = new StaticLayout(text, workPaint,
                        layoutWidth, Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMultiplier, lineSpacingExtra, true);

                // Kill if we have too many lines.
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    // More lines than allowed counts as too big, whatever the measured bounds.
                    return 1;
                }
                measuredBounds.bottom = layout.getHeight();
                // Widest wrapped line; each width is truncated to int, so 120.7 px is counted as
                // 120.
                int biggestWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (biggestWidth < layout.getLineWidth(i)) {
                        biggestWidth = (int)layout.getLineWidth(i);
                    }
                }
                measuredBounds.right = biggestWidth;
            }

            // availableBounds only ever sets right and bottom, so both rectangles are anchored at
            // the origin before they are compared.
            measuredBounds.offsetTo(0, 0);

            // RectF.contains includes the edges, so text that exactly fills the area fits; an
            // empty area (width or height 0) contains nothing.
            if (rectFL.contains(measuredBounds)) {
                // May be too small, don't worry we will find the best match
                return -1;
            }

            // else, too big
            return 1;
        }
    };


    /**
     * Interface for the binary search algorithm testing for autofit fit.
     */
    private interface SizeTester {
        int fits(int size, RectF bounds);
    }

    /**
     * Constructor.
     *
     * @param context the context
     */
    public RTextView(Context context) {
        super(context);
        // TextView's constructor can call the overridden setters before this runs; until ready is
        // set they return without fitting.
        initState();
    }

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs Various attributes from xml file
     */
    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs Various attributes from xml file
     * @param defStyle the defStyle
     */
    public RTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    /**
     * Get maximum number of lines to render text into.
     *
     * @return number of maximum lines for text; if no max lines, -1
     * is returned
     */
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Clears the size cache and refits the text when the size has changed.
     *
     * @param width new width
     * @param height new height
     * @param old_width old width
     * @param old_height old height
     */
    @Override
    protected void onSizeChanged(int width, int height, int old_width, int old_height)
    {
        // Cached sizes were measured against the old bounds, so they are dropped before refitting.
        textSizeCache.clear();
        super.onSizeChanged(width, height, old_width, old_height);
        if (width != old_width || height != old_height) {
            refit();
        }
    }

    /**
     * Listener for the text change
     *
     * @param text text
     * @param start start
     * @param before before
     * @param after after
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after)
    {
        super.onTextChanged(text, start, before, after);
        refit();
    }

    /**
     * Set line spacing.
     *
     * @param add add
     * @param mult mult
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so the StaticLayout used for measuring wraps with the same spacing as the view.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     * Overridden to capture the maximum number of display lines allowed.
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        refit();
    }

    /**
     * Overridden to capture the maximum lines for autofit.
     *
     * @param maxLines max number of lines on screen
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        refit();
    }

    /**
     * Updates the lower text size limit.
     *
     * @param minTextSize The minimum size to use for autofitting.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        refit();
    }

    /**
     * Overridden to capture the fact that we are using single line for
     * autofit.
     *
     */
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        refit();
    }

    /**
     * Overridden to capture any text changes for autofit.
     */
    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        fitText(text == null ? "" : text.toString());
    }

    /**
     * Set automatically the text size.
     */
    private void fitText(String text)
    {
        // Also guards the TextView constructor's own setText call, when the cache, the bounds and
        // sizeTester are still null.
        if (!ready) {
            return;
        }

        int startSize = (int) minTextSize;
        // Content height without compound padding; it is negative before the first measure and
        // then falls back to fallbackHeight.
        int height = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        if (height < 0) height = fallbackHeight;
        layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (layoutWidth < 0) layoutWidth = fallbackWidth;

        availableBounds.right = layoutWidth;
        availableBounds.bottom = height;

        // Calls super with PX so the overridden setTextSize does not overwrite requestedTextSize
        // and recurse into fitting.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedSearchSize(startSize,
                (int) requestedTextSize, sizeTester, availableBounds));
    }

    /**
     * Returns the fitting text size; when caching is enabled the result is
     * stored and reused for texts of the same length.
     */
    private int cachedSearchSize(
            int start, int end, SizeTester sizeTester, RectF availableSpace)
    {
        if(!useCache) {
            return binarySearchSize(start, end, sizeTester, availableSpace);
        }

        final String text = getText().toString();
        final int textLength = (text == null) ? 0 : text.length();
        // Keyed by text length only, so texts of equal length share one size; a stored 0 reads the
        // same as a missing entry and is searched again.
        int size = textSizeCache.get(textLength);

        if (size != 0) {
            return size;
        }
        // Learn the new size and store the value.
        size = binarySearchSize(start, end, sizeTester, availableSpace);
        textSizeCache.put(textLength, size);
        return size;
    }

    /**
     * Performs a binary search to find largest text size.
     */
    private static int binarySearchSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        // Upper bound is exclusive: with start 4 and end 20 the sizes tried are 4..19. If 15 is
        // the largest fitting size, the trials 11 (fits), 15 (fits), 17 (too big) and 16 (too big)
        // return 15.
        int result;
        int lowEnd = start;
        end = end - 1;
        int guessSize = -1;

        while (start <= end) {
            int middleIndex = (start + end) >>> 1;
            guessSize = middleIndex;

            result = sizeTester.fits(guessSize, availableSpace);

            if (result < 0) {
                lowEnd = middleIndex;
                start = middleIndex + 1;
            } else if (result > 0) {
                end = middleIndex - 1;
            } else {
                return guessSize;
            }

        }

        // After a fit, the next guess is at least lowEnd, so when the bounds cross, lowEnd holds
        // the last size that fitted.
        return lowEnd;
    }


    /**
     * Re size the font so the specified text fits in the text box assuming
     * the text box is the specified width.
     */
    private void refit() {
        fitText(getText().toString());
    }

    /**
     * Overridden to capture the fact that we are using single line for
     * autofit.
     *
     */
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            // -1 restores the unlimited-lines path in sizeTester.
            maxLines = -1;
        }
        refit();
    }

    /**
     * Stores the requested text size as the upper bound for fitting and refits.
     */
    public void setTextSize(float text) {
        // Stored as is, with no unit conversion, and later applied as pixels.
        requestedTextSize = text;
        textSizeCache.clear();
        fitText(getText().toString());
    }

    /**
     * Converts the size from the given unit to pixels, stores it as the
     * requested text size and refits.
     *
     * @param unit the unit of the size
     * @param size the size in the given unit
     */
    public void setTextSize(int unit, float size)
    {
        Context c = getContext();
        Resources r;

        // With no context, the system display metrics are used for the conversion.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        // For example, 16 in dip at density 2.0 becomes 32 px.
        requestedTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        textSizeCache.clear();
        fitText(getText().toString());
    }


    /**
     * Initialize the state, if needed.
     */
    private void initState() {
        // A separate paint, so measuring trial sizes never changes the size the view draws with.
        workPaint = new TextPaint(getPaint());
        requestedTextSize = getTextSize();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();
        availableBounds = new RectF();
        textSizeCache = new SparseIntArray();

        // maxLines has no field initializer, so a value stored by setLines, setMaxLines or
        // setSingleLine during the TextView constructor survives here.
        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }

        ready = true;
    }

}
