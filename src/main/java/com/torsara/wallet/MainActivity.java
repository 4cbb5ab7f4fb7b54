/*
 * Drives a phone-number sign-in screen: the login button requires a mobile number, shows a
 * blocking progress dialog and, when a referral code is typed, first posts it to the referral
 * endpoint. Registration in setFbLogin posts the number, device identifiers, a fresh random app
 * id, the Firebase token and the static profile fields, then stores the decrypted user fields from
 * the reply. On success it chains into getAdsId, which stores decrypted ad ids, sets the login
 * flag and opens SlideMenuActivity. Each reply's headers.rendom value goes to TokenHandler before
 * its status is acted on, and the shared progressDoalog is dismissed when a chain stops.
 */
package com.torsara.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.qr;

public class MainActivity extends Activity {

    private static final String EMAIL = "email";
    /**
     * Static profile values posted by setFbLogin as fbid, uname and profile; nothing in this class
     * assigns them, so their initial strings are what gets sent.
     */
    public static String fbid = "YOUR_FACEBOOK_ID", user_name = "test", pic_url = "testing";
    private JSONObject response, profile_pic_data, profile_pic_url;
    ImageView imageView;
    EditText txtCaptchCode, txtCode, txtMobile;
    /**
     * Requested with request code 1234 by checkPermissions; setFbLogin cannot read the device id
     * without READ_PHONE_STATE.
     */
    String[] perms = {"android.permission.READ_PHONE_STATE"};
    /**
     * Both are filled in by setFbLogin just before it posts; imei is also saved to preferences
     * when registration succeeds.
     */
    String imei = "", token = "";
    TextView btnLogin;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    /**
     * Decrypts each string field of the login and ads replies before it is stored.
     */
    MCrypt mcrypt;

