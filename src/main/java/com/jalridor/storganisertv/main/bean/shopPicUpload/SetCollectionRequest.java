/*
 * Carries the input for setting a collection: the target collect_id and an Item with subject,
 * body, place name and wfemltableid, all read and written through plain getters and setters.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

//request
public class SetCollectionRequest {
	/**
	 * Held as a String here, whereas SetCollectionResult.Item and SetCollectElemResult.Item store
	 * collect_id as an int.
	 */
	private String collect_id;
	private Item item = new Item();

	public String getCollect_id() {
		return collect_id;
	}

	public Item getItem() {
		return item;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public static class Item {
		private String col_subject;
		private String col_body;
		private String geoname;
		private int wfemltableid;

		public String getCol_body() {
			return col_body;
		}

		public String getCol_subject() {
			return col_subject;
		}

		public String getGeoname() {
			return geoname;
		}

		public int getWfemltableid() {
			return wfemltableid;
		}

		public void setCol_body(String col_body) {
			this.col_body = col_body;
		}

		public void setCol_subject(String col_subject) {
			this.col_subject = col_subject;
		}

		public void setGeoname(String geoname) {
			this.geoname = geoname;
		}

		public void setWfemltableid(int wfemltableid) {
			this.wfemltableid = wfemltableid;
		}
	}
}
