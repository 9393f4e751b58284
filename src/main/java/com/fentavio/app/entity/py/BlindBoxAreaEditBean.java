package com.fentavio.app.entity.py;

public class BlindBoxAreaEditBean {
    private String address;
    private String area;
    private String name;
    private String phone;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
