/*
 * Public string fields sent when requesting the newest version's details.
 */
package com.jalridor.storganisertv.main.updateVersion.entity;

public class GetNewVersionRequest {


	/**
	 * scopeid : SCOPE_ID_PLACEHOLDER
	 * v : 1.0.0.0
	 * type : app
	 */

	public String scopeid;
	public String v;
	public String type;

}
