package com.daltetra.dip.dao;

import java.io.IOException;
import java.util.List;

import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.utils.DKULogger;

/**
 * Base of the DAOs of instance-wide objects, one file per object, through the transaction attached
 * to the thread. "Unsafe" reads return objects the caller must not change.
 */
public abstract class AbstractGlobalDAO<T> {
    protected static final DKULogger logger = DKULogger.getLogger("dku.dao");

    protected abstract T getOrNull(String id, boolean unsafe) throws IOException;

    protected abstract List<T> list(boolean unsafe) throws IOException;

    /** The kind of object, for messages */
    protected abstract String getType();

    public abstract void save(T object) throws IOException;

    public abstract void delete(String id) throws IOException;

    public T getOrNull(String id) throws IOException {
        return getOrNull(id, false);
    }

    public List<T> list() throws IOException {
        return list(false);
    }

    public List<T> listUnsafe() throws IOException {
        return list(true);
    }

    public T getMandatory(String id) throws IOException {
        return getMandatory(id, false);
    }

    public T getMandatory(String id, boolean unsafe) throws IOException {
        T o = getOrNull(id, unsafe);
        if (o == null) {
            throw new NotFoundException(getType() + " does not exist: " + id);
        }
        return o;
    }
}
