/*
 * Decodes a drawable resource, scales it to a target width and height, rotates it, and shows the
 * result in an ImageView.
 */
package com.hf.a11.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

public class ImageUtils {

	/**
	 * 实现对图片的缩放和旋转 rotate:旋转角度 drawable:图片资源 img_draw:设定view
	 */
	public static void rotateImage(Context mContext, ImageView img_draw,
			int rotate, int drawable, int width, int height) {
		Bitmap bitmapOrg = BitmapFactory.decodeResource(
				mContext.getResources(), drawable);
		// 获取原图高宽
		int swidth = bitmapOrg.getWidth();
		int sheight = bitmapOrg.getHeight();
		// 计算 scale
		float scaleWidth = ((float) width) / swidth;
		float scaleHeight = ((float) height) / sheight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// postRotate comes after postScale, so the image is resized first and then turned about
		// the origin.
		matrix.postRotate(rotate);
		Bitmap rotated = Bitmap.createBitmap(bitmapOrg, 0, 0, swidth,
				sheight, matrix, true);
		img_draw.setImageBitmap(rotated);
		// CENTER shows the prepared bitmap without further scaling by the view.
		img_draw.setScaleType(ImageView.ScaleType.CENTER);
	}

}
