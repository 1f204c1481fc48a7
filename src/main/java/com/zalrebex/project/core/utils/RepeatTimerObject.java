/*
 * Anything that stores and exposes a long creation time through a getter and setter.
 */
package com.zalrebex.project.core.utils;

public interface RepeatTimerObject {
    long getCreateTime();

    void setCreateTime(long createTime);
}
