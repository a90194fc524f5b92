/*
 * Holds four colours for one theme, resolved by building resource names such as "Main" plus the
 * theme code and looking them up in the app's color resources. The code comes either from the
 * "ThemeColor" int in the "UserData" preferences file, default 0, or from the caller. Static
 * helpers read the stored code and map codes 0 to 7 to localized colour names.
 */
package jp.beldania.nakamura.pedometer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class ThemeColor{
	
	/**
	 * Theme number used as the suffix of each color resource name.
	 */
	public int code;
	
	public int main;
	
	public int dark;
	
	public int light;
	
	public int accent;
	
	/**
	 * コンストラクタ
	 * @param ctx Context
	 */
	public ThemeColor(Context ctx){
		
		// Uses the saved code, so code 3 resolves Main3, Dark3, Light3 and Accent3.
		code = getThemeColorCode(ctx);
		
		Resources res = ctx.getResources();
		
		// getIdentifier returns 0 for an unknown name, and getColor then throws
		// Resources.NotFoundException. Every code used therefore needs all four colours defined.
		main = res.getColor(res.getIdentifier("Main" + code, "color", ctx.getPackageName()));
		
		dark = res.getColor(res.getIdentifier("Dark" + code, "color", ctx.getPackageName()));
		
		light = res.getColor(res.getIdentifier("Light" + code, "color", ctx.getPackageName()));
		
		accent = res.getColor(res.getIdentifier("Accent" + code, "color", ctx.getPackageName()));
		
	}
	
	/**
	 * コンストラクタ
	 * @param ctx Context
	 * @param code ThemeColorのcode
	 */
	public ThemeColor(Context ctx, int code){
		
		// Builds colours for any given code without consulting preferences.
		this.code = code;
		
		Resources res = ctx.getResources();
		
		main = res.getColor(res.getIdentifier("Main" + this.code, "color", ctx.getPackageName()));
		
		dark = res.getColor(res.getIdentifier("Dark" + this.code, "color", ctx.getPackageName()));
		
		light = res.getColor(res.getIdentifier("Light" + this.code, "color", ctx.getPackageName()));
		
		accent = res.getColor(res.getIdentifier("Accent" + this.code, "color", ctx.getPackageName()));
		
	}
	
	/**
	 * アプリのテーマカラーを取得
	 * @param ctx
	 * @return テーマカラーコード
	 */
	public static int getThemeColorCode(Context ctx){
		
		// Reads the same "UserData" file that UserData uses, but its save method never writes the
		// "ThemeColor" key.
		SharedPreferences pref = ctx.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
		
		return pref.getInt("ThemeColor", 0);
		
	}
	
	/**
	 * アプリのテーマカラーの色の名前を取得
	 * @param ctx
	 * @return テーマカラーの名前
	 */
	public static String getThemeColorName(Context ctx){
		
		SharedPreferences pref = ctx.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
		
		int code = pref.getInt("ThemeColor", 0);
		
		return getThemeColorName(ctx, code);
		
	}
	
	/**
	 * テーマカラーの色の名前を呼び出す
	 * @param ctx
	 * @param code
	 * @return テーマカラーの名前
	 */
	public static String getThemeColorName(Context ctx, int code){
		
		String colorName;
		
		switch(code){
			case 0: colorName = ctx.getString(R.string.color0); break;
			case 1: colorName = ctx.getString(R.string.color1); break;
			case 2: colorName = ctx.getString(R.string.color2); break;
			case 3: colorName = ctx.getString(R.string.color3); break;
			case 4: colorName = ctx.getString(R.string.color4); break;
			case 5: colorName = ctx.getString(R.string.color5); break;
			case 6: colorName = ctx.getString(R.string.color6); break;
			case 7: colorName = ctx.getString(R.string.color7); break;
			// Codes outside 0..7 return a fixed English message instead of throwing.
			default: colorName = "Error #The color name was not found"; break;
		}
		
		return colorName;
		
	}
	
}
