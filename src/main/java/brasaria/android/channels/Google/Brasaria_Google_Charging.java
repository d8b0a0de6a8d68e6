package brasaria.android.channels.Google;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Tip.OnTipClickListener;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Google_Charging {


	/**
	 * Product id of the current order, read from "google_product_id" by Pay(JSONObject) or
	 * Analysis_ChargrInfo; the product query, the pending record and the match in
	 * onPurchasesUpdated all compare against it, so it must be set before Pay() runs.
	 */
	private String SKU;//google_product_id
	
	/**
	 * Manifest meta-data key whose value ReadMetaData loads into base64EncodedPublicKey for the
	 * purchase signature check.
	 */
	private static final String App_KEY = "EncodedPublicKey";
	/**
	 * Appended to the billing URL from netInitData for in-app products; SubApp_Url replaces it
	 * when the SKU type is 1, both in server_check and in the poll's net_run.
	 */
	private static final String App_Url = "/palmBilling/googlePlayPay/query.do?";
	private static final String SubApp_Url = "/palmBilling/googleSubPay/query.do?";
	/**
	 * Set true only by a successful billing setup; Pay treats false as a reason to reconnect
	 * instead of paying.
	 */
	private boolean isConnected = false;
    /**
     * Set by Pay and cleared by Init; while it is true, a finished setup calls Pay again and a
     * failed setup or a disconnect reports PaymentFail(-4), so a payment requested before the
     * client was ready continues once it connects.
     */
    private boolean isPaying = false;
    
	/**
	 * Target URL and encrypted body of the server check, written by server_check and read by the
	 * worker thread it starts; the poll thread also writes SYNOK_URL before each re-send.
	 */
	private String SYNOK_URL;
	private String reqdata;
	/**
	 * Static handle of the poll thread; Runnable_paydata.start creates a thread only while this is
	 * null.
	 */
	private static Thread mThread;
	private String base64EncodedPublicKey;
	private BillingClient billingClient;
	/**
	 * Static so that the static mHandler can pause and resume the poll.
	 */
	static Runnable_paydata mRunnable_paydata;
	private Brasaria_Statistics_SendDebugLogs mSendDebugLogs;

	/**
	 * 0 selects in-app products (SkuType.INAPP, consumed after purchase) and 1 selects
	 * subscriptions (SkuType.SUBS, acknowledged); only a productType of "10005" gives 1.
	 */
	private int mSkuType = 0;
	
	/**
	 * The order of steps matters: InitGoogle must build the client before ConnectionGoogle uses
	 * it, and if building fails, billingClient stays null and ConnectionGoogle's catch marks the
	 * client as disconnected.
	 */
	public void Init(){
		Logs.i("msg", "Brasaria_Google_Charging, Init start...");
		
		isConnected = false;
        isPaying = false;
		ReadMetaData();

		Brasaria_GooglePurchase_QueryResult.deleteInvalidData(Brasaria_Entry_Model.mActivity);
		InitGoogle();
		ConnectionGoogle();
	
		mRunnable_paydata = new Runnable_paydata();
		mRunnable_paydata.start();
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void testPurchaseQuery() {
	}

    /**
     * A missing package is only logged; a missing meta-data entry leaves the key null, and
     * verifyPurchase then rejects every purchase as missing data.
     */
    private void ReadMetaData() {

		try {
	    	base64EncodedPublicKey = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),PackageManager.GET_META_DATA)
	    	.metaData.getString(App_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			Logs.e("msg", "Brasaria_Google_Charging, ReadMetaData get base64EncodedPublicKey is error, e == "+e);
		}
		Logs.i("msg", "Brasaria_Google_Charging, ReadMetaData base64EncodedPublicKey == "+base64EncodedPublicKey);
    }
    
    /**
     * enablePendingPurchases lets PENDING purchases reach handlePurchase, which for a live
     * purchase then sends message 10003 instead of a failure; the listener ties every result to
     * the current order through mChargeInfo.getOrderId().
     */
    private void InitGoogle() {
    	
    			try {
					billingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity)
					    .enablePendingPurchases()
					    .setListener(new PurchasesUpdatedListener() {
					        @Override
					        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
					        	
					        	// A null result removes the pending record saved by googlePurchase
					        	// and fails the current order.
					        	if(billingResult == null){
					    			Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated other error billingResult is null");
					    			Brasaria_GooglePurchase_QueryResult.delete(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
									Brasaria_Statics.PaymentFail(-4);
					    			return;
					    		}
					    		
						    	int ResponseCode = billingResult.getResponseCode();
					            Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated code ="+ResponseCode);
					            
				    			// An OK code with a null list falls to the last branch, which
				    			// starts an inventory scan and reports PaymentFail(-4); with a
				    			// list, only purchases whose SKU equals the current SKU are
				    			// handled, each with the current order id and flag "1".
				    			if (ResponseCode == BillingResponseCode.OK && purchases!=null) {
				    				Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated BillingResponseCode.OK...");
				    				for (Purchase purchase : purchases) {
				    					if (purchase.getSku().equals(SKU)) {
				    						
				    		    			// 5.支付成功以后能够调用callback
					    					handlePurchase(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), purchase, mSkuType, "1");
				    					}
				    				}
	        						
				    			} else if (ResponseCode == BillingResponseCode.USER_CANCELED) {
				    				Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated BillingResponseCode.USER_CANCELED...");

				    				 // Handle an error caused by a user cancelling the purchase flow.
				    				Brasaria_GooglePurchase_QueryResult.delete(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
								    Brasaria_Statics.PaymentFail(103);
				    		    } else {
				    		    	Logs.i("msg", "Brasaria_Google_Charging, onPurchasesUpdated other error codes...BillingResponseCode == "+billingResult.getResponseCode());
				    		        // Handle any other error codes.
				    		    	QueryPurchase();
				    		    	
				    		    	if (ResponseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
										mHandler.sendEmptyMessage(10002);
									}else{
										Brasaria_Statics.PaymentFail(-4);
									}
				    		    	

				    		    }
					        }
					    }).build();
				} catch (Exception e) {
					Logs.e("msg", "Brasaria_Google_Charging, InitGoogle is error, e == "+e);
				}
    }

	/**
	 * startConnection returns at once; the setup result arrives later on the listener, which is
	 * where isConnected changes.
	 */
	private void ConnectionGoogle() {
		try {
			billingClient.startConnection(new BillingClientStateListener(){
			    @Override
			    public void onBillingSetupFinished(BillingResult billingResult) {
			        if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
			            // The BillingClient is ready.
			        	Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, BillingResponseCode.OK...");
			        	isConnected = true;
			            // Re-enters Pay for a payment that Pay deferred because the client was not
			            // ready yet.
			            if (isPaying) {
							Pay();
						}
			        }
			        else 
			        {
			        	Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingSetupFinished, other error code...");
			    		isConnected = false;
			    		if (isPaying){
			    			Brasaria_Statics.PaymentFail(-4);
			    		}
			        }
			    }
			    @Override
			    public void onBillingServiceDisconnected() {
			    	Logs.i("msg", "Brasaria_Google_Charging, startConnection onBillingServiceDisconnected...");
			    	isConnected = false;
					if (isPaying){
						Brasaria_Statics.PaymentFail(-4);
					}
			    }
			});
		} catch (Exception e) {
			// A null billingClient from a failed InitGoogle ends up here as an exception.
			Logs.e("msg", "Brasaria_Google_Charging, ConnectionGoogle is error, e == "+e);
			isConnected = false;
            if (isPaying){
            	Brasaria_Statics.PaymentFail(-4);
            }
		}
	}
   


	/**
	 * Returns true whether or not payment starts; the outcome is reported through
	 * Brasaria_Statics. When the client is not ready it only reconnects, and
	 * onBillingSetupFinished calls Pay again because isPaying is already set.
	 */
	public boolean Pay() {
		isPaying = true;
		Logs.i("msg", "Brasaria_Google_Charging Pay start...");
		
		boolean flag = true;
		if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
			Logs.i("msg", "Brasaria_Google_Charging, SKU is error...");
			Brasaria_Statics.PaymentFail(100);

		} else {
			// The non-short-circuit | evaluates both sides: disconnected, or a client that exists
			// but is not ready, means reconnect. With isConnected true and billingClient null the
			// check passes, and the NullPointerException from querySkuDetailsAndPay is caught
			// below as PaymentFail(-4).
			if ((isConnected ? false : true) | (billingClient == null ? false : !billingClient.isReady())) {
				flag = false;
			}
			if (!flag) {
				Logs.i("msg", "Brasaria_Google_Charging, billingClient is not ready...");
	    		ConnectionGoogle();
	        } else {
	        	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_paying"), false);
	        	
		    	try {
			    	querySkuDetailsAndPay(mSkuType);
				} catch (Exception e) {
					Logs.e("msg", "Brasaria_Google_Charging, querySkuDetailsAndPay is error, e == "+e);
					Brasaria_Statics.PaymentFail(-4);
				}
	        }
        }
		return true;
	}

	/**
	 * Queries only the current SKU, as INAPP unless skuType is 1; the answer arrives on the
	 * listener. An OK response whose list is empty or lacks SKU launches nothing and reports
	 * nothing.
	 */
	private void querySkuDetailsAndPay(int skuType) {
		List<String> skuList = new ArrayList<String>();
		skuList.add(SKU);
		
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		String skutype = BillingClient.SkuType.INAPP;
		if (skuType == 1) {
			skutype = BillingClient.SkuType.SUBS;
		}
		params.setSkusList(skuList).setType(skutype);
		
		
		billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				Logs.i("msg" , "querySkuDetailsAsync onSkuDetailsResponse, ResponseCode == "+billingResult.getResponseCode());
               
			     if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
			    	for (SkuDetails skuDetails : skuDetailsList) {
				         String sku = skuDetails.getSku();
				         String price = skuDetails.getPrice();
				         String PriceCurrencyCode = skuDetails.getPriceCurrencyCode();
				         String Description = skuDetails.getDescription();
				         String OriginalPrice = skuDetails.getOriginalPrice();
				         String Title = skuDetails.getTitle();
						 String Type = skuDetails.getType();
				         Logs.i("msg", "getSkuDetails, sku == " + sku +", price == " + price +", PriceCurrencyCode == "+PriceCurrencyCode
				        		 +", Description == "+Description+", OriginalPrice == "+OriginalPrice+", Title == "+Title+", Type == "+Type);
				         
				         if (SKU.equals(sku)) {
				        	// 3.购买
					    	googlePurchase(skuDetails);
						}
			         }
			    	
			     }else{
			    	Logs.i("msg", "Brasaria_Google_Charging, querySkuDetailsAsync onSkuDetailsResponse other error code...");
			    	// The debug log carries the response code and local order id so a failed
			    	// product lookup can be matched to its order.
			    	SendDebugLogs("Brasaria_Google_Charging querySkuDetailsAndPay is error, ResponseCode == "+billingResult.getResponseCode() + 
							", brasaria_order == "+Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			    	Brasaria_Statics.PaymentFail(-4);
			     }
			         
            }});
		
	}


	/**
	 * Saves the pending record (SKU, local order id, role id) before launching, so
	 * queryGooglePurchases can later recover the order id from a purchase's SKU and the role id. A
	 * null mGameInfo throws here, which the catch turns into deleting the record and
	 * PaymentFail(-4). The launch result is only logged; the outcome comes through
	 * onPurchasesUpdated.
	 */
	private void googlePurchase(SkuDetails skuDetails) {

		try {
			Brasaria_GooglePurchase_QueryResult mGooglePurchase_QueryResult = new Brasaria_GooglePurchase_QueryResult();
			mGooglePurchase_QueryResult.setGoodid(SKU);
			mGooglePurchase_QueryResult.setssid(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			mGooglePurchase_QueryResult.setRoleid(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
			Brasaria_GooglePurchase_QueryResult.save(Brasaria_Entry_Model.mActivity, mGooglePurchase_QueryResult);
			
			SendDebugLogs("Brasaria_Google_Charging start googlePurchase, brasaria_order == "+Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
			    .setSkuDetails(skuDetails)
			    .build();
			BillingResult responseCode = billingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, billingFlowParams);
			Logs.i("msg", "Brasaria_Google_Charging, launchBillingFlow BillingResult responseCode == "+responseCode.getResponseCode());
		
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, googlePurchase is error, e == "+e);
			SendDebugLogs("Brasaria_Google_Charging start googlePurchase is error, e == "+e + 
					", brasaria_order == "+Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			
			Brasaria_GooglePurchase_QueryResult.delete(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			Brasaria_Statics.PaymentFail(-4);
		}
		
		
	}


	/**
	 * flag "1" marks a live purchase from onPurchasesUpdated and is the only value that fires
	 * user-facing callbacks here; "0" comes from the inventory scan. Only PURCHASED purchases with
	 * a valid signature reach server_check; a PENDING one sends message 10003 for a live purchase
	 * and is otherwise left alone.
	 */
	private void handlePurchase(String ssid, Purchase purchase, int skuType, String flag) {

		if (purchase == null) {
			Logs.i("msg", "Brasaria_Google_Charging handlePurchase purchase is null...");
			SendDebugLogs("Brasaria_Google_Charging handlePurchase purchase is null..." + ", brasaria_order == "+ssid );
				
			if(flag.equals("1")){
				Brasaria_Statics.PaymentFail(-4);
			}
			return;
		}
		
		Logs.i("msg","Brasaria_Google_Charging handlePurchase ssid ="+ssid+", purchase ="+purchase.toString() +", flag ="+flag);
		
		
		try {
				    Logs.i("msg", "Brasaria_Google_Charging  getPurchaseState ="+purchase.getPurchaseState());
				    // 4.消耗 
				    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				    	Logs.i("msg", "Brasaria_Google_Charging  getOriginalJson ="+purchase.getOriginalJson());
				    	SendDebugLogs("Brasaria_Google_Charging, handlePurchase purchase is success, brasaria_order == "+ssid);
				    
				    	
				    	// A failed check returns before server_check and before consume or
				    	// acknowledge, so the purchase stays owned and unconfirmed on the device.
				    	if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
				    		Logs.i("msg", "Brasaria_Google_Charging, handlePurchase verifyValidSignature is fail...");
				    		SendDebugLogs("Brasaria_Google_Charging, handlePurchase verifyValidSignature is fail, brasaria_order == "+ssid);
				    		
				    		if(flag.equals("1")){
								Brasaria_Statics.PaymentFail(-4);
							}
							return;
						}
				    	// 消耗型商品 需要调用此方法
						if (skuType == 0){
							
							// server_check runs before consumeAsync because, when ssid is set, it
							// saves the purchase locally first; once consumed the purchase no
							// longer shows in queryPurchases, and the saved copy is what the poll
							// can still re-send.
							server_check(ssid, purchase, 0, flag);
							
				    		// Consume the purchase so it can be bought again.
				    		ConsumeParams mConsumeParams =  ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
				    		// Consuming lets the same in-app product be bought again; its result
				    		// is only logged, except that a failure also fails a live purchase.
				    		billingClient.consumeAsync(mConsumeParams,new ConsumeResponseListener() {public void onConsumeResponse(BillingResult paramBillingResult, String paramString) {
				                    if (paramBillingResult.getResponseCode() == BillingResponseCode.OK) {
				                    	SendDebugLogs("Brasaria_Google_Charging, handlePurchase onConsumeResponse success, brasaria_order == "+ssid);
				                    }else{
				                    	SendDebugLogs("Brasaria_Google_Charging, handlePurchase onConsumeResponse fail ResponseCode == "+paramBillingResult.getResponseCode()
				                    			+", brasaria_order == "+ssid);
				                    	
				                    	if(flag.equals("1")){
											Brasaria_Statics.PaymentFail(-4);
										}
				                    }
				                }});
						} else {
							// 包月商品需要调用此方法
							server_check(ssid, purchase, 1, flag);
							// An already acknowledged subscription still goes through server_check
							// above, and for a live purchase then reports PaymentFail(-4).
							if (!purchase.isAcknowledged()) {
								
								// Acknowledge the purchase if it hasn't already been acknowledged.
								 AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
							              .setPurchaseToken(purchase.getPurchaseToken())
							              .build();
								 billingClient.acknowledgePurchase(acknowledgePurchaseParams,new AcknowledgePurchaseResponseListener() {
									@Override
									public void onAcknowledgePurchaseResponse(BillingResult paramBillingResult) {
										SendDebugLogs("Brasaria_Google_Charging, handlePurchase onAcknowledgePurchaseResponse ResponseCode == "
					                    		+paramBillingResult.getResponseCode() + ", brasaria_order == "+ssid);
										
										if (paramBillingResult.getResponseCode() == BillingResponseCode.OK) {
											SendDebugLogs("Brasaria_Google_Charging, handlePurchase onAcknowledge"
													+ " PurchaseResponse success, brasaria_order == "+ssid);
										}else{
											SendDebugLogs("Brasaria_Google_Charging, handlePurchase onAcknowledge"
													+ " PurchaseResponse failResponseCode == "+paramBillingResult.getResponseCode()+", brasaria_order == "+ssid);
											
											if(flag.equals("1")){
												Brasaria_Statics.PaymentFail(-4);
											}
										}
										
									}
					            });
							} else {
								Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is isAcknowledged...");
								
								SendDebugLogs("Brasaria_Google_Charging handlePurchase getPurchaseState is isAcknowledged, brasaria_order == "+ssid );
								
								if(flag.equals("1")){
									Brasaria_Statics.PaymentFail(-4);
								}
							}
						}
					} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
						Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is PENDING...");
						SendDebugLogs("Brasaria_Google_Charging handlePurchase getPurchaseState is PENDING, brasaria_order == "+ssid );
						
						if(flag.equals("1")){
							mHandler.sendEmptyMessage(10003);
						}
    				}else{
				    	Logs.i("msg", "Brasaria_Google_Charging handlePurchase getPurchaseState is not PURCHASED...");
				    	SendDebugLogs("Brasaria_Google_Charging handlePurchase getPurchaseState is not PURCHASED, brasaria_order == "+ssid );
				    	
				    	if(flag.equals("1")){
							Brasaria_Statics.PaymentFail(-4);
						}
    				}
	
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, handlePurchase is error, e == "+e);
			
			SendDebugLogs("Brasaria_Google_Charging, handlePurchase is error, e == "+e + 
					", brasaria_order == "+ssid);
			
			if(flag.equals("1")){
				Brasaria_Statics.PaymentFail(-4);
			}
		}
    	
	}
	
	/**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * 检查签名
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Returns false when the key or signature is missing, the key spec is invalid or the
        // signature does not match; a key that is not valid Base64 throws IllegalArgumentException
        // from Base64.decode, which reaches handlePurchase's catch.
        boolean result = false;
		try {
        	Security mSecurity = new Security();
			result = mSecurity.verifyPurchase(base64EncodedPublicKey, signedData, signature);
		} catch (IOException e) {
			Logs.e("msg", "Brasaria_Google_Charging, verifyValidSignature is error, e == "+e);
		} 
     
        return result;
    }
	/**
	 * Runs on a new thread because queryPurchases returns its result synchronously; does nothing
	 * while the client is null or not ready. In-app purchases are scanned before subscriptions,
	 * and an exception in the first scan skips the second and is swallowed.
	 */
	public void QueryPurchase() {
		if (billingClient != null && billingClient.isReady()) {
			new Thread(new Runnable() {

					public void run() {
						try {
							
							queryGooglePurchases(0);
							queryGooglePurchases(1);

						} catch (Exception localException) {
						}
					}
			}).start();
			
		}
	}

	/**
	 * Each owned purchase gets its local order id from the pending record matching its SKU and the
	 * current role id (empty when mGameInfo is null); if none matches, server_check gets an empty
	 * ssid and returns without sending. Flag "0" keeps every user callback silent.
	 */
	private void queryGooglePurchases(int skuType) {

		String PurchasesType = BillingClient.SkuType.INAPP;
		if (skuType == 1) {
			PurchasesType = BillingClient.SkuType.SUBS;
		}
		Purchase.PurchasesResult localPurchasesResult = billingClient.queryPurchases(PurchasesType);
		if (localPurchasesResult != null) {
			BillingResult localBillingResult = localPurchasesResult.getBillingResult();
			int ResponseCode = localBillingResult.getResponseCode();
			Logs.i("msg", "Brasaria_Google_Charging QueryPurchase, skuType = "+skuType+",ResponseCode == "+ResponseCode);
			
			List<Purchase> purchases = localPurchasesResult.getPurchasesList();

			if (purchases != null && purchases.size() > 0) {
				for (Purchase purchase : purchases) {
					Logs.i("msg","---------------------");
					Logs.i("msg","Brasaria_Google_Charging QueryPurchase, sku == " + purchase.getSku());

					String roleid = "";
					if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
						roleid = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
					}

					String ssid = Brasaria_GooglePurchase_QueryResult.querySsid(Brasaria_Entry_Model.mActivity, purchase.getSku(), roleid);
					Logs.i("msg", "brasaria ssid =" + ssid);
					
					handlePurchase(ssid, purchase, skuType, "0");
					

					SendDebugLogs("Brasaria_Google_Charging, QueryPurchase, ssid == "+ssid+
							", purchase =" + purchase);

					Logs.i("msg", "---------------------");
				}
			}
		}

	}
	
	
	/**
	 * An empty ssid stops here and fails only a live purchase. Otherwise the pending record is
	 * swapped for a saved result that stays until Result gets a definite OK or fail, which is what
	 * the poll re-sends.
	 */
	private void server_check(String ssid, Purchase purchase, int skuType, String flag) {

		// 支付成功
		Logs.i("msg", "google server_check ssid ="+ssid+", skuType ="+skuType+", flag ="+flag);
		
		SendDebugLogs("Brasaria_Google_Charging, server_check start, brasaria_order == "+ssid );
		
		if (Brasaria_Statics.IsNull(ssid)) {
			if(flag.equals("1")){
				Brasaria_Statics.PaymentFail(-4);
			}
			return;
		}

		Brasaria_GooglePurchase_QueryResult.delete(Brasaria_Entry_Model.mActivity, ssid);
		
		// The MD5 input joins the fields with "|" and ends with the literal text null; for ssid
		// A1, order O9, state 1 and SKU gem it is "A1|O9|1|gem|null".
		String Sign = DK_CreateMD5.Create_MD5(ssid + "|" 
				+ purchase.getOrderId() + "|" 
				+ purchase.getPurchaseState() + "|" 
				+ purchase.getSku() + "|" 
				+ "null");
		
		Brasaria_Google_SaveResult SaveResult = new Brasaria_Google_SaveResult();
		SaveResult.setGoodid(purchase.getSku());
		SaveResult.setOther_ssid(purchase.getOrderId());
		SaveResult.setPurchase_Info(purchase.getOriginalJson());
		SaveResult.setPurchase_sign(purchase.getSignature());
		SaveResult.setResult(Integer.toString(purchase.getPurchaseState()));
		SaveResult.setSign(Sign);
		SaveResult.setssid(ssid);
		// skuType is stored as text so net_run can pick the subscription URL when re-sending;
		// synok_url and price get fixed values.
		SaveResult.setSynok_url("0000");
		SaveResult.setSkuType(Integer.toString(skuType));
		SaveResult.setPrice("");

		if (SaveResult != null) {
			Brasaria_Google_SaveResult.save(Brasaria_Entry_Model.mActivity, SaveResult);
		}

		// Without a billing URL the payment fails whatever the flag, while the saved result stays;
		// the poll also needs this URL before it sends anything.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {
			Brasaria_Statics.PaymentFail(-4);
		}else{

			if (skuType == 1) {
				SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+SubApp_Url;
			}else{
				SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+App_Url;
			}
			
			
			//给轮询暂停掉
			mRunnable_paydata.pause();
			
			JSONObject data = new JSONObject();
			try {
				data.put("ssid", ssid);
				data.put("result", purchase.getPurchaseState());
				data.put("other_ssid", purchase.getOrderId());
				data.put("goodid", purchase.getSku());
				data.put("sign", Sign);
				data.put("purchase_Info", purchase.getOriginalJson());
				data.put("purchase_sign", purchase.getSignature());
				data.put("price", "");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logs.i("msg", "Brasaria_Google_Charging server_check, reqdata == "+data.toString());
			// The JSON is DES-encrypted with Brasaria_Statics.SecretKey, and the request body
			// becomes jsonStr= the cipher text followed by &dk= SecretDK.
			reqdata = DK_CreateSecret.EncryptByDESFromStringKey(data.toString(),Brasaria_Statics.SecretKey);
			
			new Thread(new Runnable() {
				public void run() {
					// The fourth argument is Google's order id and the fifth the local order id;
					// GetData stores them as "ssid" and "brasaria_ssid", and Result deletes the
					// saved result by the latter.
					String result = GetData(SYNOK_URL,"jsonStr="+reqdata+"&dk="+Brasaria_Statics.SecretDK,flag, purchase.getOrderId(),ssid);
					Result(result);
				}
			}).start();
			
		}
	}

	/**
	 * Sets SKU and mSkuType from productInfo (productType "10005" gives 1, any other value or no
	 * productType gives 0) and then runs Pay(). A missing google_product_id or any other exception
	 * reports PaymentFail(-4), and the method returns true in every case.
	 */
	public boolean Pay(JSONObject productInfo, Brasaria_GW_ShowDialog show) {

		try {
			if (show!=null) {
				show.closeDialog();
			}
			
			SKU = productInfo.getString("google_product_id");
			
			mSkuType = 0;
			if (productInfo.has("productType")) {
				if (productInfo.getString("productType").equals("10005")) {
					mSkuType = 1;
				}else{
					mSkuType = 0;
				}
			}else{
				mSkuType = 0;
			}
			Logs.i("msg", "google pay mSkuType ="+mSkuType);
			
			// The pay dialog makes a new instance: it sets up its own billing client, which Pay connects.
			if (billingClient == null) {
				ReadMetaData();
				InitGoogle();
			}
			this.Pay();
			
		} catch (Exception e) {
			Brasaria_Statics.PaymentFail(-4);
		}
		
		return true;
	}

	public boolean Login() {
		return false;
	}

	/**
	 * Only a ready client is ended and cleared; one that exists but is not ready stays as it is.
	 * The poll object is stopped and dropped, but its thread is not interrupted.
	 */
	public void Destroyed() {
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
			billingClient = null;
		}
		if (mRunnable_paydata != null) {
			mRunnable_paydata.stop();
			mRunnable_paydata = null;
		}
		
	}

	public boolean Exit() {

		return false;
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that initializes this
	 * class, and Result posts to it from the request thread and the poll thread. 10000 reports
	 * success, 10003 a pending order, and 10001, 10002 and 10004 PaymentFail(102).
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logs.i("msg", "google pay handler msg =" + msg.what);
			
			switch (msg.what) {

			
			case 10000: {
				// Resumes the poll that server_check paused before sending.
				mRunnable_paydata.resume();
				Brasaria_Statics.PaymentSuccess();
				break;
			}
			case 10001: {
				mRunnable_paydata.resume();
				Brasaria_Statics.PaymentFail(102);
				break;
			}
			case 10002:{
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_pay_fail")+":"+ "[7]", Toast.LENGTH_SHORT);
				Brasaria_Statics.PaymentFail(102);
				
				break;
			}
			case 10003:{
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_googlelib_string_pay_pending"),Toast.LENGTH_SHORT);
				// A pending purchase is reported through PaymentOrderSuccess rather than
				// PaymentSuccess, and no server check has been sent for it.
				Brasaria_Statics.PaymentOrderSuccess();
				
				break;
			}
			case 10004:{
				String notice = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_googlelib_Resubscribing_msg");

				// The dialog shows one confirm button with empty listeners; this case does not
				// resume the poll.
				Brasaria_Tip mTip = new Brasaria_Tip(Brasaria_Entry_Model.mActivity,
						true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"),
						"", notice, new OnTipClickListener() {
							@Override
							public void onClickConfirm() {
								
							}
							
							@Override
							public void onClickCancel() {
								
							}
				});
				mTip.show();
				
				Brasaria_Statics.PaymentFail(102);
				break;
			}

			default:
				break;
			}
		}

	};
	
	public void onStart() {
	}

	public void onResume() {
	}
	
	/**
	 * Same parsing as Pay(JSONObject) without starting a payment; returns false only when
	 * google_product_id cannot be read, and then leaves SKU and mSkuType unchanged.
	 */
	public boolean Analysis_ChargrInfo(JSONObject json) {

		Logs.i("msg", "Analysis_ChargrInfo, data == "+json.toString());
		
		try {
			this.SKU = json.getString("google_product_id");
			
			mSkuType = 0;
			if (json.has("productType")) {
				if (json.getString("productType").equals("10005")) {
					mSkuType = 1;
				}else{
					mSkuType = 0;
				}
			}else{
				mSkuType = 0;
			}
			Logs.i("msg", "google pay mSkuType ="+mSkuType);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Needs at least one argument, since params[0] is read unguarded; only
	 * "QueryInventoryPurchase" does anything, starting the inventory scan, and the method returns
	 * null in every case.
	 */
	public String Channel_Spreads(String... params) {
		if(params[0].equals("SkuDetails")){
			
		}else if(params[0].equals("DownloadObb")){
 
		}else if(params[0].equals("QueryInventoryPurchase")){
			//找到未消耗、未回调的商品
			QueryPurchase();
		}
		
		
		return null;
	}
	
	/**
	 * Only logs when data is null; a non-null intent is ignored.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		
		if (data != null && !Brasaria_Statics.IsNull(data.toString())) {
			
		}else{
			Logs.i("msg", "Brasaria_Google_Charging onActivityResultBrasariaPay null");
		}
	}
	
	
	/**
	 * Returns a non-null JSON string holding the flag, both order ids and the parsed reply under
	 * "res". A failed request stores "" under "res", and a reply that is not JSON leaves "res" out
	 * because that put throws after the other keys are stored; Result treats both as no answer.
	 */
	private String GetData(String url, String data, String flag, String ssid, String brasaria_ssid) {
		
		String res = null;
		JSONObject mapres = new JSONObject();
		
		try {
			Brasaria_Go_Http gohttp = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			res = gohttp.Get_HttpString(url, data, false, true, Brasaria_Statics.getHeader(), 0);
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Google_Charging, GetData is error, e == "+e);
		}
		
		try {
			mapres.put("flag", flag);
			mapres.put("ssid", ssid);
			mapres.put("brasaria_ssid", brasaria_ssid);
			mapres.put("res", res ==null ? "" : new JSONObject(res));
			
		} catch (JSONException e) {
			Logs.e("msg", "Brasaria_Google_Charging, GetData create result json is error, e == "+e);
		}
		return mapres.toString();
	}
	
	/**
	 * An "OK" reply deletes the saved result and, with resultCode "22102", sends message 10004
	 * whatever the flag, otherwise success only for flag "1". A "fail" reply also deletes it. Any
	 * other reply keeps it for the poll and, for a live purchase, reports failure through 10001.
	 */
	private void Result(String json) {
		
		Logs.i("msg", "Server Check Result, json == "+json.toString());
		
		SendDebugLogs("Brasaria_Google_Charging, Server Check Result, result json == "+json.toString());
		String flag = "0";
		String brasaria_ssid = null;
		JSONObject mRes = null;
		
		try {
			JSONObject mapres = new JSONObject(json);
			// If the wrapper cannot be parsed, flag stays "0", which silences every flag-gated
			// callback below.
			flag = mapres.getString("flag");
			brasaria_ssid = mapres.getString("brasaria_ssid");
			mRes = mapres.getJSONObject("res");
			
		} catch (JSONException e1) {
			Logs.e("msg", "Server Check Result, get json params res is error, e1 == "+e1);
		}
		
		String result = null;
		String resultCode = null;
		
		// A null mRes comes from a failed request or a non-JSON reply in GetData, and the saved
		// result stays for the next poll.
		if(mRes != null){
			try {
				result = mRes.getString("result");
				
				if (mRes.has("resultCode")) {
					resultCode = mRes.getString("resultCode");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(result!= null && result.equals("OK")){
				//pay success
				if (!Brasaria_Statics.IsNull(resultCode) && resultCode.equals("22102")) {
					mHandler.sendEmptyMessage(10004);
				}else{
					if(flag.equals("1")){
						mHandler.sendEmptyMessage(10000);
					}
				}
				
				//删除数据
				Brasaria_Google_SaveResult.delete(Brasaria_Entry_Model.mActivity, brasaria_ssid);

			
			}else if(result!= null && result.equals("fail")){
				//pay fail
				if(flag.equals("1")){
					mHandler.sendEmptyMessage(10001);
				}
				//删除数据
				Brasaria_Google_SaveResult.delete(Brasaria_Entry_Model.mActivity, brasaria_ssid);
				
				
			}else{
				//服务器无回调，继续轮询
				if(flag.equals("1")){
					mHandler.sendEmptyMessage(10001);
				}
			}
			
		}else{
			//服务器无回调，继续轮询
			if(flag.equals("1")){
				mHandler.sendEmptyMessage(10001);
			}
		}
	}
	
	
	/**
	 * An inner class, so the poll uses this instance's GetData, Result and SYNOK_URL. The run
	 * field is the pause flag: the thread keeps looping, and net_run only does work while it is
	 * true.
	 */
	class Runnable_paydata implements Runnable {
		
		private boolean run = false;

		public void run() {

			Logs.i("msg", "Runnable_paydata run...");
			
			// The loop has no exit and sleeps first, so the first re-send happens three minutes
			// (1000*60*3 = 180000 ms) after start; an interrupt is printed and the loop continues.
			while (true) {
				try {
					// 每3分钟轮询一次
					Thread.sleep(1000*60*3);
					
					net_run();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		public void start() {
			Logs.i("msg", "Runnable_paydata start...");
			run = true;
			
			// The thread is created only while mThread is null; a second start while it is set
			// only sets the flag.
			if (mThread == null) {
				mThread = new Thread(mRunnable_paydata);
				mThread.start();
			}
		}

		/**
		 * Clears the flag and the static reference without interrupting; the running thread keeps
		 * waking every three minutes and net_run skips its work while run is false.
		 */
		public void stop() {
			Logs.i("msg", "Runnable_paydata stop...");
			run = false;
			
			if (mThread != null) {
				mThread = null;
			}
		}
		public void resume(){
			Logs.i("msg", "Runnable_paydata resume...");
			run = true;
		}
		public void pause(){
			Logs.i("msg", "Runnable_paydata pause...");
			run = false;
		}
		
		
		
		
		/**
		 * Sends at most one saved result per wake-up, with flag "2", so Result fires no user
		 * callbacks except message 10004. A result with an empty ssid is skipped, and the URL
		 * defaults to the in-app path unless the stored skuType is "1".
		 */
		private void net_run(){
			
			Logs.i("msg", "Runnable_paydata net_run...");
			
			// 轮询未暂停时补发本地保存的校验数据
			if (run) {

				Logs.i("msg", "Runnable_paydata net_run, url  == "+Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url());
				
				if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {
					
						SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+App_Url;
						Brasaria_Google_SaveResult SaveResult = Brasaria_Google_SaveResult.getSaveResult(Brasaria_Entry_Model.mActivity);
						if (SaveResult != null) {
							Logs.i("msg", "Runnable_paydata net_run, SaveResult  != null");
							boolean start = false;
							if (!Brasaria_Statics.IsNull(SaveResult.getssid())) {
								start = true;
							}
							if (start) {
								JSONObject data = new JSONObject();
								try {
									data.put("ssid", SaveResult.getssid());
									data.put("result", SaveResult.getResult());
									data.put("other_ssid", SaveResult.getOther_ssid());
									data.put("goodid", SaveResult.getGoodid());
									data.put("sign", SaveResult.getSign());
									data.put("purchase_Info", SaveResult.getPurchase_Info());
									data.put("purchase_sign", SaveResult.getPurchase_sign());
									data.put("price", SaveResult.getPrice());
									
									int skuType = 0;
									String type = SaveResult.getSkuType();
									if (!Brasaria_Statics.IsNull(type)) {
										skuType = Integer.parseInt(type);
									}
									Logs.i("msg", "Runnable_paydata net_run, skuType  == "+skuType);
									if (skuType == 1) {
										//订阅地址覆盖
										SYNOK_URL = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+SubApp_Url;;
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Logs.i("msg", "Runnable_paydata net_run, SYNOK_URL  == "+SYNOK_URL);
								
								Logs.i("msg", "Runnable_paydata net_run, 发起请求 biu biu biu biu biu biu...");
								// This local reqdata shadows the field, so the field read by
								// server_check's request thread is left untouched.
								String reqdata = DK_CreateSecret.EncryptByDESFromStringKey(data.toString(),Brasaria_Statics.SecretKey);
								String result = GetData(SYNOK_URL, "jsonStr="+ reqdata+ "&dk="+Brasaria_Statics.SecretDK, "2",SaveResult.getOther_ssid(), SaveResult.getssid());
								Result(result);
							}
					}
					
				}
			}
			
		}
	}
	
	


	/**
	 * Checks a SHA1withRSA signature over the purchase JSON against an RSA public key given as
	 * Base64-encoded X.509 bytes.
	 */
	class Security {
	    private static final String TAG = "IABUtil/Security";

	    private static final String KEY_FACTORY_ALGORITHM = "RSA";
	    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";


	    public boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
	        // Any empty input fails the check before the key is decoded, which is how a missing
	        // manifest key ends up rejecting every purchase.
	        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
	                TextUtils.isEmpty(signature)) {
	            Logs.i(TAG, "Purchase verification failed: missing data.");
	            return false;
	        }

	        PublicKey key = generatePublicKey(base64PublicKey);
	        return verify(key, signedData, signature);
	    }

	    /**
	     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
	     *
	     * @param encodedPublicKey Base64-encoded public key
	     * @throws IOException if the key specification is invalid
	     */
	    public PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
	        try {
	            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
	            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
	            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
	        } catch (NoSuchAlgorithmException e) {
	            // "RSA" is guaranteed to be available.
	            throw new RuntimeException(e);
	        } catch (InvalidKeySpecException e) {
	            // An invalid key spec is raised as IOException, which verifyValidSignature turns
	            // into false.
	            String msg = "Invalid key specification: " + e;
	            Logs.i( TAG, msg);
	            throw new IOException(msg);
	        }
	    }

	    /**
	     * Verifies that the signature from the server matches the computed
	     * signature on the data.  Returns true if the data is correctly signed.
	     *
	     * @param publicKey public key associated with the developer account
	     * @param signedData signed data from server
	     * @param signature server signature
	     * @return true if the data and signature match
	     */
	    public boolean verify(PublicKey publicKey, String signedData, String signature) {
	        byte[] signatureBytes;
	        try {
	            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
	        } catch (IllegalArgumentException e) {
	            Logs.i(TAG, "Base64 decoding failed.");
	            return false;
	        }
	        try {
	            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
	            signatureAlgorithm.initVerify(publicKey);
	            // getBytes uses the platform default charset, which is UTF-8 on Android.
	            signatureAlgorithm.update(signedData.getBytes());
	            if (!signatureAlgorithm.verify(signatureBytes)) {
	                Logs.i(TAG, "Signature verification failed.");
	                return false;
	            }
	            return true;
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException(e);
	        } catch (InvalidKeyException e) {
	        	Logs.i(TAG, "Invalid key specification.");
	        } catch (SignatureException e) {
	        	Logs.i(TAG, "Signature exception.");
	        }
	        return false;
	    }
	}
	
	
	/**
	 * Posts to the UI thread so the request and poll threads can call it. The sender is created on
	 * first use, and that first creation also sets netInitData's log switch to "1"; logs are sent
	 * only while the statistics URL is non-null.
	 */
	private void SendDebugLogs(final String logs){
		
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
	          @Override
	          public void run() {
	        	  
	     			if (mSendDebugLogs == null) {
	     				mSendDebugLogs = new Brasaria_Statistics_SendDebugLogs(Brasaria_Entry_Model.mActivity);			
						if (Brasaria_Entry_Model.getInstance().netInitData != null) {
							Brasaria_Entry_Model.getInstance().netInitData.setLogSwitch("1");
						}
						
					}
	    			String sta_url = Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url();
	    			
	    			if(sta_url!=null && mSendDebugLogs!=null){
	    				mSendDebugLogs.SendLog("googleplay_newsdk_pay", logs);
	    			}
	

	          }
	      });
	}
	
}
