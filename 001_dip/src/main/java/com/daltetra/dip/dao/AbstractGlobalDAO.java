package com.daltetra.dip.dao;

import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.utils.DKULogger;

import java.io.IOException;
import java.util.List;

/**
 * Base of the DAOs of instance-wide objects kept one per file; subclasses read, list, write and
 * delete the files. The "Unsafe" variants return objects the caller must not change.
 */
public abstract class AbstractGlobalDAO<T> {
    protected final DKULogger logger = DKULogger.getLogger("dku.dao." + getType());

    protected abstract T getOrNull(String id, boolean unsafe) throws IOException;

    protected abstract List<T> list(boolean unsafe) throws IOException;

    /** The kind of object, as named in messages */
    protected abstract String getType();

    public abstract void delete(String id) throws IOException;

    public abstract void save(T object) throws IOException;

    protected T getMandatory(String id, boolean unsafe) throws IOException {
        T obj = getOrNull(id, unsafe);
        if (obj == null) {
            throw new NotFoundException(getType() + " does not exist: " + id);
        }
        return obj;
    }

    public T getOrNull(String id) throws IOException {
        return getOrNull(id, false);
    }

    public T getMandatory(String id) throws IOException {
        return getMandatory(id, false);
    }

    public List<T> list() throws IOException {
        return list(false);
    }

    public List<T> listUnsafe() throws IOException {
        return list(true);
    }
}
