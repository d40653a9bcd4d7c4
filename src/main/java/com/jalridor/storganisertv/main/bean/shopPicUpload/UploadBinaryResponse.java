/*
 * Holds the reply to a binary upload as public fields with no accessors: a status code, a success
 * flag and a message, the created collect element as Wfcollectelem, and the stored file as File2.
 * The nested toString methods wrap string values in single quotes, so a null string field prints
 * as 'null'.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class UploadBinaryResponse {

	public int status;
	public boolean isSuccess;
	public String message;
	public Wfcollectelem wfcollectelem;
	public File2 file;

	@Override
	public String toString() {
		return "UploadBinaryResponse [status=" + status + ", isSuccess="
				+ isSuccess + ", message=" + message + ", wfcollectelem="
				+ wfcollectelem + ", file=" + file + "]";
	}

	public static class Wfcollectelem {
		public int id;
		public int collect_id;
		public int sortorder;
		public int creatoruserid;
		public String subject;
		public String messagebody;
		public int wfemltableid;
		/**
		 * Typed as Object, so any value assigned here is kept as is and printed through its own
		 * toString.
		 */
		public Object geoloc;
		public String geoname;
		public String enterdate;
		public int deleted;
		public String elem_sn;
		public String wfemltablesn;
		@Override
		public String toString() {
			return "Wfcollectelem{" +
					"id=" + id +
					", collect_id=" + collect_id +
					", sortorder=" + sortorder +
					", creatoruserid=" + creatoruserid +
					", subject='" + subject + '\'' +
					", messagebody='" + messagebody + '\'' +
					", wfemltableid=" + wfemltableid +
					", geoloc=" + geoloc +
					", geoname='" + geoname + '\'' +
					", enterdate='" + enterdate + '\'' +
					", deleted=" + deleted +
					", elem_sn='" + elem_sn + '\'' +
					", wfemltablesn='" + wfemltablesn + '\'' +
					'}';
		}
	}

	public static class File2 {

		public int id;
		public String sn;
		public String wffilename;
		public int duration;
		public String wfextension;
		/**
		 * Size is an int here, whereas UploadFileTaskResponse.MyFile keeps wfsize as a String.
		 */
		public int wfsize;
		public String url;
		public String videourl;
		public int thumbTimeIndex;

		@Override
		public String toString() {
			return "File2{" +
					"id=" + id +
					", sn='" + sn + '\'' +
					", wffilename='" + wffilename + '\'' +
					", duration=" + duration +
					", wfextension='" + wfextension + '\'' +
					", wfsize=" + wfsize +
					", url='" + url + '\'' +
					", videourl='" + videourl + '\'' +
					", thumbTimeIndex=" + thumbTimeIndex +
					'}';
		}
	}
}
