package com.daltetra.dip.utils;

/**
 * A value object: equality, hash code and text come from its JSON form, so two objects with the
 * same field values are equal.
 */
public abstract class ImmutableValueObject {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        return JSON.json(this).equals(JSON.json(o));
    }

    @Override
    public int hashCode() {
        return JSON.json(this).hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + JSON.json(this);
    }
}
