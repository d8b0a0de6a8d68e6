/*
 * Connects a game's login and statistics calls to Google sign-in and Play Games. init builds a
 * GoogleApiClient, and the login, change-login and sign-in-for-stats methods start Google sign-in
 * activities. onActivityResult sends the returned account to handleSignInResult, which fills
 * Brasaria_Statics.mHashMap_Login and starts a Brasaria_LoginAuth check on a background thread;
 * the check reports back through GoogleLib_Login_callback. Sign-out stores a "google_logout" flag
 * in the default shared preferences, so init and google_login can replay it. Statistics requests
 * come in through Channel_Spreads, wait for a sign-in if no account is cached, and are then sent
 * to the matching achievement or leaderboard call.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Bridges Google sign-in, sign-out and Play Games achievements and leaderboards into the Brasaria
 * login and statistics callbacks. Every call goes through the activity held in
 * Brasaria_Entry_Model.mActivity.
 */
public class Brasaria_GoogleLib_Login {

    /**
     * Platform id passed to Brasaria_LoginAuth once Google has returned an account. It identifies
     * this channel to the login check.
     */
    private static final String userPlatformId = "0330";
    /**
     * Non-null while a backend check is running. loginCheck does nothing while it is set, and both
     * listener outcomes clear it so the next check can start.
     */
    private Brasaria_LoginAuth mLoginAuth = null;
    /**
     * Set by init. It receives the failure from handleSignInResult and both outcomes of the
     * backend check.
     */
    private GoogleLib_Login_callback mGoogleLib_Login_callback;
    /**
     * False for google_login and true for google_changelogin. Its value at the time the result
     * arrives is passed as the first argument of LoginSuccess and LoginFail.
     */
    private boolean ISChange = false;
    /**
     * Set only by a successful handleSignInResult. The backend success listener reads it later for
     * the display name and photo URL.
     */
    private GoogleSignInAccount Google_Acct;

    /**
     * Holds only the latest statistics request. A second Channel_Spreads call made before the
     * sign-in result arrives replaces the first, and only the replacement is replayed.
     */
    private String[] pendingSpreadsData;

