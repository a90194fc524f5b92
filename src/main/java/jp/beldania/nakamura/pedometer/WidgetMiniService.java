/*
 * Draws the small home-screen widget: today's step count, a goal star and a progress bar toward
 * the daily goal. onUpdate and onReceive each build fresh RemoteViews from widget_mini, fill them
 * in DrawWidget and push them to every instance of this provider via pushWidgetUpdate. Theme and
 * goal are re-read from ThemeColor and UserData on each draw. onReceive redraws without calling
 * super, so any broadcast delivered to this provider triggers a redraw.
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

public class WidgetMiniService extends AppWidgetProvider {
	
	/**
	 * One instance per provider object, used for today's step lookup.
	 */
	GetSteps getSteps = new GetSteps();
    
    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
    	RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_mini);
    	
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
                	
        // The star turns accent once steps reach the goal, so 10000 steps against a 10000 goal
        // shows accent. Below the goal it is light.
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
    	
        // Addresses all instances through the provider's component name rather than individual
        // widget ids.
        ComponentName myWidget = new ComponentName(ctx, WidgetMiniService.class);
        
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        
        manager.updateAppWidget(myWidget, remoteViews);
        
    }
    
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	
    	RemoteViews layoutWidget = new RemoteViews(ctx.getPackageName(), R.layout.widget_mini);
    	
        DrawWidget(ctx.getApplicationContext(), layoutWidget);
        
        pushWidgetUpdate(ctx.getApplicationContext(), layoutWidget);
        
    }
    
}
