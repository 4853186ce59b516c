package com.spark.word.model;

/**
 * One third-party account bound to the user.
 */
public class UserAuth {
    /**
     * "qq", "sina" or "weixin".
     */
    private String authType;

    /**
     * Returns the type as set; nothing checks it against the three listed values.
     */
    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
