package com.daltetra.dip.eda.compute.filtering;

import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

import javax.annotation.Nullable;

/**
 * A condition on the rows of a dataset sample; the engine's DataSample evaluates it. The name is
 * an optional label for display.
 */
@PolyJSON({
        @Mapping(value = AndFilter.class, type = AndFilter.TYPE),
        @Mapping(value = AnumFilter.class, type = AnumFilter.TYPE),
        @Mapping(value = NotFilter.class, type = NotFilter.TYPE),
        @Mapping(value = IntervalFilter.class, type = IntervalFilter.TYPE),
})
@UIModel
public abstract class Filter extends ImmutableValueObject {
    @Nullable
    public String name;
}
