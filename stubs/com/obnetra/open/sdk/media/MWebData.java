// Stand-in for the Mostone open SDK: link media (the "ct" type numbers are chosen here).
package com.obnetra.open.sdk.media;

public class MWebData {
    public String title;
    public String content;
    public MImageData thumbData;
    public String androidJumpParam;
    public String iOSJumpParam;
    public WebType webType;
    public String webLink;

    public enum WebType {
        APP(1), HTML5(2), HTML5AndAPP(3);

        private final int type;

        WebType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
