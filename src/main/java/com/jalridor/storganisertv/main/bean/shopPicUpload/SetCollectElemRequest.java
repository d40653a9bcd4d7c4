/*
 * Request to set one collection element: wfcollectelem_id names the element, and Item carries its
 * sort order, subject, body, location, table id, place name, deleted flag and thumbnail index. All
 * values are private behind accessors. Item and its Geoloc are static nested classes, so they can
 * be built without an outer instance.
 */
package com.jalridor.storganisertv.main.bean.shopPicUpload;

public class SetCollectElemRequest {
    /**
     * A string here, while CollectDeleteRequest sends wfcollectelem_id as an int.
     */
    private String wfcollectelem_id;
    /**
     * Created eagerly, so getItem returns a usable Item straight away. setItem can replace it,
     * including with null.
     */
    private Item item = new Item();

    @Override
    public String toString() {
        return "SetCollectElemRequest [wfcollectelem_id=" + wfcollectelem_id
                + ", item=" + item + "]";
    }

    public Item getItem() {
        return item;
    }

    public String getWfcollectelem_id() {
        return wfcollectelem_id;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setWfcollectelem_id(String wfcollectelem_id) {
        this.wfcollectelem_id = wfcollectelem_id;
    }

    public static class Item {
        private int sortorder;
        private String subject;
        private String messagebody;
        private Geoloc geoloc;
        /**
         * Sent as a string, unlike the int wfemltableid on Element.
         */
        private String wfemltableid;
        private String geoname;
        /**
         * Boolean here, whereas Element stores deleted as an int.
         */
        private boolean deleted;
        /**
         * Object-typed but settable only through the int setter. Once set it holds a boxed
         * Integer, and until then it is null.
         */
        private Object thumbTimeIndex;

        public void setThumbTimeIndex(int thumbTimeIndex) {
            this.thumbTimeIndex = thumbTimeIndex;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "sortorder=" + sortorder +
                    ", subject='" + subject + '\'' +
                    ", messagebody='" + messagebody + '\'' +
                    ", geoloc=" + geoloc +
                    ", wfemltableid='" + wfemltableid + '\'' +
                    ", geoname='" + geoname + '\'' +
                    ", deleted=" + deleted +
                    ", thumbTimeIndex=" + thumbTimeIndex +
                    '}';
        }

        public Geoloc getGeoloc() {
            return geoloc;
        }

        public String getGeoname() {
            return geoname;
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

        /**
         * Returns Object. Check for null and then cast to Integer, since the field stays null
         * until setThumbTimeIndex runs.
         */
        public Object getThumbTimeIndex() {
            return thumbTimeIndex;
        }

        public String getWfemltableid() {
            return wfemltableid;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public void setGeoloc(Geoloc geoloc) {
            this.geoloc = geoloc;
        }

        public void setGeoname(String geoname) {
            this.geoname = geoname;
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

        public void setWfemltableid(String wfemltableid) {
            this.wfemltableid = wfemltableid;
        }

        public static class Geoloc {
            /**
             * Latitude and longitude are strings, so no range check happens here.
             */
            private String latitude;
            private String longitude;

            @Override
            public String toString() {
                return "Geoloc [latitude=" + latitude + ", longitude="
                        + longitude + "]";
            }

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
        }
    }
}
