// Stand-in for the Mostone open SDK: image media; holds the bitmap as JPEG bytes (none for a null bitmap).
package com.obnetra.open.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class MImageData {
    public byte[] imgByte;
    public String imageUrl;

    public MImageData(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            imgByte = out.toByteArray();
        }
    }
}
