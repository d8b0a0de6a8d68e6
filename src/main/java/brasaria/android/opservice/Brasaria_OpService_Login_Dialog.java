package brasaria.android.opservice;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;

/**
 * Tells the player to log in before customer service opens; confirm only closes it. Uses the
 * Brasaria_Tip layout, so themeResId is not used.
 */
public class Brasaria_OpService_Login_Dialog extends Brasaria_Tip {

	public Brasaria_OpService_Login_Dialog(Context context, int themeResId) {
		// Both listener methods are empty, so neither button reports back to anyone.
		super(context, true, null, null,
				Brasaria_GetResId.GetString(context, "brasaria_service_login_tip"),
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
					}

					@Override
					public void onClickCancel() {
					}
				});
	}
}
