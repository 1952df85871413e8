/*
 * Chooses the root folder for the editor's working files and builds paths under it.
 * initStoragePath picks the root, records the choice in AppSettings and points the download root
 * at its "Download" folder. getPath only appends a name to rootPath, so until initStoragePath
 * runs, the paths are bare names.
 */
package editor.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lb.library.AppContextHolder;
import com.lb.library.FileUtil;

import locale.RegionChecker;
import download.ResourcePaths;

import java.io.File;

public abstract class StoragePaths {
  public static String assetPathPrefix = "file:///android_asset/";
  /**
   * getPath appends names without a separator, so the root has to end with one; the external
   * choice is built with a trailing "/" for this reason.
   */
  public static String rootPath = "";
  /**
   * In this class, this is only ever set to true, on the branch that keeps the old external
   * folder.
   */
  public static boolean usingCustomPath;
  /** The folder of the user's own stickers (cut-outs) under the root, as getPath names it. */
  public static final String stickerDir = "CustomSticker";
  public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

  /**
   * getExternalFilesDir returns null when shared storage is not available, so callers can receive
   * null.
   */
  public static File getEditorCacheDir() {
    return AppContextHolder.getInstance().getContext().getExternalFilesDir("EditorCache");
  }

  public static String getPath(String path) {
    return rootPath.concat(path);
  }

  public static void initStoragePath(Context context, String basePath) {
    String appInternalPath = FileUtil.getRootPath();
    String externalCustomPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/").concat(basePath).concat("/");
    // Restricted regions always use the app's own root. Elsewhere the old external folder is kept
    // only if three things hold: the app root has none of the editor folders, the platform still
    // allows legacy access (SDK below 30, or the legacy flag is granted), and the external folder
    // already has one. Otherwise the legacy setting is cleared. Once cleared, later launches go
    // straight to the app root and never return to the external folder.
    if (!RegionChecker.isRestricted(context)) {
      if (!AppSettings.getInstance().isExternalStorageLegacy()) {
        rootPath = appInternalPath;
      } else {
        // Keep using the old external folder only if it already holds editor data
        if (!hasExistingEditorFolders(appInternalPath) && (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageLegacy()) && hasExistingEditorFolders(externalCustomPath)) {
          rootPath = externalCustomPath;
          usingCustomPath = true;
        } else {
          rootPath = appInternalPath;
          AppSettings.getInstance().setExternalStorageLegacy(false);
        }
      }
    } else {
      rootPath = appInternalPath;
      AppSettings.getInstance().setExternalStorageLegacy(false);
    }
    ResourcePaths.setDownloadRoot(getPath("Download"));
  }

  public static boolean hasExistingEditorFolders(String basePath) {
    // True if any one of the eight known editor folders exists directly under basePath; basePath
    // must end with a separator for these names to form valid paths.
    return FileUtil.exists(basePath.concat("CustomSticker"))
            || FileUtil.exists(basePath.concat("Mosaic"))
            || FileUtil.exists(basePath.concat("Crop"))
            || FileUtil.exists(basePath.concat("Cutout"))
            || FileUtil.exists(basePath.concat("Segment"))
            || FileUtil.exists(basePath.concat("Download"))
            || FileUtil.exists(basePath.concat("Draft"))
            || FileUtil.exists(basePath.concat("CustomFont"));
  }
}
