package com.talvivel.fire.Model;

public class SystemConfig {
    private String systemConfigId;
    private String name;
    private String value;

    public String getSystemConfigId() {
        return systemConfigId;
    }

    public void setSystemConfigId(String systemConfigId) {
        this.systemConfigId = systemConfigId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
