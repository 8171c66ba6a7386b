package com.bravator.admin.vista;

import com.bravator.admin.vista.network.api.retrofit.ApiConstant;

public class App_config {
    // Login URL that LoginActivity posts to.
    public static String ON_LIVE = ApiConstant.BASE_URL + "login.php";
}
