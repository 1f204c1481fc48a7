/*
 * Grid container in a sticker bucket: it records its own id, the id of its owning bucket, a row
 * and column count, and a list of BucketBoxImage entries. The images list starts as immutable
 * Collections.emptyList(), so setImages must supply a mutable list before anything is added.
 */
package com.zalrebex.project.core.model.sticker;

import java.util.Collections;
import java.util.List;

public class BucketBox
{
    private int bucketId;
    private int columnCount;
    private int id;
    /**
     * Replaced by reference in setImages; nothing here checks that the entries fit the row and
     * column counts.
     */
    private List<BucketBoxImage> images = Collections.emptyList();
    private int rowCount;

    public int getBucketId()
    {
        return bucketId;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public int getId()
    {
        return id;
    }

    public List<BucketBoxImage> getImages()
    {
        return images;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setBucketId(final int pBucketId)
    {
        bucketId = pBucketId;
    }

    public void setColumnCount(final int pColumnCount)
    {
        columnCount = pColumnCount;
    }

    public void setId(final int pId)
    {
        id = pId;
    }

    public void setImages(final List<BucketBoxImage> pImages)
    {
        images = pImages;
    }

    public void setRowCount(final int pRowCount)
    {
        rowCount = pRowCount;
    }
}
