package com.zalrebex.project.core.model.sticker;

/**
 * Base of the sticker market rows that have an int id and a title.
 */
public class BaseTitledObject
{
    private int id;
    private String title;

    public int getId()
    {
        return id;
    }

    public void setId(final int pId)
    {
        id = pId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(final String pTitle)
    {
        title = pTitle;
    }
}
