package kr.co.cyvotec.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)?");

	/** "7.0.1", "v7.0" or "GW 7.0" -> "7.0"; the input unchanged when it holds no number. */
	public static String getGwVersion(String raw) {
		if (raw == null)
			return null;
		Matcher m = VERSION.matcher(raw);
		return m.find() ? m.group() : raw;
	}
}
