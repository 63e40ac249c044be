package com.valrivan.sonataconnect.model;

public class NameFlag {
    private String name;
    private boolean flag;

    public NameFlag(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
