/*
 * Login payload holding the session id, flags, a string vari, a theme path and the nested
 * LoginUser. LoginResult and LoginMsg each reference it as other. Every accessor reads or writes
 * its field directly, with no validation.
 */
package com.jalridor.storganisertv.main.login.entity;

public class LoginResultBody {
    /**
     * Stays null until setSession_id runs.
     */
    private String session_id;
    /**
     * isActionRuned and isSetPassword are boxed Booleans, so each may be null; callers must check
     * before unboxing.
     */
    private Boolean isActionRuned;
    private String vari;
    /**
     * Null until setUser runs, so callers reading user fields must check it first.
     */
    private LoginUser user;
    private String themepath;
    private Boolean isSetPassword;

    public Boolean getIsActionRuned() {
        return isActionRuned;
    }

    public Boolean getIsSetPassword() {
        return isSetPassword;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getThemepath() {
        return themepath;
    }

    public LoginUser getUser() {
        return user;
    }

    public String getVari() {
        return vari;
    }

    public void setIsActionRuned(Boolean actionRuned) {
        isActionRuned = actionRuned;
    }

    public void setIsSetPassword(Boolean setPassword) {
        isSetPassword = setPassword;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setThemepath(String themepath) {
        this.themepath = themepath;
    }

    public void setUser(LoginUser user) {
        this.user = user;
    }

    public void setVari(String vari) {
        this.vari = vari;
    }

    /**
     * User profile holding only String fields, each null until its setter runs. As a non-static
     * inner class, an instance exists only inside an enclosing LoginResultBody.
     */
    public class LoginUser {

        /**
         * fb_user_id and wx_openid are kept apart from id_user, so one user may carry several
         * identifiers at once.
         */
        private String fb_user_id;
        private String id_user;
        private String username;
        private String mobilenum;
        private String wx_openid;
        /**
         * icon and bgIcon are separate fields, one set through setIcon and the other through
         * setBgIcon.
         */
        private String icon;
        private String personalemail;
        /**
         * loginname, username and publishedname are independent fields; setting one leaves the
         * others unchanged.
         */
        private String loginname;
        private String publishedname;
        private String bgIcon;

        public String getBgIcon() {
            return bgIcon;
        }

        public String getFb_user_id() {
            return fb_user_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getId_user() {
            return id_user;
        }

        public String getLoginname() {
            return loginname;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public String getPersonalemail() {
            return personalemail;
        }

        public String getPublishedname() {
            return publishedname;
        }

        public String getUsername() {
            return username;
        }

        public String getWx_openid() {
            return wx_openid;
        }

        public void setBgIcon(String bgIcon) {
            this.bgIcon = bgIcon;
        }

        public void setFb_user_id(String fb_user_id) {
            this.fb_user_id = fb_user_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId_user(String id_user) {
            this.id_user = id_user;
        }

        public void setLoginname(String loginname) {
            this.loginname = loginname;
        }

        public void setMobilenum(String mobilenum) {
            this.mobilenum = mobilenum;
        }

        public void setPersonalemail(String personalemail) {
            this.personalemail = personalemail;
        }

        public void setPublishedname(String publishedname) {
            this.publishedname = publishedname;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
        }
    }
}
