/*
 * Static string helpers for null and blank handling, display widths in which characters from Α to
 * ￥ count two, regex checks, stream reading, date padding, truncation, byte lengths, size
 * formatting and IPv4 conversion. Most methods stand alone; several call isEmpty, padDateSegments
 * calls padZero and truncateByWidth calls getByteLength.
 */
package cn.zallavo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:关于字符串的工具类
 */
public class StringUtil {
	/**
	 * 去除首尾空格
	 */
	public static String trimNullToEmpty(String str) {

		// The trimmed literal text null also counts as empty, so " null " returns "" while " ab "
		// returns "ab".
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str.trim();
	}

	/**
	 * 是否是空""
	 */
	public static boolean isEmpty(String string) {
		// Whitespace-only strings count as empty.
		return string == null || string.trim().length() == 0;
	}

	/**
	 * 计算汉字所占长度，一个汉字记2，其他字符不计
	 * 
	 * @param str
	 * @return
	 */
	public static int chineseByteLength(String str) {
		int stringLength = 0;
		// Each character in the range Α to ￥ adds 2 and every other character adds 0, so "a中b"
		// gives 2 and null gives 0.
		String chinese = "[Α-￥]";
		if (!isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				String temp = str.substring(i, i + 1);
				// 若是汉字的话
				if (temp.matches(chinese)) {
					stringLength += 2;
				}
			}
		}
		return stringLength;
	}

	/**
	 * Counts characters in the same range as 2 and all others as 1, so "a中b" gives 4; null or
	 * blank input gives 0.
	 */
	public static int byteWidth(String string) {
		int sum = 0;

		if (!isEmpty(string)) {
			for (int i = 0; i < string.length(); i++) {
				String ss = string.substring(i, i + 1);

				// 若是汉字的话，记2
				if (ss.matches("[Α-￥]")) {
					sum += 2;
				} else {
					// 其他记一
					sum++;
				}
			}
		}
		return sum;
	}

	/**
	 * 取得第width个byte在哪
	 * 
	 * @param string
	 * @param width
	 * @return
	 */
	public static int indexOfWidth(String string, int width) {
		int sum = 0;

		// Returns the index where the running width first reaches width, e.g. "ab中" with width 3
		// gives widths 1, 2, 4 and returns 2; if the total never reaches width it returns 0, the
		// same as a match on the first character.
		for (int i = 0; i < string.length(); i++) {
			String ss = string.substring(i, i + 1);

			// 若是汉字的话，记2
			if (ss.matches("[Α-￥]")) {
				sum += 2;
			} else {
				// 其他记一
				sum++;
			}

			if (sum >= width) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 效验手机号码是否合法
	 * 
	 * @param mobiles
	 * @return
	 */
	public static Boolean isPhoneNumber(String mobiles) {
		Boolean flag = false;
		try {
			// Accepts 13 with any digit, 15 with any digit except 4, or 18 with 0 or 5–9, then
			// eight more digits; a null argument throws inside the try, which is caught, and false
			// is returned.
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 效验Url是否合法
	 * 
	 * @param urlText
	 * @return
	 */
	public static Boolean isUrl(String urlText) {
		Boolean isUrlBool = false;

		// Requires an http or https scheme and dot-separated host labels, with optional port
		// groups and path; a null urlText throws NullPointerException because nothing catches it
		// here.
		String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(:[0-9]{1,4})*(/[\\w- ./?%&=]*)?";
		isUrlBool = urlText.matches(regex);
		if (isUrlBool) {
			return true;
		}
		return isUrlBool;
	}

	/**
	 * 检验字符串是否是由字母或者数字组成
	 * 
	 * @param str
	 * @return
	 */
	public static Boolean isAlphanumeric(String str) {
		Boolean isStrBool = false;

		// An empty string fails because + needs at least one character; null throws.
		String regex = "^[A-Za-z0-9]+$";
		isStrBool = str.matches(regex);
		if (isStrBool) {
			return true;
		}
		return isStrBool;
	}

	/**
	 * 检验字符串是否是由数字组成
	 * 
	 * @param str
	 * @return
	 */
	public static Boolean isDigits(String str) {
		Boolean isStrBool = false;

		// Matches ASCII digits 0–9 only, with at least one digit.
		String regex = "^[0-9]+$";
		isStrBool = str.matches(regex);
		if (isStrBool) {
			return true;
		}
		return isStrBool;
	}

	/**
	 * 效验邮件是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static Boolean isEmail(String email) {

		Boolean emailBool = false;

		// The local part starts and ends with a letter or digit and is at least two characters
		// long, domain labels may hold one hyphen each, and the last label needs two or more
		// letters.
		String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		emailBool = email.matches(regex);
		if (emailBool) {
			return true;
		}
		return emailBool;
	}

	/**
	 * 检验字符串是不是全部为汉字
	 * 
	 * @param str
	 * @return
	 */
	public static Boolean isAllChinese(String str) {
		// Starts as true, so null or blank input returns true; any character outside the range
		// makes the result false.
		Boolean isChineseBool = true;
		String chinese = "[Α-￥]";
		if (!isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				String temp = str.substring(i, i + 1);
				if (!temp.matches(chinese)) {
					isChineseBool = false;
				}
			}
		}
		return isChineseBool;
	}

	/**
	 * 检验字符串是否含有汉字
	 * 
	 * @param str
	 * @return
	 */
	public static Boolean containsChinese(String str) {
		// Null or blank input returns false.
		Boolean containsChineseBool = false;
		String chinese = "[Α-￥]";
		if (!isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				String temp = str.substring(i, i + 1);
				if (temp.matches(chinese)) {
					containsChineseBool = true;
				}
			}
		}
		return containsChineseBool;
	}

	/**
	 * Inputstream 转换成 String; null when reading fails partway.
	 */
	public static String readStream(InputStream is) {
		InputStreamReader isr;
		String result = "";
		try {
			String line = "";
			isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				result += line + "\n";
			}
			// A non-empty result always ends with the \n added in the loop; only that last one is
			// deleted, so lines a and b give "a\nb".
			if ((result.indexOf("\n") != -1)
					&& (result.lastIndexOf("\n") == (result.length() - 1))) {
				result = new StringBuilder(result).delete(
						result.lastIndexOf("\n"), result.lastIndexOf("\n") + 1)
						.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure discards the partial text and returns null.
			result = null;
		} finally {
			try {
				// The caller's stream is closed here on success and on failure alike.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 对2015-5-17 14:8:5
	 * 对“-”和“：”前的数组进行补零使得格式为 “2015-05-17 14:08:05”
	 */
	public static String padDateSegments(String noPadDate) {
		// Space-separated parts that contain - are padded as the date, and parts that contain :
		// are padded as the time after a leading space; other parts are dropped, so "14:8" alone
		// gives " 14:08".
		StringBuilder stringBuilder = new StringBuilder();
		try {
			// Null or blank input returns null, not an empty string.
			if (isEmpty(noPadDate)) {
				return null;
			}
			String elements[] = noPadDate.split(" ");
			if (elements.length > 0) {
				for (String element : elements) {
					if (element.indexOf("-") != -1) {
						String innerElements[] = element.split("-");
						for (int j = 0; j < innerElements.length; j++) {
							stringBuilder.append(padZero(innerElements[j]));
							if (j < (innerElements.length - 1)) {
								stringBuilder.append("-");
							}
						}
					} else if (element.indexOf(":") != -1) {
						stringBuilder.append(" ");
						String innerElements[] = element.split(":");
						for (int j = 0; j < innerElements.length; j++) {
							stringBuilder.append(padZero(innerElements[j]));
							if (j < (innerElements.length - 1)) {
								stringBuilder.append(":");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return stringBuilder.toString();
	}

	public static String padZero(String string) {
		try {
			// Pads only strings of length 0 or 1, so "" becomes "0", "7" becomes "07" and "12"
			// stays; null throws inside the try, is caught, and null is returned.
			if (string.length() <= 1) {
				string = "0".concat(string);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * 截取超过maxWidth的部分
	 * 
	 * @param text
	 * @param maxWidth
	 * @return
	 */
	public static String truncate(String text, int maxWidth) {
		// The tail is empty, so nothing is appended after the cut.
		return truncateByWidth(text, maxWidth, "");
	}

	/**
	 * 截取超过maxWidth的部分，并追加tail
	 * 
	 * @param text
	 * @param maxWidth
	 * @param tail
	 * @return
	 */
	public static String truncateByWidth(String text, int maxWidth, String tail) {
		int totalWidth = 0;

		if (getByteLength(text, "GBK") > maxWidth) {

			StringBuffer stringBuffer = new StringBuffer(maxWidth);
			char[] textChar = text.toCharArray();
			for (char currentChar : textChar) {
				stringBuffer.append(currentChar);
				if (currentChar > '\u0100') {
					totalWidth += 2;
				} else {
					totalWidth++;
				}
				if (totalWidth >= maxWidth) {
					if (tail != null) {
						stringBuffer.append(tail);
					}
					return stringBuffer.toString();
				}
			}
		}
		return text;
	}

	/**
	 * 获取指定字符串delimiter的右方offset字符数处到结尾的字符串
	 * @param str 要取的字符串
	 * @param delimiter 标识
	 * @param offset delimiter右方offst个字符数
	 * @return
	 */
	public static String substringAfterOffset(String str, String delimiter, int offset) {
		String ret = "";
		if (isEmpty(str)) {
			return ret;
		}

		// offset counts from the start of the delimiter, so ("key=val", "=", 1) returns "val"; a
		// missing delimiter, or index plus offset at or past the end, returns "".
		int index = str.indexOf(delimiter);
		if (index != -1 && str.length() > (index + offset)) {
			ret = str.substring(index+offset);
		}
		return ret;
	}

	/**
	 * GBK编码表,则一个汉字是2个字节,
	 * UTF-8编码表，这里一个汉字则是3个字节
	 * 
	 * @param s
	 * @param encoding
	 * @return
	 */
	public static int getByteLength(String s, String encoding) {
		int len = 0;
		// Null or empty input returns 0; an unsupported encoding name is caught and also gives 0.
		if (s == null || s.length() == 0) {
			return len;
		}
		try {
			len = s.getBytes(encoding).length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatSize(long fileSize) {
		// Each step divides by 1024 with >> 10 and drops the remainder, up to three times: 512
		// gives "512B", 1536 gives "1K", 5000000 gives "4M", and 2^42 stops at "4096G".
		String size = "B";
		if (fileSize >= 1024) {
			fileSize = fileSize >> 10;
			size = "K";
			if (fileSize >= 1024) {
				fileSize = fileSize >> 10;
				size = "M";
				if (fileSize >= 1024) {
					fileSize = fileSize >> 10;
					size = "G";
				}
			}
		}
		return fileSize + size;
	}

	public static long ipToLong(String ipString) {
		long ip = 0;
		String[] arr = ipString.replace(".", ",").split(",");
		ip = Long.valueOf(arr[0]) << 24 | Long.valueOf(arr[1]) << 16
				| Long.valueOf(arr[2]) << 8 | Long.valueOf(arr[3]);

		return ip;
	}
}
