/*
 * Public fields mirroring a version-check reply; filelength is typed Object, so any value type the
 * parser produces fits.
 */
package com.jalridor.storganisertv.main.updateVersion.entity;

public class GetNewVersionResult {


	/**
	 * status : 0
	 * isSuccess : true
	 * message : 你已使用最新的版本
	 * filelength : 0
	 * need : false
	 * url :
	 * scopeid : SCOPE_ID_PLACEHOLDER
	 * v : 1.0.0.0
	 */

	public int status;
	public boolean isSuccess;
	public String message;
	public Object filelength;
	public boolean need;
	public String url;
	public String scopeid;
	public String v;

}