    /**
     * These listeners only write to the log. No sign-in, sign-out or statistics step waits for
     * them.
     */
    private GoogleApiClient.ConnectionCallbacks maddConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle arg0) {
            Log.i("info", "onConnected arg0 =  " + arg0);
        }

        @Override
        public void onConnectionSuspended(int arg0) {
            Log.i("info", "onConnectionSuspended arg0 =  " + arg0);
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult arg0) {
            Logs.i("info", "OnConnectionFailedListener arg0 =  " + arg0);
        }
    };

    /**
     * Created in init and set to null by Destroyed. Sign-out and revoke check it for null; the
     * login paths and lifecycle methods assume it exists.
     */
    private GoogleApiClient mGoogleApiClient;

    public interface GoogleLib_Login_callback {
        void LoginSuccess(boolean isChange, String brasariaToken, String userInfo, String displayName, String photoUrl);

        void LoginFail(boolean isChange, int errcode, String errmsg);
    }

    public Handler mHandler;
    /**
     * onActivityResult only handles RC_SIGN_IN and RC_SIGN_IN_Silently. Results returned under the
     * achievement and leaderboard codes are ignored.
     */
    public static final int RC_SIGN_IN = 9001001;
    public static final int RC_SIGN_IN_Silently = 9001002;
    public static final int RC_ACHIEVEMENT_UI = 9003001;
    public static final int RC_LEADERBOARDS_UI = 9004001;

    /**
     * Used as the request code for the all-leaderboards screen, whose result is not handled.
     */
    public static final int RC_UNUSED = 5001;

    /**
     * Read from manifest meta-data in init. It is used both to request a server auth code and to
     * request an ID token.
     */
    private String serverClientId;

    /**
     * Must run before any other method, because every other method uses the client built here. It
     * replays a pending sign-out without reporting it. Unlike google_login, it leaves the
     * "google_logout" flag set.
     */
    public void init(GoogleLib_Login_callback mGoogleLib_Login_callback) {
        this.mGoogleLib_Login_callback = mGoogleLib_Login_callback;

        ApplicationInfo Info = null;
        try {
            Info = Brasaria_Entry_Model.mActivity.getPackageManager()
                    .getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the client id from the application's manifest meta-data under
        // "google_server_client_id".
        serverClientId = Info.metaData.getString("google_server_client_id");

        // Requesting both the server auth code and the ID token with the same id means a
        // successful account carries both values. handleSignInResult stores them in
        // mHashMap_Login.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestServerAuthCode(serverClientId)
                // 是否通过ID来鉴别
                .requestIdToken(serverClientId).build();

        mGoogleApiClient = new GoogleApiClient.Builder(Brasaria_Entry_Model.mActivity)
                .addConnectionCallbacks(maddConnectionCallbacks).addOnConnectionFailedListener(mOnConnectionFailedListener).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // connect is asynchronous. Later calls request another connect only when the client is not
        // already connecting.
        mGoogleApiClient.connect();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        boolean isLogout = sharedPreferences.getBoolean("google_logout", false);
        if(isLogout){
            googlelogout_Runnable(false);
        }


    }

    /**
     * Starts an interactive sign-in. The result comes back through onActivityResult with
     * RC_SIGN_IN. Before that, it replays a sign-out that is still pending from a previous
     * google_signOut.
     */
    public void google_login() {
        ISChange = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        boolean isLogout = sharedPreferences.getBoolean("google_logout", false);
        if(isLogout){
            googlelogout_Runnable(false);
            // Clearing the flag after the replay stops the next login from signing the account out
            // again.
            sharedPreferences.edit().putBoolean("google_logout", false).commit();
        }

        Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
        if (!mGoogleApiClient.isConnecting()) {
            GoogleApiClient_connect();
        }
        // The loading dialog stays open until onActivityResult stops it for RC_SIGN_IN.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Starts the sign-in activity with the games default options. Its result arrives as
     * RC_SIGN_IN_Silently, where the request stored in pendingSpreadsData is replayed.
     */
    public void google_login_Silently() {
        if (!mGoogleApiClient.isConnecting()) {
            GoogleApiClient_connect();
        }
        GoogleSignInClient signInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        Brasaria_Entry_Model.mActivity.startActivityForResult(intent, RC_SIGN_IN_Silently);
    }

    /**
     * Unlike google_login, it does not replay a pending sign-out or request a connect. It only
     * sets ISChange so that both callbacks report a change of account.
     */
    public void google_changelogin() {
        ISChange = true;
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        Brasaria_Entry_Model.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Records the logout flag first, so the sign-out is also replayed by init or google_login if
     * this call does not complete. Brasaria_Statics.LogoutSuccess is never reported here.
     */
    public void google_signOut_nocallback() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        sharedPreferences.edit().putBoolean("google_logout", true).commit();

        if (mGoogleApiClient != null) {
            if (!mGoogleApiClient.isConnecting()) {
                GoogleApiClient_connect();
                googlelogout_Runnable(false);
            } else {
                googlelogout_Runnable(false);
            }
        }
    }

    /**
     * Sets the flag before signing out, so the sign-out is replayed later if the request fails.
     * With no client, it reports LogoutSuccess right away.
     */
    public void google_signOut() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        sharedPreferences.edit().putBoolean("google_logout", true).commit();
        if (mGoogleApiClient != null) {

            Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
            // The dialog shown here is stopped at once by googlelogout_Runnable, before the
            // sign-out request is sent.
            Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "", false);
            if (!mGoogleApiClient.isConnecting()) {
                GoogleApiClient_connect();
                googlelogout_Runnable(true);
            } else {
                googlelogout_Runnable(true);
            }

        } else {
            Logs.i("info", " google_signOut google_signOut: mGoogleApiClient = " + mGoogleApiClient);
            Brasaria_Statics.LogoutSuccess();
        }
    }

    /**
     * Sends the sign-out request. iscallback decides whether Brasaria_Statics.LogoutSuccess is
     * reported, either after the result or after an exception. google_signOut passes true; init,
     * google_login and google_signOut_nocallback pass false.
     */
    private void googlelogout_Runnable(final boolean iscallback) {
        try {
            Brasaria_Loading.stop_Loading();
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Logs.i("info", " google_signOut signOutsignOut: status = " + status.getStatusMessage());
                    // The result callback is posted to the activity's UI thread before
                    // LogoutSuccess is reported to the caller.
                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (iscallback) {
                                Brasaria_Statics.LogoutSuccess();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // If signOut throws, the exception is logged. When iscallback is true, LogoutSuccess
            // is still reported, so the caller is not left waiting.
            e.printStackTrace();
            Logs.i("info", " google_signOut google_signOut: e = " + e.getMessage());
            if (iscallback) {
                Brasaria_Statics.LogoutSuccess();
            }
        }

    }

    /**
     * Revokes the app's access for the signed-in account. LogoutSuccess is reported whatever
     * status comes back. It does not set the "google_logout" flag, so init and google_login do not
     * replay this.
     */
    public void google_revokeAccess() {

        if (mGoogleApiClient != null) {
            Logs.i("info", " google_signOut signOutsignOut: mGoogleApiClient.isConnecting = " + mGoogleApiClient.isConnecting());
            if (!mGoogleApiClient.isConnecting()) {
                GoogleApiClient_connect();
            }
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {

                        @Override
                        public void onResult(Status status) {
                            Logs.i("info", " revokeAccess revokeAccess: status = " + status.getStatusMessage());

                            Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Brasaria_Statics.LogoutSuccess();
                                }
                            });
                        }
                    });
        } else {
            Brasaria_Statics.LogoutSuccess();
        }
    }

    /**
     * Pair with onStop. The silent sign-in result returned here is not read, so it does not reach
     * handleSignInResult.
     */
    public void onStart() {
        mGoogleApiClient.connect();
        Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
    }

    public void GoogleApiClient_connect() {
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects the client. The next onStart or connect request reconnects it.
     */
    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    /**
     * After this the client is null. google_signOut and google_revokeAccess then report
     * LogoutSuccess without contacting Google.
     */
    public void Destroyed() {
        Logs.i("info", " google_signOut Destroyed ");
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
    }

    // 获取onActivityResult返回数据
    public void onActivityResult(int requestCode, int resultCode, Intent cData) {

        // Exceptions in either branch are caught and dropped, so the caller receives neither
        // LoginSuccess nor LoginFail for that result.
        if (requestCode == RC_SIGN_IN) {
            try {
                // 隐藏dialog
                Brasaria_Loading.stop_Loading();
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(cData);
                if (result != null) {
                    Logs.i("info", "result =  OK getSignInAccount = " + result.getSignInAccount());
                    Status mStatus = result.getStatus();
                    if (mStatus != null) {
                        Logs.i("info", "result =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = " + mStatus.getStatusCode());
                    }
                }
                // Called even when result is null. handleSignInResult treats null as a failure.
                handleSignInResult(result);
            } catch (Exception e) {
            }
        }else if (requestCode == RC_SIGN_IN_Silently) {
            try {
                // 隐藏dialog
                Brasaria_Loading.stop_Loading();
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(cData);
                // The pending request is replayed whenever a status is present, whatever its code.
                // The Games calls then look up the last signed-in account themselves.
                if (result != null) {
                    Logs.i("info", "RC_SIGN_IN_Silently result =  OK getSignInAccount = " + result.getSignInAccount());
                    Status mStatus = result.getStatus();
                    if (mStatus != null) {
                        Logs.i("info", " RC_SIGN_IN_Silentlyresult =  OK mStatus = " + mStatus.getStatusMessage() + " mStatus code = " + mStatus.getStatusCode());
                        // 静默登录后继续执行之前挂起的统计请求
                        Channel_SpreadsEX(pendingSpreadsData);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * On success, fills Brasaria_Statics.mHashMap_Login with a new map and starts the backend
     * check. On failure, including a null result, reports LoginFail with code 0 and a null
     * message.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            Logs.i("info", "handleSignInResult:" + result.isSuccess());
            Google_Acct = result.getSignInAccount();
            Logs.i("info", "成功了:  getDisplayName  " + Google_Acct.getDisplayName());
            Logs.i("info", "成功了:  getEmail  " + Google_Acct.getEmail());
            Logs.i("info", "成功了:  getId  " + Google_Acct.getId());
            // The ID token and the server auth code are logged as "***" when present, so the
            // values never appear in the log.
            Logs.i("info", "成功了:  getIdToken  " + (Google_Acct.getIdToken() != null ? "***" : null));
            Logs.i("info", "成功了:  getFamilyName  " + Google_Acct.getFamilyName());
            Logs.i("info", "成功了:  getGivenName  " + Google_Acct.getGivenName());
            Logs.i("info", "成功了:  getServerAuthCode  " + (Google_Acct.getServerAuthCode() != null ? "***" : null));
            Logs.i("info", "成功了:  getGrantedScopes  " + Google_Acct.getGrantedScopes());
            Logs.i("info", "成功了:  getPhotoUrl  " + Google_Acct.getPhotoUrl());
            // A fresh map replaces the previous login's map. Keys that the account has no value
            // for are stored with the getter's result.
            Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
            Brasaria_Statics.mHashMap_Login.put("idToken", Google_Acct.getIdToken());
            Brasaria_Statics.mHashMap_Login.put("Email", Google_Acct.getEmail());
            Brasaria_Statics.mHashMap_Login.put("DisplayName", Google_Acct.getDisplayName());
            Brasaria_Statics.mHashMap_Login.put("Id", Google_Acct.getId());
            Brasaria_Statics.mHashMap_Login.put("FamilyName", Google_Acct.getFamilyName());
            Brasaria_Statics.mHashMap_Login.put("GivenName", Google_Acct.getGivenName());
            Brasaria_Statics.mHashMap_Login.put("ServerAuthCode", Google_Acct.getServerAuthCode());

            // PhotoUrl is stored as an empty string when the account has no photo. The success
            // listener uses the same rule.
            if (Google_Acct.getPhotoUrl() != null) {
                Brasaria_Statics.mHashMap_Login.put("PhotoUrl", Google_Acct.getPhotoUrl().toString());
            } else {
                Brasaria_Statics.mHashMap_Login.put("PhotoUrl", "");
            }
            loginCheck(userPlatformId);
        } else {
            Logs.i("info", "失败了  = " + (result != null ? result.getStatus().getStatusMessage() : null));
            // ISChange tells the caller whether this failure came from a normal login or a change
            // of account.
            mGoogleLib_Login_callback.LoginFail(ISChange, 0, null);
        }
    }

    /**
     * Runs at most one backend check at a time. The platform id identifies the channel to
     * Brasaria_LoginAuth.
     */
    public void loginCheck(String userplatformId) {
        Brasaria_Statics.IsExecute = false;
        if (this.mLoginAuth == null) {
            Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
            this.mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {
                @Override
                public void onComplete_Success(String brasariaToken, String userinfo) {
                    Brasaria_Loading.stop_Loading();
                    mLoginAuth = null;
                    // Precondition: Google_Acct must have been set by a successful
                    // handleSignInResult. Otherwise the display name and photo cannot be read
                    // here.
                    mGoogleLib_Login_callback.LoginSuccess(ISChange, brasariaToken, userinfo,
                            Google_Acct.getDisplayName(), Google_Acct.getPhotoUrl() != null ? Google_Acct.getPhotoUrl().toString() : "");

                }

                @Override
                public void onComplete_Fail(int code, String result) {
                    Brasaria_Loading.stop_Loading();
                    mLoginAuth = null;

                    mGoogleLib_Login_callback.LoginFail(ISChange, code, result);
                }
            });

            // Brasaria_LoginAuth.start runs on a new thread through the check runnable. Its
            // listener methods then hide the dialog and call the login callback.
            new Thread(check).start();
        }

    }

    /**
     * Reads mLoginAuth when it runs. loginCheck assigns the field before starting the thread, so
     * the new instance is the one that starts.
     */
    private Runnable check = new Runnable() {
        public void run() {
            mLoginAuth.start();
        }
    };

    /**
     * Entry point for statistics. It returns "" at once; results reach
     * Brasaria_Statics.mSpreadsCallBack. If no account is cached, the request waits in
     * pendingSpreadsData for the sign-in result.
     */
    public String Channel_Spreads(String... SpreadsData) {
        StringBuffer mSpreadsData = new StringBuffer();
        for (int i = 0; i < SpreadsData.length; i++) {
            mSpreadsData.append(SpreadsData[i] + "  ");
        }
        Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = " + mSpreadsData.toString());
        // The first element must contain an underscore. The method name is the text between the
        // first and second underscores, so "x_Unlock" gives "Unlock" and "x_submitScore_y" gives
        // "submitScore".
        String SpreadsMethodName = SpreadsData[0].split("_")[1];

        Log.i("info", " Brasaria_GoogleLib_Login MethodName = " + SpreadsMethodName);
        this.pendingSpreadsData = SpreadsData;
        if (!isSignedIn()) {
            google_login_Silently();
        } else {
            Channel_SpreadsEX(this.pendingSpreadsData);
        }
        return "";
    }

    /**
     * Dispatches by method name and reports to mSpreadsCallBack. Unknown names produce no
     * callback. Arguments are the method key, then an achievement or leaderboard id, then a number
     * where needed.
     */
    private String Channel_SpreadsEX(String... SpreadsData) {
        StringBuffer mSpreadsData = new StringBuffer();
        for (int i = 0; i < SpreadsData.length; i++) {
            mSpreadsData.append(SpreadsData[i] + "  ");
        }
        Logs.i("info", " Brasaria_GoogleLib_Login Channel_Spreads data = " + mSpreadsData.toString());
        String SpreadsMethodName = SpreadsData[0].split("_")[1];

        Log.i("info", " Brasaria_GoogleLib_Login MethodName = " + SpreadsMethodName);
        if ("Unlock".equals(SpreadsMethodName)) {
            // A missing id argument is reported as "-2" with the method key, and no Games call is
            // made.
            if (SpreadsData.length >= 2) {
                AchievementsUnlock(SpreadsData[0], SpreadsData[1]);
            } else {
                Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + SpreadsData[0] + " 参数异常");
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsData[0], "-2");
                }
            }
        } else if ("Increment".equals(SpreadsMethodName)) {
            if (SpreadsData.length >= 3) {
                // The third element is parsed with Integer.parseInt. A non-numeric value throws
                // NumberFormatException out of this method before any callback.
                AchievementsIncrement(SpreadsData[0], SpreadsData[1], Integer.parseInt(SpreadsData[2]));
            } else {
                Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + SpreadsData[0] + " 参数异常");
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsData[0], "-2");
                }
            }

        } else if ("submitScore".equals(SpreadsMethodName)) {
            if (SpreadsData.length >= 3) {
                submitScoreImmediate(SpreadsData[0], SpreadsData[1], Integer.parseInt(SpreadsData[2]));
            } else {
                Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + SpreadsData[0] + " 参数异常");
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsData[0], "-2");
                }
            }

        } else if ("showAchievements".equals(SpreadsMethodName)) {
            // "0" is reported right after the request is made. The achievements screen opens
            // later, and does not open at all if no account is cached.
            showAchievements();
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsData[0], "0");
            }
        } else if ("showLeaderboards".equals(SpreadsMethodName)) {
            if (SpreadsData.length >= 2) {
                showLeaderboards(SpreadsData[0], SpreadsData[1]);
            } else {
                Log.i("info", " Brasaria_GoogleLib_Login Channel_SpreadsEX method = " + SpreadsData[0] + " 参数异常");
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsData[0], "-2");
                }
            }

        } else if ("showAllLeaderboards".equals(SpreadsMethodName)) {
            // Reported as "0" the same way. showAllLeaderboards itself reports nothing.
            showAllLeaderboards();
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(SpreadsData[0], "0");
            }
        }

        return "";
    }

    /**
     * Checks only the locally cached last account; no server call is made.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity) != null;
    }

    /**
     * 成就解锁
     *
     * @param mOurSpreadsMethodName ourpalm的统计方法名字
     * @param mGoogleAchievementsID 谷歌平台的成就ID
     */
    public void AchievementsUnlock(String mOurSpreadsMethodName, String mGoogleAchievementsID) {
        // An id that Brasaria_Statics.IsNull rejects is reported as "-2". With a cached account,
        // the callback receives the achievement id and then "0". Without one, it receives only
        // "0".
        if (Brasaria_Statics.IsNull(mGoogleAchievementsID)) {

            Log.d("info", " MethodName = " + mOurSpreadsMethodName + "参数错误");
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "-2");
            }
        } else {
            GoogleSignInAccount mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity);
            if (mGoogleSignInAccount != null) {
                AchievementsClient mAchievementsClient = Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, mGoogleSignInAccount);
                if (mAchievementsClient != null) {
                    Games.getAchievementsClient(Brasaria_Entry_Model.mActivity,
                            GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity)).unlock(mGoogleAchievementsID);
                    if (Brasaria_Statics.mSpreadsCallBack != null) {
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, mGoogleAchievementsID);
                    }
                }
            }
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "0");
            }
        }
    }

    /**
     * 累加成就
     *
     * @param mOurSpreadsMethodName ourpalm的统计方法名字
     * @param mGoogleAchievementsID 谷歌平台的成就ID
     * @param mSteps                成就步调
     */
    public void AchievementsIncrement(String mOurSpreadsMethodName, String mGoogleAchievementsID, int mSteps) {
        // The step count goes straight to increment. On success the callback receives "0" and the
        // achievement id as a third argument.
        if (Brasaria_Statics.IsNull(mGoogleAchievementsID)) {

            Log.d("info", "MethodName = " + mOurSpreadsMethodName + "参数错误");
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "-2");
            }
        } else {
            // The account is looked up inline and not checked for null, unlike AchievementsUnlock.
            Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
                    .increment(mGoogleAchievementsID, mSteps);
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "0", mGoogleAchievementsID);
            }
        }
    }

    /**
     * 直接声明排行成绩，提交分数
     */
    public void submitScoreImmediate(String mOurSpreadsMethodName, String mGoogleAchievementsID, int mScore) {
        // The id argument is used as the leaderboard id for submitScore. It reports "-2" when
        // IsNull rejects the id, and otherwise "0" with the id.
        if (Brasaria_Statics.IsNull(mGoogleAchievementsID)) {

            Log.d("info", " MethodName = " + mOurSpreadsMethodName + "参数错误");
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "-2");
            }
        } else {
            Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
                    .submitScore(mGoogleAchievementsID, mScore);
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "0", mGoogleAchievementsID);
            }
        }
    }

    /**
     * Opens the achievements screen only when a cached account and a client exist. Nothing is
     * reported from here, whatever happens.
     */
    public void showAchievements() {
        GoogleSignInAccount mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity);
        if (mGoogleSignInAccount != null) {
            AchievementsClient mAchievementsClient = Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, mGoogleSignInAccount);
            if (mAchievementsClient != null) {
                mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        Brasaria_Entry_Model.mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
            }
        }

    }

    /**
     * 显示指定的排行榜
     *
     * @param mOurSpreadsMethodName ourpalm的统计方法名字
     * @param mGoogleAchievementsID 谷歌平台的排行榜ID
     */
    public void showLeaderboards(String mOurSpreadsMethodName, String mGoogleAchievementsID) {
        // Opens one leaderboard by id. IsNull-rejected ids are reported as "-2".
        if (Brasaria_Statics.IsNull(mGoogleAchievementsID)) {

            Log.d("info", " MethodName = " + mOurSpreadsMethodName + " 参数错误");
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "-2");
            }
        } else {
            Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
                    .getLeaderboardIntent(mGoogleAchievementsID).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    Brasaria_Entry_Model.mActivity.startActivityForResult(intent, RC_LEADERBOARDS_UI);
                }
            });
            // "0" is reported before the leaderboard intent task completes, so it does not confirm
            // that the screen opened.
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(mOurSpreadsMethodName, "0", mGoogleAchievementsID);
            }
        }

    }

    /**
     * 显示所有排行榜
     */
    public void showAllLeaderboards() {
        // Opens the all-leaderboards screen once the intent task succeeds. A failed task is not
        // handled.
        Games.getLeaderboardsClient(Brasaria_Entry_Model.mActivity, GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity))
                .getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                Brasaria_Entry_Model.mActivity.startActivityForResult(intent, RC_UNUSED);
            }
        });

    }
}
