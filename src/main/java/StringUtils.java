/*
 * Small string helpers for placeholder substitution, repeated replacement, boolean parsing and
 * splitting on one character.
 */
import java.util.Vector;

public final class StringUtils {

	public static String formatArgs(String template, String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Indexed placeholders are replaced in order, so "%0s of %1s" with {"3","5"} becomes
			// "3 of 5".
			template = replace(template, "%" + i + "s", args[i]);
		}
		return replace(template, "%s", "s");
	}

	public static String replace(String input, String oldStr, String newStr) {
		if (newStr == null) {
			newStr = "";
		}
		int idx;
		// The search restarts from the beginning after each replacement, and a null replacement
		// removes the matches.
		while ((idx = input.indexOf(oldStr)) != -1) {
			input = input.substring(0, idx) + newStr + input.substring(idx + oldStr.length());
		}
		return input;
	}

	public static boolean parseBoolean(String value) {
		return value != null
				&& ("true".equals(value.toLowerCase()) || "1".equals(value));
	}

	public static String[] split(String str, int separator) {
		Vector<String> parts = new Vector<String>();
		int start = 0;
		int end;
		// Empty fields are kept: "a,,b" split on ',' gives "a", "" and "b", and a trailing
		// separator adds a final empty string.
		while ((end = str.indexOf(separator, start)) != -1) {
			parts.addElement(str.substring(start, end));
			start = end + 1;
		}
		parts.addElement(str.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

}
