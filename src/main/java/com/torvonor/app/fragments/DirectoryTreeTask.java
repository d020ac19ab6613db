/*
 * Builds a folder tree from a list of songs on a background thread, grouping them by the
 * directories in their links, then gives that tree to the fragment and redraws its list. The
 * constructor picks the root prefix and writes it into the fragment's currentPath.
 * buildDirectoryTree uses that prefix as the root node's path, and addSongsToDirectory recurses
 * from there. At each level it cuts every link after the parent's path to find the next folder
 * name, and extractSongsUnder moves that folder's songs out of the working list. doInBackground
 * builds the tree and onPostExecute applies it on the main thread.
 */
package com.torvonor.app.fragments;

import android.os.AsyncTask;
import android.os.Environment;

import com.torvonor.app.gettersetter.MediaFilesObject;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;

import java.util.ArrayList;

class DirectoryTreeTask extends AsyncTask<Void, Void, MediaFilesObject> {

	final private MyPlaylistSongsFragment fragment;
	/**
	 * The caller's list. The build works on a copy, so this list keeps all its entries.
	 */
	ArrayList<SongItem> selectedSongs;

	/**
	 * Length of the root prefix as it stood once the constructor had chosen it.
	 */
	int currentPathLength;

	/**
	 * The root prefix is taken from the first song's link, or is "/" when another link lies outside
	 * it. currentPathLength is read after that update.
	 */
	public DirectoryTreeTask(MyPlaylistSongsFragment parent, ArrayList list) {
		super();
		fragment = parent;
		selectedSongs = list;
		if ((selectedSongs != null) && (selectedSongs.size() > 0)) {
			updateStoragePath(selectedSongs.get(0).getLink());
			for (SongItem song : selectedSongs) {
				// Empty links are skipped. For example, if the first link is /storage/a.mp3 and
				// another is /mnt/x.mp3, the root becomes "/", so every link can later be cut
				// against it.
				if (!MusicHelper.isNullOrEmpty(song.getLink()) && !song.getLink().startsWith(fragment.currentPath)) {
					fragment.currentPath = "/";
				}
			}
		}
		currentPathLength = fragment.currentPath.length();
	}

	/**
	 * The tests run in order, so a link such as /storage/sdcard0/a.mp3 matches the /storage/ test
	 * first and gets /storage/. An empty link, or one matching no prefix, gets the external
	 * storage path plus "/".
	 */
	private void updateStoragePath(String songPath) {

		if (MusicHelper.isNullOrEmpty(songPath)) {
			fragment.currentPath = Environment.getExternalStorageDirectory()
					.getPath() + "/";
		} else if (songPath.startsWith("/storage/")) {
			fragment.currentPath = "/storage/";
		} else if (songPath.startsWith("/sdcard/")) {
			fragment.currentPath = "/sdcard/";
		} else if (songPath.startsWith("/mnt/sdcard/")) {
			fragment.currentPath = "/mnt/sdcard/";
		} else if (songPath.startsWith("/storage/sdcard0/")) {
			fragment.currentPath = "/storage/sdcard0/";
		} else if (songPath.startsWith("/storage/sdcard1/")) {
			fragment.currentPath = "/storage/sdcard1/";
		} else {
			fragment.currentPath = Environment.getExternalStorageDirectory()
					.getPath() + "/";
		}
	}

	/**
	 * Returns null when there are no songs. The copy lets extractSongsUnder remove entries without
	 * touching selectedSongs. The root node is named "/", takes currentPath as its path and has no
	 * parent path.
	 */
	protected MediaFilesObject buildDirectoryTree(Void... params) {

		MediaFilesObject parent = null;
		if ((selectedSongs != null) && (selectedSongs.size() > 0)) {
			ArrayList<SongItem> songs = new ArrayList<SongItem>();
			songs.addAll(selectedSongs);
			parent = new MediaFilesObject("/",
					fragment.currentPath, null, null);
			addSongsToDirectory(parent, songs);
		}

		return parent;
	}

