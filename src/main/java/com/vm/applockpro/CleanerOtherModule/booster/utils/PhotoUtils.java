/*
 * Finds visually similar photos with a 64-bit average hash. Each image is shrunk to 8 by 8, turned
 * grey, and each pixel becomes 1 if it is at least the mean grey and 0 otherwise. Two int hashes
 * are similar when at most 5 positions differ, and two stored string hashes when fewer than 8
 * differ. The grouping methods walk a list in order and compare each photo only with the one
 * before it, so similar photos share a group only when they are adjacent.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.vm.applockpro.CleanerOtherModule.booster.DAO.PhotoInfoDAO;
import com.vm.applockpro.CleanerOtherModule.booster.model.PhotoCleanInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoUtils {

	/**
	 * Returns false for an empty path or when either file cannot be decoded.
	 */
	public static boolean isSimilarByPaths(String path1, String path2) {
		if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
			return false;
		}
		Bitmap bitmap1 = FileUtils.getBitmapByFilePath(path1);
		Bitmap bitmap2 = FileUtils.getBitmapByFilePath(path2);
		
		return isSimilarByBitmaps(bitmap1, bitmap2);
	}
	
	public static boolean isSimilarByBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
		if (bitmap1 == null || bitmap2 == null) {
			return false;
		}
		// getPXBinNumber recycles each bitmap passed to it, so neither argument can be drawn or
		// reused after this call.
		int[] bit1 = getPXBinNumber(bitmap1);
		int[] bit2 = getPXBinNumber(bitmap2);
		return isSimilarByBitNumber(bit1, bit2);
	}
	/**
	 * 图片相似性算法   相邻图片距离不大于5时,认为是相似图片
	 */
	public static List<List<PhotoCleanInfo>> getSimilarPhotoInfos(List<PhotoCleanInfo> photoCleanInfos) {
		List<List<PhotoCleanInfo>> finalPhotoCleanInfos = new ArrayList<List<PhotoCleanInfo>>();
		List<PhotoCleanInfo> infos = new ArrayList<PhotoCleanInfo>();
		List<int[]> bitNumbers = new ArrayList<int[]>();
		if (photoCleanInfos != null && photoCleanInfos.size() > 0) {
			for (int i = 0; i < photoCleanInfos.size(); i++) {
				// Files that fail to decode are dropped, and infos and bitNumbers are filled
				// together so index j matches in both.
				Bitmap bitmap = FileUtils.getScaleBitmapByFilePath(photoCleanInfos.get(i).getPath(), 32, 32);
				if (bitmap != null) {
					bitNumbers.add(getPXBinNumber(bitmap));
					infos.add(photoCleanInfos.get(i));
				}
			}
		}
		if (infos.size() > 0) {
			List<PhotoCleanInfo> firstGroup;
			firstGroup = new ArrayList<PhotoCleanInfo>();
			firstGroup.add(infos.get(0));
			finalPhotoCleanInfos.add(firstGroup);
		}
		
		// With hashes A, B and C, where A is like B but B is not like C, the result is [[A, B],
		// [C]]. If nothing decodes, the result is an empty list.
		for (int j = 1; j < infos.size(); j++) {
			if (isSimilarByBitNumber(bitNumbers.get(j - 1), bitNumbers.get(j))) {
				finalPhotoCleanInfos.get(finalPhotoCleanInfos.size() - 1).add(infos.get(j));
			}else {
				List<PhotoCleanInfo> finals = new ArrayList<PhotoCleanInfo>();
				finals.add(infos.get(j));
				finalPhotoCleanInfos.add(finals);
			}
		}
		return finalPhotoCleanInfos;
	}

	/**
	 * Counts differing positions (a Hamming distance). Arrays of different lengths are never
	 * similar.
	 */
	private static boolean isSimilarByBitNumber(int[] bitNumber1, int[] bitNumber2) {
		if (bitNumber1.length != bitNumber2.length) {
			return false;
		}else {
			int differncNum =  0;
			for (int i = 0; i < bitNumber1.length; i++) {
				if (bitNumber1[i] !=bitNumber2[i] ) {
					differncNum++;
				}
			}
			return differncNum <= 5;
		}
		
	}
	
	public static int[] getPXBinNumber(Bitmap bitmap) {
		Matrix matrix = new Matrix(); 
		// Scales by 8 over each side so the copy is 8 by 8 at any input size. For a 32 by 32
		// input, both factors are 0.25.
		float sx = (float) 8 / bitmap.getWidth();  
        float sy = (float) 8 / bitmap.getHeight();  
        matrix.postScale(sx, sy); // 长和宽放大缩小的比例 
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
		bitmap.recycle();
		float[] dataGrey = new float[64];
		int[] dataCount = new int[64];
		float allGreyPx = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				int px = resizeBitmap.getPixel(i, j);
				int red = (px & 0x00FF0000) >> 16;
				int green = (px & 0x0000FF00) >> 8;
				int blue = (px & 0x000000FF);
				// Weighted luminance: a pure red pixel (255, 0, 0) gives 76.5.
				float grey = (float) (red * 0.3 + green * 0.59 + blue * 0.11);
				dataGrey[i * 8 + j] = grey;
				allGreyPx += dataGrey[i * 8 + j];
			}
		} 
		allGreyPx = allGreyPx / dataGrey.length;
		for (int i = 0; i < 8; i++) { 
			for (int j = 0; j < 8; j++) { 
		         // Pixels below the mean become 0 and the rest become 1, so a uniform image hashes
		         // to all ones.
		         if (dataGrey[i * 8 + j] < allGreyPx) { 
		        	 dataCount[i * 8 + j] = 0; 
		         } else {
		        	 dataCount[i * 8 + j] = 1; 
		         } 
		      } 
		}
		return dataCount;
	}
	
	public static String getInfoStrByPath(String path) { 
		  // Stays empty for an empty path, an undecodable file or any exception, and an empty
		  // string is never counted as similar.
		  String pxStr = ""; 
		  if(!TextUtils.isEmpty(path)) { 
			  try {
				  Bitmap bitmap = FileUtils.getBitmapByFilePath(path);
				  if (bitmap != null) {
					  int bits[] = getPXBinNumber(bitmap);
					  for (int i : bits) {
						  pxStr += i;
					  }
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  
		  } 
		  return pxStr; 
	  } 
		
	  /**
	   * Compares two hash strings. Fewer than 8 differing characters counts
	   * as similar, which is looser than the 5-bit limit above. Empty strings or strings of
	   * different lengths give false.
	   */
	  public static boolean isSimilarByStrPxInfos(String pxStr1, String pxStr2) { 
		  if (!TextUtils.isEmpty(pxStr1) && !TextUtils.isEmpty(pxStr2) &&pxStr1.length() == pxStr2.length()) { 
			  int differenceNum = 0; 
			  for (int i = 0; i < pxStr1.length(); i++) { 
		          String s1 = String.valueOf(pxStr1.charAt(i)); 
		          String s2 = String.valueOf(pxStr2.charAt(i)); 
		          if(!TextUtils.equals(s1, s2)) { 
		        	  differenceNum++; 
		          } 
			 }
			  if(differenceNum < 8) { 
		      return true; 
		    } 
		  } 
		  return false; 
	 } 
	 
	public static boolean isSimilarPxByPaths(Context context,String path1, String path2) { 
		  // Compares hash strings stored for the two paths rather than decoding the images.
		  PhotoInfoDAO photoInfoDAO = new PhotoInfoDAO(context);
		  String px1 = photoInfoDAO.selectPxStrInfoByPath(path1);
		  String px2 = photoInfoDAO.selectPxStrInfoByPath(path2);
		  return isSimilarByStrPxInfos(px1, px2);
	 }
	 
	public static List<List<PhotoCleanInfo>> getAllSimilarPhotoInfos(Context context, List<PhotoCleanInfo> photoCleanInfos) { 
		 List<List<PhotoCleanInfo>> finalPhotoCleanInfos = new ArrayList<List<PhotoCleanInfo>>();
	     // Unlike getSimilarPhotoInfos, a list of fewer than two photos gives an empty result. A
	     // new DAO is created for each adjacent pair compared.
	     if (photoCleanInfos != null && photoCleanInfos.size() >= 2) {
	    	 List<PhotoCleanInfo> firstGroup;
	    	 firstGroup = new ArrayList<PhotoCleanInfo>();
	    	 firstGroup.add(photoCleanInfos.get(0));
		     finalPhotoCleanInfos.add(firstGroup);
		     
		     for (int j = 1; j < photoCleanInfos.size(); j++) {
		    	 if (isSimilarPxByPaths(context, photoCleanInfos.get(j - 1).getPath(), photoCleanInfos.get(j).getPath())) {
		    		 finalPhotoCleanInfos.get(finalPhotoCleanInfos.size() - 1).add(photoCleanInfos.get(j));
		    	 }else {
		    		 List<PhotoCleanInfo> finals = new ArrayList<PhotoCleanInfo>();
		    		 finals.add(photoCleanInfos.get(j));
		    		 finalPhotoCleanInfos.add(finals);
		    	 }
		     }
		     
	     }
	    
		return finalPhotoCleanInfos;
	
	}
}
