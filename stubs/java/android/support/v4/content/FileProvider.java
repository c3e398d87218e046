// Stand-in for support-v4's FileProvider: content:// uris for files under the roots that the provider's
// android.support.FILE_PROVIDER_PATHS meta-data (an xml resource of <files-path>, <external-path> ... tags) names;
// serves them to openFile and query (display name, size).
package android.support.v4.content;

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
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
	private static final String[] COLUMNS = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
	/** authority -> (root name -> canonical root dir) */
	private static final Map<String, Map<String, File>> sRoots = new HashMap<String, Map<String, File>>();

	private Map<String, File> mRoots;

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file).getPath();
		String bestName = null;
		String bestPrefix = null;
		for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
			String prefix = prefix(root.getValue());
			if (path.startsWith(prefix) && (bestPrefix == null || prefix.length() > bestPrefix.length())) {
				bestName = root.getKey();
				bestPrefix = prefix;
			}
		}
		if (bestName == null) {
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(bestName) + '/' + Uri.encode(path.substring(bestPrefix.length()), "/")).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		if (info.exported) {
			throw new SecurityException("Provider must not be exported");
		}
		if (!info.grantUriPermissions) {
			throw new SecurityException("Provider must grant uri permissions");
		}
		mRoots = getRoots(context, info.authority.split(";")[0]);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = fileForUri(uri);
		if (projection == null) {
			projection = COLUMNS;
		}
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
		MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(cols, n), 1);
		cursor.addRow(Arrays.copyOf(values, n));
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = fileForUri(uri).getName();
		int dot = name.lastIndexOf('.');
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
		return mime != null ? mime : "application/octet-stream";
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
		return fileForUri(uri).delete() ? 1 : 0;
	}

	private File fileForUri(Uri uri) {
		String path = uri.getEncodedPath();
		// A path with no slash after its first segment ends in IllegalArgumentException here,
		// while support-v4 passes the -1 from indexOf straight to substring and so throws
		// StringIndexOutOfBoundsException.
		int split = path == null ? -1 : path.indexOf('/', 1);
		File root = split < 0 ? null : mRoots.get(Uri.decode(path.substring(1, split)));
		if (root == null) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		File file = canonical(new File(root, Uri.decode(path.substring(split + 1))));
		if (!file.getPath().startsWith(prefix(root))) {
			throw new SecurityException("Resolved path jumped beyond configured root");
		}
		return file;
	}

	private static synchronized Map<String, File> getRoots(Context context, String authority) {
		Map<String, File> roots = sRoots.get(authority);
		if (roots == null) {
			roots = parseRoots(context, authority);
			sRoots.put(authority, roots);
		}
		return roots;
	}

	private static Map<String, File> parseRoots(Context context, String authority) {
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		XmlResourceParser in = info == null ? null : info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
		if (in == null) {
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data for " + authority);
		}
		Map<String, File> roots = new HashMap<String, File>();
		try {
			int type;
			while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
				File base = type == XmlPullParser.START_TAG ? baseDir(context, in.getName()) : null;
				if (base != null) {
					String path = in.getAttributeValue(null, "path");
					// A paths tag with no name attribute is stored under a null key here, while
					// support-v4 throws IllegalArgumentException when the name is missing or
					// empty.
					roots.put(in.getAttributeValue(null, "name"), canonical(path == null ? base : new File(base, path)));
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
		} finally {
			in.close();
		}
		return roots;
	}

	/** The directory a paths tag stands for; null for an unknown tag or an absent external dir. */
	private static File baseDir(Context context, String tag) {
		if ("root-path".equals(tag)) {
			return new File("/");
		} else if ("files-path".equals(tag)) {
			return context.getFilesDir();
		} else if ("cache-path".equals(tag)) {
			return context.getCacheDir();
		} else if ("external-path".equals(tag)) {
			return Environment.getExternalStorageDirectory();
		} else if ("external-files-path".equals(tag)) {
			return context.getExternalFilesDir(null);
		} else if ("external-cache-path".equals(tag)) {
			return context.getExternalCacheDir();
		}
		return null;
	}

	/**
	 * Here a root contains a path only up to a separator, so root /a/b does not contain /a/bc;
	 * support-v4 compares against the bare root path, both in getUriForFile and in the check in
	 * fileForUri.
	 */
	private static String prefix(File root) {
		String path = root.getPath();
		return path.endsWith("/") ? path : path + "/";
	}

	private static File canonical(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
	}
}
