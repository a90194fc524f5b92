/*
 * Draws the mini home-screen widget with today's steps, a goal star and a progress bar, then
 * pushes the same RemoteViews to every instance of this provider. onUpdate and onReceive each
 * build a fresh layout, fill it in DrawWidget and send it with pushWidgetUpdate. Colours come from
 * the current theme and the goal from UserData, both read again on every redraw.
 */
package jp.beldania.nakamura.pedometer.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

import jp.beldania.nakamura.pedometer.MainActivity;
import jp.beldania.nakamura.pedometer.R;
import jp.beldania.nakamura.pedometer.manager.StepsManager;
import jp.beldania.nakamura.pedometer.manager.UserData;
import jp.beldania.nakamura.pedometer.model.ThemeColor;
import jp.beldania.nakamura.pedometer.utils.ThemeColorUtils;

/*************************************************************************************************/
/**
 * <b>ミニウィジェット制御用サービス。</b>　<br>
 * AppWidgetProviderを継承する。
 */
/*************************************************************************************************/

public class WidgetMiniService extends AppWidgetProvider {

    /**
     * appWidgetIds is not used; pushWidgetUpdate updates all instances through the component name.
     */
    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // レイアウトを生成
        final RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_mini);

        // ウィジェットの描画
        DrawWidget(ctx.getApplicationContext(), layoutWidget);

        // 書き換え実行
        pushWidgetUpdate(ctx.getApplicationContext(), layoutWidget);
    }

    public void DrawWidget(Context context, RemoteViews remoteViews) {
        final ThemeColor themeColor = ThemeColorUtils.getThemeColor(context);
        final UserData userData = new UserData(context);

        // クリックリスナを登録する
        Intent intentClickWidget = new Intent(context, MainActivity.class);
        PendingIntent pendingClickWidget = PendingIntent.getActivity(context, 0, intentClickWidget, 0);
        // Tapping anywhere on the widget contents opens MainActivity.
        remoteViews.setOnClickPendingIntent(R.id.layoutWidgetContents, pendingClickWidget);

        // 本日の歩数を取得し、表示する
        Calendar cal = Calendar.getInstance();
        int steps = StepsManager.getDailySteps(context, cal);
        remoteViews.setTextViewText(R.id.txtWidgetTodaySteps, "" + steps);

        // 目標進捗状態を表示する
        if (steps >= userData.daily_goal) {
            // The star is tinted with the accent colour once today's steps reach the goal, and
            // with the light colour until then.
            remoteViews.setInt(R.id.imgWidgetGoalStar, "setColorFilter", themeColor.getAccentColor());
        } else {
            remoteViews.setInt(R.id.imgWidgetGoalStar, "setColorFilter", themeColor.getLightColor());
        }

        // プログレスバー本体
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setMax", userData.daily_goal);
        // The bar's maximum is the daily goal and its progress is today's steps; ProgressBar
        // clamps progress to the maximum, so 12000 steps against a goal of 10000 shows a full bar.
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setProgress", steps);
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setBackgroundColor", themeColor.getLightColor());
    }

    public static void pushWidgetUpdate(Context ctx, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(ctx, WidgetMiniService.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        // Updating by ComponentName replaces the views on every placed instance of this widget at
        // once.
        manager.updateAppWidget(myWidget, remoteViews);
    }

    /**
     * super.onReceive is not called, so AppWidgetProvider never dispatches to onUpdate or its
     * other callbacks from here; instead, every broadcast this receiver gets redraws all instances
     * directly.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // レイアウトを生成
        final RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_mini);

        // ウィジェットの描画
        DrawWidget(ctx.getApplicationContext(), layoutWidget);

        // 書き換え実行
        pushWidgetUpdate(ctx.getApplicationContext(), layoutWidget);
    }
}
