/*
 * Request body with the user id and a device type, both strings.
 */
package bean;

public class UserUpdateDeviceRequest {
    public String userid;
    public String devicetype;
}
