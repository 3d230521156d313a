/*
 * Shows a dialog that lists the names of the platforms given to the constructor. Picking one sends
 * the title, and the description plus address as plain text, through the system share chooser,
 * which is titled with that platform's name. The listener reads the fields when an item is tapped,
 * so the setters must run before that click.
 */
package gnnt.MEBS.shareSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import gnnt.MEBS.shareSDK.entity.Platform;

import java.util.List;

/**
 * 分享面板：列出各分享平台，选中后把标题、说明和网址交给系统的分享(各平台的客户端接收)
 */
public class ShareSDK {
	private List<Platform> mPlatformList;
	private int mDefaultThumbRes;
	private String mUrl;
	private String mTitle;
	private String mDescription;
	private String mImgUrl;

	public ShareSDK(List<Platform> platformList) {
		mPlatformList = platformList;
	}

	/** 没有网络图片时使用的缩略图 */
	public void setDefaultThumbRes(int thumbRes) {
		mDefaultThumbRes = thumbRes;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}

	public void show(final Activity activity) {
		String[] names = new String[mPlatformList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mPlatformList.get(i).getName();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
				// Unset fields print as "null"; with no description and no address the text is
				// "null", a newline, then "null".
				intent.putExtra(Intent.EXTRA_TEXT, mDescription + "\n" + mUrl);
				activity.startActivity(Intent.createChooser(intent, mPlatformList.get(which).getName()));
			}
		}).show();
	}
}
