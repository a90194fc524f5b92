/*
 * Publishes today's steps, distance and calories to DashClock each time the host asks for an
 * update. Each call reads today's total through StepsManager and a fresh UserData, so the service
 * keeps no state of its own. The collapsed status shows the bare count; the expanded body adds
 * distance in the chosen units and kilocalories.
 */
package jp.beldania.nakamura.pedometer.service;

import android.content.Intent;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import java.util.Calendar;

import jp.beldania.nakamura.pedometer.MainActivity;
import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

/*************************************************************************************************/
/**
 * <b>DashClock用Service。</b>　<br>
 * DashClockに歩数・歩行距離・消費カロリーを表示させる。
 */
/*************************************************************************************************/

public class DashClockService extends DashClockExtension {

    /*********************************************************************************************/
    /* Private Static Final Values */
    /*********************************************************************************************/
    private static final String TAG = "DashClockService";


    /**
     * The reason argument is ignored; every update rebuilds the same data from the stored totals.
     */
    @Override
    protected void onUpdateData(int reason) {
        /*************************************************************************************/
        /* ユーザデータ・歩数データを取得する */
        /*************************************************************************************/
        Calendar cal = Calendar.getInstance();
        UserData userData = new UserData(this);
        int steps = StepsManager.getDailySteps(this, cal);

        /*************************************************************************************/
        /* 体験情報部分の文字列を作成する */
        /*************************************************************************************/
        String strBody;
        // units_change false selects metric, using pace and kilometres; true selects pace_en and
        // miles, and passes true so getDistanceFromSteps treats the pace as imperial.
        if (!userData.units_change) {
            strBody = String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace, false));
            strBody += " " + getString(R.string.kilometer);
        } else {
            strBody = String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en, true));
            strBody += " " + getString(R.string.mile);
        }
        // Calories always use the metric pace and weight, whatever units are shown, so the
        // imperial fields never affect this figure.
        strBody += " / " + UnitConvertUtils.getKcal(steps, userData.pace, userData.weight) + getString(R.string.kilocalories);

        /*************************************************************************************/
        /* ダッシュクロックの設定 */
        /*************************************************************************************/
        publishUpdate(new ExtensionData()
                .visible(true)
                .icon(R.drawable.ic_dashclock)
                .status(steps + "")
                .expandedTitle(steps + " " + getString(R.string.steps))
                .expandedBody(strBody)
                .clickIntent(new Intent(this, MainActivity.class)));
    }
}
