/*
 * Plain request body with public fields and no logic. The sender fills every field, including the
 * screen metrics, the memory, and the project, store and board ids.
 */
package bean;

/**
 * The device report sent with userRegularUpdate.
 */
public class UserRegularUpdateRequest {
    public String appversion;
    public String scopeid;
    public String device;
    public String sessionlanguage;
    public String sourceipaddr;
    public int port_number;
    public String uploaddate;
    public String wifi_name;
    public float scaleddensity;
    public int densitydpi;
    public int heightpixels;
    public int widthpixels;
    public String device_brand;
    public double device_memory;
    public String project_id;
    public String store_id;
    public String dform_id;
}
