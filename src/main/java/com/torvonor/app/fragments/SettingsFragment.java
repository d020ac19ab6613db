package com.torvonor.app.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nononsenseapps.filepicker.Utils;
import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.helper.PicassoHolder;

import java.io.File;
import java.util.ArrayList;

public class SettingsFragment extends Fragment {
	/**
	 * Static and set in onCreateView, so it holds the last created instance's context and is null
	 * until a view has been created.
	 */
	static Context context;
	LinearLayout clearCacheRow, checkCacheRow, savePathRow, resetPathRow, notificationRow, feedbackRow;
	TextView savePathText, resetPathText, notificationText, versionText;
	CheckBox notificationCheck;
	public static SharedPreferences prefs;
	/**
	 * Absolute path of external storage, set in onCreateView and read by ResetPathClickListener to
	 * rebuild the default save folder.
	 */
	String storagePath;

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		MyApplication.getInstance(getContext()).trackScreenView("setting Screen");
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.settings, container, false);

		MainActivity.setToolbarTitle("Settings");
		MusicHelper.adSpot = "Settings";
		context = getContext();
		prefs = context.getSharedPreferences("SettingsPref",Context.MODE_PRIVATE);

		clearCacheRow = (LinearLayout) view.findViewById(R.id.ll_clear_cache);
		checkCacheRow = (LinearLayout) view.findViewById(R.id.ll_check_cache);
		savePathRow = (LinearLayout) view.findViewById(R.id.ll_save_path);
		resetPathRow = (LinearLayout) view.findViewById(R.id.ll_reset_path);
		notificationRow = (LinearLayout) view.findViewById(R.id.ll_notification);
		notificationCheck = (CheckBox) view.findViewById(R.id.checkBox1);
		notificationText = (TextView) view.findViewById(R.id.txt_notification);
		savePathText = (TextView) view.findViewById(R.id.txt_save_path);
		resetPathText = (TextView) view.findViewById(R.id.txt_reset_path);
		feedbackRow = (LinearLayout) view.findViewById(R.id.ll_feedback);
		versionText = (TextView) view.findViewById(R.id.txt_version);

		String dir = prefs.getString("DIR", "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+getString(R.string.image_save_directory_path));
		storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		savePathText.setText(dir);

		try {
			String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
			versionText.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		clearCacheRow.setOnClickListener(new ClearCacheClickListener(this));

		checkCacheRow.setOnClickListener(new CheckCacheClickListener(this));

		// A missing show_notification key counts as "1", so notifications show as enabled on first
		// launch.
		if (prefs.getString("show_notification", "1").equals("1")) {
			notificationCheck.setChecked(true);
			notificationText.setText("Enable");
		} else {
			notificationCheck.setChecked(false);
			notificationText.setText("Disable");
		}

		notificationRow.setOnClickListener(new NotificationToggleListener(this));

		savePathRow.setOnClickListener(new SavePathClickListener(this));

		resetPathRow.setOnClickListener(new ResetPathClickListener(this));

		feedbackRow.setOnClickListener(new FeedbackClickListener(this));

		return view;
	}

	void showCacheSize(){
		long size=0;
		// The dialog total includes the external cache, although clearCache deletes only the
		// internal one.
		size+=directorySize(getActivity().getCacheDir());
		size+=directorySize(getActivity().getExternalCacheDir());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Html.fromHtml("<font color='#184ea6'>Total Size Of Cache</font>"));
		builder.setMessage(formatSize(size));
		AlertDialog dialog = builder.create();
		// set on the dialog: the builder's button would come after create() and never show
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
				new CacheDialogOkListener(this, dialog));

		dialog.show();
	}

	public long directorySize(File directory) {
		long length = 0;
		// no folder (storage unmounted) or a listing that failed counts as empty
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return length;
		}
		// Subfolders are summed by recursion and plain files by length; entries that are neither
		// add nothing.
		for (File file : files) {
			if (file != null && file.isDirectory()) {
				length += directorySize(file);
			}else if(file != null && file.isFile()) {
				length += file.length();
			}
		}
		return length;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		MainActivity.setToolbarTitle("Setting");
		MusicHelper.adSpot = "Setting";
		// Clearing first keeps earlier menu items from stacking under the search menu.
		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static String formatSize(long size) {
		// shift down by 1024 until under 1 MB, then show the value divided by 1024 with the next
		// unit; under 1 kB too, e.g. 300 bytes show as 0.3 kB
		int unit = 0;
		for (; size > 1048576L; size >>= 10) {
			unit++;
		}
		// Example: 5,000,000 bytes shift once to 4882 with unit 1; 4882 is at least 1024, so unit
		// 2 selects 'M' and 4882/1024 prints "4.8 MB". 2048 bytes skip the loop and print "2.0
		// kB".
		if (size >= 1024L || unit == 0) {
			unit++;
		}
		return String.format("%.1f %cB", size / 1024f, " kMGTPE".charAt(unit));
	}

	public static void clearCache(Context c) {
		// Any exception from either step is caught and dropped, so callers learn nothing of a
		// partial clear.
		try {
			deleteRecursive(c.getCacheDir());
			PicassoHolder.clearCache();
		} catch (Exception e) {
		}
	}

	public static boolean deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their folder, and the first failed child stops the walk,
		// returns false and leaves the rest in place. On getCacheDir this also removes the cache
		// folder itself once it is empty, and a null or missing path returns false.
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++)
				if (!deleteRecursive(new File(fileOrDirectory, children[i])))
					return false;
			return fileOrDirectory.delete();
		}else if(fileOrDirectory != null && fileOrDirectory.isFile()){
			return fileOrDirectory.delete();
		}else
			return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {

		// Request codes 0 and 1 are both accepted; a cancelled picker changes nothing.
		if ((requestCode == 0 || 1 == requestCode) && resultCode == Activity.RESULT_OK) {

			// The multiple flag is read from the returned intent, not from the request.
			boolean isMultiple = i.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false);

			if (isMultiple) {
				// Several results are joined with a newline after each one, taken from the clip
				// data on Jelly Bean and later, or from the picker's path list before that. The
				// whole string is stored as DIR.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ClipData clip = i.getClipData();
					StringBuilder sb = new StringBuilder();
					if (clip != null) {
						for (int k = 0; k < clip.getItemCount(); k++) {
							sb.append(clip.getItemAt(k).getUri().toString());
							sb.append("\n");
						}
					}
					savePathText.setText(sb.toString());
					savePreference("DIR", sb.toString());
				} else {
					ArrayList<String> files = i.getStringArrayListExtra("nononsense.intent.PATHS");
					StringBuilder sb = new StringBuilder();
					if (files != null) {
						for (String path : files) {
							sb.append(path);
							sb.append("\n");
						}
					}
					savePathText.setText(sb.toString());
					savePreference("DIR", sb.toString());
				}
			} else {
				// the picker answers with its FileProvider's content URI; the readers of DIR take "file://" + folder
				String dir = "file://" + Utils.getFileForUri(i.getData()).getPath();
				savePathText.setText(dir);
				savePreference("DIR",dir);
			}
		}
	}

	public void savePreference(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}
}
