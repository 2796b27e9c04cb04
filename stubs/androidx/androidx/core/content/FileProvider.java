// Small stand-in for androidx.core (not served), compiled with the main code.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps files under the roots of the provider's android.support.FILE_PROVIDER_PATHS xml
 * (files-path, external-path) to content://authority/name/relative-path and back.
 */
public class FileProvider extends ContentProvider {

	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

	private String mAuthority;

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file).getPath();
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
					&& (best == null || rootPath.length() > best.getValue().getPath().length()))
				best = root;
		}
		if (best == null)
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		String rel = path.substring(Math.min(path.length(), best.getValue().getPath().length() + 1));
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(rel, "/")).build();
	}

	private static Map<String, File> getRoots(Context context, String authority) {
		Map<String, File> roots = new LinkedHashMap<String, File>();
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null)
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
		if (in == null)
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		try {
			int type;
			while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG)
					continue;
				String name = in.getAttributeValue(null, "name");
				String path = in.getAttributeValue(null, "path");
				File base = null;
				// In this stub only files-path and external-path tags become roots; androidx also
				// maps other tags, such as cache-path and external-files-path, which are skipped
				// here.
				if ("files-path".equals(in.getName()))
					base = context.getFilesDir();
				else if ("external-path".equals(in.getName()))
					base = Environment.getExternalStorageDirectory();
				if (base != null && name != null)
					roots.put(name, canonical(path == null ? base : new File(base, path)));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
		} finally {
			in.close();
		}
		return roots;
	}

	private static File canonical(File f) {
		try {
			return f.getCanonicalFile();
		} catch (IOException e) {
			return f.getAbsoluteFile();
		}
	}

	private File getFileForUri(Uri uri) {
		String path = uri.getEncodedPath().substring(1);
		int split = path.indexOf('/');
		String name = Uri.decode(split < 0 ? path : path.substring(0, split));
		File root = getRoots(getContext(), mAuthority).get(name);
		if (root == null)
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		// The joined file is returned as is, whereas androidx checks that its canonical path stays
		// under the root and throws SecurityException otherwise.
		return split < 0 ? root : new File(root, Uri.decode(path.substring(split + 1)));
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		// androidx throws SecurityException here when the provider is exported or does not grant
		// URI permissions; this stub accepts any provider info.
		super.attachInfo(context, info);
		mAuthority = info.authority.split(";")[0];
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		if (projection == null)
			projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		String[] cols = new String[projection.length];
		Object[] values = new Object[projection.length];
		int n = 0;
		for (String col : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(col)) {
				cols[n] = col;
				values[n++] = file.getName();
			} else if (OpenableColumns.SIZE.equals(col)) {
				cols[n] = col;
				values[n++] = file.length();
			}
		}
		String[] outCols = new String[n];
		Object[] outValues = new Object[n];
		System.arraycopy(cols, 0, outCols, 0, n);
		System.arraycopy(values, 0, outValues, 0, n);
		MatrixCursor cursor = new MatrixCursor(outCols, 1);
		cursor.addRow(outValues);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = getFileForUri(uri).getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (mime != null)
				return mime;
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getFileForUri(uri).delete() ? 1 : 0;
	}
}
