/*
 * Maps a theme code from 0 to 7 to a ThemeColor, a display name and an app style, and stores the
 * chosen code under the "ThemeColor" key of the "UserData" preferences. The five resource arrays
 * run in parallel and are indexed by the same code, so each must keep eight entries in the same
 * order, and THEME_COLOR_COUNT must match their length. The overloads without a code read the
 * stored code through getThemeColorCode, which replaces stored values of 8 or more with 0. The
 * overloads that take a code use it as given, so callers must pass 0 to 7.
 */
package jp.beldania.nakamura.pedometer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;

import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.model.ThemeColor;

public class ThemeColorUtils {

    private static final String PREF_NAME = "UserData";
    private static final String PREF_KEY_THEME_COLOR_CODE = "ThemeColor";

    /**
     * This count must equal the length of every resource array below, or getThemeColorCode will
     * let through codes that overflow them.
     */
    private static final int THEME_COLOR_COUNT = 8;
    private static final int DEFAULT_THEME_COLOR_CODE = 0;

    @ColorRes
    private static final int[] MAIN_THEME_COLOR_RES_IDS = {
            R.color.primary_0,
            R.color.primary_1,
            R.color.primary_2,
            R.color.primary_3,
            R.color.primary_4,
            R.color.primary_5,
            R.color.primary_6,
            R.color.primary_7
    };

    @ColorRes
    private static final int[] DARK_THEME_COLOR_RES_IDS = {
            R.color.primary_dark_0,
            R.color.primary_dark_1,
            R.color.primary_dark_2,
            R.color.primary_dark_3,
            R.color.primary_dark_4,
            R.color.primary_dark_5,
            R.color.primary_dark_6,
            R.color.primary_dark_7
    };

    @ColorRes
    private static final int[] LIGHT_THEME_COLOR_RES_IDS = {
            R.color.primary_light_0,
            R.color.primary_light_1,
            R.color.primary_light_2,
            R.color.primary_light_3,
            R.color.primary_light_4,
            R.color.primary_light_5,
            R.color.primary_light_6,
            R.color.primary_light_7
    };

    @ColorRes
    private static final int[] ACCENT_THEME_COLOR_RES_IDS = {
            R.color.accent_0,
            R.color.accent_1,
            R.color.accent_2,
            R.color.accent_3,
            R.color.accent_4,
            R.color.accent_5,
            R.color.accent_6,
            R.color.accent_7
    };

    @StyleRes
    private static final int[] APP_THEME_RES_IDS = {
            R.style.AppTheme0,
            R.style.AppTheme1,
            R.style.AppTheme2,
            R.style.AppTheme3,
            R.style.AppTheme4,
            R.style.AppTheme5,
            R.style.AppTheme6,
            R.style.AppTheme7
    };

    /**
     * 現在のテーマカラーを返します。
     *
     * @param context <code>Context</code>
     * @return 現在のテーマカラー
     */
    public static ThemeColor getThemeColor(Context context) {

        return getThemeColor(context, getThemeColorCode(context));
    }

    /**
     * 指定したコードのテーマカラーを返します。
     *
     * @param context <code>Context</code>
     * @param code 取得したいカラーのコード
     * @return カラーコードに対応するテーマカラー
     */
    public static ThemeColor getThemeColor(Context context, int code) {

        // The same code indexes all four color arrays, so a code outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException. ContextCompat.getColor resolves each resource to an ARGB
        // int, and the ints are passed as main, dark, light and accent in that order.
        return new ThemeColor(
                ContextCompat.getColor(context, MAIN_THEME_COLOR_RES_IDS[code]),
                ContextCompat.getColor(context, DARK_THEME_COLOR_RES_IDS[code]),
                ContextCompat.getColor(context, LIGHT_THEME_COLOR_RES_IDS[code]),
                ContextCompat.getColor(context, ACCENT_THEME_COLOR_RES_IDS[code])
        );
    }

    /**
     * 現在のテーマに対応する <code>{@literal <style>} タグ</code>の情報を返します。
     *
     * @param context <code>Context</code>
     * @return 現在のテーマの{@literal <style>}タグのリソースID
     */
    @StyleRes
    public static int getAppThemeResId(Context context) {

        return APP_THEME_RES_IDS[getThemeColorCode(context)];
    }

    /**
     * テーマカラーのコードを返します。
     *
     * @param context <code>Context</code>
     * @return 現在のテーマカラーコード
     */
    public static int getThemeColorCode(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int code = pref.getInt(PREF_KEY_THEME_COLOR_CODE, DEFAULT_THEME_COLOR_CODE);

        // Only codes of 8 or more are replaced, so a stored 9 reads as 0 and a stored 3 reads as
        // 3. Negative stored codes are returned unchanged.
        return code >= THEME_COLOR_COUNT ? DEFAULT_THEME_COLOR_CODE : code;
    }

    /**
     * テーマカラーのコードをSharedPreferencesに保存します。
     *
     * @param context <code>Context</code>
     * @param code 保存するテーマカラーコード
     */
    public static void setThemeColorCode(Context context, int code) {

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The code is stored without a range check, so saving 8 later reads back as the default 0.
        pref.edit().putInt(PREF_KEY_THEME_COLOR_CODE, code).apply();
    }

    /**
     * 現在設定されているテーマカラーの名前を返します。
     *
     * @param context <code>Context</code>
     * @return テーマカラーの名前
     */
    public static String getThemeColorName(Context context) {

        return getThemeColorName(context, getThemeColorCode(context));
    }

    /**
     * 指定したコードに対応するテーマカラーの名前を返します。
     *
     * @param context <code>Context</code>
     * @param code 取得したい色のコード
     * @return テーマカラーの名前
     */
    public static String getThemeColorName(Context context, int code) {

        String colorName;

        // The cases mirror the array indices 0 to 7. Unlike getThemeColor(context, code), an
        // unknown code does not throw and instead returns a fixed English error string.
        switch (code) {
            case 0:
                colorName = context.getString(R.string.color0);
                break;
            case 1:
                colorName = context.getString(R.string.color1);
                break;
            case 2:
                colorName = context.getString(R.string.color2);
                break;
            case 3:
                colorName = context.getString(R.string.color3);
                break;
            case 4:
                colorName = context.getString(R.string.color4);
                break;
            case 5:
                colorName = context.getString(R.string.color5);
                break;
            case 6:
                colorName = context.getString(R.string.color6);
                break;
            case 7:
                colorName = context.getString(R.string.color7);
                break;
            default:
                colorName = "Error : The color name was not found";
        }

        return colorName;
    }
}
