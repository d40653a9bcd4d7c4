/*
 * Holds an upload-file task reply as public fields: a success flag, a message, and a MyFile
 * record, an inner class that needs an enclosing response instance.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class UploadFileTaskResponse {
	public MyFile file;
	public boolean isSuccess;
	public String message;

	public class MyFile {
		public String id;
		public String sn;
		public String wffilename;
		public String wfextension;
		public String wfsize;
		public int picwidth;
		public int picheight;
		public String url;
		public String videourl;
		public String thumbTimeIndex;
	}

}
