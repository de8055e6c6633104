/*
 * Immutable description of one options-menu entry: label and icon resource ids, the action it
 * stands for, the layers it applies to, the row layout it uses, and whether it starts enabled. The
 * nested enums list the possible actions, the three row layouts and the layer choices.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

public final class OptionElement {
    public final OptionType optionType;
    public final int iconResId;
    public final int labelResId;
    public final LayoutType layoutType;
    public final SupportedLayers supportedLayers;
    public final boolean enabled;

    public OptionElement(int labelResId, int iconResId, OptionType optionType, SupportedLayers supportedLayers, LayoutType layoutType) {
        // Without an explicit flag, the entry is created with enabled set to false.
        this(labelResId, iconResId, optionType, supportedLayers, layoutType, false);
    }

    public OptionElement(int labelResId, int iconResId, OptionType optionType, SupportedLayers supportedLayers, LayoutType layoutType, boolean enabled) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.optionType = optionType;
        this.supportedLayers = supportedLayers;
        this.layoutType = layoutType;
        this.enabled = enabled;
    }

    public static enum OptionType {
        LAYERS,
        ADD_TATTOO,
        OPACITY,
        HEIGHT,
        WIDTH,
        FLIP_HORIZONTAL,
        FLIP_VERTICAL,
        COLOR,
        BLUR,
        CONTRAST,
        BRIGHTNESS,
        SKEW_HORIZONTAL,
        SKEW_VERTICAL,
        RESET,
        ROTATE_CW,
        ROTATE_CCW,
        SEPARATOR,
        MENU,
        RATE,
        SHARE,
        FILTERS,
        CHANGE_BG
    }

    public static enum LayoutType {
        UPPER_ROW(0, R.layout.options_upper_row),
        LOWER_ROW(1, R.layout.options_lower_row),
        SEPARATOR(2, R.layout.options_separator_row);
    
        /**
         * typeId numbers the rows 0 to 2 in declaration order, and layoutResId is the layout
         * resource for that kind of row.
         */
        public final int typeId;
        public final int layoutResId;

        private LayoutType(int typeId, int layoutResId) {
            this.typeId = typeId;
            this.layoutResId = layoutResId;
        }
    }

    public static enum SupportedLayers {
        PHOTO,
        TATTOO,
        /**
         * Marks options that apply to both the photo and the tattoo.
         */
        BOTH
    }
}
