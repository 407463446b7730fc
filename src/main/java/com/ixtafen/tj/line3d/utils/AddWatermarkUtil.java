package com.ixtafen.tj.line3d.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tjbaobao.framework.utils.ImageUtil;

public class AddWatermarkUtil {
	private static PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Returns bitmapData itself when either bitmap fails ImageUtil.isOk. Otherwise it returns a
	 * new ARGB_8888 bitmap of the same size.
	 */
	public static Bitmap addWatermark(Bitmap bitmapData, Bitmap watermarkBitmap){
		if(ImageUtil.isOk(bitmapData)&&ImageUtil.isOk(watermarkBitmap)){
			Bitmap newBitmap = Bitmap.createBitmap(bitmapData.getWidth(),bitmapData.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasNew = new Canvas(newBitmap);
			canvasNew.setDrawFilter(paintFlagsDrawFilter);
			Rect rect = new Rect();
			RectF rectF = new RectF();
			Paint paintBg = new Paint();
			String bgName = AppConfigUtil.SETTING_BG_NAME.value();
			// The gradient fills the whole canvas first, so it shows in the margins left around
			// the inset image.
			paintBg.setShader(GradientCreater.createGradient(bgName,newBitmap.getWidth(),newBitmap.getHeight()));
			rectF.set(0, 0, bitmapData.getWidth(), bitmapData.getHeight());
			canvasNew.drawRect(rectF,paintBg);
			// This is the watermark's height once it is stretched to the full image width. A
			// 200x50 watermark on a 1000 px wide image gives 250.
			float logoHeight = (float) watermarkBitmap.getHeight()*bitmapData.getWidth()/watermarkBitmap.getWidth();
			rect.set(0, 0, bitmapData.getWidth(), bitmapData.getHeight());
			// The image is shrunk to sit inside a margin of logoHeight on every side.
			rectF.set(logoHeight,logoHeight,bitmapData.getWidth()-logoHeight,bitmapData.getHeight()-logoHeight);
			canvasNew.drawBitmap(bitmapData, rect, rectF, null);

			rect.set(0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
			// The watermark is drawn last, as a full-width band of height logoHeight along the
			// bottom edge, so it sits on top of the image.
			rectF.set(0, bitmapData.getHeight()-logoHeight, bitmapData.getWidth(), bitmapData.getHeight());
			canvasNew.drawBitmap(watermarkBitmap, rect, rectF, null);
			return newBitmap;
		}else{
			return bitmapData;
		}
	}
}
