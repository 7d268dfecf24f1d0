package com.daltetra.dip.utils.polyjson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registry of the concrete subclasses of a polymorphic base class. In JSON an object of a listed
 * class carries its type string in a "type" field, which picks the class when the JSON is read
 * back (see {@link PolyJSONAdapterFactory}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PolyJSON {
    Mapping[] value();
}
