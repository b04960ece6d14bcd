/*
 * Gson target for the app/info answer: Gson fills the fields by name from the JSON, and callers
 * read them through the getters.
 */
package com.tellato.emoticonmaker.model.Response;

/**
 * Answer to app/info: {"result":{"code","msg"},"param":{latest_version, update_msg, update_url,
 * notice_enable, notice_msg}}. latest_version is empty when no update is offered.
 */
public class RAppInfo {

    private Result result;
    private Param param;

    public Result getResult() {
        return result;
    }

    public Param getParam() {
        return param;
    }

    public static class Result {
        public int code;
        public String msg;
    }

    public static class Param {
        /**
         * Starts as an empty string, so when the JSON has no latest_version key the getter returns
         * "" rather than null.
         */
        private String latest_version = "";
        private String update_msg;
        private String update_url;
        private int notice_enable;
        private String notice_msg;

        public String getLatest_version() {
            return latest_version;
        }

        public String getUpdate_msg() {
            return update_msg;
        }

        public String getUpdate_url() {
            return update_url;
        }

        /**
         * A plain int flag: if the key is missing, it stays 0.
         */
        public int getNotice_enable() {
            return notice_enable;
        }

        public String getNotice_msg() {
            return notice_msg;
        }
    }
}
