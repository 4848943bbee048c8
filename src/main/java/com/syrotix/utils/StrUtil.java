/*
 * String and text helpers shared by the rest of the utils package: emptiness tests, padding and
 * whitespace building, pattern checks for numbers, phones and e-mail, money, count and byte-size
 * formatting, Chinese weekday names, file and stream reading, and stack-trace capture. All members
 * are static and keep no state between calls apart from the public constant table, so any method
 * can be called alone. Several methods reuse isEmpty or getMoneyFormat(double), and failures in
 * parsing or file reading are caught and turned into a fixed fallback value instead of an
 * exception.
 */
package com.syrotix.utils;

import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 字符串常用方法类
 *
 */
public class StrUtil {
	public static final String CHAR_ENTER = "\n";
	public static final String CHAR_DOT = ".";
	public static final String CHAR_COMMA = ",";
	public static final String CHAR_COMMA_CN = "，";
	public static final String CHAR_DUNHAO = "、";
	public static final String CHAR_COLON = ":";
	public static final String CHAR_COLON_CN = "：";
	public static final String CHAR_PERCENT = "%";
	public static final String CHAR_YUAN = "￥";
	public static final String CHAR_DOLLAR = "$";
	public static final String MINUS = "-";
	public static final String MINUS_CN = "－";
	public static final String PLUS = "+";
	public static final String PLUS_CN = "＋";
	public static final String UNKNOWN = "unknown";
	public static final String UNKNOWN_CN = "未知";
	public static final String NULL = "null";
	public static final String BLANK = "--";
	public static final String ELLIPSIS = "…";
	public static final String MULTIPLICATION = "×";
	public static final String DIVISION = "÷";
	public static final int CHINESE_BEGIN = 0x4E00;
	public static final int CHINESE_END = 0x9FFF;
	/**
	 * Indexed by digit, so index 0 is the zero sign and index 10 is ten; getChineseWeek reads
	 * indices 1 to 6 from it.
	 */
	public static String[] CHINESE_NUMBER = new String[] { "〇", "一", "二", "三",
			"四", "五", "六", "七", "八", "九", "十" };

	/**
	 * 判断字符串是否为空或空字符
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		return false;
	}

	/**
	 * 判断字符串是否为空或者全部为空格键
	 */
	public static boolean isEmptyOrAllWhiteSpace(CharSequence str){
		return isEmpty(str) || isEmpty(str.toString().trim());
	}
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(TextView str) {
		// Uses TextView.length(), the length of the shown text, so a view holding only spaces
		// counts as not empty.
		if (str == null || str.length() == 0)
			return true;
		return false;
	}

