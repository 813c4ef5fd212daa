/*
 * Shows a chat history fetched from the API and lets the user post new messages. onCreateView
 * binds the views and calls requestMessages, which polls the history every 15 seconds and hands
 * each result to chatHistoryLoaded; that shows the list, a no-messages notice or the error layout.
 * Polling and posting share the single subscription mSub, so postChatMessage cancels the poll and
 * chatMessageSent starts it again once the message is accepted. The failure flags record which
 * request failed, so a tap on the error layout, handled by reload(), repeats the right one.
 */
package br.com.tellerel.jogajunto.view.chat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.chat.ChatResponseModel;
import br.com.tellerel.jogajunto.util.typeface.FontEditText;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.view.adapter.chat.ChatAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public class ChatFragment extends Fragment {

	/**
	 * Taken from getActivity() in onCreateView, so hideSoftInput and setupAdapter need the view to
	 * have been created first.
	 */
	private Context context;

	@BindView(R.id.loadingLayout) LinearLayout mLoadingLayout;
	@BindView(R.id.errorLayout) LinearLayout mErrorLayout;
	@BindView(R.id.recyclerView) RecyclerView mRecyclerView;
	@BindView(R.id.progressBar) ProgressBar mProgressBar;
	@BindView(R.id.textAreaUnavaiable) FontTextView textAreaUnavaiable;
	@BindView(R.id.textAnswerOption) FontTextView textAnswerOption;
	@BindView(R.id.editTextMessage) FontEditText editTextMessage;
	@BindView(R.id.textSendMessage) FontTextView textSendMessage;
	@BindView(R.id.progressBarMessage) ProgressBar mProgressBarMessage;
	@BindView(R.id.sendLayout) LinearLayout mSendLayout;

	private ChatAdapter mAdapter;
	private Unbinder mUnbinder;
	private Subscription mSub;

	/**
	 * messageLoadFailed and messagePostFailed tell reload() which request to repeat; isSendingMsg
	 * marks that the send button is showing the spinner and must be restored.
	 */
	private boolean messageLoadFailed, messagePostFailed, isSendingMsg;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also recorded on every onResume and after each accepted message.
		UserController.INSTANCE.saveChatAreaAccessDate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// inflate the layout and initialize the UI element, and start loading data
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);

		mUnbinder = ButterKnife.bind(this, view);
		context = getActivity();
		// paintProgressBar and requestMessages both touch bound views, so they must run after
		// ButterKnife.bind.
		paintProgressBar();
		requestMessages();

		return view;
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);
	}

	// to send a chat message
	@OnClick(R.id.textSendMessage) protected void sendChatMessage() {
		// Only non-empty text is posted; text made only of spaces is still sent, since it is not
		// trimmed.
		if (!editTextMessage.getText().toString().contentEquals(""))
			postChatMessage(editTextMessage.getText().toString());
	}

	@OnClick(R.id.errorLayout) protected void reload() {
		// The error layout also serves as the no-messages notice; a tap there with no failure flag
		// set runs neither branch, and the poll that is still running replaces the loading layout
		// with its next result.
		mErrorLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);

		// A resent message asks for the history once it is sent; asking now would cancel it.
		if (messagePostFailed && !editTextMessage.getText().toString().contentEquals(""))
			postChatMessage(editTextMessage.getText().toString());
		// A failed post stopped the polling too, so the history is asked for again.
		else if (messageLoadFailed || messagePostFailed)
			requestMessages();

		mSendLayout.setEnabled(true);
		textSendMessage.setEnabled(true);
	}

	private void setupErrorUI() {
		textAnswerOption.setText(getActivity().getResources().getString(R.string.connection_error));
		mErrorLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
		mSendLayout.setEnabled(false);
		// Disabling the layout leaves its children enabled, so the send button is disabled too.
		textSendMessage.setEnabled(false);
	}

	private void setupNoMessagesUI() {
		textAnswerOption.setText(getActivity().getResources().getString(R.string.no_messages_avaiable));
		mErrorLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.GONE);
	}

	// preparing RecyclerView; a polled history keeps the layout manager, so the scroll stays
	public void setupAdapter(ChatResponseModel chatHistory) {
		// A new adapter is built for every polled result.
		mAdapter = new ChatAdapter.Builder()
							.with(context)
							.setSource(chatHistory)
							.build();

		// Reverse layout draws position 0 at the bottom, so scrolling to position 0 brings the
		// bottom of the list into view.
		if (mRecyclerView.getLayoutManager() == null) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setReverseLayout(true);
			mRecyclerView.setLayoutManager(layoutManager);
		}
		// Passing false lets the current item views be reused by the new adapter instead of being
		// removed and recycled first.
		mRecyclerView.swapAdapter(mAdapter, false);

		// The listener is set again on each result and replaces the previous one.
		editTextMessage.setOnFocusChangeListener((view, hasFocus) -> {
			if (hasFocus) {
				mRecyclerView.getLayoutManager().scrollToPosition(0);
			}
		});

		mLoadingLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
	}

	// retrieves chat history from the API, polling every 15 seconds
	private void requestMessages() {
		// Cleared at the start so that reload() does not repeat a load that is already running.
		messageLoadFailed = false;
		String email = UserController.INSTANCE.getUserEmail();
		String password = UserController.INSTANCE.getUserPassword();

		// The request observable is built once, and every interval tick subscribes to this same
		// observable again inside flatMap.
		Observable<ChatResponseModel> call = JogaJuntoApiService.INSTANCE.getChatAPI().
				retrieveChatHistory(getString(R.string.auth_token), email, password);

		// Any running poll or post is cancelled, so only one request stream delivers results to
		// this fragment.
		if (mSub != null) {
			mSub.unsubscribe();
			mSub = null;
		}

		// interval(0, 15s) fires at once and then every 15 seconds, giving ticks at 0 s, 15 s and
		// 30 s. An error from any request ends the whole stream, so polling stops until
		// requestMessages runs again. Results are moved to the main thread because the callbacks
		// change views.
		mSub = Observable.interval(0, 15, TimeUnit.SECONDS)
				.flatMap(new Func1<Long, Observable<ChatResponseModel>>() {
					@Override
					public Observable<ChatResponseModel> call(Long aLong) {
						return call;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> chatHistoryLoaded(response), throwable -> chatHistoryError(throwable));
	}

	// posts chat message to the API
	private void postChatMessage(String message) {
		// The keyboard is hidden and input is disabled while the post is in flight; the spinner
		// and the send text swap places by alpha, so both stay laid out.
		hideSoftInput();
		mErrorLayout.setVisibility(View.GONE);
		editTextMessage.setEnabled(false);
		mProgressBarMessage.setAlpha(1);
		textSendMessage.setAlpha(0);

		// Both failure flags are cleared so that a failure reported next reflects only this post.
		isSendingMsg = true;
		messageLoadFailed = false;
		messagePostFailed = false;
		String email = UserController.INSTANCE.getUserEmail();
		String password = UserController.INSTANCE.getUserPassword();

		Observable<ResponseMessageModel> call = JogaJuntoApiService.INSTANCE.getChatAPI().
				postMessage(getString(R.string.auth_token), email, password, message);

		// This cancels the polling too; chatMessageSent restarts it after a successful post.
		if (mSub != null) {
			mSub.unsubscribe();
			mSub = null;
		}

		mSub = call.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> chatMessageSent(response), throwable -> chatMessageSentError(throwable));
	}

	protected void chatHistoryLoaded(ChatResponseModel chatReponseModel) {
		Timber.v("chat loaded");

		// A 401 or any negative return code counts as a failure even though the call itself
		// succeeded; 0 or any other non-negative code goes on.
		if (chatReponseModel.getReturnCode() == 401 || chatReponseModel.getReturnCode() < 0) {
			messageLoadFailed = true;
			setupErrorUI();
		} else {
			// A null list and an empty list both show the notice, so the adapter is never given an
			// empty history.
			if (chatReponseModel.getChatMessages() == null || chatReponseModel.getChatMessages().size() == 0)
				setupNoMessagesUI();
			else
				setupAdapter(chatReponseModel);
		}
	}

	protected void chatHistoryError(Throwable throwable) {
		Timber.e(throwable, "chat load error");
		// No retry happens here because the stream has already ended; reload() starts a new one.
		messageLoadFailed = true;
		setupErrorUI();
	}

	protected void chatMessageSent (ResponseMessageModel response) {
		Timber.v("message sent");
		UserController.INSTANCE.saveChatAreaAccessDate();
		editTextMessage.setEnabled(true);

		// The flag makes the spinner-to-button restore run only once per post.
		if (isSendingMsg) {
			mProgressBarMessage.setAlpha(0);
			textSendMessage.setAlpha(1);
			isSendingMsg = false;
		}

		// The input is cleared only once the message is accepted, so a rejected message is kept
		// for retry.
		if (response.getReturnCode() == 401 || response.getReturnCode() < 0) {
			messagePostFailed = true;
			setupErrorUI();
		} else {
			editTextMessage.setText("");
			requestMessages();
		}
	}

	protected void chatMessageSentError (Throwable throwable) {
		Timber.e(throwable,"message sent error");
		editTextMessage.setEnabled(true);
		// The input keeps the message, so reload() can send it again.

		if (isSendingMsg) {
			mProgressBarMessage.setAlpha(0);
			textSendMessage.setAlpha(1);
			isSendingMsg = false;
		}

		messagePostFailed = true;
		setupErrorUI();
	}

	// tints the progress bars
	private void paintProgressBar() {
		// SRC_ATOP tints the drawable's existing pixels in primary_red while keeping their
		// transparency.
		mProgressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.primary_red), PorterDuff.Mode.SRC_ATOP);
		mProgressBarMessage.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.primary_red), PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void onResume() {
		super.onResume();
		UserController.INSTANCE.saveChatAreaAccessDate();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is closed whenever the fragment leaves the foreground.
		hideSoftInput();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any poll or post still running when the fragment itself is destroyed.
		if (mSub != null) {
			mSub.unsubscribe();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unsubscribing before unbind() stops callbacks that would otherwise touch view fields
		// that unbind sets to null.
		if (mSub != null) {
			mSub.unsubscribe();
		}

		mUnbinder.unbind();
	}
}
