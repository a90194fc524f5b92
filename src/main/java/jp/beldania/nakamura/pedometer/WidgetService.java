/*
 * Draws the main home-screen widget with the daily goal, today's steps, distance and calories, a
 * goal star and a progress bar. onUpdate and onReceive each build fresh RemoteViews from
 * widget_main, fill them in DrawWidget and push them to every instance of this provider via
 * pushWidgetUpdate. Theme, goal, units, pace and weight are re-read from ThemeColor and UserData
 * on every draw. onReceive redraws without calling super, so any broadcast delivered to this
 * provider triggers a redraw.
 */
package jp.beldania.nakamura.pedometer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * ウィジェットの作成を担当するクラス
 */
public class WidgetService extends AppWidgetProvider{
	
	/**
	 * One instance per provider object, used for today's step lookup.
	 */
	GetSteps getSteps = new GetSteps();
    
    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
    	RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_main);
    	
        DrawWidget(ctx.getApplicationContext(), layoutWidget);
        
        pushWidgetUpdate(ctx.getApplicationContext(), layoutWidget);
        
    }
    
    /**
     * ウィジェットの描画
     * @param ctx Context
     * @param remoteViews RemoteViews
     */
    public void DrawWidget(Context ctx, RemoteViews remoteViews){
    	
    	ThemeColor themeColor = new ThemeColor(ctx);
    	
    	UserData userData = new UserData(ctx);
    	
    	// Shows the goal as plain digits, with no unit text added here.
    	remoteViews.setTextViewText(R.id.txtWidgetValueGoalSteps, String.valueOf(userData.daily_goal));
    	
    	Intent intentClickWidget = new Intent(ctx, MainActivity.class);
    	
        // Tapping anywhere in the widget's contents opens MainActivity.
        PendingIntent pendingClickWidget = PendingIntent.getActivity(ctx,
        		0, intentClickWidget, 0);

        remoteViews.setOnClickPendingIntent(R.id.layoutWidgetContents,
        		pendingClickWidget);
        
        Calendar cal = Calendar.getInstance();
        
        // 今日の歩数
        int steps = getSteps.StepOfDay(ctx, cal);
        
        remoteViews.setTextViewText(R.id.txtWidgetTodaySteps,
        		String.valueOf(steps));
        
        // 今日の距離
        if(!userData.units_change){
        	
        	// units_change false shows kilometres from metric pace. The else branch shows miles
        	// from pace_en, with the unit text changed to match.
        	remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceValue,
        			String.valueOf(MyTools.GetDistanceFromSteps(steps, userData.pace, false)));
        	
        	remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceUnit,
        			ctx.getString(R.string.kilometer));
        	
        }
        else{
        	
        	remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceValue,
        			String.valueOf(MyTools.GetDistanceFromSteps(steps, userData.pace_en, true)));
        	
        	remoteViews.setTextViewText(R.id.txtWidgetTodayDistanceUnit,
        			ctx.getString(R.string.mile));
        	
        }
        
        // 今日の消費カロリー
        remoteViews.setTextViewText(R.id.txtWidgetTodayCaloriesValue, String.valueOf(MyTools.GetKcal(steps, userData.pace, userData.weight)));
        
        // The star turns accent when steps are at or above the goal and light otherwise.
        if(steps >= userData.daily_goal){
        	
        	remoteViews.setInt(R.id.imgWidgetGoalStar, "setColorFilter", themeColor.accent);
        	
        }
        else{
        	
        	remoteViews.setInt(R.id.imgWidgetGoalStar, "setColorFilter", themeColor.light);
        	
        }
    	
        // Maximum is set before progress so the progress value is not clamped to the default
        // maximum.
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setMax", userData.daily_goal);
        
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setProgress", steps);
        
        remoteViews.setInt(R.id.barWidgetProgressSteps, "setBackgroundColor", themeColor.light);
    	
    }
    
    public static void pushWidgetUpdate(Context ctx, RemoteViews remoteViews){
        // Updates all instances at once through the provider's component name.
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
