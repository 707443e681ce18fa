/*
 * Converts between Date, epoch milliseconds, Timestamp and formatted strings. It also shifts dates
 * by days, months and years, compares dates, formats second counts as clock strings and wires
 * date-picker dialogs to Android text fields. Most string-producing methods build a new
 * SimpleDateFormat on each call and swallow any exception, so on failure they return an empty
 * string rather than throw. Parsing goes through StringToDate2, which throws ParseException, and
 * StringToDate, which prints the failure and returns null. The picker methods read the field's
 * current text to seed the dialog, then write the chosen date back as yyyy-MM-dd, followed by the
 * hour and minute when time is shown.
 */
package com.dradalia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradalia.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 *
 */
public class DateUtils {

	/**
	 * 日期格式：年－月－日 小时：分钟：秒
	 */
	public static final String formatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 日期格式：年－月－日
	 */
	public static final String formatYMD = "yyyy-MM-dd";
	/**
	 * 日期格式：小时：分钟：秒
	 */
	public static final String formatHMS = "HH:mm:ss";

	// formatDate转换给定格式的时间
	public static String DateToString(long timestamp, String toFormatStr) {
		// Starts as the empty string, so an invalid pattern or a failed format returns "" instead
		// of throwing.
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(toFormatStr);
			// SimpleDateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed
			// long is formatted in the default time zone; for example, 0 with formatYMD gives
			// 1970-01-01 in a UTC zone.
			result = sdf.format(timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	//日期专为字符串
	public static String DateToString(Date date, String toFormatStr) {
		// Same fallback as the long overload: a bad pattern or a null date gives "".
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(toFormatStr);
			result = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * @param dateString
	 *            String 日期类型的字符串
	 * @param strFormat
	 *            String 日期相关数据
	 * @return Date 日期类型
	 */
	public static Date StringToDate(String dateString, String strFormat) {
		Date date = null;
		try {
			// Only ParseException is caught, and it leaves date null, so callers of StringToDate
			// have to handle a null result.
			date = StringToDate2(dateString, strFormat);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public static Date StringToDate2(String dateString, String strFormat)
			throws ParseException {
		// A fresh formatter is built on each call. SimpleDateFormat parses leniently by default,
		// so out-of-range fields such as month 13 roll over into the next year.
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		Date date = sdf.parse(dateString);
		return date;
	}

	/**
	 * 字符串转化为 Timestamp
	 * @param dateString
	 * @param strFormat
	 * @return
	 */
	public static Timestamp stringToTimestamp(String dateString, String strFormat){

		return new Timestamp(StringToDate(dateString, strFormat).getTime()) ;
	}

	public static Timestamp stringToTimestampAddDays(String dateString, String strFormat, int days){

		// The 1000L operand makes the arithmetic long, so large day counts don't overflow int; for
		// example, days = 2 adds 172,800,000 ms. Days are added as fixed 24-hour blocks, not as
		// calendar days.
		return new Timestamp(StringToDate(dateString, strFormat).getTime() + days * 1000L * 60 * 60 * 24) ;
	}

	/**
	 * 日期转 Timestamp
	 * @param date
	 * @return
	 */
	public static Timestamp toTimestamp(Date date){

		return new Timestamp(date.getTime()) ;
	}


	/**
	 * 获取某天时间
	 *
	 * @param day
	 * @param now
	 * @param format
	 * @return
	 */
	public static String getSomeDate(int day, Date now, String format) {
		String result = "";
		try {
			Calendar date = Calendar.getInstance();
			date.setTime(now);
			// Calendar.add accepts negative amounts and rolls the month and year as needed; for
			// example, March 1 with day = -1 gives the last day of February.
			date.add(Calendar.DATE, day);
			Date result_date = date.getTime();
			result = DateToString(result_date, format);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 获取前几天
	 *
	 * @param day
	 * @return
	 */
	public static String getSomeDate(int day) {
		String result = "";
		try {
			Calendar date = Calendar.getInstance();
			// The argument is negated, so day = 3 yields the date three days before today,
			// formatted as yyyy-MM-dd.
			date.add(Calendar.DATE, -day);
			Date result_date = date.getTime();
			result = DateToString(result_date, "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 比较两个日期是否相同
	 *
	 * @param busDate
	 * @param sysDate
	 * @return
	 */
	public static boolean compareEqualDate(Date busDate, Date sysDate) {
		boolean result = false;
		try {
			// Comparing yyyy-MM-dd strings makes two instants on the same calendar day equal,
			// whatever their time of day.
			String strBusDate = DateToString(busDate, "yyyy-MM-dd");
			String strSysDate = DateToString(sysDate, "yyyy-MM-dd");
			result = strBusDate.equals(strSysDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 比较两个日期的大小 ,如果 before 早于 end 则返回 false，否则返回 true
	 *
	 * @param before
	 * @param end
	 * @return
	 */
	public static boolean compareDate(Date before, Date end) {
		// Starts as true, so equal instants, and any exception such as one from a null argument,
		// yield true; only a strictly earlier before sets it to false.
		boolean result = true;
		try {
			Calendar bef = Calendar.getInstance();
			Calendar cale = Calendar.getInstance();
			bef.setTime(before);
			cale.setTime(end);
			if (bef.before(cale)) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取时间最大值
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static String getMaxDate(String date1, String date2) {
		// Both strings are parsed as yyyy-MM-dd. When the two dates are equal, the second string
		// is returned.
		Date comDate1 = DateUtils.StringToDate(date1, "yyyy-MM-dd");
		Date comDate2 = DateUtils.StringToDate(date2, "yyyy-MM-dd");
		if (comDate1.after(comDate2)) {
			return date1;
		}
		return date2;
	}


	/**
	 * 根据年分得到某个日期
	 *
	 * @param date
	 * @param year
	 * @return
	 */
	public static String getDateByYear(Date date, int year) {
		String result = "";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.add clamps the day when the target month is shorter; for example,
			// 2024-02-29 plus one year gives 2025-02-28.
			cal.add(Calendar.YEAR, year);
			result = DateToString(cal.getTime(), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据月分得到某个日期
	 *
	 * @param date
	 * @param month
	 * @return
	 */
	public static String getDateByMonth(Date date, int month) {
		String result = "";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int startMaxDay = cal.get(Calendar.DATE);
			// Calendar.add keeps the day of the month where it can and clamps it to the last day
			// of a shorter month; for example, 2023-01-31 plus one month gives 2023-02-28.
			cal.add(Calendar.MONTH, month);
			int endMaxDay = cal.get(Calendar.DATE);

			if (endMaxDay < startMaxDay) {
				cal.set(Calendar.DATE, endMaxDay);
			}
			result = DateToString(cal.getTime(), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 两个日期的月份字段之差（绝对值，不计年份）
	 *
	 * @param dataStr1
	 * @param dataStr2
	 * @return
	 * @throws ParseException
	 */
	public static Integer getMonthSpace(String dataStr1, String dataStr2)
			throws ParseException {
		Integer result = Integer.valueOf(0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// Both strings must match yyyy-MM-dd; a mismatch passes the ParseException up to the
		// caller.
		c1.setTime(sdf.parse(dataStr1));
		c2.setTime(sdf.parse(dataStr2));
		// Calendar.MONTH is zero-based, but both sides share that offset, so 2023-01-15 and
		// 2023-04-02 give 3.
		int month = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		result = Integer.valueOf(month);

		return Math.abs(result);
	}


	public static String getNowTime(String formatStr) {
		// Formats the current instant in the default time zone with the caller's pattern.
		SimpleDateFormat df = new SimpleDateFormat(formatStr);
		return df.format(new Date());
	}

	/**
	 *
	 * @param context
	 * @param input 日期输入控件
	 * @param showTime 是否显示到时间选择
	 * @param listener
	 */
	public static void initDatePick(final Context context, final EditText input, final boolean showTime, View.OnFocusChangeListener listener) {
		// The dialog opens on click, so each tap rebuilds the picker from whatever text the field
		// holds at that moment.
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				if (!TextUtils.isEmpty(input.getText().toString())) {
					// With showTime the text is parsed as yyyy-MM-dd HH:mm, otherwise as
					// yyyy-MM-dd. Text that fails to parse gives null, and the dialog then starts
					// at the current time.
					Date date = showTime ? DateUtils.StringToDate(
							input.getText().toString(), "yyyy-MM-dd HH:mm")
							: DateUtils.StringToDate(input.getText()
							.toString(), "yyyy-MM-dd");
					if (date == null) cal.setTimeInMillis(System.currentTimeMillis());
					else cal.setTime(date);
				} else {
					cal.setTimeInMillis(System.currentTimeMillis());
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View view = View.inflate(context, R.layout.window_datepicker,
						null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				// Calendar.MONTH is zero-based, which is the month form DatePicker.init expects.
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				final TextView tv_time_picker = (TextView) view
						.findViewById(R.id.tv_time_picker);
				// In time mode the time picker is shown in 24-hour form and seeded with the hour
				// and minute; otherwise the picker and its label are both hidden.
				if (showTime) {
					timePicker.setIs24HourView(true);
					timePicker.setCurrentHour(cal
							.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
					timePicker.setVisibility(View.VISIBLE);
				} else {
					tv_time_picker.setVisibility(View.GONE);
					timePicker.setVisibility(View.GONE);
				}
				builder.setView(view);
				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								StringBuffer sb = new StringBuffer();
								// getMonth() is zero-based, hence the + 1. %02d pads the month and
								// day, so year 2024, month index 1 and day 5 become 2024-02-05.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								if (showTime) {
									// The hour and minute are appended after a space as plain
									// integers from the picker.
									sb.append(" ")
											.append(timePicker
													.getCurrentHour())
											.append(":")
											.append(timePicker
													.getCurrentMinute());
								}
								input.setText(sb);
								input.clearFocus();
								dialog.dismiss();
							}
						});
				final Dialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	/**
	 *
	 * @param context
	 * @param input 日期输入控件
	 * @param showTime 是否显示到时间选择
	 */
	public static void tvDatePick(final Context context, final TextView input, final boolean showTime) {
		// Same click-to-pick flow as initDatePick, for a TextView and without a focus-listener
		// parameter.
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				if (!TextUtils.isEmpty(input.getText().toString())) {
					Date date = showTime ? DateUtils.StringToDate(
							input.getText().toString(), "yyyy-MM-dd HH:mm")
							: DateUtils.StringToDate(input.getText()
							.toString(), "yyyy-MM-dd");
					if (date == null) cal.setTimeInMillis(System.currentTimeMillis());
					else cal.setTime(date);
				} else {
					cal.setTimeInMillis(System.currentTimeMillis());
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View view = View.inflate(context, R.layout.window_datepicker,
						null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				final TextView tv_time_picker = (TextView) view
						.findViewById(R.id.tv_time_picker);
				if (showTime) {
					timePicker.setIs24HourView(true);
					timePicker.setCurrentHour(cal
							.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
					timePicker.setVisibility(View.VISIBLE);
				} else {
					tv_time_picker.setVisibility(View.GONE);
					timePicker.setVisibility(View.GONE);
				}
				builder.setView(view);
				builder.setTitle("选取时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								if (showTime) {
									sb.append(" ")
											.append(timePicker
													.getCurrentHour())
											.append(":")
											.append(timePicker
													.getCurrentMinute());
								}
								input.setText(sb);
								input.clearFocus();
								dialog.dismiss();
							}
						});
				final Dialog dialog = builder.create();
				dialog.show();
			}
		});
	}



	/**
	 * Formats a second count as MM:SS below one hour and as HH:MM:SS from one hour up. For
	 * example, 125 gives 02:05, and 3725 gives 01:02:05 (62 minutes, so one hour, two minutes and
	 * five seconds).
	 */
	public static String secToTime(long time) {
		String timeStr = null;
		long hour = 0;
		long minute = 0;
		long second = 0;
		// Zero and negative counts both return 00:00.
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				// Past 99 hours, that is from 360000 seconds on, the result is capped at 99:59:59.
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				// Subtracting the whole hours and minutes leaves the seconds; for example, 3725 -
				// 3600 - 120 = 5.
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 through 9 to two digits. Negatives and values of 10 or more come back as plain
	 * numbers, so 7 gives 07 and 123 gives 123.
	 */
	public static String unitFormat(long i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Long.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

}
