/*
 * Dialog that loads the replies of one question through Brasaria_OpService_Net.getReplyList and
 * prints them as "name: content" blocks in a single text view. Its buttons hand control back to
 * Brasaria_OpService_Entry. The add button opens the follow-up form for the same qid and reload
 * URL. Close and back both hide this dialog and reload the H5 page with the URL the dialog was
 * given.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * Shows the conversation of question qid while the H5 page is hidden; closing brings the page
 * back. A question that is not closed can take a follow-up.
 */
public class Brasaria_OpService_Question_Reply extends Dialog {
	/** qStatus of a closed question, which takes no follow-up. */
	private static final int QSTATUS_CLOSED = 2;
	private Context mContext;
	private String mQid;
	/**
	 * Only compared against QSTATUS_CLOSED; any other value keeps the add button visible.
	 */
	private int mQStatus;
	/**
	 * Passed on to the follow-up form and to reloadWebView, so the H5 page returns to the same
	 * address on either way out.
	 */
	private String mReloadUrl;

	public Brasaria_OpService_Question_Reply(Context context, int themeResId, String qid,
			int qStatus, String reloadUrl) {
		super(context, themeResId);
		mContext = context;
		mQid = qid;
		mQStatus = qStatus;
		mReloadUrl = reloadUrl;
		// Closing goes through close(), so the entry's dialog field is always cleared.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_reply", "layout"));
		final TextView list = (TextView) findViewById(
				Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_list", "id"));
		View add = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add", "id"));
		// Only the button is hidden; its listener is still set below, but a GONE view receives no
		// clicks.
		if (mQStatus == QSTATUS_CLOSED) {
			add.setVisibility(View.GONE);
		}
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_OpService_Entry.getInstance().AddQuestion(mContext, mQid, mReloadUrl);
			}
		});
		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_close", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});

		// The loading indicator is stopped in both callbacks, which the Net class posts to the
		// main thread, so the views may be touched there.
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(mContext).getReplyList(mQid,
				new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject json) {
						Brasaria_Loading.stop_Loading();
						JSONArray replyList = json.optJSONArray("replyList");
						StringBuilder text = new StringBuilder();
						// A missing replyList skips the loop and leaves an empty text. Each reply
						// ends in a blank line, and trim() drops the last one, e.g. two replies
						// give "A: hi", a blank line, then "B: ok".
						for (int i = 0; replyList != null && i < replyList.length(); i++) {
							JSONObject reply = replyList.optJSONObject(i);
							text.append(reply.optString("name")).append(": ")
									.append(reply.optString("content")).append("\n\n");
						}
						list.setText(text.toString().trim());
					}

					@Override
					public void Brasaria_Fail(JSONObject json) {
						// On failure the list keeps what the layout gave it, and the dialog stays
						// open so the user can still close it.
						Brasaria_Loading.stop_Loading();
						Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_service_load_fail"), Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Both steps go through the entry singleton, which owns the dialog; this class never dismisses
	 * itself.
	 */
	private void close() {
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}
}
