package com.galtenia.android.picture.model;

import java.io.Serializable;

/**
 * 大图浏览的一张图片: a remote uri or a local path (the local path wins).
 */
public class CacheFile implements Serializable {

    /**
     * Renaming fields or changing their types breaks reading objects serialized under this id.
     */
    private static final long serialVersionUID = 1L;

    private String uri;

    private String localPath;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLocalPath() {
        return localPath;
    }
}
