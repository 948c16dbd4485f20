/*
 * Device details filled from the serial lookup reply by SerialNumberManager.
 */
package galvoRix;

public class NewDeviceInfo
{
    public String Model;
    public Integer HwMajor;
    public Integer HwMinor;
    public String SerialNumber;
    public String MacAddress;
}
