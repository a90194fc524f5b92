/*
 * Static conversions for the pedometer: steps to distance or calories from a stride length, and
 * rounding conversions between metric and imperial units.
 */
package jp.beldania.nakamura.pedometer.utils;

public class UnitConvertUtils {

    private static final float CONVERT_RATIO_CM_FOR_INCH = 2.54f;
    private static final float CONVERT_RATIO_KG_FOR_POUND = 0.45359236f;
    private static final float CONVERT_RATIO_KM_FOR_MILE = 1.609344f;

    public static float getDistanceFromSteps(int steps, int pace, boolean unitInch) {

        if (unitInch) {

            // 歩幅(インチ)からマイルへ換算
            return (int) ((steps * (pace * 1.578282e-05f) * 10)) / 10f;
        } else {

            // pace is in centimetres, so /100000 gives km; for example 5000 steps at 65 cm is
            // 3.25, then 32.5, then 32, giving 3.2.
            return (int) ((steps * (pace / 100000f) * 10)) / 10f;
        }
    }

    public static int getKcal(int steps, int pace, int weight) {

        // Kilometres times weight divided by 2, rounded half up; for example 10000 steps at 70 cm
        // and weight 60 is 7 km × 60 / 2 = 210, and 210.5 truncates to 210.
        return (int) (steps * (pace / 100.0) / 1000 * weight / 2.0 + 0.5);
    }

    public static float convertKmIntoMile(float km) {

        return km / CONVERT_RATIO_KM_FOR_MILE;
    }

    public static int convertCmIntoInch(float cm) {

        // Adding 0.5 before the int cast rounds half up for non-negative inputs, and the other
        // rounding converters below use the same rule.
        return (int) (cm / CONVERT_RATIO_CM_FOR_INCH + 0.5f);
    }

    public static int convertInchIntoCm(float inch) {

        return (int) (inch * CONVERT_RATIO_CM_FOR_INCH + 0.5f);
    }

    public static int convertKgIntoPound(int kg) {

        return (int) (kg / CONVERT_RATIO_KG_FOR_POUND + 0.5f);
    }

    public static int convertPoundIntoKg(int pound) {

        return (int) (pound * CONVERT_RATIO_KG_FOR_POUND + 0.5f);
    }
}
