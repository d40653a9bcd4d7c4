/*
 * Holds the outcome of a call that sets one collect element: a status code, a success flag, a
 * message, and the element record itself as an Item, which may carry a Geoloc pair. Each class is
 * a plain holder whose state changes only through its setters. Each toString concatenates every
 * field into one readable line, nesting the Item and Geoloc strings inside the outer one.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class SetCollectElemResult {

	private int status;
	/**
	 * Starts as an empty Item, so getItem returns a non-null object before any setter runs; only
	 * setItem(null) makes it null, after which toString prints item=null.
	 */
	private Item item = new Item();
	private boolean isSuccess;
	private String message;

	public Item getItem() {
		return item;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String toString() {
		return "SetCollectElemResult [status=" + status + ", item=" + item
				+ ", isSuccess=" + isSuccess + ", message=" + message + "]";
	}

	public static class Item {
		private int id;
		private int collect_id;
		private int sortorder;
		private String subject;
		private String messagebody;
		private int wfemltableid;
		/**
		 * Unlike item above, geoloc has no initializer, so it stays null until setGeoloc is
		 * called, and toString then prints geoloc=null.
		 */
		private Geoloc geoloc;
		private String geoname;
		/**
		 * The entry date is kept as a raw String; nothing here parses or checks its format.
		 */
		private String enterdate;
		private int deleted;

		public int getCollect_id() {
			return collect_id;
		}

		public int getDeleted() {
			return deleted;
		}

		public String getEnterdate() {
			return enterdate;
		}

		public Geoloc getGeoloc() {
			return geoloc;
		}

		public String getGeoname() {
			return geoname;
		}

		public int getId() {
			return id;
		}

		public String getMessagebody() {
			return messagebody;
		}

		public int getSortorder() {
			return sortorder;
		}

		public String getSubject() {
			return subject;
		}

		public int getWfemltableid() {
			return wfemltableid;
		}

		public void setCollect_id(int collect_id) {
			this.collect_id = collect_id;
		}

		public void setDeleted(int deleted) {
			this.deleted = deleted;
		}

		public void setEnterdate(String enterdate) {
			this.enterdate = enterdate;
		}

		public void setGeoloc(Geoloc geoloc) {
			this.geoloc = geoloc;
		}

		public void setGeoname(String geoname) {
			this.geoname = geoname;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMessagebody(String messagebody) {
			this.messagebody = messagebody;
		}

		public void setSortorder(int sortorder) {
			this.sortorder = sortorder;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setWfemltableid(int wfemltableid) {
			this.wfemltableid = wfemltableid;
		}

		public String toString() {
			return "Item [id=" + id + ", collect_id=" + collect_id
					+ ", sortorder=" + sortorder + ", subject=" + subject
					+ ", messagebody=" + messagebody + ", wfemltableid="
					+ wfemltableid + ", geoloc=" + geoloc + ", geoname="
					+ geoname + ", enterdate=" + enterdate + ", deleted="
					+ deleted + "]";
		}

		public static class Geoloc {
			/**
			 * Coordinates are held as Strings, not numbers, so any arithmetic on them needs an
			 * explicit parse first.
			 */
			private String latitude;
			private String longitude;

			public String getLatitude() {
				return latitude;
			}

			public String getLongitude() {
				return longitude;
			}

			public void setLatitude(String latitude) {
				this.latitude = latitude;
			}

			public void setLongitude(String longitude) {
				this.longitude = longitude;
			}

			public String toString() {
				return "Geoloc [latitude=" + latitude + ", longitude="
						+ longitude + "]";
			}
		}
	}
}
