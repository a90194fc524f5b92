/*
 * Static helpers for the pedometer screens: distance and calorie estimates from a step count and
 * stride, locale-dependent date, month and year labels, and rounding conversions between metric
 * and imperial values.
 */
package jp.beldania.nakamura.pedometer;

import java.util.Calendar;
import java.util.Locale;

public class MyTools {
	
	public static float GetDistanceFromSteps(int steps, int pace, boolean mileFlag){
		float distance;
		if(!mileFlag){
			// Treats pace as centimetres per step, since dividing by 100000 yields km, and
			// truncates to one decimal. For example, 12345 steps at 70 give 8.6415, times 10 is
			// 86.415, cast to 86, so 8.6.
			distance = (int)((steps*(pace/100000f)*10))/10f;
		}else{
			// pace in inches; 1 mile = 63360 inches
			distance = (int)((steps*(pace*1.578282e-05f)*10))/10f;
		}
		return distance;
	}
	
	public static int GetKcal(int steps, int pace, int weight){
		// Kilometres walked (steps times pace/100 metres, over 1000) times weight over two,
		// rounded half up. For example, 10000 steps, pace 70 and weight 60 give 7 * 60 / 2 = 210.
		return (int)((steps*(pace/100.0)/1000.0)*weight/2+0.5);
	}
	
	public static String GetStrDate(Calendar cal, boolean weekFlag){
		String dateText;
		
		// Index 0 is blank because DAY_OF_WEEK runs from 1 (Sunday) to 7 and month is shifted to 1
		// to 12, so both index these arrays directly.
		String[] strWeekday ={"","日","月","火","水","木","金","土"};
		String[] strEnWeekday ={"","Sun.","Mon.","Tue.","Wed.","Thu.","Fri.","Sat."};
		String[] strEnMonth = {"","Jan.","Feb.","Mar.","Apr.","May.","Jun.", "Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};
		String[] strRuWeekday ={"","Вс","Пн","Вт","Ср","Чт","Пт","Сб"};
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DATE);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        
		// Only an exact ja_JP default locale gets the Japanese form, and only a locale whose
		// string is exactly ru_RU gets the Russian one. Every other locale falls back to English,
		// so Tuesday 5 March 2024 with weekFlag becomes "Tue. / Mar. 5 2024".
		if(Locale.JAPAN.equals(Locale.getDefault())){
	        if(weekFlag){
	        	dateText = year+"年"+month+"月"+day+"日"+"（"+strWeekday[week]+"）";
	        }else{
	        	dateText = year+"年"+month+"月"+day+"日";
	        }
        }else if("ru_RU".equals(Locale.getDefault()+"")){
    		if(weekFlag){
    			// Day and month are zero-padded to two digits, giving 05.03.2024 for 5 March 2024.
    			dateText = String.format("%1$02d", day)+"."+String.format("%1$02d", month)+"."+year+" ("+strRuWeekday[week]+")";
    		}else{
    			dateText = String.format("%1$02d", day)+"."+String.format("%1$02d", month)+"."+year;
    		}
		}else{
	        if(weekFlag){
		        dateText = strEnWeekday[week]+" / "+strEnMonth[month]+" "+day+" "+year;
	        }else{
		        dateText = strEnMonth[month]+" "+day+" "+year;
	        }
        }
        return dateText;
	}
	
	public static String  GetStrMonth(Calendar cal){
		String monthText;
		
		String[] strEnMonth = {"","Jan.","Feb.","Mar.","Apr.","May.","Jun.", "Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};
		String[] strRuMonth = {"","Январь","Февраль","Март","Апрель","Май","Июнь","Июль","Август","Сентябрь","Октябрь","Ноябрь","Декабрь"};
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
        
		if(Locale.JAPAN.equals(Locale.getDefault())){
	        monthText = year+"年"+month+"月";
		}else if("ru_RU".equals(Locale.getDefault()+"")){
	    	monthText = strRuMonth[month]+" "+year;
		}else{
			monthText = strEnMonth[month]+" "+year;
		}
        return monthText;
	}
	
	public static String GetStrYear(Calendar cal) {
		
		String yearText;
		
		int year = cal.get(Calendar.YEAR);
		
		if(Locale.JAPAN.equals(Locale.getDefault())){
			yearText = year+"年";
		}else{
			yearText = year+"";
		}
		
		return yearText;
	}

	
	// km ->mile
	public static float ConvertKmIntoMile(float km){
		return (km/1.609344f);
	}
	
	// cm ->inch
	public static int ConvertCmIntoInch(float cm){
		// Adding 0.5 before the int cast rounds half up for non-negative input: 170 cm gives 66.93
		// + 0.5, so 67.
		return (int)((cm/2.54f)+0.5f);
	}
	
	// inch -> cm
	public static int ConvertInchIntoCm(float inch){
		return (int)((inch*2.54f)+0.5f);
	}
	
	// kg -> pound
	public static int ConvertKgIntoPound(int kg){
		// Same rounding: 60 kg gives 132.28 + 0.5, so 132, and converting 132 pounds back gives
		// 59.87 + 0.5, so 60.
		return (int)((kg/0.45359236f)+0.5f);
	}
	
	// pound -> kg
	public static int ConvertPoundIntoKg(int pound){
		return (int)((pound*0.45359236f)+0.5f);
	}
}
