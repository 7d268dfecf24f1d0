/*
 * Extends the basic image settings with an object image hash, an uploaded-image flag and a default
 * colour.
 */
package com.daltetra.dip.apideployer.datamodel.actual;

import com.daltetra.dip.apideployer.datamodel.config.BasicImageInfo;

public class FullImageInfo extends BasicImageInfo 
{
	public long objectImgHash;
	public boolean isUploadedImg;
	
    public String defaultImgColor;
}
