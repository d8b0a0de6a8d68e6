/*
 * Fetches a Facebook friend list through the Graph API one page at a time and reports each page as
 * JSON to the static spreads callback, keyed by the list id the caller passed. FB_GetFriendList
 * sends the first request and stores that id. Every response goes through DataRecombination, which
 * saves the next and previous page requests for later paging calls. The game list goes through
 * Brasaria_FB_IDConversion and is reported from its callback, while any other list is reported
 * straight from the response. A missing page or missing data is reported as an empty string, and
 * the loading indicator is stopped before each report.
 */
package brasaria.android.channels.FB;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FB_GetFriends {
	/**
	 * Holds the id passed in; "FB_GetFriendList" selects the game list branch
	 * and any other value the invitable branch.
	 */
	private String currentListId;// 当前正在拉取的好友列表类型
	/**
	 * Replaced for each game-list page; its results come back through mFBConversion_Net_callback.
	 */
	private Brasaria_FB_IDConversion mBrasaria_FB_IDConversion;
	/**
	 * Set from each game-list response; null when there is no next page, which makes
	 * FB_GetFriendList_after report an empty string.
	 */
	private GraphRequest nextRequest = null;
	private GraphRequest invitable_nextRequest = null;
	private GraphRequest previousRequest = null;
	private GraphRequest invitable_previousRequest = null;
	public final int fb_friend_type_game = 0;
	public final int fb_friend_type_invitable = 1;
	/**
	 * 0 selects the one-argument Brasaria_FB_IDConversion constructor; any other value also passes
	 * "0056".
	 */
	private int CurrentSdkFlage = 0;//当前SDK标识

	public Brasaria_FB_GetFriends() {

	}

	/**
	 * Clears the saved page requests, so later paging calls report an empty result; currentListId
	 * is kept.
	 */
	public void Destroyed() {
		if (nextRequest != null) {
			nextRequest = null;
		}
		if (previousRequest != null) {
			previousRequest = null;
		}
		if (invitable_nextRequest != null) {
			invitable_nextRequest = null;
		}
		if (invitable_previousRequest != null) {
			invitable_previousRequest = null;
		}
	}
	
	public void setSdkFlage(int flage){
		CurrentSdkFlage = flage;
	}

	/**
	 * id decides which branch DataRecombination takes and comes back as the callback key;
	 * graphPath is sent as given, with the current access token and a fixed set of profile fields.
	 */
	public void FB_GetFriendList(String id, String graphPath) {
		currentListId = id;
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture,gender,birthday,age_range");
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters,
						HttpMethod.GET, new GraphRequest.Callback() {
							public void onCompleted(GraphResponse response) {
								Logs.i("info", " FB_GetFriendList = " + response.toString());
								DataRecombination(response);					
							}
						});
		// The request runs asynchronously, and its response replaces the saved paging requests for
		// the chosen branch.
		request.executeAsync();
	}

	// 好友列表继续请求下一页
	public void FB_GetFriendList_next() {
		// currentListId must be set by FB_GetFriendList first, or this throws on null.
		if(currentListId.equals("FB_GetFriendList")){
			FB_GetFriendList_after();
		}else{
			FB_GetFriendList_invitable_after();
		}
	}

	// 好友列表继续请求前一页
	public void FB_GetFriendList_previous() {
		// Like the next-page call, this needs currentListId from an earlier FB_GetFriendList.
		if(currentListId.equals("FB_GetFriendList")){
			FB_GetFriendList_before();
		}else{
			FB_GetFriendList_invitable_before();
		}
	}

	// 获取FB 下一页好友列表
	public void FB_GetFriendList_after() {
		// 算出下一页请求request
		if (nextRequest == null) {
			// No saved request means there is no further page or no list has been fetched yet; the
			// caller still gets one empty-string report.
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, "");
			}
			return;
		}
		// The saved request is reused with a new callback, so its response goes through
		// DataRecombination like the first page and moves the paging requests on.
		nextRequest.setCallback(new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				Logs.i("info", " FB_GetFriendList_next = " + response.toString());
				DataRecombination(response);
			}
		});
		GraphRequestBatch batch = new GraphRequestBatch(nextRequest);
		GraphRequest.executeBatchAsync(batch);
	}
	
	// 获取可以邀请好友，下一页好友列表
	public void FB_GetFriendList_invitable_after() {
		// 算出可以邀请好友，下一页请求request
		if (invitable_nextRequest == null) {
			// Same as the game-list case, but it uses the invitable paging fields.
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, "");
			}
			return;
		}
		invitable_nextRequest.setCallback(new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				Logs.i("info", " FB_GetFriendList_next = " + response.toString());
				DataRecombination(response);
			}
		});
		GraphRequestBatch batch = new GraphRequestBatch(invitable_nextRequest);
		GraphRequest.executeBatchAsync(batch);
	}

	//获取前一页好友列表
	public void FB_GetFriendList_before() {
		// 算出前一页request
		if (previousRequest == null) {
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, "");
			}
			return;
		}
		previousRequest.setCallback(new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				Logs.i("info", " FB_GetFriendList_previous = " + response.toString());
				DataRecombination(response);
			}
		});
		GraphRequestBatch batch = new GraphRequestBatch(previousRequest);
		GraphRequest.executeBatchAsync(batch);
	}
	
	//获取前一页可以邀请的好友列表
	public void FB_GetFriendList_invitable_before() {
		// 算出前一页request
		if (invitable_previousRequest == null) {
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, "");
			}
			return;
		}
		invitable_previousRequest.setCallback(new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				Logs.i("info", " FB_GetFriendList_previous = " + response.toString());
				DataRecombination(response);
			}
		});
		GraphRequestBatch batch = new GraphRequestBatch(invitable_previousRequest);
		GraphRequest.executeBatchAsync(batch);
	}

	public static boolean SaveDataToSdCard(byte[] b, String filename) {
		// Writes the bytes to filename under the SD card path, creating the directory and file if
		// needed and overwriting any old content. Returns false if the path is null or any step
		// throws, and the exception is only logged.
		String SDCardPath = Brasaria_Statics.GetSDCardPath();
		if (SDCardPath != null) {
			try {
				File f = new File(SDCardPath);
				File f_data = new File(SDCardPath + "/" + filename);
				if (!f.exists()) {
					Logs.i("info", "create DataFilePath");
					f.mkdirs();
				}
				if (!f_data.exists()) {
					Logs.i("info", "create DataFilePath/" + filename);
					f_data.createNewFile();
				}
				// try-with-resources closes the stream even if write throws.
				try (FileOutputStream fout = new FileOutputStream(f_data)) {
					fout.write(b);
				}
				return true;
			} catch (Exception e) {
				Logs.i("info", "SaveDataToSD is err,e == " + e);
			}
		}
		return false;
	}

	// 数据重构返回
	private void DataRecombination(GraphResponse response) {
		// 预先处理下一步处理的参数
		if (response == null) {
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, "");
			}
			return;
		} else {
			// Paging requests are refreshed before the body is read, so a response without JSON
			// still updates them; a null request makes the matching paging call report an empty
			// string.
			if (currentListId.equals("FB_GetFriendList")) {
				nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				previousRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS);
			}else{
				invitable_nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				invitable_previousRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS);
			}					
		}
		JSONObject tempFriends = response.getJSONObject();		
		JSONObject FBFriends = new JSONObject();
		// A response with no JSON object is reported as an empty string, as a null response is.
		if (tempFriends == null) {
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, "");
			}
			return;
		}
		Logs.i("info", "DataRecombination  currentgraphPath == "+currentListId);
		if (currentListId.equals("FB_GetFriendList")) {
			// 获取到game列表
			Brasaria_Loading.stop_Loading();
			if (CurrentSdkFlage == 0) {
				mBrasaria_FB_IDConversion = new Brasaria_FB_IDConversion(mFBConversion_Net_callback);
			}else{
				mBrasaria_FB_IDConversion = new Brasaria_FB_IDConversion(mFBConversion_Net_callback,"0056");
			}
			mBrasaria_FB_IDConversion.start(tempFriends);
		}else{
			// 获取到invitable列表
			try {
				// getJSONArray throws if "data" is missing, and the partly built object is still
				// reported. Example: three entries with only a next link give
				// {"data":[...],"count":3,"next":true,"previous":false}.
				JSONArray friendarray = tempFriends.getJSONArray("data");
				FBFriends.put("data", friendarray);
				FBFriends.put("count", friendarray == null ? 0 : friendarray.length());
				FBFriends.put("next", invitable_nextRequest != null);
				FBFriends.put("previous", invitable_previousRequest != null);
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.i("info", "DataRecombination  err,e == " + e);
			}
			Logs.i("info", "DataRecombination  FBFriends == " + FBFriends.toString());
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, FBFriends.toString());
			}
		}
	}

	/**
	 * Builds the game-list report in the same shape as the invitable one, but next and previous
	 * come from the game paging fields. A null userinfo gives count 0.
	 */
	private Brasaria_FB_IDConversion.FBConversion_Net_callback mFBConversion_Net_callback = new Brasaria_FB_IDConversion.FBConversion_Net_callback() {
		@Override
		public void ConversioSuccess(boolean flag, JSONArray userinfo) {
			JSONObject FBFriends = new JSONObject();
			try {
				FBFriends.put("data", userinfo);
				FBFriends.put("count", userinfo == null ? 0 : userinfo.length());
				FBFriends.put("next", nextRequest != null);
				FBFriends.put("previous", previousRequest != null);
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.i("info", "DataRecombination  err,e == " + e);
			}
			Logs.i("info", "mFBConversion_Net_callback  FBFriends == " + FBFriends.toString());
			Brasaria_Loading.stop_Loading();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentListId, FBFriends.toString());
			}
		}
	};
}
