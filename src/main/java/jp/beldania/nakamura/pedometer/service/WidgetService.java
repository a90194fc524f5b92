/*
 * Renders the pedometer home-screen widget by building a RemoteViews from widget_main, filling in
 * today's steps, distance, calories, daily goal and progress bar from stored user settings and the
 * current theme colors, then pushing it to the widget host. onUpdate and onReceive both run the
 * same three steps in order: inflate, DrawWidget, then pushWidgetUpdate. DrawWidget only records
 * values on the RemoteViews it is given, and nothing reaches the screen until pushWidgetUpdate
 * hands that object to AppWidgetManager. Because onReceive does not call super,
 * AppWidgetProvider's own dispatch to onUpdate is bypassed, so every broadcast this receiver gets
 * is redrawn here directly.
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
import jp.beldania.nakamura.pedometer.utils.UnitConvertUtils;

public class WidgetService extends AppWidgetProvider {

    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_main);
        DrawWidget(ctx.getApplicationContext(), layoutWidget);
        pushWidgetUpdate(ctx.getApplicationContext(), layoutWidget);
    }

    public void DrawWidget(Context ctx, RemoteViews remoteViews){

        ThemeColor themeColor = ThemeColorUtils.getThemeColor(ctx);

        UserData userData = new UserData(ctx);

        //目標歩数
        remoteViews.setTextViewText(R.id.txtWidgetValueGoalSteps, "" + userData.daily_goal);

        //タッチイベント
        Intent intentClickWidget = new Intent(ctx, MainActivity.class);
        // Tapping anywhere in layoutWidgetContents opens MainActivity; request code 0 means
        // repeated redraws reuse the same PendingIntent slot.
        PendingIntent pendingClickWidget = PendingIntent.getActivity(ctx, 0, intentClickWidget, 0);
        remoteViews.setOnClickPendingIntent(R.id.layoutWidgetContents, pendingClickWidget);

        Calendar cal = Calendar.getInstance();

        //今日の歩数
        int steps = StepsManager.getDailySteps(ctx, cal);
        remoteViews.setTextViewText(R.id.txtWidgetTodaySteps, "" + steps);

        // units_change false shows kilometres from the metric pace; true shows miles from pace_en,
        // which getDistanceFromSteps then treats as inches.
        if (!userData.units_change) {

            //今日の歩行距離
            remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceValue, String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace,false)));
            remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceUnit, ctx.getString(R.string.kilometer));

        } else {

            //今日の歩行距離
            remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceValue, String.valueOf(UnitConvertUtils.getDistanceFromSteps(steps, userData.pace_en,true)));
            remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceUnit, ctx.getString(R.string.mile));
        }

        //今日の消費カロリー
        remoteViews.setTextViewText(R.id.txtWidgetTodayCaloriesValue,String.valueOf(UnitConvertUtils.getKcal(steps, userData.pace, userData.weight)));

        // Reaching the goal exactly also counts, so steps 8000 with goal 8000 colors the star with
        // the accent color.
        if (steps >= userData.daily_goal) {

            remoteViews.setInt(R.id.imgWidgetGoalStar, "setColorFilter", themeColor.getAccentColor());
        } else {

            remoteViews.setInt(R.id.imgWidgetGoalStar, "setColorFilter", themeColor.getLightColor());
        }

        // Max is set before progress because ProgressBar clamps progress to the current max, and
        // RemoteViews applies actions in order.
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setMax", userData.daily_goal);
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setProgress", steps);
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setBackgroundColor", themeColor.getLightColor());


    }

    //ウィジェットの更新
    public static void pushWidgetUpdate(Context ctx, RemoteViews remoteViews) {
        // A ComponentName for this provider makes updateAppWidget replace the views of every
        // placed instance of this widget at once.
        ComponentName myWidget = new ComponentName(ctx, WidgetService.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {

        RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_main);
        DrawWidget(ctx.getApplicationContext(), layoutWidget);
        pushWidgetUpdate(ctx.getApplicationContext(), layoutWidget);
    }
}
