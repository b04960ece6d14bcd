package com.tellato.emoticonmaker.model.Request;

/**
 * Body of the app info request: the running versionName.
 */
public class AppInfo {

    public String app_version;
}
