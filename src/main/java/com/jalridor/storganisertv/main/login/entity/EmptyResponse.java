/*
 * Response of the getAppMode call that ModelDialog makes, holding a success flag, a status string
 * and the list of selectable mode entities. ModelDialog appends the items to its adapter list only
 * when isSuccess() is true.
 */
package com.jalridor.storganisertv.main.login.entity;

import java.util.List;

public class EmptyResponse {
    /**
     * Stays null unless set; callers read it through getItems.
     */
    private List<ModelEntity> items;   // 该实体类的集合对象
    private String status;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean isSuccess;

    public List<ModelEntity> getItems() {
        return items;
    }

    public void setItems(List<ModelEntity> items) {
        this.items = items;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getStatus() {
        return status;
    }

    /**
     * One selectable mode; ModelDialog shows it in the list, and when it is tapped, stores its
     * domainname as the "practice" preference and as MyApplication.hostRoot.
     */
    public class ModelEntity {
        private String modetype;
        private String modename;
        private String domainname;

        public String getModetype() {
            return modetype;
        }

        public void setModetype(String modetype) {
            this.modetype = modetype;
        }

        public String getModename() {
            return modename;
        }

        public void setModename(String modename) {
            this.modename = modename;
        }

        public String getDomainname() {
            return domainname;
        }

        public void setDomainname(String domainname) {
            this.domainname = domainname;
        }
    }


    public void setStatus(String status) {
        this.status = status;
    }
}
