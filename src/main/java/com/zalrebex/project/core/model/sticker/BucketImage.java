/*
 * Titled image that belongs to a bucket, holding that bucket's int id and a path; the title comes
 * from BaseTitledObject.
 */
package com.zalrebex.project.core.model.sticker;

public class BucketImage extends BaseTitledObject
{
    private int bucketId;
    private String path;

    public int getBucketId()
    {
        return bucketId;
    }

    public String getPath()
    {
        return path;
    }

    public void setBucketId(final int pBucketId)
    {
        bucketId = pBucketId;
    }

    public void setPath(final String pPath)
    {
        path = pPath;
    }
}
