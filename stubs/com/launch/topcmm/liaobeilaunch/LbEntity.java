// Stand-in for the LiaoBei launch SDK: share request and the LiaoBei app's answers.
package com.launch.topcmm.liaobeilaunch;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

public class LbEntity {
    public static class BaseLiaoBeiEntity {
        int resultCode;

        public int getResultCode() {
            return resultCode;
        }
    }

    public static class LiaoBeiLaunchEntity extends BaseLiaoBeiEntity {
        String tokenCode;

        public String getTokenCode() {
            return tokenCode;
        }
    }

    public static class LiaoBeiForwardEntity extends BaseLiaoBeiEntity {
        String text, desc, title, url;
        byte[] thumb;
        Uri image;

        public static Builder newBuild() {
            return new Builder();
        }

        public static class Builder {
            private final LiaoBeiForwardEntity entity = new LiaoBeiForwardEntity();

            public Builder shareText(String text) {
                entity.text = text;
                return this;
            }

            public Builder shareMixLink(String desc, String title, String url, Bitmap thumb) {
                entity.desc = desc;
                entity.title = title;
                entity.url = url;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                entity.thumb = out.toByteArray();
                return this;
            }

            public Builder shareImage(Uri image) {
                entity.image = image;
                return this;
            }

            public LiaoBeiForwardEntity create() {
                return entity;
            }
        }
    }
}
