/*
 * Static helpers for the editor screens: checking a photo file before it is edited, deleting
 * temporary work folders under the StoragePaths root, building rounded dialogs, filling a
 * NavigationLayout with one item per effect group, mapping downloaded resource entries to local
 * file paths, and opening or offering to install another app. Helpers that report problems do so
 * with toasts or dialogs on the given context. The only database write happens on
 * BackgroundExecutor.
 */
package editor.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.dialog.DialogErrorTip;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.ResourceBean;
import com.lb.library.AppContextHolder;
import com.lb.library.AppUtil;
import com.lb.library.DensityUtils;
import com.lb.library.FileUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;

import util.DrawableUtil;
import database.PhotoDao;
import download.DownloadManager;
import download.ResourcePaths;
import effect.EffectGroup;
import app.resources2.ColorRes;
import app.resources2.ResourceIdTableTwo;
import executor.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class EditorUtils {
  /**
   * Rejects a photo in three cases, each with a toast: the file is missing or empty, its header
   * yields no size, or its width-to-height ratio lies outside 0.25 to 4. Decoding only the bounds
   * reads the size without allocating pixels. For example, 4000x900 gives about 4.44 and is
   * refused, while 3000x1000 gives 3 and passes.
   */
  public static boolean isPhotoValid(Context context, final Photo photo) {
    File file = new File(photo.getData());
    if (file.exists() && file.length() != 0) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(photo.getData(), options);

      // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
      // outHeight; a non-positive value means the header could not be read.
      if (options.outWidth <= 0 || options.outHeight <= 0) {
        ToastUtil.show(context, ResourceIdTableTwo.imageDecodeFailed);
        return false;
      } else {
        final float ratio = (float) options.outWidth / (float) options.outHeight;
        // Both limits are inclusive, so exactly 1:4 or 4:1 passes.
        if (ratio < 0.25f || ratio > 4.0f) {
          ToastUtil.show(context, ResourceIdTableTwo.imageRatioNotSupported);
          return false;
        }
      }
    } else {
      ToastUtil.show(context, ResourceIdTableTwo.fileNotExist);
      // Mark the missing photo as broken off the main thread
      BackgroundExecutor.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          // Because this runs later on another thread, the method returns false before the record
          // is marked.
          photo.setIsError(1);
          PhotoDao.getInstance().update(photo);
        }
      });
      return false;
    }
    return true;
  }

  /**
   * The paths come from StoragePaths.getPath, so they depend on rootPath; before initStoragePath
   * runs, they are bare relative names.
   */
  public static void clearEditorTempDirs() {
    FileUtil.delete(new File(StoragePaths.getPath("Mosaic")));
    FileUtil.delete(new File(StoragePaths.getPath("Crop")));
    FileUtil.delete(new File(StoragePaths.getPath("Cutout")));
  }

  public static CommenMaterialDialog.Builder createMaterialDialogBuilder(Context context) {
    CommenMaterialDialog.Builder commenMaterialDialog = CommenMaterialDialog.Builder.create(context);
    // Gives the dialog a white background with 14dp rounded corners; useCustomBackground tells the
    // builder to use it.
    commenMaterialDialog.background = DrawableUtil.createRoundDrawable(Color.WHITE, DensityUtils.dp2px(context, 14.0F));
    commenMaterialDialog.useCustomBackground = true;
    return commenMaterialDialog;
  }

  /**
   * Each item is 64dp wide by default. If all items fit in the screen width minus 72dp, they are
   * widened to share that space evenly. On a 1080px screen at density 3, 64dp is 192 and 72dp is
   * 216; four groups need 768, which is less than 864, so each item becomes 216. The list must not
   * be empty, because that width is divided by its size.
   */
  public static void initNavigation(Context context, NavigationLayout navigationLayout, List<EffectGroup> effectGroups) {
    navigationLayout.removeAllViews();
    int width = DensityUtils.dp2px(context, 64.0F);
    if (effectGroups.size() * width < ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 72.0F)) {
      width = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 72.0F)) / effectGroups.size();
    }
    for (EffectGroup effectGroup : effectGroups) {
      NavigationItem navigationItem = new NavigationItem(context);
      navigationItem.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
      navigationItem.init(effectGroup.getIconId(), effectGroup.getTitleRes());
      navigationItem.setTag(effectGroup.getType());
      navigationLayout.addView(navigationItem);
    }
    // Runs after every item has been added, so the layout initialises with its full set of
    // children.
    navigationLayout.init();
  }

  /**
   * Works like initNavigation but spreads the items over the full screen width with no 72dp
   * margin, and sets explicit selected and unselected colours on each item.
   */
  public static void initNavigationWithColors(Context context, NavigationLayout navigationLayout, List<EffectGroup> effectGroups) {
    navigationLayout.removeAllViews();
    int width = DensityUtils.dp2px(context, 64.0F);
    if (effectGroups.size() * width < ScreenUtil.getScreenWidth(context)) {
      width = ScreenUtil.getScreenWidth(context) / effectGroups.size();
    }
    for (EffectGroup effectGroup : effectGroups) {
      NavigationItem navigationItem = new NavigationItem(context);
      navigationItem.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
      navigationItem.setSelectColor(ContextCompat.getColor(context, ColorRes.navigationSelected));
      navigationItem.setUnSelectColor(ContextCompat.getColor(context, ColorRes.navigationUnselected));
      navigationItem.init(effectGroup.getIconId(), effectGroup.getTitleRes());
      navigationItem.setTag(effectGroup.getType());
      navigationLayout.addView(navigationItem);
    }
    navigationLayout.init();
  }

  /**
   * Returns true only when the package with this fixed name is installed on the device.
   */
  public static boolean isEraserFeatureEnabled() {
    return AppUtil.isInstalled(AppContextHolder.getInstance().getContext(), "photo.editor.background.eraser");
  }

  /**
   * Category 0 resolves into the background folder and category 1 into the sticker folder; any
   * other category adds nothing, so the result can be shorter than the input. Each file name comes
   * from the full URL (baseUrl plus the item's URL). For example, relativePath "Flower" gives
   * backgroundPath + "Flower/" + that name.
   */
  public static List<String> buildResourcePaths(List<ResourceBean.GroupBean.DataListBean> dataListBeans, String relativePath, int category) {
    List<String> pathList = new ArrayList<>();
    for (ResourceBean.GroupBean.DataListBean item : dataListBeans) {
      String url = ResourcePaths.baseUrl + item.getUrl();
      switch (category) {
        case 0:
          pathList.add(ResourcePaths.backgroundPath + relativePath + "/" + DownloadManager.getFileName(url));
          break;
        case 1:
          pathList.add(ResourcePaths.stickerPath + relativePath + "/" + DownloadManager.getFileName(url));
          break;
      }
    }
    return pathList;
  }

  public static void launchOrInstallApp(final BaseActivity activity, final String packageName) {
    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
    // A null launch intent means the package cannot be launched, so a dialog offers the market
    // page instead; the cancel button has no listener here.
    if (launchIntent != null) {
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(launchIntent);
    } else {
      CommenMaterialDialog.Builder builder = createMaterialDialogBuilder(activity);
      builder.message = activity.getString(ResourceIdTableTwo.appNotInstalled);
      builder.positiveText = activity.getString(ResourceIdTableTwo.download);
      builder.negativeText = activity.getString(ResourceIdTableTwo.cancel);
      builder.positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          AppUtil.openUrl(activity, AppUtil.getMarketUrl(packageName));
          dialog.dismiss();
        }
      };
      CommenMaterialDialog.showCommenDialog(activity, builder);
    }
  }

  public static void showErrorTip(Context context) {
    // The context must be a BaseActivity, or the cast throws a ClassCastException. The value 25
    // fills the format string, and the class's simple name serves as the fragment tag.
    DialogErrorTip.create(context.getString(ResourceIdTableTwo.errorTipFormat, 25))
            .show(((BaseActivity) context).getSupportFragmentManager(), DialogErrorTip.class.getSimpleName());
  }
}
