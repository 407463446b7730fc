package com.ixtafen.lib.ad.info;

/**
 * 广告场景. sceneId is never null ("" means no scene); controllers look up their per-scene
 * limits by it. mustBe asks IxtafenAd to skip the controller's limits.
 */
public class SceneInfo {

    private String sceneId = "";
    private String adId;
    private boolean isMustBe = false;

    public String getSceneId() {
        return sceneId;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isMustBe() {
        return isMustBe;
    }

    public static class Builder {
        private final SceneInfo sceneInfo = new SceneInfo();

        public Builder setAdId(String adId) {
            sceneInfo.adId = adId;
            return this;
        }

        public Builder setMustBe(boolean isMustBe) {
            sceneInfo.isMustBe = isMustBe;
            return this;
        }

        public SceneInfo build() {
            return sceneInfo;
        }
    }
}
