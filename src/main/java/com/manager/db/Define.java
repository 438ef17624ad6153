package com.manager.db;

/**
 * Settings of the SDK's cloud access.
 */
public class Define {
    /** Base URL of the cloud API (Retrofit's, ends in "/"); may be pointed at another server before use. */
    public static String REQUEST_URL = "https://cloud.api.example/";
}
