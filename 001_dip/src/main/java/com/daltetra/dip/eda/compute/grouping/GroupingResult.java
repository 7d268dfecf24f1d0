/*
 * Abstract base for the outcome of a grouping, tagged per subclass in the same way as Grouping.
 * Callers read the groups through size() and listFilters(). Before reading fields of one kind,
 * they narrow a result with as() or one of its shortcuts, as CDFPlotCard does with asCross().
 */
package com.daltetra.dip.eda.compute.grouping;

import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.List;

@PolyJSON({
        @Mapping(value =AnumGrouping.AnumGroupingResult.class, type="anum"),
        @Mapping(value =MultiAnumGrouping.MultiAnumGroupingResult.class, type = MultiAnumGrouping.TYPE),
        @Mapping(value =UnionGrouping.UnionGroupingResult.class, type = "union"),
        @Mapping(value =SubsetGrouping.SubsetGroupingResult.class, type = "subset"),
        @Mapping(value =BinnedGrouping.BinnedGroupingResult.class, type= "binned"),
        @Mapping(value =CrossGrouping.CrossGroupingResult.class, type= "cross"),
        @Mapping(value =MergeGrouping.MergeGroupingResult.class, type= "merge"),
        @Mapping(value = SubsampledGrouping.SubsampledGroupingResult.class, type = SubsampledGrouping.TYPE),
        @Mapping(value = TopNTimeGrouping.TopNTimeGroupingResult.class, type = TopNTimeGrouping.TYPE),
})
@UIModel
public abstract class GroupingResult extends ImmutableValueObject {
    // One filter per group, in group order. The subsampled and top-n time results throw here
    // instead, because their group cannot be written as a filter.
    public abstract List<Filter> listFilters();
    // Number of groups. Callers use it to index flat per-group result lists.
    public abstract int size();

    public CrossGrouping.CrossGroupingResult asCross() {
        return as(CrossGrouping.CrossGroupingResult.class);
    }

    public AnumGrouping.AnumGroupingResult asAnum() {
        return as(AnumGrouping.AnumGroupingResult.class);
    }
    public UnionGrouping.UnionGroupingResult asUnion() {
        return as(UnionGrouping.UnionGroupingResult.class);
    }

    public BinnedGrouping.BinnedGroupingResult asBinned() {
        return as(BinnedGrouping.BinnedGroupingResult.class);
    }

    // Checked downcast: it returns this typed as clazz when it is an instance of it. Otherwise it
    // throws a RuntimeException that names both classes, so a wrong kind fails at the call rather
    // than later.
    @SuppressWarnings("unchecked")
    public <T extends GroupingResult> T as(Class<T> clazz) {
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        throw new RuntimeException("Expected " + clazz.getName() + " but was " + this.getClass().getName());
    }
}
