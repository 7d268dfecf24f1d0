// Stand-in for GeoTools' org.geotools.geometry.jts.ReferencedEnvelope (GeoTools is not served):
// a JTS Envelope that also names its coordinate reference system (null: none).
package org.geotools.geometry.jts;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.locationtech.jts.geom.Envelope;

public class ReferencedEnvelope extends Envelope {
    private final DefaultGeographicCRS crs;

    public ReferencedEnvelope(Envelope envelope, DefaultGeographicCRS crs) {
        super(envelope);
        this.crs = crs;
    }

    public DefaultGeographicCRS getCoordinateReferenceSystem() {
        return crs;
    }
}
