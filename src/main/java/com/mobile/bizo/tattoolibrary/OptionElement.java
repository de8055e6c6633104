package com.mobile.bizo.tattoolibrary;

/**
 * Immutable description of one option entry: icon, label, type, supported layers and row layout.
 */
public final class OptionElement {
    public final OptionElement$OptionType optionType;
    public final int iconResId;
    public final int labelResId;
    public final OptionElement$LayoutType layoutType;
    public final OptionElement$SupportedLayers supportedLayers;
    public final boolean enabled;

    public OptionElement(int iconResId, int labelResId, OptionElement$OptionType optionType, OptionElement$SupportedLayers supportedLayers, OptionElement$LayoutType layoutType) {
        // enabled defaults to false.
        this(iconResId, labelResId, optionType, supportedLayers, layoutType, false);
    }

    public OptionElement(int iconResId, int labelResId, OptionElement$OptionType optionType, OptionElement$SupportedLayers supportedLayers, OptionElement$LayoutType layoutType, boolean enabled) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.optionType = optionType;
        this.supportedLayers = supportedLayers;
        this.layoutType = layoutType;
        this.enabled = enabled;
    }
}
