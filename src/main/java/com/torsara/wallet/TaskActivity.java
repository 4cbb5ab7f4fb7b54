/*
 * Runs a timed screen that floats balloons while a countdown runs, then reports the task as done
 * to the server when the countdown ends. onCreate loads two banner ads, starts the countdown,
 * registers a one-shot layout listener that records the content size, and schedules the game to
 * start one second later. A background BalloonLauncher loops while the volatile mPlaying flag is
 * set, publishing random x positions that the UI thread turns into balloons through launchBalloon.
 * popBalloon and gameOver take balloons out of both the layout and mBalloons. When the countdown
 * finishes and a network is present, callTaskComplete posts the user's stored identifiers and acts
 * on the status in the reply, while onStop and onDestroy cancel the timer and end the game.
 */
package com.torsara.wallet;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torsara.wallet.utilityballoon.Balloon;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;


public class TaskActivity extends AppCompatActivity implements Balloon.BalloonListener{
    MCrypt mcrypt;
    RelativeLayout rlTopAd,rlBottamAd,rlBack,rlmain;
    private AdView mAdView,mAdview1;
    /**
     * Holds three balloon images that launchBalloon cycles through using mNextBalloon.
     */
    private int[] mBalloonImg = new int[3];
    private int mNextBalloon;
    private ViewGroup mContentView;
    private ExplosionField mExplosionField;
    private List<Balloon> mBalloons = new ArrayList<>();
    /**
     * Stays zero until ScreenSizeListener runs after the first layout pass.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean mGameStopped = true;
    /**
     * Written on the UI thread and read by BalloonLauncher's background loop; volatile makes the
     * false set by gameOver visible there, so the loop ends.
     */
    private volatile boolean mPlaying ;
    private int mBalloonsPopped;
    TextView lblCount;int delay;
    /**
     * Used by launchBalloon as the duration passed to each balloon.
     */
    public static final int DEFAULT_WAIT_FOR_CONTINUE = 3000;
    public static final int FILE_STATUS_OK = 150;
    ImageView imgFruit;
    CountDownTimer timer = null;

