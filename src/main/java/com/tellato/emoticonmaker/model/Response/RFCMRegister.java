/*
 * Gson target for the fcm/register answer, read through getters. The nested Result and Param
 * mirror the JSON objects.
 */
package com.tellato.emoticonmaker.model.Response;

/**
 * Answer to fcm/register: {"result":{"code","msg"},"param":{"complete_flag"}}; complete_flag 1
 * confirms the token.
 */
public class RFCMRegister {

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
         * A missing key leaves this 0, the same as not confirmed.
         */
        private int complete_flag;

        public int getComplete_flag() {
            return complete_flag;
        }
    }
}
