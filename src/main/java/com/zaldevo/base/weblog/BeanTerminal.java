/*
 * Holds a device's ID, MAC, name, OS, carrier and position as public fields, with setters that
 * return the instance for chaining, except the carrier setter, which returns nothing.
 */
package com.zaldevo.base.weblog;

public class BeanTerminal {
    public String deviceID      ;
    public String deviceMac     ;
    public String deviceName    ;
    public String os            ;
    /**
     * 电信运营商
     */
    public String telecommunicasOperator = "" ;
    /**
     * 位置信息
     */
    public String position   ;

    /**
     * This is the only getter, and the carrier field starts as an empty string, so it returns ""
     * rather than null until a carrier is set.
     */
    public String getTelecommunicasOperator(){
        return telecommunicasOperator;
    }

    public BeanTerminal setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public BeanTerminal setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
        return this;
    }

    public BeanTerminal setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public BeanTerminal setOs(String os) {
        this.os = os;
        return this;
    }

    /**
     * This setter returns void, so it cannot sit inside a chain of the other setters.
     */
    public void setTelecommunicasOperator(String telecommunicasOperator) {
        this.telecommunicasOperator = telecommunicasOperator;
    }

    public BeanTerminal setPosition(String position) {
        this.position = position;
        return this;
    }
}
