/*
 * Immutable holder for a theme's four packed ARGB colours: primary, dark, light and accent. They
 * are set once in the constructor and only read through getters, so an instance can be shared
 * freely between the dialog, the widget and the notification.
 */
package jp.beldania.nakamura.pedometer.model;

import android.support.annotation.ColorInt;

public class ThemeColor {
    @ColorInt
    private final int primaryColor;
    @ColorInt
    private final int darkColor;
    @ColorInt
    private final int lightColor;
    @ColorInt
    private final int accentColor;

    public ThemeColor(@ColorInt int primaryColor, @ColorInt int darkColor, @ColorInt int lightColor, @ColorInt int accentColor) {
        this.primaryColor = primaryColor;
        this.darkColor = darkColor;
        this.lightColor = lightColor;
        this.accentColor = accentColor;
    }

    @ColorInt
    public int getPrimaryColor() {
        return primaryColor;
    }

    @ColorInt
    public int getDarkColor() {
        return darkColor;
    }

    @ColorInt
    public int getLightColor() {
        return lightColor;
    }

    @ColorInt
    public int getAccentColor() {
        return accentColor;
    }
}
