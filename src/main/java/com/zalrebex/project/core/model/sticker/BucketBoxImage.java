/*
 * One image entry inside a BucketBox: the box id, an image id, an optional BucketImage object and
 * a file path, plus x and y position and count values. Every field is stored exactly as given. The
 * code does not check positions or counts against the box's row and column counts.
 */
package com.zalrebex.project.core.model.sticker;

public class BucketBoxImage
{
    private int boxId;
    private String filePath;
    /**
     * Set apart from imageId, so nothing here keeps the object and the id in agreement; image
     * stays null until setImage runs.
     */
    private BucketImage image;
    private int imageId;
    private int xCount;
    private int xPosition;
    private int yCount;
    private int yPosition;

    public int getBoxId()
    {
        return boxId;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public BucketImage getImage()
    {
        return image;
    }

    public int getImageId()
    {
        return imageId;
    }

    /**
     * Getter and setter names keep the lower-case x and y after get and set, so reflection-based
     * mappers see the property names exactly as written.
     */
    public int getxCount()
    {
        return xCount;
    }

    public int getxPosition()
    {
        return xPosition;
    }

    public int getyCount()
    {
        return yCount;
    }

    public int getyPosition()
    {
        return yPosition;
    }

    public void setBoxId(final int pBoxId)
    {
        boxId = pBoxId;
    }

    public void setFilePath(final String pFilePath)
    {
        filePath = pFilePath;
    }

    public void setImage(final BucketImage pImage)
    {
        image = pImage;
    }

    public void setImageId(final int pImageId)
    {
        imageId = pImageId;
    }

    public void setxCount(final int pXCount)
    {
        xCount = pXCount;
    }

    public void setxPosition(final int pXPosition)
    {
        xPosition = pXPosition;
    }

    public void setyCount(final int pYCount)
    {
        yCount = pYCount;
    }

    public void setyPosition(final int pYPosition)
    {
        yPosition = pYPosition;
    }
}
