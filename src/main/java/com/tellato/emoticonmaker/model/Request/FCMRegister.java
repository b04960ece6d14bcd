package com.tellato.emoticonmaker.model.Request;

/**
 * Body of the FCM register request: the push token.
 */
public class FCMRegister {

    public String fcm;
}
