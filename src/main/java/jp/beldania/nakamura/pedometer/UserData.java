/*
 * Loads user settings from the private "UserData" preferences file into public fields, using
 * defaults for any key not yet stored. Callers change the fields directly, then call save to write
 * them back in one commit. Stride lengths pace and pace_en are never stored. They are recomputed
 * from stature in the constructor, so a changed stature affects pace only on the next load.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * ユーザーデータを保存するクラス
 */
public class UserData {
	
	/** Context */
	private Context mContext;
	
	/** 名前 */
	public String user_name;
	
	/** 性別 */
	public int sex;
	
	/** 身長 (cm) */
	public int stature; 
	
	/** 体重 (kg) */
	public int weight;  
	
	/** 歩幅(cm) */
	public int pace;    
	
	/** 身長(inch) */
	public int stature_en;
	
	/** 体重(pound) */
	public int weight_en;
	
	/** 歩幅(inch) */
	public int pace_en; 
	
	/** Distance unit
	 *  (false : km | true : mile)
	 */
	public boolean units_change;
	
	/** 目標歩数 */
	public int daily_goal;
	
	/** goal notification */
	public boolean goal_notification;
	
	/** 目標達成の際のサウンド設定	 */
	public boolean goal_notification_sound;
	
	/** 目標達成の際の振動設定	 */
	public boolean goal_notification_vibration;
	
	/** pause while charging */
	public boolean pause_while_charging;
	
	/** アプリの起動回数 */
	public int start_count;
	
	/**
	 * コンストラクタ
	 * @param ctx Context
	 */
	public UserData(Context ctx){
		
		// Kept so save can reopen the same preferences file.
		mContext = ctx;
		
		SharedPreferences pref = mContext.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
		
		user_name = pref.getString("Name",
				mContext.getString(R.string.settings_value_name));
		
		sex = pref.getInt("Sex", 0);
		
		stature = pref.getInt("Stature", 170);
		
		weight = pref.getInt("Weight", 60);
		
		// Stride is 47% of height, truncated: the default 170 cm gives 79.9, stored as 79.
		pace = (int) (stature * 0.47);
		
		// Imperial defaults derive from the same 170 cm and 60 kg as the metric ones. After that,
		// metric and imperial values are stored separately and never converted into each other
		// here.
		stature_en = pref.getInt("Stature_en", MyTools.ConvertCmIntoInch(170.0F));
		
		weight_en = pref.getInt("Weight_en", MyTools.ConvertKgIntoPound(60));
		
		// Same 0.47 ratio applied to height in inches, truncated.
		pace_en =(int) (stature_en * 0.47);
		
		// Miles are the default only when the default locale equals en_US exactly. A stored value
		// overrides the default in either case.
		if(Locale.US.equals(Locale.getDefault())){
			
			units_change = pref.getBoolean("UnitsChange", true);
			
		}
		else{
			
			units_change = pref.getBoolean("UnitsChange", false);
			
		}
		
		daily_goal = pref.getInt("DailyGoal", 10000);
		
		// These keys must match the spelling used in save exactly, or saved settings will not be
		// found.
		goal_notification = pref.getBoolean("GoalNotificarion", true);
		
		goal_notification_sound = pref.getBoolean("GoalNotificarionSound", false);
		
		goal_notification_vibration = pref.getBoolean("GoalNotificarionVibration", false);
		
		pause_while_charging = pref.getBoolean("PauseWhileCharging", false);
		
		start_count = pref.getInt("StartCount", 0);
		
	}
	
	/**
	 * ユーザーデータ保存
	 */
	public void save(){
		
		SharedPreferences pref = mContext.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("Name", user_name);
		
		editor.putInt("Sex", sex);
		
		editor.putInt("Stature", stature);
		
		editor.putInt("Weight", weight);
		
		editor.putInt("Stature_en", stature_en);
		
		editor.putInt("Weight_en", weight_en);
		
		editor.putBoolean("UnitsChange", units_change);
		
		editor.putInt("DailyGoal", daily_goal);
		
		editor.putBoolean("GoalNotificarion", goal_notification);
		
		editor.putBoolean("GoalNotificarionSound", goal_notification_sound);
		
		editor.putBoolean("GoalNotificarionVibration", goal_notification_vibration);
		
		editor.putBoolean("PauseWhileCharging", pause_while_charging);
		
		editor.putInt("StartCount", start_count);
		
		// Writes every field in one synchronous commit. pace and pace_en are not included.
		editor.commit();
		
	}
	
}
