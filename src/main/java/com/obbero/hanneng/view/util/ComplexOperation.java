/*
 * Converts images to and from Base64 text with Android's DEFAULT flag, which wraps the encoded
 * output in lines; decoding hands the raw bytes to ImageOperate.getBitmapFromByte.
 */
package com.obbero.hanneng.view.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Base64;

@SuppressLint({ "InlinedApi", "NewApi" })
public class ComplexOperation {

    /**对图片编码*/
    public static String encodeBase64Img(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    
    /**对图片解码*/
    public static Bitmap  decodeBase64Img(String encodedImage) {
        return ImageOperate.getBitmapFromByte(Base64.decode(encodedImage, Base64.DEFAULT));
    }

}
