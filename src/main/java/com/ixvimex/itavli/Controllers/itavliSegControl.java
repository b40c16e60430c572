/*
 * Segmented control made of Button children: once attached, each child is tagged with its
 * position, styled active or inactive, and routed to this view's click handler. A click on an
 * inactive button restyles both buttons through setSelected, then reports the new index to the
 * listener. activeIndex is the shared state, and the buttons array exists only after attachment.
 */
package com.ixvimex.itavli.Controllers;

import res.DrawableIds;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class itavliSegControl extends LinearLayout implements View.OnClickListener {

    /**
     * Same order as the children and their tags; null until onAttachedToWindow runs.
     */
    private Button[] buttons;

    /**
     * Default 0 makes the first child active when attached.
     */
    private int activeIndex = 0;
    // Цвета и фоны для активного и не активного состояния
    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedBackground;
    private int unselectedBackground;


    public interface SegmentSelectionListener {
        void onSegmentSelected(int tag, itavliSegControl segment);
    }


    private SegmentSelectionListener listener;

    /**
     * One listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setmCallbacks(SegmentSelectionListener listener) {
        this.listener = listener;
    }

    public itavliSegControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Устанавливаем цвета для активного и не активного состояния
        selectedTextColor = Color.argb(0xFF, 0xFF, 0xA8, 0x1F);
        unselectedTextColor = Color.WHITE;
        selectedBackground = DrawableIds.cell_seg_control_active;
        unselectedBackground = DrawableIds.cell_seg_control_inactive;
    }

    public itavliSegControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Устанавливаем цвета для активного и не активного состояния
        selectedTextColor = Color.argb(0xFF, 0xFF, 0xA8, 0x1F);
        unselectedTextColor = Color.WHITE;
        selectedBackground = DrawableIds.cell_seg_control_active;
        unselectedBackground = DrawableIds.cell_seg_control_inactive;
    }

    /**
     * Parses the active button's text, e.g. "15" gives 15; non-numeric text, a non-String
     * CharSequence or an unfilled array all fall into the catch and give 0.
     */
    public int getActiveValue() {
        try {
            int resu = Integer.parseInt((String) buttons[activeIndex].getText());
            return resu;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getActiveIndex() {
        return this.activeIndex;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt on every attach; every child must be a Button or the cast throws.
        this.buttons = new Button[this.getChildCount()];

        for (int z = 0; z < this.getChildCount(); z++) {
            // Устанавливаем в кнопки айдишник(точнее индекс)
            Button tempButton = (Button) this.getChildAt(z);
            // onClick reads this tag back to find the pressed segment.
            tempButton.setTag(z);

            if (z == this.activeIndex) {
                tempButton.setTextColor(selectedTextColor);
                tempButton.setBackgroundResource(selectedBackground);
            } else {
                tempButton.setTextColor(unselectedTextColor);
                tempButton.setBackgroundResource(unselectedBackground);
            }

            // Создаем обработчик нажатия
            tempButton.setOnClickListener(this);

            // Устанавливаем их в ранее созданный массив
            this.buttons[z] = tempButton;
        }
    }

    //Реализуем находчик нажатия
    @Override
    public void onClick(View v) {
        // Pressing the already active button does nothing and sends no callback.
        if ((Integer) v.getTag() != this.activeIndex) {
            int tag = (Integer) v.getTag();
            setSelected(tag);
            if (listener != null) {
                listener.onSegmentSelected(this.activeIndex, this);
            }

        }
    }

    /**
     * Stores the index without restyling; it shows only when onAttachedToWindow next runs.
     */
    public void setActiveIndex(int index) {
        this.activeIndex = index;
    }

    /**
     * Works only after attachment. The old button is reset before activeIndex moves, e.g. 0 to 2
     * unstyles buttons[0], then styles buttons[2].
     */
    public void setSelected(int tag) {

        if (tag != this.activeIndex) {
            //Убираем цвет и бакграунд с предыдущего нажатого
            Button tempButton = this.buttons[this.activeIndex];
            tempButton.setTextColor(unselectedTextColor);
            tempButton.setBackgroundResource(unselectedBackground);

            //Сценарий для изменения на сново нажатой
            this.activeIndex = tag;
            tempButton = this.buttons[this.activeIndex];
            tempButton.setTextColor(selectedTextColor);
            tempButton.setBackgroundResource(selectedBackground);
        }
    }


}
