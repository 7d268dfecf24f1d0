package com.daltetra.dip.utils.polyjson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** One entry of a {@link PolyJSON} registry: a concrete class and its "type" string. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Mapping {
    Class<?> value();

    String type();
}
