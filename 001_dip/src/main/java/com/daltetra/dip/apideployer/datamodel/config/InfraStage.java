/*
 * Pairs a stage id with a description, both given to the constructor.
 */
package com.daltetra.dip.apideployer.datamodel.config;

public class InfraStage 
{
	public String id;
	public String desc;
	
	public InfraStage(String id, String desc) {
		this.id = id;
		this.desc = desc;
	}
}
