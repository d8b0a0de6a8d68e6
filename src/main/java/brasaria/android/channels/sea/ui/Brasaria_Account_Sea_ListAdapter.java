/*
 * Binds a list of saved user accounts to rows that show the account's name and a clickable image.
 * Rows are recycled through a ViewHolder kept in the view's tag. Image clicks go to the caller's
 * Callback, and the view's tag holds the row position.
 */
package brasaria.android.channels.sea.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_Sea_ListAdapter extends BaseAdapter {

	public interface Callback {
		void click(View view);
	}

	private Context mCon;
	private List<Brasaria_UserInfo> mUList;
	private Callback mCallback;

	public Brasaria_Account_Sea_ListAdapter(Context con,
			List<Brasaria_UserInfo> list, Callback callback) {
		this.mCon = con;
		this.mUList = list;
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		return mUList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it is stable only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only when no recycled view is supplied;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mCon);
			convertView = inflater.inflate(Brasaria_GetResId.GetId(mCon,
					"brasaria_account_sea_layout_login_pulllist_adapter",
					"layout"), null);
			holder = new ViewHolder();
			holder.mImag = (ImageView) convertView.findViewById(Brasaria_GetResId
					.GetId(mCon, "brasaria_pulllist_select", "id"));
			holder.mText = (TextView) convertView.findViewById(Brasaria_GetResId
					.GetId(mCon, "brasaria_pulllist_name", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Brasaria_UserInfo userinfo = mUList.get(position);
		holder.mText.setText(userinfo.getUserName());

		// Tourist accounts show a localized tourist label instead of their stored name, which
		// overwrites the text set just above.
		if(userinfo.getUserType()==Brasaria_UserInfo.USER_TYPE_Tourist){
			holder.mText.setText(Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity,
					"brasaria_dialog_loading_tip_tourist"));
		}
		// The position is stored in the image's tag so Callback.click can tell which row was
		// tapped; tag and listener are reset on every bind because recycled views carry stale
		// ones.
		holder.mImag.setTag(position);
		holder.mImag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(v);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView mText;
		private ImageView mImag;
	}
}
