package com.galvivo.adv.views;

/**
 * Gson model of the startup image (config "app.config.starupPic"): whether it is on, the image,
 * where a tap leads and how many seconds it stays.
 */
public class StartUpImageConfig {

    private boolean enabled;
    private ImageInfo imageInfo;

    public boolean isEnabled() {
        return enabled;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public static class ImageInfo {
        private String url;
        private String jumpUrl;
        private int duration;

        public String getUrl() {
            return url;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        /**
         * Seconds on screen; 0 when the config has none.
         */
        public int getDuration() {
            return duration;
        }
    }
}
