/*
 * Static helpers for display text, with no shared state. They format millisecond timestamps as
 * Chinese-style dates, count down to a future instant and show a date-hour range. They also check
 * for CJK-only strings and 11-digit phone prefixes, fill a TextView while treating null as empty,
 * and convert full-width characters to half-width.
 */
package com.ralsanex.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;

public class StringUtil {

	public static String dataFormat(long time, boolean isHaveYear) {
		String str = null;
		// Non-positive times give an empty string; a formatting exception leaves the result null.
		if (time <= 0) {
			str = "";
		} else {
			try {
				String timeType;
				if (isHaveYear) {
					timeType = "yyyy年MM月dd日 ";
				} else {
					timeType = "MM月dd日 ";
				}
				SimpleDateFormat format = new SimpleDateFormat(timeType);
				str = format.format(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public static String countDown(long time) {
		String data = "0天0小时0分0秒";
		long a = time - System.currentTimeMillis();

		if (a <= 0) {
			data = "";
		} else if (a > 0) {
			// Splits the remaining milliseconds into units: 90,061,000 ms gives 1 day, 1 hour, 1
			// minute and 1 second.
			long seconds = a / 1000 % 60;
			long minutes = a / 1000 / 60 % 60;
			long hours = a / 1000 / 60 / 60 % 24;
			long days = a / 1000 / 60 / 60 / 24;
			data = days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
		}
		return data;
	}

	public static String getTimeInterval(long beginTime, long endTime) {
		String begin = "yyyy年MM月dd日 HH时";
		String end = "-HH时";
		SimpleDateFormat format = new SimpleDateFormat(begin);
		String result = format.format(beginTime);

		SimpleDateFormat format2 = new SimpleDateFormat(end);
		String result2 = format2.format(endTime);
		return result + result2;
	}

	public static final boolean isChineseCharacter(String str) {
		char array[] = str.toCharArray();

		for (int i = 0; i < array.length; i++) {
			// Any character outside 0x4e00 to 0x9fbb fails the check; an empty string returns
			// true.
			if (array[i] < 0x4e00 || array[i] > 0x9fbb) {
				return false;
			}
		}
		return true;
	}

	public static final boolean isPhoneNumber(String number) {
		boolean flag = false;
		if (number == null || number.length() != 11) {
			flag = false;
		} else {
			if (number.startsWith("12") || number.startsWith("13")
					|| number.startsWith("15") || number.startsWith("18")) {
				flag = true;
			}
		}
		return flag;
	}

	public static final void setText(TextView textView, String string) {
		if (string == null || string.equals("null") || string.equals("NULL")) {
			string = "";
		}

		if (textView != null) {
			textView.setText(string);
		}
	}

	/**
	 * 将全角字符转换为半角字符
	 * 
	 * @param input
	 */
	public static String ToDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space and becomes an ASCII space; other full-width forms
			// from 65281 to 65374 shift down by 65248, so 65313 becomes 65 ('A').
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
