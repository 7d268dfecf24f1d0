/*
 * Abstract base for grouping specifications, which split rows into groups. The PolyJSON annotation
 * registers each concrete subclass under a type string, so a serialized grouping names which
 * subclass it is.
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

/**
 * Each type string here is the same one given to the matching result class in GroupingResult, so a
 * grouping and its result share one tag.
 */
@PolyJSON({
        @Mapping(value =AnumGrouping.class, type="anum"),
        @Mapping(value =MultiAnumGrouping.class, type = MultiAnumGrouping.TYPE),
        @Mapping(value =UnionGrouping.class, type = "union"),
        @Mapping(value =SubsetGrouping.class, type = "subset"),
        @Mapping(value =BinnedGrouping.class, type= "binned"),
        @Mapping(value =CrossGrouping.class, type= "cross"),
        @Mapping(value =MergeGrouping.class, type= "merge"),
        @Mapping(value =SubsampledGrouping.class, type = SubsampledGrouping.TYPE),
        @Mapping(value =TopNTimeGrouping.class, type = TopNTimeGrouping.TYPE),
})
@UIModel
public abstract  class Grouping extends ImmutableValueObject{
}
