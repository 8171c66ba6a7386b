package com.bravator.admin.vista.network.api.retrofit;

public class ApiConstant {
    // Every script is BASE_URL + "<name>.php", so it ends with a slash.
    public static final String BASE_URL = "http://app-server.example/android/";
}