	/**
	 * InputStream转化为字符串
	 */
	public static String inputStreamToString(InputStream in) throws IOException {
		// Reads in 4096-byte chunks until read returns -1; the stream passed in is left open for
		// the caller, and toString decodes with the platform default charset.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			baos.write(b, 0, n);
		}
		String s = baos.toString();
		baos.close();
		return s;
	}

	/**
	 * 首字母大写
	 */
	public static String firstUpper(String s) {
		String result = "";
		if (!isEmpty(s)) {
			// Prepending the empty result turns the char into a String; null or empty input skips
			// this and returns "".
			String firstChar = result + s.charAt(0);
			// Pattern.quote and quoteReplacement stop regex characters in the first char being
			// read as syntax, and because it is the first char, its first match is at index 0.
			result = s.replaceFirst(Pattern.quote(firstChar), Matcher.quoteReplacement(firstChar.toUpperCase()));
		}

		return result;
	}

	/**
	 * 在每两个字符之间加指定个数个空格
	 */
	public static String insertWhiteSpaceBetweenChinese(String str,
			int whiteSpaceCount) {
		StringBuffer sb = new StringBuffer();
		int strLength = str == null ? 0 : str.length();
		if (strLength < 1)
			return sb.toString();

		String whiteSpace = getWhiteSpace(whiteSpaceCount);
		char[] chineseChar = str.toCharArray();
		for (int i = 0; i < strLength; i++) {
			char c = chineseChar[i];
			sb.append(c);
			// The separator goes only between characters, so "abc" with a count of 1 gives "a b
			// c"; null or empty input gives "".
			if (i < strLength - 1) {
				sb.append(whiteSpace);
			}
		}
		return sb.toString();
	}

	/**
	 * 判断一个char是否是汉字
	 */
	public static boolean isChinese(char c) {
		// The upper bound is exclusive, so the range tested is 0x4E00 up to 0x9FFE.
		if (c >= CHINESE_BEGIN && c < CHINESE_END) {
			return true;
		}
		return false;
	}

	public static String getWhiteSpace(int space) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < space; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	public static String getExceptionStackTrace(Throwable e) {
		StringWriter sb = new StringWriter();
		PrintWriter pw = new PrintWriter(sb);
		try {
			// The trace is written into the StringWriter through the PrintWriter and read back
			// before the writer is closed.
			e.printStackTrace(pw);
		} catch (Exception e1) {

		}

		String msg = sb.toString();
		pw.close();
		return msg;
	}

	public static String fileToBase64String(String filePath) {
		if (isEmpty(filePath)) {
			return "";
		} else {
			return fileToBase64String(new File(filePath));
		}
	}

	/**
	 * 将文件读取为Base64编码的String
	 */
	public static String fileToBase64String(File file) {
		String tem = "";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[10240];
			int read = 0;
			// Loops until read returns -1, copying only the bytes actually read from each
			// 10240-byte buffer fill.
			while (read != -1) {
				read = fis.read(buf);
				if (read != -1)
					bos.write(buf, 0, read);
			}
			// Base64.DEFAULT output contains line breaks; any exception on opening or reading
			// leaves the result as "".
			tem = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			bos.close();
		} catch (Exception e) {

		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {

			}
		}
		return tem;
	}

	public static String getChineseWeek(int dayOfWeekFromCalender) {
		StringBuffer sb = new StringBuffer("星期");
		// Calendar numbers Sunday as 1, so Sunday gives index 0 and is written as 日, while Monday
		// (2) gives index 1 and so 一.
		int index = dayOfWeekFromCalender - 1;
		sb.append(index == 0 ? "日" : CHINESE_NUMBER[index]);
		return sb.toString();
	}

	public static String getChineseWeek(Calendar cal) {
		int dayOfWeekFromCalender = cal.get(Calendar.DAY_OF_WEEK);
		return getChineseWeek(dayOfWeekFromCalender);
	}

	public static boolean isAllNumber(String toBeMatch) {
		// The star also lets the empty string match, so "" gives true.
		String pattern = "^[0-9]*$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(toBeMatch);
		return m.matches();
	}

	public static boolean isPhoneNumber(String toBeMatch) {
		// Needs exactly 11 digits with a leading 1, such as 13800000000.
		String pattern = "^1\\d{10}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(toBeMatch);
		return m.matches();
	}

	public static boolean isEmail(String toBeMatch) {
		String pattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(toBeMatch);
		return m.matches();
	}

	/**
	 * 将给定数字转化为规范的形式，如12034.1234 被转化为“12,034.12 ”
	 */
	public static String getMoneyFormat(double num) {
		DecimalFormat df = new DecimalFormat();
		// The pattern is chosen by size so grouping commas appear only where needed: 12034.1234 is
		// below 1000000 and takes "0,000.00", giving "12,034.12".
		String style = "0,000,000.00";
		if (num < 1000) {
			style = "0.00";
		} else if (num < 1000000) {
			style = "0,000.00";
		}
		df.applyPattern(style);
		return df.format(num);
	}

	/**
	 * 将字符串形式的数字转化为规范的形式，如"12034.1234 "被转化为“12,034.12 ”
	 */
	public static String getMoneyFormat(String num) {
		// Any parse failure, including null or non-numeric text, leaves the default "0.00".
		String result = "0.00";
		try {
			result = getMoneyFormat(Double.parseDouble(num));
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 将字符串转化为简写的样式<br>
	 * 超过一亿的以亿为单位，<br>
	 * 超过1万的以1万为单位<br>
	 * 否则直接输出全数字
	 */
	public static String getShortCount(String numberStr) {
		StringBuffer sb = new StringBuffer();
		try {
			double number = Double.parseDouble(numberStr);
			sb.append(getShortCount(number));
		} catch (Exception e) {
			// Text that cannot be parsed is shown as the BLANK placeholder "--".
			sb.append(BLANK);
		}
		return sb.toString();
	}

	/**
	 * 将数字转化为简写的样式<br>
	 * 超过一亿的以亿为单位，<br>
	 * 超过1万的以1万为单位<br>
	 * 否则直接输出全数字
	 */
	public static String getShortCount(double number) {
		StringBuffer sb = new StringBuffer();
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.0");

		// Below 10000 the value is cast to int and so truncated (9999.9 shows 9999); 12345 becomes
		// 1.2345 and is shown as "1.2万", and 250000000 as "2.5亿".
		if (Math.abs(number) < 10000) {

			sb.append((int) number);
		} else if (Math.abs(number) < 100000000) {
			sb.append(df.format(number / 10000) + "万");
		} else {
			sb.append(df.format(number / 100000000) + "亿");
		}
		return sb.toString();
	}

	public static String getShortMemorySize(long number) {
		StringBuffer sb = new StringBuffer();
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.0");

		// Each branch divides by the next power of 1024, so 1536 shows as "1.5K" and 1048576 as
		// "1.0M"; all three multiplications stay inside int range.
		if (number < 1024) {
			sb.append(number);
			sb.append("Byte");
		} else if (number < 1024 * 1024) {
			float size = number / (float) (1024);
			sb.append(df.format(size));
			sb.append("K");
		} else if (number < 1024 * 1024 * 1024) {
			float size = number / (float) (1024 * 1024);
			sb.append(df.format(size));
			sb.append("M");
		} else {
			float size = number / (float) (1024 * 1024 * 1024);
			sb.append(df.format(size));
			sb.append("G");
		}
		return sb.toString();
	}

	/**
	 * 将字节数组转换为十六进制字符
	 */
	protected static char[] encodeHex(byte[] data, char[] toDigits) {
		int l = data.length;
		// Each byte yields two chars, high nibble first, so toDigits must hold at least 16
		// entries; a byte of 0xAB gives toDigits[10] then toDigits[11].
		char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
			out[j++] = toDigits[0x0F & data[i]];
		}
		return out;
	}

	public static String getStringSuffix(String s) {
		String res = "";
		if (!isEmptyOrAllWhiteSpace(s)) {
			// split drops trailing empty parts, so "a.tar.gz" gives "gz", while "name" and "file."
			// both give "".
			String[] split = s.split("\\.");
			if (split.length > 1) {
				res = split[split.length - 1];
			}
		}
		return res;
	}

	public static String getFileSuffix(File f) {
		return getStringSuffix(f.getName());
	}

	public static int getNumberCount(String content) {
		int count = 0;
		String regx = "[0-9]{1}";
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(content);
		// Each find matches one digit, so "a1b22" counts 3.
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	public static boolean isTel(String content) {
		// Accepts an optional area code of 0 plus two or three digits, a seven- or eight-digit
		// number starting with 2 to 9, and an optional extension of one to four digits, with
		// optional dash or space separators, such as "010-62345678".
		String regx = "^(0[0-9]{2,3}[\\-\\s]?)?([2-9][0-9]{6,7})([\\-\\s]?[0-9]{1,4})?$";
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(content);
		return matcher.matches();
	}

}
