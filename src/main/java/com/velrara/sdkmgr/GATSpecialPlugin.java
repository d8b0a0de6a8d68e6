/*
 * Bridges the game to the Brasaria SDK's spreads channel: each public static method moves onto the
 * activity's UI thread and calls Brasaria_Channel_Spreads on the Brasaria_Entry instance, with a
 * type string that picks the action plus any title, body, link, image path or key that action
 * takes. Results come back only through the single callback that Init registers. For share and
 * invite results, that callback turns the status code into a toast in the current language; for
 * invite data, it passes the payload on to the engine through UnitySendMessage. The language lives
 * in one static field set by SetGameLangugae and read by both the senders and the callback, so
 * Init should run before any share or invite whose result is to be shown.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;

/**
 * Holds no instance state; every member is static, and the only mutable shared value is the
 * language code, read from the UI thread.
 */
public  class GATSpecialPlugin {

    /**
     * Log tag shared by the callback's diagnostics and by SetGameLangugae.
     */
    private static String TAG = "DNYMU2";

    /**
     * 渠道监听Init
     * @param act context
     */
    public static void Init(final Activity act) {
        // If Init is called off the UI thread, the registration is queued rather than run at once,
        // so the callback is in place only after the posted Runnable executes, not when Init
        // returns.
        act.runOnUiThread(new Runnable() {
            public void run() {
                // A single callback handles the results of every Brasaria_Channel_Spreads call in
                // this class. It dispatches on id, so the id strings checked below must stay
                // identical to the type strings the other methods pass ("PhotoShare", "share",
                // "Friend_Invitation").
                Brasaria_Entry.getInstance(act).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
                    // Calls id.equals before any other check, so a null id would throw; for the
                    // three toast ids and the invite-data id, arg must hold at least one element,
                    // because arg[0] is read unconditionally.
                    @Override
                    public void Brasaria_Spreads(String id, String... arg) {
                        Log.d(TAG, "  Brasaria_Spreads  id = "+id);
                        // Logs the language at the moment the result arrives, which may differ
                        // from the language used when the request was sent.
                        Log.d(TAG, "  _GameLanguage = "+_GameLanguage);
                        //分享到FB
                        //0：分享成功；1：分享失败；2：用户取消
                        if (id.equals("PhotoShare")) {
                            // A status other than the three codes falls through every branch and
                            // shows nothing; the same holds for a language outside the six codes
                            // checked below.
                            if (arg[0].equals("0")) {
                                // The toast language comes from _GameLanguage when the result
                                // arrives, so calling SetGameLangugae between the request and its
                                // result switches the toast to the new language. For example, a
                                // share sent under "en" and answered after a switch to "th" shows
                                // the Thai text.
                                if (_GameLanguage.equals("zh"))
                                    Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("en"))
                                    Toast.makeText(act, "Successfully shared", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("th"))
                                    Toast.makeText(act, "แชร์สำเร็จ", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ina"))
                                    Toast.makeText(act, "Shared Berhasi", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ru"))
                                    Toast.makeText(act, "Поделились", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("fil"))
                                    Toast.makeText(act, "Matagumpay na ibinahagi", Toast.LENGTH_LONG).show();
                            } else if (arg[0].equals("1")) {
                                if (_GameLanguage.equals("zh"))
                                    Toast.makeText(act, "分享失败 错误", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("en"))
                                    Toast.makeText(act, "Failed to Share  Error", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("th"))
                                    Toast.makeText(act, "แชร์ล้มเหลว  ผิดพลาด", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ina"))
                                    Toast.makeText(act, "Shared Gagal  Error", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ru"))
                                    Toast.makeText(act, "Не удалось поделиться  Ошибка", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("fil"))
                                    Toast.makeText(act, "Bigong Ibahagi  Error", Toast.LENGTH_LONG).show();
                            } else if (arg[0].equals("2")) {
                                if (_GameLanguage.equals("zh"))
                                    Toast.makeText(act, "分享失败 用戶取消", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("en"))
                                    Toast.makeText(act, "Failed to Share  Cancelled by User", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("th"))
                                    Toast.makeText(act, "แชร์ล้มเหลว  ผู้ใช้ยกเลิก", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ina"))
                                    Toast.makeText(act, "Shared Gagal  Batal", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ru"))
                                    Toast.makeText(act, "Не удалось поделиться  Отменить", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("fil"))
                                    Toast.makeText(act, "Bigong Ibahagi  Ikinansela ng Gumagamit", Toast.LENGTH_LONG).show();
                            }

                        }	else if (id.equals("share")) {
                            // "share" is the type FBShare sends. This branch repeats the
                            // PhotoShare texts word for word, so changing a message means editing
                            // both branches.
                            if (arg[0].equals("0")) {
                                if (_GameLanguage.equals("zh"))
                                    Toast.makeText(act, "分享成功", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("en"))
                                    Toast.makeText(act, "Successfully shared", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("th"))
                                    Toast.makeText(act, "แชร์สำเร็จ", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ina"))
                                    Toast.makeText(act, "Shared Berhasi", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ru"))
                                    Toast.makeText(act, "Поделились", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("fil"))
                                    Toast.makeText(act, "Matagumpay na ibinahagi", Toast.LENGTH_LONG).show();
                            } else if (arg[0].equals("1")) {
                                // Same failure texts as the PhotoShare branch; only the brace
                                // style differs.
                                if (_GameLanguage.equals("zh"))
                                    Toast.makeText(act, "分享失败 错误", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("en"))
                                    Toast.makeText(act, "Failed to Share  Error", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("th"))
                                    Toast.makeText(act, "แชร์ล้มเหลว  ผิดพลาด", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ina"))
                                    Toast.makeText(act, "Shared Gagal  Error", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("ru"))
                                    Toast.makeText(act, "Не удалось поделиться  Ошибка", Toast.LENGTH_LONG).show();
                                else if (_GameLanguage.equals("fil")) {
                                    Toast.makeText(act, "Bigong Ibahagi  Error", Toast.LENGTH_LONG).show();
                                }
                            } else if (arg[0].equals("2")) {
                                // Cancel status; these strings must stay in step with the
                                // PhotoShare cancel texts above.
                                if (_GameLanguage.equals("zh")) {
                                    Toast.makeText(act, "分享失败 用戶取消", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("en")) {
                                    Toast.makeText(act, "Failed to Share  Cancelled by User", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("th")) {
                                    Toast.makeText(act, "แชร์ล้มเหลว  ผู้ใช้ยกเลิก", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ina")) {
                                    Toast.makeText(act, "Shared Gagal  Batal", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ru")) {
                                    Toast.makeText(act, "Не удалось поделиться  Отменить", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("fil")) {
                                    Toast.makeText(act, "Bigong Ibahagi  Ikinansela ng Gumagamit", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (id.equals("Friend_Invitation")) {
                            // 邀请好友
                            if (arg[0].equals("0")) {
                                // Only the zh success path reads arg[1]; for that language a
                                // success result with a single element throws
                                // ArrayIndexOutOfBoundsException before the toast, while the other
                                // languages read arg[0] alone.
                                if (_GameLanguage.equals("zh")) {
                                    String sent = arg[1];
                                    Toast.makeText(act, "邀请成功", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("en")) {
                                    Toast.makeText(act, "Successfully invited", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("th")) {
                                    Toast.makeText(act, "ชวนสำเร็จ", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ina")) {
                                    Toast.makeText(act, "Berhasil mengundang teman", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ru")) {
                                    Toast.makeText(act, "Пригласили друзей", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("fil")) {
                                    Toast.makeText(act, "Matagumpay na Inimbitahan", Toast.LENGTH_LONG).show();
                                }
                            } else if (arg[0].equals("1")) {
                                // Invite failure texts form a separate set from the share failure
                                // texts; each language keeps the error wording after two spaces.
                                if (_GameLanguage.equals("zh")) {
                                    Toast.makeText(act, "邀请失败 错误", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("en")) {
                                    Toast.makeText(act, "Failed to Invite  Error", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("th")) {
                                    Toast.makeText(act, "ชวนล้มเหลว  ผิดพลาด", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ina")) {
                                    Toast.makeText(act, "Gagal mengundang teman  Error", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ru")) {
                                    Toast.makeText(act, "Не удалось пригласить  Ошибка", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("fil")) {
                                    Toast.makeText(act, "Bigong Imbitahan  Error", Toast.LENGTH_LONG).show();
                                }
                            } else if (arg[0].equals("2")) {
                                // Invite cancel texts; as in the other branches, an unmatched
                                // language leaves the user with no feedback.
                                if (_GameLanguage.equals("zh")) {
                                    Toast.makeText(act, "邀请失败 用户取消", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("en")) {
                                    Toast.makeText(act, "Failed to Invite  Cancelled by User", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("th")) {
                                    Toast.makeText(act, "ขวนล้มเหลว  ผู้ใช้ยกเลิก", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ina")) {
                                    Toast.makeText(act, "Gagal mengundang teman  Batal", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("ru")) {
                                    Toast.makeText(act, "Не удалось пригласить  Отменить", Toast.LENGTH_LONG).show();
                                } else if (_GameLanguage.equals("fil")) {
                                    Toast.makeText(act, "Bigong Imbitahan  Ikinansela ng Gumagamit", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if(id.equals("OpenInstall_InviteData")){
                            // No method in this class sends this type string. The branch shows no
                            // toast, skips the language check, and only relays arg[0].
                            Log.d(TAG, "Brasaria_Spreads OpenInstall_InviteData = " + arg[0]);
                            // The target object and method names are read from TmskConfig at
                            // delivery time, and arg[0] is passed unchanged as the message string,
                            // so the receiving script must accept whatever text the SDK supplies.
                            UnityPlayer.UnitySendMessage(
                                    TmskConfig._BackUnityObject,
                                    TmskConfig._unityOpenInstallInvite,
                                    arg[0]);
                        }
                    }
                });
            }
        });
    }

    /**
     * FaceBook分享 通用
     * @param act Act
     * @param title Title
     * @param context Context
     * @param url Url
     */
    public static void FBShare(final Activity act, final String title, final String context, final String url) {
        // The title, body and link actually sent are chosen per language inside the Runnable, not
        // taken from the arguments; the result comes back to Init's callback with id "share".
        act.runOnUiThread(new Runnable() {
            public void run() {
                // When _GameLanguage matches none of the six codes, no request is sent, so no
                // result and no toast follow.
                if (_GameLanguage.equals("zh")) {
                    // Each language sends its own fan-page link; en and fil send the same one.
                    String backImageUrl = "https://fanpage.example/cn/";
                    // This type string has to stay equal to the "share" id the callback tests, or
                    // results for this request produce no toast.
                    String type = "share";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"重聚MU ORIGIN 2","嘿，我发现一个超好玩的游戏MU ORIGIN 2，快来一起玩吧！等你哟！",backImageUrl);

                } else if (_GameLanguage.equals("en")) {
                    String backImageUrl = "https://fanpage.example/sea/";
                    String type = "share";
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Reunion in MU ORIGIN 2","Hey bro, I found an awesome game MU ORIGIN 2. Come and join me! Wait for you!",backImageUrl);

                }else if (_GameLanguage.equals("th")) {
                    String backImageUrl = "https://fanpage.example/th/";
                    String type = "share";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"รวมพล MU ORIGIN 2","อุ๊ย!  เรามีเกมมือถือ MU ORIGIN 2 เล่นสนุกๆ มาแนะนำ  มาทดลองเล่นด้วยกันไหม！รอคุณอยู่นะ！",backImageUrl);

                } else if (_GameLanguage.equals("ina")) {
                    String backImageUrl = "https://fanpage.example/id/";
                    String type = "share";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Reuni di MU ORIGIN 2","Hei Bro, gw maen game yang keren neh game MU ORIGIN 2. yok kita mabar! Gw tunggu ya!",backImageUrl);

                } else if (_GameLanguage.equals("ru")) {
                    String backImageUrl = "https://fanpage.example/ru/";
                    String type = "share";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Новая встреча на MU ORIGIN 2","Эй,\u00a0я\u00a0нашла\u00a0супер\u00a0крутую\u00a0игру\u00a0MU\u00a0ORIGIN\u00a02!\u00a0Присоединяйся!\u00a0Я\u00a0жду!",backImageUrl);

                } else if (_GameLanguage.equals("fil")) {
                    String backImageUrl = "https://fanpage.example/sea/";
                    String type = "share";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Muling pagsasama sa MU ORIGIN 2","Kaibigan! Nakita ko ang astig na larong ito, MU ORIGIN 2. Halika at samahan mo akong maglaro! Hihintayin kita!",backImageUrl);

                }
            }
        });
    }

    /**
     * FaceBook分享截图
     * @param act Act
     * @param imagepath Imagepath
     */
    public static void PhotoShare(final Activity act, final String imagepath) {
        // Unlike FBShare, this request does not depend on the language: the type and the image
        // path are the only arguments, and the language is needed only when the result toast is
        // built.
        act.runOnUiThread(new Runnable() {
            public void run() {

                String type = "PhotoShare";
                // The type "PhotoShare" matches the first id the callback tests, so its result
                // shows the share-outcome toasts.
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,imagepath);

            }
        });
    }

    /**
     * FaceBook邀请好友
     * @param act act
     */
    public static void FBFriendInvite(final Activity act) {
        // Builds the same per-language title and body as FBShare but sends no link, and uses the
        // type "Friend_Invitation", whose result drives the invite toasts.
        act.runOnUiThread(new Runnable() {
            public void run() {
                // An unmatched language sends nothing, exactly as in FBShare.
                if (_GameLanguage.equals("zh")) {
                    String type = "Friend_Invitation";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"重聚MU ORIGIN 2","嘿，我发现一个超好玩的游戏MU ORIGIN 2，快来一起玩吧！等你哟！");

                } else if (_GameLanguage.equals("en")) {
                    String type = "Friend_Invitation";
                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Reunion in MU ORIGIN 2","Hey bro, I found an awesome game MU ORIGIN 2. Come and join me! Wait for you!");

                }else if (_GameLanguage.equals("th")) {
                    String type = "Friend_Invitation";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"รวมพล MU ORIGIN 2","อุ๊ย!  เรามีเกมมือถือ MU ORIGIN 2 เล่นสนุกๆ มาแนะนำ  มาทดลองเล่นด้วยกันไหม！รอคุณอยู่นะ！");

                } else if (_GameLanguage.equals("ina")) {
                    String type = "Friend_Invitation";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Reuni di MU ORIGIN 2","Hei Bro, gw maen game yang keren neh game MU ORIGIN 2. yok kita mabar! Gw tunggu ya!");

                } else if (_GameLanguage.equals("ru")) {
                    String type = "Friend_Invitation";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Новая встреча на MU ORIGIN 2","Эй,\u00a0я\u00a0нашла\u00a0супер\u00a0крутую\u00a0игру\u00a0MU\u00a0ORIGIN\u00a02!\u00a0Присоединяйся!\u00a0Я\u00a0жду!");

                } else if (_GameLanguage.equals("fil")) {
                    String type = "Friend_Invitation";

                    Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,"Muling pagsasama sa MU ORIGIN 2","Kaibigan! Nakita ko ang astig na larong ito, MU ORIGIN 2. Halika at samahan mo akong maglaro! Hihintayin kita!");

                }
            }
        });
    }

    /**
     * 跳转到GooglePlay
     * @param act Act
     */
    public static void ToGooglePlay(final Activity act) {
        // Sends the type alone with no further arguments; the callback has no branch for this
        // type, so any result it reports is ignored apart from the log lines.
        act.runOnUiThread(new Runnable() {
            public void run() {

                String type = "to_GooglePlay";
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type);

            }
        });
    }

    /**
     * Defaults to "en" until SetGameLangugae runs. Comparisons use exact, case-sensitive equals
     * against zh, en, th, ina, ru and fil, so "EN" or "zh-CN" match nothing. A null value would
     * make the first language check in any later Runnable or result throw NullPointerException.
     */
    private static String _GameLanguage = "en";
    /**
     * Stores the code without checking it; the new value affects every Runnable and result
     * processed after the write, including requests already queued on the UI thread.
     */
    public static void SetGameLangugae(String language){
        Log.d(TAG, "gamelanguage=====" + language);
        _GameLanguage = language;

    }


    /**
     * Passes the key unchanged as the only argument after the type; nothing here checks or maps
     * it, and the callback has no branch for this type.
     */
    public static void UnlockGoogleAchievement(final Activity act, final String key) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                String type = "GoogleAchievements_Unlock";
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type,key);
            }
        });
    }

    //显示Google成就
    public static void ShowAchievement(final Activity act) {
        // Like ToGooglePlay, this sends the type alone and depends on neither the language nor
        // Init's callback.
        act.runOnUiThread(new Runnable() {
            public void run() {
                // Uses the same Brasaria_Channel_Spreads entry point as sharing, selected only by
                // this type string.
                String type = "GoogleAchievements_showAchievements";
                Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads(type);
            }
        });
    }
}
