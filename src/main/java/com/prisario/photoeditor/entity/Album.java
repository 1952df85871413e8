package com.prisario.photoeditor.entity;

/**
 * A folder of photos on the device (a media store bucket). Negative ids stand for the picker's
 * own entries: -100 all photos, -101 the camera, -102 Google Photos.
 */
public class Album {
    private final long bucketId;
    private final String bucketDisplayName;
    private final String bucketPath;
    private final int count;

    public Album(long bucketId, String bucketDisplayName, String bucketPath, int count) {
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.bucketPath = bucketPath;
        this.count = count;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getBucketPath() {
        return bucketPath;
    }

    public int getCount() {
        return count;
    }
}