    @Override
    public void onBackPressed() {
        // Cancelling stops onFinish from sending the completion request after the screen is
        // closed.
        if (timer != null) {
            timer.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_task);
        mContentView = (ViewGroup)findViewById(R.id.rlmain);
        mExplosionField = ExplosionField.attach2Window(this);
        rlTopAd = (RelativeLayout) findViewById(R.id.rltopad);
        rlBottamAd = (RelativeLayout) findViewById(R.id.rlbottamad);
        rlBack = (RelativeLayout) findViewById(R.id.rlback);
        lblCount = (TextView) findViewById(R.id.lblcount);
        imgFruit = (ImageView) findViewById(R.id.imgfruit);
        mcrypt = new MCrypt(this);
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        String admobbannerid= Shared_Preferences.readString(this,Shared_Preferences.banner2_id,"");
        mAdView.setAdUnitId(admobbannerid);
        mAdView.setAdListener(new adlisterner());
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        rlTopAd.addView(mAdView);
        mAdview1 = new AdView(this);
        mAdview1.setAdSize(AdSize.SMART_BANNER);
        String admobbannerid1= Shared_Preferences.readString(this,Shared_Preferences.banner3_id,"");
        mAdview1.setAdUnitId(admobbannerid1);
        mAdview1.setAdListener(new adlisterner1());
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdview1.loadAd(adRequest1);
        rlBottamAd.addView(mAdview1);
        mBalloonImg[0]= R.mipmap.balloon;
        mBalloonImg[1]= R.mipmap.balloon_1;
        mBalloonImg[2]= R.mipmap.balloon_2;
        // Countdown length in milliseconds, read from preferences, with 20000 used when nothing is
        // stored.
        delay=Shared_Preferences.readInteger(this,Shared_Preferences.Timer_imp,20000);
        timer = new CountDownTimer(delay, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down, so 19,998 ms remaining displays as 19.
                lblCount.setText("" + millisUntilFinished / 1000);

            }
            public void onFinish() {
                // Without a network only a toast is shown, and the timer is not restarted, so no
                // completion request is sent from this screen.
                if (Utils.isNetworkConnected(TaskActivity.this)) {
                    callTaskComplete();

                } else {
                    Toast.makeText(TaskActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
        ViewTreeObserver viewTreeObserver = mContentView.getViewTreeObserver();
        // Methods on an observer that is no longer alive throw, so the listener is added only
        // while it is alive.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ScreenSizeListener(this));
        }
        mContentView.setOnClickListener(new EmptyClickListener(this));
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs startGame on the main thread one second after onCreate; by then BalloonLauncher
        // relies on mScreenWidth from the layout listener for its x positions.
        new Handler().postDelayed(new StartGameRunnable(this), 1000);
    }

    static class EmptyClickListener implements View.OnClickListener {
        final TaskActivity activity;
        EmptyClickListener(TaskActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Holds the activity in an explicit field and calls startGame when the Handler fires.
     */
    static class StartGameRunnable implements Runnable {
        final TaskActivity activity;
        StartGameRunnable(TaskActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.startGame();
        }
    }

    private void startGame() {
        mGameStopped = false;
        startLevel();
    }

    private void startLevel() {
        mPlaying = true;
        // Passes level 5 to the launcher; its pause length is derived from this number.
        new BalloonLauncher(this).execute(5);
        mBalloonsPopped = 0;
    }

    @Override
    public void popBalloon(Balloon balloon, boolean userTouch) {
        // Called by Balloon through BalloonListener; the balloon leaves both the layout and
        // mBalloons, so gameOver will not touch it again.
        mBalloonsPopped++;
        mExplosionField.explode(balloon);
        mContentView.removeView(balloon);
        mBalloons.remove(balloon);
    }
    private void launchBalloon(int x) {
        // Images cycle through the array indices 0, 1, 2 and then back to 0.
        Balloon balloon = new Balloon(this, mBalloonImg[mNextBalloon], 150);
        mBalloons.add(balloon);
        if (mNextBalloon + 1 == mBalloonImg.length) {
            mNextBalloon = 0;
        } else {
            mNextBalloon++;
        }
        balloon.setX(x);
        // Places the balloon below the bottom edge at the content height plus the view's current
        // height, which is zero if the view has not been measured yet.
        balloon.setY(mScreenHeight + balloon.getHeight());
        mContentView.addView(balloon);
        // Math.max keeps the duration at 1000 ms or more; with DEFAULT_WAIT_FOR_CONTINUE at 3000,
        // the value passed is 3000.
        balloon.releaseBalloon(mScreenHeight, Math.max(1000, DEFAULT_WAIT_FOR_CONTINUE));
    }
    /**
     * Produces balloon positions off the UI thread and hands each one to onProgressUpdate, which
     * runs on the UI thread, because only that thread may add views.
     */
    static class BalloonLauncher extends AsyncTask<Integer, Integer, Void> {
        final TaskActivity activity;
        private BalloonLauncher(TaskActivity activity) {
            this.activity = activity;
        }
        @Override
        protected Void doInBackground(Integer... params) {
            if (params.length != 1) {
                throw new AssertionError(
                        "Expected 1 param for current level");
            }
            int level = params[0];
            int balloonCount = 0;
            // For level 5: 1500 - 4*500 = -500, which Math.max raises to 500 and the division
            // halves to 250, so each pause is 250 plus a random 0 to 249, or 250 to 499 ms.
            int delay = Math.max(500, 1500 - (level - 1) * 500) / 2;
            // Ends when gameOver clears mPlaying, which is checked after each pause, or after
            // 10000 balloons.
            while (activity.mPlaying && balloonCount < 10000) {
                // x falls in 0 to mScreenWidth - 201, which leaves a 200 px margin at the right
                // edge.
                publishProgress(new Random().nextInt(activity.mScreenWidth - 200));
                balloonCount++;
                try {
                    Thread.sleep(delay + new Random().nextInt(delay));
                } catch (InterruptedException e) {
                    // An interrupt only cuts the pause short; the loop keeps running while
                    // mPlaying holds.
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A balloon posted just before gameOver arrives after it, and is not launched.
            if (activity.mPlaying) {
                activity.launchBalloon(values[0]);
            }
        }
    }

    private void gameOver() {
        // Removes each remaining balloon from the layout and marks it popped before the list is
        // cleared.
        for (Balloon b : mBalloons) {
            mContentView.removeView(b);
            b.setPopped(true);
        }
        mBalloons.clear();
        // Clearing mPlaying stops the launcher loop after its current pause and makes
        // onProgressUpdate drop any positions still queued.
        mPlaying = false;
        mGameStopped = true;
    }

    static class ScreenSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final TaskActivity activity;
        ScreenSizeListener(TaskActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onGlobalLayout() {
            // Removing itself on the first call records the size only once, and later layout
            // passes do not update it.
            activity.mContentView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
            activity.mScreenHeight = activity.mContentView.getHeight();
            activity.mScreenWidth = activity.mContentView.getWidth();
        }
    }

    class adlisterner extends AdListener {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.i("admob", "openad");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i("admob", "gdgfadload");
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    }
    class adlisterner1 extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    }

    private void callTaskComplete() {
        // Builds a new request queue on every call, including the repeat that follows status 9.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = Utils.HOST_URL + Utils.Work_API;
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Each stored value falls back to an empty string when its preference is missing, and the
        // device's ANDROID_ID is sent as imei1.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Shared_Preferences.readString(this, Shared_Preferences.user_id, ""));
        params.put("unique_id", Shared_Preferences.readString(this, Shared_Preferences.unique_id, ""));
        params.put("task", "1");
        String referral= Shared_Preferences.readString(this,Shared_Preferences.referral_id,"");
        params.put("referral", referral);
        params.put("imei",Shared_Preferences.readString(this,Shared_Preferences.imei_id,""));
        params.put("imei1",android_id.toString());
        params.put("app_id",Shared_Preferences.readString(this,Shared_Preferences.appid,""));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects a data object holding a status string, plus a headers object
                    // carrying the next token under rendom; a missing key throws JSONException,
                    // which is only logged, and the user sees nothing.
                    JSONObject json = response.getJSONObject("data");
                    String status = json.getString("status");
                    String newToken = response.getJSONObject("headers").getString("rendom");
                    // The token is stored before the status is checked, so every well-formed reply
                    // updates it, whatever its status.
                    TokenHandler.setToken(newToken);
                    if(status.equals("1"))
                    {Toast.makeText(TaskActivity.this, "Your Task Complete", Toast.LENGTH_SHORT).show();
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(2000);
                        MediaPlayer player = MediaPlayer.create(TaskActivity.this, R.raw.coindrop);
                        // Releases the player once the sound finishes, because the activity
                        // finishes right after start.
                        player.setOnCompletionListener(MediaPlayer::release);
                        player.start();
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);}
                    else if(status.equals("9"))
                    {
                        callTaskComplete();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only show a short message and are not retried.
                Toast.makeText(TaskActivity.this, "Fail",
                        Toast.LENGTH_SHORT).show();
            }

        });
        // Turns off Volley's response cache, so every completion call reaches the server.
        customRequest.setShouldCache(false);
        requestQueue.add(customRequest);
    }

    protected void onStop(){
        // Runs whenever the screen stops being visible; once the timer is cancelled here,
        // onFinish, and with it the completion request, never runs for this activity instance.
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
        gameOver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gameOver may already have run in onStop; a second call finds mBalloons empty and only
        // resets the flags.
        gameOver();
        mAdView.destroy();
        mAdview1.destroy();
    }
    private SSLSocketFactory getSSLSocketFactory()
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);

        // Generate the CA Certificate from the certificate file
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = "BKS";

        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        TrustManager[] wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());


        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, wrappedTrustManagers, null);

        return context.getSocketFactory();
    }

    private HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify("selfsigned.cloudwaysapps.com", session);
            }
        };

        return hostnameVerifier;
    }

    private TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            } else {
                                originalTrustManager.checkClientTrusted(certs, authType);
                            }

                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted", e.toString());
                        }
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        // Server chain must be trusted by the pinned CA
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }

}
