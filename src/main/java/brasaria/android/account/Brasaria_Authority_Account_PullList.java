/*
 * Shows the saved accounts from Brasaria_UserInfo.getUserInfoList in a plain ListView dialog. A
 * row tap and the adapter's own click callback both lead to select, which closes the dialog and
 * then reports the chosen account. The list is loaded in onCreate, so select only works after the
 * dialog has been shown.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_ListAdapter;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.tools.android.logs.Logs;

/**
 * The saved member accounts as a list. Tapping a row (or its icon) reports that account's name
 * and password to the callback and closes the list.
 */
public class Brasaria_Authority_Account_PullList extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Receives the position in the saved list, along with that entry's name and password.
	 */
	public static interface PullList_Touch_callback {
		void onTouch(int index, String account, String pwd);
	}

	private Context mContext;
	private PullList_Touch_callback mTouch_callback;
	private List<Brasaria_UserInfo> mUserList;

	public Brasaria_Authority_Account_PullList(Context context, PullList_Touch_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reloaded each time the dialog is created, so accounts saved after construction still
		// appear. The index passed to the callback refers to this list.
		mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		Logs.i("info", "Brasaria_Authority_Account_PullList size = " + mUserList.size());
		ListView listView = new ListView(mContext);
		listView.setAdapter(new Brasaria_Account_Sea_ListAdapter(mContext, mUserList,
				new Brasaria_Account_Sea_ListAdapter.Callback() {
					@Override
					public void click(View v) {
						// The adapter's clickable view must carry its row position as an Integer
						// tag, because that tag is used directly as the list index.
						select((Integer) v.getTag());
					}
				}));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		select(position);
	}

	private void select(int index) {
		// The entry is read first and dismiss runs before the callback, so the list is already
		// closed when the callback runs.
		Brasaria_UserInfo userinfo = mUserList.get(index);
		dismiss();
		mTouch_callback.onTouch(index, userinfo.getUserName(), userinfo.getUserPwd());
	}
}
