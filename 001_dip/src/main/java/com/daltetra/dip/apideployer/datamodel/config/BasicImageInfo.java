/*
 * Image display settings; the boxed pattern and initials fields can hold null.
 */
package com.daltetra.dip.apideployer.datamodel.config;

public class BasicImageInfo 
{
    public String imgColor;
    public Integer imgPattern;
	
    public Boolean showInitials;
}
