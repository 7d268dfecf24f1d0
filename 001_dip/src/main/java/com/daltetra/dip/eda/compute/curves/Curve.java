package com.daltetra.dip.eda.compute.curves;

import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

/** A family of curves y = f(x) to fit; the fit gives a {@link ParametrizedCurve}. */
@PolyJSON({
        @Mapping(value = PolynomialCurve.class, type = PolynomialCurve.TYPE),
})
@UIModel
public abstract class Curve extends ImmutableValueObject {
    /** A curve of the family with its parameters set. */
    @PolyJSON({
            @Mapping(value = PolynomialCurve.ParametrizedPolynomialCurve.class, type = PolynomialCurve.TYPE),
    })
    @UIModel
    public static abstract class ParametrizedCurve extends ImmutableValueObject {
    }
}
