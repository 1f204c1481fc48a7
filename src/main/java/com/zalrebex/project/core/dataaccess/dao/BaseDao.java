/*
 * Generic abstract base for entity data access: insert, update, add-or-update, delete, and lookup
 * by numeric id.
 */
package com.zalrebex.project.core.dataaccess.dao;

public abstract class BaseDao<T> {

    public abstract void addOrUpdate(T object);

    public abstract void delete(T object);

    public abstract T getById(long id);

    public abstract void insert(T object);

    public abstract void update(T object, boolean ifExists);
}