	private void addSongsToDirectory(MediaFilesObject parent,
									 ArrayList<SongItem> remainingSongs) {

		if ((remainingSongs != null) && (remainingSongs.size() > 0)) {

			String parentPath = parent.getPath();

			int noOfSongs = 0;

			// i moves on only for skipped links and leaf files. In the folder branch,
			// extractSongsUnder removes the current song, because its link starts with the folder
			// path, so the list shrinks instead.
			for (int i = 0; i < remainingSongs.size();) {

				String songPath = remainingSongs.get(i).getLink();

				if (MusicHelper.isNullOrEmpty(songPath)) {
					i++;
					continue;
				}

				// Example: parent path /storage/ and link /storage/Music/a.mp3 leave Music/a.mp3.
				// The slash at index 5 gives folder Music with path /storage/Music/. A link
				// /storage/b.mp3 leaves b.mp3, which has no slash, so it becomes a leaf.
				String remainingPath = songPath.substring(parentPath.length());

				int nextSlash = remainingPath.indexOf("/");

				if (nextSlash != -1) { // the files is in a folder

					// folder path
					String folderName = remainingPath.substring(0, nextSlash);
					// The folder records parentPath, which navigateUp later hands to findDirectory
					// to step back out. All of the folder's songs are pulled at once, so each
					// folder name appears only once under a parent.
					MediaFilesObject folder = new MediaFilesObject(folderName,
							parentPath + folderName + "/", parentPath, null);
					parent.addChild(folder);
					// songs under that folder; they are removed from remainingSongs, so i stays
					ArrayList<SongItem> songsUnderThisFolder = extractSongsUnder(
							parentPath + folderName + "/", remainingSongs);

					if (songsUnderThisFolder != null) {
						noOfSongs += songsUnderThisFolder.size();
					}

					// recursion
					addSongsToDirectory(folder, songsUnderThisFolder);
				} else {
					String path = null;
					// The leaf carries the SongItem itself, which getSelectedSongs and the click
					// listener read back through getSongItem.
					MediaFilesObject leafSong = new MediaFilesObject(path,
							parentPath + path + "/", parentPath,
							remainingSongs.get(i));
					parent.addChild(leafSong);
					noOfSongs++;
					i++;
				}

				// The sort runs after each child is placed. Example: children [file F, folder D]
				// set firstFile to 0; at j=1, D moves to index 0, giving [D, F], and firstFile
				// becomes 1.
				ArrayList<MediaFilesObject> files = parent.getChildren();

				if ((files != null) && (files.size() > 0)) {

					// moves folders ahead of the first file
					int firstFile = -1;

					for (int j = 0; j < files.size(); j++) {
						if (!files.get(j).isFile()) {

							if (firstFile >= 0) {
								MediaFilesObject curretFile = files.get(j);
								files.remove(j);
								files.add(firstFile, curretFile);
								firstFile++;
							} else {
								continue;
							}
						} else {
							if (firstFile == -1) {
								firstFile = j;
							}
						}
					}
				}
			}

			// The count covers this level's files plus every song passed into its subfolders. The
			// click listener compares it with the number of direct files.
			parent.setSongCount(noOfSongs);
		}
	}

	/**
	 * Moves every song whose link begins with the folder path into a new list and removes it from
	 * allSongs. Songs without a link stay.
	 */
	private ArrayList<SongItem> extractSongsUnder(String parent,
												  ArrayList<SongItem> allSongs) {

		ArrayList<SongItem> songs = new ArrayList<SongItem>();

		// After a removal, the next element has shifted into slot i, so i advances only when
		// nothing was removed.
		for (int i = 0; i < allSongs.size();) {
			if (!MusicHelper.isNullOrEmpty(allSongs.get(i).getLink()) && allSongs.get(i).getLink().startsWith(parent)) {
				songs.add(allSongs.get(i));
				allSongs.remove(i);
			} else {
				i++;
			}
		}

		return songs;
	}

	/**
	 * Runs on the main thread. The root is also made the current directory because refreshList
	 * reads currentDirectory.
	 */
	protected void applyResult(MediaFilesObject result) {
		super.onPostExecute(result);
		fragment.rootDirectory = result;
		fragment.currentDirectory = fragment.rootDirectory;
		fragment.refreshList();
	}

	@Override
	protected MediaFilesObject doInBackground(Void... voids) {
		return buildDirectoryTree(voids);
	}

	@Override
	protected void onPostExecute(MediaFilesObject result) {
		applyResult(result);
	}
}
