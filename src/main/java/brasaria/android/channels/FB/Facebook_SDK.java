package brasaria.android.channels.FB;

import com.facebook.login.LoginManager;

import java.util.Arrays;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Facebook login and logout. The login's result arrives in the LoginManager callback that
 * Brasaria_FB_Charging.Init registers; the friend lists need "user_friends".
 */
public class Facebook_SDK {

	/**
	 * Uses the activity held in Brasaria_Entry_Model.mActivity, which must be set before this is
	 * called.
	 */
	public void Login_OnClick() {
		LoginManager.getInstance().logInWithReadPermissions(Brasaria_Entry_Model.mActivity,
				Arrays.asList("public_profile", "user_friends"));
	}

	public void Logout() {
		LoginManager.getInstance().logOut();
	}
}
