/*
 * Dialog with a text field, a picture button, and send and close buttons. The picture comes from
 * Brasaria_OpService_Update_Image as Base64 and is kept in mImage until sending. send, sent and
 * close are protected hooks, so a subclass can change the request and the exits without touching
 * onCreate. On success the loading indicator stops and sent() runs; on failure a toast is shown
 * and the form stays open for another try.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Native form for a new question (text and an optional picture). After sending, the H5 page
 * reloads; Brasaria_OpService_Question_Reply_Add reuses this form for a follow-up.
 */
public class Brasaria_OpService_Question_Submit extends Dialog {
	protected Context mContext;
	protected String mReloadUrl;
	/**
	 * Starts as "", the value the request sends for no picture; a second pick replaces the first.
	 */
	private String mImage = "";

	public Brasaria_OpService_Question_Submit(Context context, int themeResId, String reloadUrl) {
		super(context, themeResId);
		mContext = context;
		mReloadUrl = reloadUrl;
		// Closing goes through close(), so the entry's dialog field is always cleared.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_edit", "layout"));
		final EditText content = (EditText) findViewById(
				Brasaria_GetResId.GetId(mContext, "brasaria_service_question_content", "id"));
		final Button image = (Button) findViewById(
				Brasaria_GetResId.GetId(mContext, "brasaria_service_question_image", "id"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is started from the service activity and its result comes back
				// through it, so that activity must be running.
				Brasaria_OpService_Update_Image.getInstance()
						.selectImage(new Brasaria_OpService_Update_Image.Image_callback() {
							@Override
							public void onImage(String data) {
								// Only the button label changes to show a picture was added; the
								// picture itself is not shown.
								mImage = data;
								image.setText(Brasaria_GetResId.GetString(mContext,
										"brasaria_service_image_added"));
							}
						});
			}
		});
		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_send", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimmed first, so text made only of spaces counts as empty and is
						// refused with a toast before any request is made.
						String text = content.getText().toString().trim();
						if (TextUtils.isEmpty(text)) {
							Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
									"brasaria_service_content_empty"), Toast.LENGTH_SHORT);
							return;
						}
						Brasaria_Loading.show_Loading(mContext,
								Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
						// The trimmed text is sent. mImage is read at click time, so a picture
						// picked after the form opened is included.
						send(text, mImage, new Brasaria_OpServiceCallBack() {
							@Override
							public void Brasaria_Success(JSONObject json) {
								Brasaria_Loading.stop_Loading();
								sent();
							}

							@Override
							public void Brasaria_Fail(JSONObject json) {
								Logs.i("info", "question send fail " + json);
								Brasaria_Loading.stop_Loading();
								Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
										"brasaria_service_send_fail"), Toast.LENGTH_SHORT);
							}
						});
					}
				});
		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_close", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
	}

	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Overridden by the follow-up form to call addQuestion with its qid.
	 */
	protected void send(String content, String image, Brasaria_OpServiceCallBack callback) {
		Brasaria_OpService_Net.getInstance(mContext).submitQuestion(content, image, callback);
	}

	/**
	 * Runs only on success, on the main thread where the Net class posts its callbacks.
	 */
	protected void sent() {
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}

	/**
	 * Hides the form through the entry and does not reload, since nothing was sent.
	 */
	protected void close() {
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
	}
}
