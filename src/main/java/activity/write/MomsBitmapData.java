package activity.write;

import android.graphics.Bitmap;

public class MomsBitmapData {
	
	// 비트맵 회전한 각도
	public int degree;
	// 최종적으로 결정된 비트맵
	public Bitmap bitmap;
	// 비트맵의 w
	public int width; 
	// 비트맵의 h
	public int height;
	   
	   /**
	    * With this constructor, width and height stay 0.
	    */
	   public MomsBitmapData(Bitmap bitmap, int degree) {
	      this.bitmap = bitmap;
	      this.degree = degree;
	   }
	   
	/**
	 * Argument order is height before width.
	 */
	public MomsBitmapData(Bitmap bitmap, int height, int width, int degree) {
		this.bitmap = bitmap;
		this.degree = degree;
		this.height = height;
		this.width = width;
	}
}
