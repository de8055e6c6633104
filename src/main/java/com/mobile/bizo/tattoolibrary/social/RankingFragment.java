/*
 * onCreateView binds the list, loading and error views and calls refresh, which either asks
 * MainActivity for an account or calls load. load starts a RankingLoadTask on a new thread, and
 * showAuthors and showError update the views afterwards. listView serves as a liveness flag:
 * onDestroyView nulls it and every UI method returns early when it is null.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.AccountCallback;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.util.ArrayList;

/**
 * Ranking tab: the authors ranked by the server, the local author's row marked. Tapping a row
 * opens that author's profile; tapping the error text loads again.
 */
public final class RankingFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AccountCallback {
	/**
	 * Written by RankingLoadTask on its thread, read by RankingSuccessNotifier on the UI thread.
	 */
	ArrayList<UsersContentAuthor> authors;
	private ListView listView;
	private View loadingView;
	private View errorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.users_content_ranking, container, false);
		listView = (ListView) view.findViewById(R.id.usersContentRanking_list);
		loadingView = view.findViewById(R.id.usersContentRanking_loading);
		errorView = view.findViewById(R.id.usersContentRanking_error);
		listView.setOnItemClickListener(this);
		errorView.setOnClickListener(this);
		refresh();
		return view;
	}

	/**
	 * Loads the ranking again. Without a local author the account is asked for first, unless the
	 * disableAutostartLogin argument is set; then the ranking loads without one.
	 */
	public final void refresh() {
		if (listView == null) {
			return;
		}
		String author = null;
		// Any failure reading the stored author is swallowed and treated as no author.
		try {
			author = getTattooApp().getUsersContentDb().getLocalAuthor();
		} catch (Throwable t) {
		}
		if (author == null && (getArguments() == null || !getArguments().getBoolean("disableAutostartLogin"))) {
			((MainActivity) getActivity()).requestAccount(this);
		} else {
			load(author);
		}
	}

	private void load(String author) {
		if (listView == null) {
			return;
		}
		// The error view is hidden while loading, so a retry after a failure shows only the
		// spinner.
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		// Without an author the task gets an empty hash and an empty name; otherwise the name's
		// SHA-256 and the name itself. The last argument is always empty.
		String userHash = author != null ? HashHelper.calculateSHA256(author) : "";
		new Thread(new RankingLoadTask(this, userHash, author != null ? author : "", "")).start();
	}

	final void showAuthors(ArrayList<UsersContentAuthor> authors) {
		if (listView == null) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		// Each row is one tenth of the screen height, e.g. 1920 px gives 192 px; the cast
		// truncates.
		int itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.1f);
		listView.setAdapter(new RankingAdapter(getActivity(), itemHeight, ((MainActivity) getActivity()).getPicasso(), authors));
	}

	final void showError() {
		if (listView == null) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * The activity must implement AuthorSelectedCallback, or the cast throws.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((AuthorSelectedCallback) getActivity()).showAuthorProfile((UsersContentAuthor) parent.getItemAtPosition(position));
	}

	@Override
	public void onClick(View v) {
		refresh();
	}

	@Override
	public void onAccountSelected(String accountName) {
		// A failure to store the chosen account is ignored, and loading still goes on with that
		// name.
		try {
			getTattooApp().getUsersContentDb().setLocalAuthor(accountName);
		} catch (Throwable t) {
		}
		load(accountName);
	}

	@Override
	public void onAccountCancelled() {
		// Cancelling still loads the ranking, just with no author.
		load(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity) getActivity()).getPicasso().cancelTag("UsersContentRanking");
		// From here on refresh, load, showAuthors and showError return at once.
		listView = null;
	}
}
