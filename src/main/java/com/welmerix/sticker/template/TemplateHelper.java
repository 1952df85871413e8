/*
 * Loads the layout templates from a JSON asset once into a lazily created singleton and filters
 * them by cell count. createFreestyleThumb runs on the background executor and renders every
 * template for counts 1 to 25 into a 156-pixel PNG named by count and list position. It repeats
 * the preview view's cell geometry but cuts the cells out as transparent holes. It goes through
 * get(), so the asset is parsed before any thumbnail is made.
 */
package com.welmerix.sticker.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.prisario.photoeditor.manager.FilterManager;
import com.lb.library.AppContextHolder;
import com.lb.library.DensityUtils;
import com.lb.library.IoUtils;
import com.lb.library.DebugConfig;

import util.BitmapSaver;
import utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import editor.util.StoragePaths;

import executor.BackgroundExecutor;

import app.svg.ShapeData;
import app.svg.SvgShapes;

public class TemplateHelper {

	/**
	 * 创建排版缩略图
	 */
	public static void createFreestyleThumb(Context context) {
		BackgroundExecutor.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 1; i <= 25; i++) {
					List<Template> templateList = TemplateHelper.get().getTemplates(i);
					for (int j = 0; j < templateList.size(); j++) {
						Template template = templateList.get(j);
						Bitmap thumb = Bitmap.createBitmap(156, 156, Bitmap.Config.ARGB_4444);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setColor(0xffffffff);
						paint.setStyle(Paint.Style.FILL);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

						List<Path> paths = new ArrayList<>();
						for (LayoutInfo info : template.getLayoutInfo()) {
							float scaleW;
							float scaleH;
							if (info.getType() == 0) {
								scaleW = thumb.getWidth() * info.getSize();
								scaleH = scaleW;
							} else {
								ShapeData shapeData = SvgShapes.parseShape(context, info.getType());
								float whRatio = shapeData.getWidth() / shapeData.getHeight();
								scaleW = thumb.getWidth() * info.getSize();
								scaleH = scaleW / whRatio;
							}
							RectF rect = new RectF();
							float cx = info.getCenterX() * thumb.getWidth();
							float cy = info.getCenterY() * thumb.getHeight();
							float scale = 4f;
							rect.set((cx - scaleW / 2) * scale, (cy - scaleH / 2) * scale, (cx + scaleW / 2) * scale, (cy + scaleH / 2) * scale);

							Matrix matrix = new Matrix();
							matrix.setRotate(info.getRotate(), rect.centerX(), rect.centerY());
							Path path = new Path();
							path.addPath(SvgShapes.createShapePath(context, info.getType(), rect, info.getRadius()), matrix);
							paths.add(path);
						}

						Canvas canvas = new Canvas(thumb);
						canvas.drawColor(0xffffffff);
						canvas.save();
						canvas.scale(1f / 4, 1f / 4);
						for (Path path : paths) {
							// Reset on each pass because the stroke below clears the transfer
							// mode. DST_OUT with an opaque source erases the white background
							// inside the shape, leaving a transparent hole.
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
							paint.setColor(0xffffffff);
							paint.setStyle(Paint.Style.FILL);
							canvas.drawPath(path, paint);
							// With no transfer mode, the stroke paints a white outline centered on
							// the hole's edge.
							paint.setXfermode(null);
							paint.setColor(0xffffffff);
							paint.setStyle(Paint.Style.STROKE);
							paint.setStrokeWidth(DensityUtils.dp2px(context, 6.0F));
							canvas.drawPath(path, paint);
						}
						canvas.restore();
						// The file name freestyle_i_j.png uses the amount i and the index j within
						// getTemplates(i), so reordering templates in the asset renames the files.
						BitmapSaver.save(thumb, StoragePaths.getPath("freestyle/").concat("freestyle_" + i + "_" + j + ".png"), Bitmap.CompressFormat.PNG, false);
						DebugConfig.log("myLog", "i==" + i + " j==" + j);
					}
				}
			}
		});
	}

	private List<Template> templates;

	private static TemplateHelper instance;

	/**
	 * Lazily builds the single instance from the application held by AppContextHolder.
	 */
	public static TemplateHelper get() {
		if (instance == null) {
			instance = new TemplateHelper(AppContextHolder.getInstance().getApplication());
		}
		return instance;
	}

	private TemplateHelper(Context context) {
		try {
			// The asset path comes from the FilterManager template config. On IOException the
			// trace is printed and templates is not assigned.
			templates = JsonUtils.parseList(IoUtils.readString(context.getResources().getAssets().open(FilterManager.getInstance().getConfig().getTemplateConfig().getAssetPath())), Template.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缩图数量对应的默认排版模板
	 */
	public Template getDefaultTemplate(int amount) {
		// Returns the first template in asset order whose amount matches, or null when none does.
		for (Template template : templates) {
			if (template.getAmount() == amount) {
				return template;
			}
		}
		return null;
	}

	/**
	 * 获取随机排版
	 */
	public Template getRandomTemplate(int amount) {
		List<Template> templateList = getTemplates(amount);
		// An amount with no templates gives an empty list, for which Random.nextInt(0) throws
		// IllegalArgumentException.
		return templateList.get(new Random().nextInt(templateList.size()));
	}

	/**
	 * 获取缩图数量对应的模板
	 */
	public List<Template> getTemplates(int amount) {
		// Builds a new list on each call and keeps asset order.
		List<Template> templateList = new ArrayList<>();
		for (Template template : templates) {
			if (template.getAmount() == amount) {
				templateList.add(template);
			}
		}
		return templateList;
	}

}
