package com.mobile.bizo.tattoolibrary;

/**
 * Option kinds. Reordering changes each constant's ordinal.
 */
public enum OptionElement$OptionType {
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
