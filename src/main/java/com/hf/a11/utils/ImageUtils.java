package com.hf.a11.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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
		// 设定想要的width height
		int newWidth = width;
		int newHeight = height;

		// 计算 scale
		float scaleWidth = ((float) newWidth) / swidth;
		float scaleHeight = ((float) newHeight) / sheight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Rotation follows scaling, about the origin; createBitmap shifts the result so its bounds
		// start at zero.
		matrix.postRotate(rotate);
		Bitmap resizeArrow = Bitmap.createBitmap(bitmapOrg, 0, 0, swidth,
				sheight, matrix, true);
		new BitmapDrawable(resizeArrow);
		img_draw.setImageBitmap(resizeArrow);
		img_draw.setScaleType(ImageView.ScaleType.CENTER);
		img_draw.setScaleType(ImageView.ScaleType.CENTER);
	}

}
