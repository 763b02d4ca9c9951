/*
 * Resolves file paths for a StorageType. PUBLIC types go under a package folder on external
 * storage, PRIVATE types under the app's internal data directory, and FILES and CACHE types across
 * all usable cache roots. init collects the roots and must run before getFile, because the path
 * fields start out null. Parent directories are created on each lookup; the file itself is not.
 */
package com.eldavik.im.core.component.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageManager {
	private static final StorageManager instance = new StorageManager();

	public static StorageManager getInstance() {
		return instance;
	}

	// Roots are the parents of the external cache dirs and of the internal cache dir.
	private List<String> cacheRoots = new ArrayList<>();
	/**
	 * Parent of getCacheDir(), that is, the app's internal data directory; PRIVATE types are
	 * resolved under it.
	 */
	private String internalCacheParent = null;
	/**
	 * Set once in init to <external storage>/<package name>; later init calls keep the first
	 * value.
	 */
	private String packageRootDir = null;

	private StorageManager() {
	}

	/**
	 * May be called again, since the root list is rebuilt each time. External roots are added
	 * first, and only when external storage is mounted; the internal root follows.
	 */
	public void init(Context context) {
		cacheRoots.clear();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// get file cache dirs, at least one included, may have more.
			File[] externalCacheDirs = new File[1];

			// Before KitKat only the primary external cache dir is available, so the one-element
			// array holds it. Entries can be null when a volume is unavailable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				externalCacheDirs = context.getExternalCacheDirs();
			} else {
				externalCacheDirs[0] = context.getExternalCacheDir();
			}

			for (File file : externalCacheDirs) {
				if (file == null) {
					continue;
				}
				// The root is the parent of each cache dir, e.g.
				// /storage/emulated/0/Android/data/<package>/cache gives
				// /storage/emulated/0/Android/data/<package>.
				addRoot(file.getParent());
			}
		}

		File dir = context.getCacheDir();
		if (dir != null) {
			internalCacheParent = dir.getParent();
			addRoot(dir.getParent());
		}

		if (packageRootDir == null) {
			packageRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
		}
	}

	private void addRoot(String root) {
		File rootDir = new File(root);
		// keep only roots that exist as directories
		boolean check = rootDir.mkdirs() || rootDir.isDirectory();
		if (check) {
			cacheRoots.add(root);
		}
	}

	/**
	 * For FILES and CACHE types, the newest existing copy across roots wins, and the later root
	 * wins a tie. With no copy, the path under the first root is returned, or the bare name
	 * relative to the working directory if there is no root.
	 */
	@SuppressWarnings("ConstantConditions")
	public File getFile(@NonNull StorageType type, @NonNull String name) {
		File newFile = null;

        if (type.getLocation() == StorageLocation.PUBLIC) {
            // public directory at external sdcard
            ensureDir(joinPaths(packageRootDir, type.getRelativePath()));
            // Example: type PUBLIC has relative path files/public, so the name a.png resolves to
            // <packageRootDir>/files/public/a.png.
            newFile = new File(joinPaths(packageRootDir, type.getRelativePath(), name));
        } else if (type.getLocation() == StorageLocation.PRIVATE) {
            // private directory under the internal app data dir
            ensureDir(joinPaths(internalCacheParent, type.getRelativePath()));
            newFile = new File(joinPaths(internalCacheParent, type.getRelativePath(), name));
        } else {
            // pick the most recently modified existing file among all roots
            newFile = null;
            for (String root : cacheRoots) {
                // Every root gets the type's directory, even roots that hold no copy of the file.
                ensureDir(joinPaths(root, type.getRelativePath()));
                File file = new File(joinPaths(root, type.getRelativePath(), name));
                if (file.exists() &&
                        (newFile == null || file.lastModified() >= newFile.lastModified())) {
                    newFile = file;
                }
            }
            if (newFile == null) {
                if (cacheRoots != null && cacheRoots.size() > 0) {
                    newFile = new File(joinPaths(cacheRoots.get(0), type.getRelativePath(), name));
                } else {
                    newFile = new File(name);
                }
            }
        }
		return newFile;
	}

	/**
	 * Like getFile, for a directory, which is created when it does not exist yet.
	 */
	public File getDirectory(@NonNull StorageType type, @NonNull String name) {
		// getFile has already created the parent; mkdirs here creates the final directory itself.
		File dir = getFile(type, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private void ensureDir(@NonNull String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// minimum implementation of Path.join
	private String joinPaths(String... segments) {
		// Each non-null segment gets a leading slash if it lacks one and loses a single trailing
		// slash, e.g. ("/data/app/", "files/temp", "x") gives /data/app/files/temp/x. Null
		// segments are skipped, so a null root yields a path that starts at the relative part.
		StringBuilder sb = new StringBuilder();
		for (String seg : segments) {

			if (seg == null) {
				continue;
			}

			if (!seg.startsWith("/")) {
				sb.append("/");
			}

			if (seg.endsWith("/")) {
				sb.append(seg.substring(0, seg.length() - 1));
			} else {
				sb.append(seg);
			}
		}

		return sb.toString();
	}
}
