package com.fentavio.app.entity.chatentity;

import java.io.Serializable;

public class NineGridItem implements Serializable {
    public String bigImageUrl;
    public int nineGridViewItemHeight;
    public int nineGridViewItemWidth;
    public int nineGridViewItemX;
    public int nineGridViewItemY;
    public String thumbnailUrl;
    public String videoUrl;

    public NineGridItem(String thumbnailUrl, String bigImageUrl) {
        this.thumbnailUrl = thumbnailUrl;
        this.bigImageUrl = bigImageUrl;
    }

    public NineGridItem(String thumbnailUrl, String bigImageUrl, String videoUrl) {
        this.thumbnailUrl = thumbnailUrl;
        this.bigImageUrl = bigImageUrl;
        this.videoUrl = videoUrl;
    }
}
