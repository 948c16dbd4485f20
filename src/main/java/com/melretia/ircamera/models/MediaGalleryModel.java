package com.melretia.ircamera.models;

import java.io.Serializable;
import java.util.List;

/** The pictures FullImageActivity pages through and the one it shows first. */
public class MediaGalleryModel implements Serializable {
    private List<ImageData> images;
    private int position;

    public MediaGalleryModel(List<ImageData> images, int position) {
        this.images = images;
        this.position = position;
    }

    public List<ImageData> getImages() {
        return images;
    }

    public int getPosition() {
        return position;
    }
}
