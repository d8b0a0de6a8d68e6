/*
 * Follow-up form that inherits the whole Question_Submit dialog and overrides only its title, its
 * send call and its two ways out. Sending uses addQuestion with the stored qid instead of
 * submitQuestion.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * The question form used for a follow-up to question qid. After sending, it closes together with
 * the reply dialog under it and the H5 page comes back.
 */
public class Brasaria_OpService_Question_Reply_Add extends Brasaria_OpService_Question_Submit {
	private String mQid;

	public Brasaria_OpService_Question_Reply_Add(Context context, int themeResId, String qid,
			String reloadUrl) {
		super(context, themeResId, reloadUrl);
		mQid = qid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is set after super.onCreate because the views exist only once the parent has
		// set the layout.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(
				Brasaria_GetResId.GetId(mContext, "brasaria_service_question_title", "id")))
				.setText(Brasaria_GetResId.GetString(mContext, "brasaria_service_add_title"));
	}

	@Override
	protected void send(String content, String image, Brasaria_OpServiceCallBack callback) {
		Brasaria_OpService_Net.getInstance(mContext).addQuestion(mQid, content, image, callback);
	}

	@Override
	protected void sent() {
		// Both dialogs are hidden before the reload, so after a successful follow-up the user
		// returns to the H5 page, not to the old reply list.
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}

	@Override
	protected void close() {
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
	}
}