    /**
     * imei1 holds ANDROID_ID; appid gets a new UUID on each registration attempt, and getAdsId
     * posts that same value so both requests match.
     */
    private String imei1 = "", appid = "";
    private String SessionId;
    /**
     * Created on each login tap and shared by all three request chains; the branch that ends a
     * chain dismisses it.
     */
    ProgressDialog progressDoalog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        qr.a(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Asked for early so READ_PHONE_STATE is likely granted before setFbLogin needs it.
        checkPermissions();

        imageView = (ImageView) findViewById(R.id.imgview);
        txtCaptchCode = (EditText) findViewById(R.id.txtcode);
        mcrypt = new MCrypt(MainActivity.this);


        // Computes a SHA-1 digest of each signing certificate and logs it Base64-encoded; every
        // failure is only logged, so setup of the screen still continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        // Must exist before onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();

        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));
        txtCode = (EditText) findViewById(R.id.txtreferral);
        btnLogin = (TextView) findViewById(R.id.btnlogin);
        txtMobile = (EditText) findViewById(R.id.txtmobile);

        btnLogin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Because of trim, a number of only spaces counts as empty; no other format check
                // is made.
                if (txtMobile.getText().toString().trim().equals("")) {
                    txtMobile.setError("Please Enter Mobile No");
                    txtMobile.requestFocus();
                } else {
                    progressDoalog = new ProgressDialog(MainActivity.this);
                    // Not cancelable, so the user cannot dismiss it and tap again while a request
                    // chain runs.
                    progressDoalog.setCancelable(false);
                    progressDoalog.setCanceledOnTouchOutside(false);
                    progressDoalog.setMessage("Please Wait....");
                    progressDoalog.show();
                    // This test is untrimmed while the sent code is trimmed: a field of "   "
                    // passes here and posts an empty referral.
                    if (!txtCode.getText().toString().equals("")) {
                        // Only the referral path checks connectivity first; without a code,
                        // network failures surface through setFbLogin's error listener.
                        if (Utils.isNetworkConnected(MainActivity.this)) {
                            CheckReferralCode(txtCode.getText().toString().trim());
                        } else {
                            progressDoalog.dismiss();
                            Toast.makeText(MainActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        setFbLogin();

                    }
                }
            }
        });


    }

    /**
     * Posts the referral code with a new RequestQueue per call; status "1" continues to
     * registration with the dialog still showing, "9" dismisses and re-posts the same code, any
     * other status rejects it.
     */
    private void CheckReferralCode(final String code) {

        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        String url = Utils.HOST_URL + Utils.Referral_API;
        // Post params to be sent to the server
        Map<String, String> params = new HashMap<String, String>();
        params.put("referral", code.toString());

        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing data, status, headers or rendom key throws JSONException
                            // and ends in the parsing-error toast.
                            JSONObject jsonObject = response.getJSONObject("data");
                            String status = jsonObject.getString("status");
                            JSONObject header = response.getJSONObject("headers");
                            String token = header.getString("rendom");
                            // Stored before the status is checked, so a rejected code still
                            // updates the token.
                            TokenHandler.setToken(token);

                            if (status.equals("1")) {
                                setFbLogin();
                            } else if (status.equals("9")) {
                                progressDoalog.dismiss();
                                // Each "9" reply triggers another identical request.
                                CheckReferralCode(code);

                            } else {
                                progressDoalog.dismiss();
                                Toast.makeText(MainActivity.this, "Enter Valid Referral Code", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDoalog.dismiss();
                            Toast.makeText(MainActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                // Maps the Volley error subclass to a toast text; an error of another type leaves
                // message null.
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                progressDoalog.dismiss();
                Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();

            }
        });

        // Caching is off so every post reaches the server; each attempt waits 20000 ms, with
        // Volley's default retry count and backoff.
        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonRequest);
    }

    // Registers the user on the server with the mobile number, device ids and profile data
    private void setFbLogin() {

        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        String url = Utils.HOST_URL + Utils.FBLogin_API;
        // Post params to be sent to the server
        token = FirebaseInstanceId.getInstance().getToken();
        TelephonyManager manager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without the permission it dismisses the dialog, asks again and returns; the user must
        // tap login again after granting, since this class has no permission-result callback.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            progressDoalog.dismiss();
            checkPermissions();
            return;
        }


        // Needs the READ_PHONE_STATE permission checked just above.
        imei = manager.getDeviceId();
        imei1 = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A new UUID per call gives every registration attempt a distinct app_id; it is stored
        // only on success.
        appid = UUID.randomUUID().toString();
        Map<String, String> params = new HashMap<String, String>();
        // The referral is sent untrimmed here and only when the field is non-empty.
        if (!txtCode.getText().toString().equals("")) {
            params.put("referral", txtCode.getText().toString());
        }

        params.put("mobile", txtMobile.getText().toString());
        params.put("fbid", fbid.toString());
        params.put("uname", user_name.toString());
        params.put("imei", imei.toString());
        params.put("profile", pic_url.toString());
        // Keeps a token key in the map in both cases.
        if (token != null) {
            params.put("token", token.toString());
        } else {
            params.put("token", "");

        }
        params.put("imei1", imei1.toString());
        params.put("app_id", appid.toString());


        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("response", "res-->" + response.toString());
                            JSONObject jsonObject = response.getJSONObject("data");
                            String status = jsonObject.getString("status");
                            JSONObject header = response.getJSONObject("headers");
                            String token = header.getString("rendom");
                            TokenHandler.setToken(token);
                            // Read before the status check, so a reply without message throws
                            // JSONException even on status "1" and shows "Try Again...".
                            String message = jsonObject.getString("message");
                            if (status.equals("1")) {
                                JSONObject details = jsonObject.getJSONObject("user_data");
                                // Each user_data field is decrypted and stored; a decrypt failure
                                // lands in the generic Exception catch with the same toast.
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.user_id, "" + new String(mcrypt.decrypt(details.getString("user_id"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.unique_id, "" + new String(mcrypt.decrypt(details.getString("unique_id"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.Mobile_No, "" + new String(mcrypt.decrypt(details.getString("mobile"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.Mobile_No, "" + new String(mcrypt.decrypt(details.getString("mobile"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.referral_id, "" + new String(mcrypt.decrypt(details.getString("referral"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.my_referral, "" + new String(mcrypt.decrypt(details.getString("refferal_key"))));
                                // appid and imei are stored as-is, not decrypted; getAdsId reads
                                // user_id, unique_id and imei back from preferences, and commit
                                // writes synchronously, so they are in place before it runs.
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.appid, "" + appid);
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.imei_id, "" + imei);

                                // The dialog stays up; getAdsId dismisses it.
                                getAdsId();
                            } else if (status.equals("9")) {
                                progressDoalog.dismiss();
                                Toast.makeText(MainActivity.this, "Fail,Please Try Again", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDoalog.dismiss();
                                Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDoalog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDoalog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDoalog.dismiss();

                Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });

        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonRequest);
    }

    /**
     * Posts the stored user ids; on status "1" it saves the decrypted ad ids, marks the user
     * logged in, opens SlideMenuActivity and finishes this screen.
     */
    private void getAdsId() {
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        String url = Utils.HOST_URL + Utils.Ads_API;
        // Post params to be sent to the server
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Shared_Preferences.readString(MainActivity.this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(MainActivity.this, Shared_Preferences.unique_id, ""));
        params.put("imei", Shared_Preferences.readString(MainActivity.this, Shared_Preferences.imei_id, ""));
        params.put("imei1", androidId.toString());
        // Uses the appid set by setFbLogin, so this must run after it.
        params.put("app_id", appid.toString());
        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("data");
                            String status = jsonObject.getString("status");
                            JSONObject header = response.getJSONObject("headers");
                            String token = header.getString("rendom");
                            TokenHandler.setToken(token);
                            if (status.equals("1")) {
                                JSONObject details = jsonObject.getJSONObject("ads");
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.banner_id, "" + new String(mcrypt.decrypt(details.getString("banner"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.banner2_id, "" + new String(mcrypt.decrypt(details.getString("banner2"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.banner3_id, "" + new String(mcrypt.decrypt(details.getString("banner3"))));
                                Shared_Preferences.writeString(MainActivity.this, Shared_Preferences.interstrial_id, "" + new String(mcrypt.decrypt(details.getString("interstrial"))));

                                // Dismissed before finish so the dialog window is not left
                                // attached to a finishing activity.
                                progressDoalog.dismiss();
                                // The only place this class sets the login flag.
                                Shared_Preferences.writeBoolean(MainActivity.this, Shared_Preferences.islogin, true);
                                Intent i = new Intent(MainActivity.this, SlideMenuActivity.class);
                                startActivity(i);
                                finish();
                                // Called after startActivity and finish so the slide animation
                                // applies to this transition.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else if (status.equals("9")) {
                                progressDoalog.dismiss();
                                // A "9" reply re-posts the same request.
                                getAdsId();

                            } else {
                                progressDoalog.dismiss();
                                Toast.makeText(MainActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDoalog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDoalog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDoalog.dismiss();

                Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });

        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonRequest);
    }


    /**
     * requestPermissions is the Activity method added in API 23, hence the lint suppression;
     * request code 1234 is not handled in this class.
     */
    @SuppressLint("InlinedApi")
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(perms, 1234);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the Facebook callback manager so LoginButton results reach it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }
}
