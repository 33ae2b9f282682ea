package ir.belvovik.toolkit.parser.calendar;

import app.keypad.DateParser;
import app.keypad.CommandHandler;
import app.keypad.TextUtils;
import app.keypad.PrayerTimes;
import app.keypad.ActionException;

import java.util.Calendar;
import java.util.Date;

import belvovik.BankSMSV7;

public class CalendarCommand implements CommandHandler{

	
	public Object execute(String command, String[] data) throws ActionException {
		Object result = "";
		if ("oghatshari".equals(command) && data.length > 2) {
			String type = BankSMSV7.instance.resolve(data[0]);
			String date = BankSMSV7.instance.resolve(data[1]);
			String location = BankSMSV7.instance.resolve(data[2]);
			String language = BankSMSV7.instance.getVariable("language");
			if (data.length > 3){
				language = BankSMSV7.instance.resolve(data[3]);
			}

			String[] locations = TextUtils.split(location, ',');
			
			DateParser df = new DateParser();
			PrayerTimes times = new PrayerTimes(
					date.length() == 0 ? new Date() : df.parse(date),
					Float.parseFloat(locations[1]),
					Float.parseFloat(locations[0]));
			
			Calendar cal = Calendar.getInstance();
			
			if ("1".equals(type)) {
				cal.setTime(times.getTime(0));
			}
			else if ("2".equals(type)) {
				cal.setTime(times.getTime(1));
			}
			else if ("3".equals(type)) {
				cal.setTime(times.getTime(2));
			}
			else if ("4".equals(type)) {
				cal.setTime(times.getTime(3));
			}
			else if ("5".equals(type)) {
				cal.setTime(times.getTime(4));
			}
			
			else {
				return "";
			}
			
			result =  new StringBuffer()
				.append(TextUtils.formatNumber(cal.get(Calendar.HOUR_OF_DAY), language))
				.append(":")
				.append(TextUtils.formatNumber(cal.get(Calendar.MINUTE), language))
				.toString();
		}
		return result;
	}

}
