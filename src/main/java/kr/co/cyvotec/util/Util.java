/*
 * Static helpers: host extraction from a URL, SEED encryption of a password, version lookup, a
 * timestamp, lenient parsing, whole-file read and write, and JSON access. Most of them turn
 * failure into a neutral result (null, "", 0, false or an empty array). GetSeedEncPass instead
 * throws IllegalStateException when the final cipher step fails.
 */
package kr.co.cyvotec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Util {

	private static final String SEED_KEY = "ScannerSeedKey16";

	private Util() {
	}

	/** "https://Host.com/path " -> "Host.com"; a value without scheme or slash is only trimmed. */
	public static String GetDomainFilter(String s) {
		if (s == null)
			return null;
		String r = s.trim();
		String lower = r.toLowerCase(Locale.ROOT);
		if (lower.startsWith("http://"))
			r = r.substring(7);
		else if (lower.startsWith("https://"))
			r = r.substring(8);
		// Everything from the first slash is dropped, so a port stays: "host:8080/a" gives
		// "host:8080".
		int slash = r.indexOf('/');
		if (slash >= 0)
			r = r.substring(0, slash);
		return r;
	}

	/** SEED/ECB/PKCS7 under SEED_KEY, as Base64 text without line breaks. */
	public static byte[] GetSeedEncPass(String plainPw) {
		byte[] in = plainPw.getBytes(StandardCharsets.UTF_8);
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine(), new PKCS7Padding());
		cipher.init(true, new KeyParameter(SEED_KEY.getBytes(StandardCharsets.US_ASCII)));
		// getOutputSize makes room for padding. SEED blocks are 16 bytes and PKCS7 always adds at
		// least one byte, so 5 bytes need 16 and 16 bytes need 32.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		try {
			len += cipher.doFinal(out, len);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Encodes only the len bytes actually produced.
		return Base64.encode(out, 0, len, Base64.NO_WRAP);
	}

	private static PackageInfo getPackageInfo(Context c) {
		if (c == null)
			return null;
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String GetVersionName(Context c) {
		PackageInfo pi = getPackageInfo(c);
		// A null context, an unknown package or a null versionName all give an empty string.
		return (pi == null || pi.versionName == null) ? "" : pi.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int GetVersionCode(Context c) {
		PackageInfo pi = getPackageInfo(c);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String GetStringDateTime() {
		// Uses local time with Locale.US so the digits are ASCII; the result is always 14 digits,
		// with month, day, hour, minute and second zero-padded.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public static int StringToInt(String s) {
		try {
			// Surrounding spaces are allowed. Null, empty, non-numeric or out-of-range text all
			// give 0, the same as a real "0".
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean IsFileExist(Context c, String path) {
		return path != null && new File(path).exists();
	}

	public static boolean DeleteFileFromSdcard(Context c, String path) {
		return path != null && new File(path).delete();
	}

	public static byte[] LoadByteFileFromSdcard(Context c, String dir, String fileName) {
		File f = new File(dir, fileName);
		if (!f.isFile())
			return null;
		// The array is sized from the file length. The loop keeps reading because one read may
		// return fewer bytes, and a file that ends early returns null.
		byte[] data = new byte[(int) f.length()];
		try (FileInputStream in = new FileInputStream(f)) {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					return null;
				off += n;
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean WriteByteFileToSdcard(String dir, String fileName, byte[] data, boolean append) {
		File d = new File(dir);
		// Missing parent directories are created first; if that fails, opening the file fails and
		// the method returns false.
		if (!d.exists())
			d.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(d, fileName), append)) {
			out.write(data);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getJsonStringData(JSONObject o, String key) {
		// isNull is true for a missing key and for JSON null, so both give "" instead of the text
		// "null".
		if (o.isNull(key))
			return "";
		return o.optString(key, "");
	}

	public static int getJsonIntData(JSONObject o, String key) {
		return o.optInt(key, 0);
	}

	public static JSONArray getJSONArrayEx(JSONObject o, String key) {
		// A single object where an array is expected becomes a one-element array; a missing key or
		// any other type gives an empty array.
		Object v = o.opt(key);
		if (v instanceof JSONArray)
			return (JSONArray) v;
		JSONArray a = new JSONArray();
		if (v instanceof JSONObject)
			a.put(v);
		return a;
	}

	public static String getMimeType(String url) {
		// No extension found gives null; lowercasing makes "PDF" and "pdf" map to the same type.
		String ext = MimeTypeMap.getFileExtensionFromUrl(url);
		if (ext == null || ext.length() == 0)
			return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
	}
}
