/*
 * Mutable bean of four strings, key_name, package_name, user_name and domain_name, each with a
 * plain getter and setter. None is validated, and each starts as null until set.
 */
package com.sybase.sup.client.persistence;

public class KeyPackageName {
    private String __key_name;
    public String getKey_name() {
        return __key_name;
    }
    
    public void setKey_name(String value) {
        __key_name = value;
    }


    private String __package_name;
    public String getPackage_name() {
        return __package_name;
    }
    
    public void setPackage_name(String value) {
        __package_name = value;
    }


    private String __user_name;
    public String getUser_name() {
        return __user_name;
    }
    
    public void setUser_name(String value) {
        __user_name = value;
    }


    private String __domain_name;
    public String getDomain_name() {
        return __domain_name;
    }
    
    public void setDomain_name(String value) {
        __domain_name = value;
    }
}
