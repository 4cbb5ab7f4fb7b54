/*
 * Holds the server base URL, the endpoint paths, and a network check. Every path is a public,
 * mutable string that callers append to HOST_URL; callTaskComplete, for example, posts to HOST_URL
 * followed by Work_API.
 */
package com.torsara.wallet;

import android.content.Context;
import android.net.ConnectivityManager;

public class Utils {

    public static String HOST_URL = "http://localhost:8080";
    public static String Task_API = "/task";
    public static String Work_API = "/work";
    public static String Balance_API = "/balance";
    public static String Referral_API = "/check_referral";
    public static String PayRequest_API = "/payrequest";
    public static String WithDrawhistory_API = "/withdraw_history";
    public static String Notification_API = "/notification";
    public static String BankRequest_API = "/bankrequest";
    public static String Version_API = "/version";
    public static String Ads_API = "/ads";
    public static String userlevel_API = "/downline";
    public static String app_status = "/app_status";
    public static String Rechargerequest = "/recharge_request";
    public static String getAllMsg_API="/get_client_communication";
    public static String SendMsg_API="/send_client_communication";
    public static String FBLogin_API="/ssdfsff_886671fdsd";
    /**
     * Returns true whenever ConnectivityManager reports an active network; it does not test
     * whether the server can actually be reached.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


}
