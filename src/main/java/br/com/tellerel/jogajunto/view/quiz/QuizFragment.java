/*
 * Shows the monthly quiz screen. When the view is created it fetches the quiz and the user's past
 * results together, then does one of three things: lists the questions in a RecyclerView, shows a
 * tappable error panel, or reuses that panel for a no-quiz message. Answers are sent when a
 * PostQuizAnswersEvent arrives on the default EventBus, and a successful send fetches the quiz
 * again to refresh the list. The flags quizLoadFailed and quizPostFailed record which request
 * failed, so a tap on the panel retries that one. mSub holds the one request in flight, and each
 * new request cancels the one before it.
 */
package br.com.tellerel.jogajunto.view.quiz;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.tellerel.jogajunto.BaseActivity;
import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.api.events.PostQuizAnswersEvent;
import br.com.tellerel.jogajunto.api.service.JogaJuntoApiService;
import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.ResponseMessageModel;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAnswerPostModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAssertivenessResponseModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizResponseModel;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;
import br.com.tellerel.jogajunto.util.typeface.CustomTypefaceSpan;
import br.com.tellerel.jogajunto.util.typeface.FontButton;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;
import br.com.tellerel.jogajunto.util.typeface.JogaJuntoFont;
import br.com.tellerel.jogajunto.util.typeface.Typefaces;
import br.com.tellerel.jogajunto.view.adapter.quiz.QuizAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class QuizFragment extends Fragment {

    @BindView(R.id.textAnswerOption)
    FontTextView textAnswerOption;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imageLogo)
    ImageView imageLogo;
    @BindView(R.id.textStartQuiz)
    FontTextView textStartQuiz;
    @BindView(R.id.btnStartQuiz)
    FontButton mBtnStartQuiz;
    @BindView(R.id.quiz_fragment_layout)
    RelativeLayout quizFragmentLayout;
    @BindView(R.id.quizDescLayout)
    LinearLayout mQuizDescLayout;
    @BindView(R.id.loadingLayout)
    LinearLayout mLoadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout mErrorLayout;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.textQuizDescription)
    FontTextView mTextQuizDescription;

    /**
     * Null until a load succeeds with questions; startQuiz checks it to decide whether the quiz
     * must be fetched again.
     */
    private QuizAdapter mAdapter;

    /**
     * Latest quiz from the server, set in quizInfoLoaded even when its response code marks a
     * failure; postQuizAnswers reads its question count.
     */
    private QuizResponseModel mQuiz;

    private Unbinder mUnbinder;

    /**
     * Host activity, cast once in onCreate, so the host must be a BaseActivity; it is used for the
     * adapter, the layout manager and the span typefaces.
     */
    private BaseActivity context;
    /**
     * Single in-flight request; requestQuiz and postQuizAnswers cancel it before replacing it, and
     * both view and fragment teardown cancel it.
     */
    private Subscription mSub;

    /**
     * Set when the quiz or results call errors or returns 401 or a negative code; cleared at the
     * start of requestQuiz.
     */
    private boolean quizLoadFailed;
    /**
     * Set when sending answers errors or returns 401 or a negative code; cleared at the start of
     * postQuizAnswers.
     */
    private boolean quizPostFailed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        // Binding must come first, because the three calls below all use bound views.
        mUnbinder = ButterKnife.bind(this, view);

        // The fetch starts while the intro panel is still showing, so the questions can load
        // before the user taps start.
        requestQuiz();
        paintProgressBar();
        setupQuizDescUI();

        return view;
    }

    private void setupQuizDescUI() {
        // Fills the intro text with the current month name and four-digit year, both formatted in
        // the device's default locale.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.getDefault());
        SimpleDateFormat year_date = new SimpleDateFormat("yyyy", Locale.getDefault());

        String month = "";
        String year = "";
        try {
            month = month_date.format(calendar.getTime());
            year = year_date.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTextQuizDescription.setText(generateQuizDescSpannableText(month, year));
        mBtnStartQuiz.setSelected(true);
    }

    /**
     * Hides the intro panel. If no adapter exists yet, the quiz is requested again; that happens
     * when the first load is still pending, failed, or found no quiz, and the new request cancels
     * any pending one through mSub.
     */
    @OnClick(R.id.btnStartQuiz)
    protected void startQuiz() {
        mQuizDescLayout.setVisibility(View.GONE);
        if (mAdapter == null) {
            requestQuiz();
        }
    }

    /**
     * Handles a tap on the error panel by swapping it for the loading view before retrying.
     */
    @OnClick(R.id.errorLayout)
    protected void reload() {
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);

        // Each flag is cleared inside the call it retries. With neither set, the tap was on the
        // no-quiz message, and the quiz is asked for again.
        if (quizLoadFailed || !quizPostFailed) {
            requestQuiz();
        }

        if (quizPostFailed) {
            postQuizAnswers();
        }
    }

    /**
     * Builds the question list from the quiz and the results, then decides where the list opens.
     * If the first sorted result has a reference date in the current month and year, the list
     * opens at the bottom. The date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss, and a parse
     * failure is only printed, so the list opens at the top. Afterwards the loading view is hidden
     * and updateUILayouts decides whether the intro panel stays.
     */
    public void setupAdapter(QuizResponseModel quiz, QuizAssertivenessResponseModel assertiveness){
        mAdapter = new QuizAdapter.Builder()
                .with(context)
                .setSource(quiz, assertiveness)
                .build();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        // Scroll to bottom if has already answered this month's quiz
        if (assertiveness.getAssertivenessInfo().length > 0) {
            try {
                ArrayList<QuizAssertivenessModel> quizResults = assertiveness.getSortedQuizResults();

                if (quizResults.size() > 0) {
                    QuizAssertivenessModel quizResult = quizResults.get(0);
                    Calendar calendar = Calendar.getInstance();
                    Calendar quizResultCalendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    quizResultCalendar.setTime(dateFormat.parse(quizResult.getRefDate()));
                    if (calendar.get(Calendar.MONTH) == quizResultCalendar.get(Calendar.MONTH)
                            && calendar.get(Calendar.YEAR) == quizResultCalendar.get(Calendar.YEAR)) {
                        // Lays out rows from the bottom of the RecyclerView, so the last items are
                        // on screen first.
                        layoutManager.setStackFromEnd(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout.setVisibility(View.GONE);

        updateUILayouts(assertiveness);
    }

    /**
     * Hides the intro panel when the first sorted result is dated in the current month and year,
     * using the same date test as setupAdapter. When there are no results at all, the panel is
     * hidden instead if QuizController reports the quiz was started. In every other case the panel
     * stays until the user taps start.
     */
    private void updateUILayouts(QuizAssertivenessResponseModel assertiveness) {
        if (assertiveness.getAssertivenessInfo().length > 0) {
            try {
                ArrayList<QuizAssertivenessModel> quizResults = assertiveness.getSortedQuizResults();

                if (quizResults.size() > 0) {
                    QuizAssertivenessModel quizResult = quizResults.get(0);
                    Calendar calendar = Calendar.getInstance();
                    Calendar quizResultCalendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    quizResultCalendar.setTime(dateFormat.parse(quizResult.getRefDate()));
                    if (calendar.get(Calendar.MONTH) == quizResultCalendar.get(Calendar.MONTH)
                            && calendar.get(Calendar.YEAR) == quizResultCalendar.get(Calendar.YEAR)) {
                        mQuizDescLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (QuizController.INSTANCE.hasStartedQuiz()) {
            mQuizDescLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tappable error panel in place of the loading view; what a tap retries depends on
     * the two failure flags.
     */
    private void setupErrorUI() {
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    private void setupNoQuizUI() {
        // The error layout is reused for this message; quizLoadFailed stays false, and a tap on it
        // asks for the quiz again.
        textAnswerOption.setText(getActivity().getResources().getString(R.string.no_quiz_this_month));
        mErrorLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Formats quiz_description with the month and year, then sets each in the NOVA_BOLD typeface.
     * The spans use fixed character offsets into the formatted text. The month span runs from 152
     * for month.length() characters, and the year span starts at 156 plus the month's length, so
     * it moves right as the month name grows. For a five-letter month and a four-digit year, the
     * spans cover 152 to 157 and 161 to 165.
     */
    private SpannableString generateQuizDescSpannableText(String month, String year) {
        SpannableString formattedString = new SpannableString(String.format(context.getResources().getString(R.string.quiz_description), month, year));

        formattedString.setSpan(
                new CustomTypefaceSpan("",
                        Typefaces.get(context.getAssets(), JogaJuntoFont.NOVA_BOLD)),
                152, 152 + month.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        formattedString.setSpan(
                new CustomTypefaceSpan("",
                        Typefaces.get(context.getAssets(), JogaJuntoFont.NOVA_BOLD)),
                156 + month.length(), 156 + month.length() + year.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return formattedString;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so PostQuizAnswersEvent is handled only while the
        // fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches the quiz and the results with the same credentials and joins them with
     * Observable.zip. quizInfoLoaded runs once with both results, and an error from either call
     * goes to quizError. The email comes from the saved auth info when there is any, otherwise
     * from the stored user email.
     */
    private void requestQuiz() {
        quizLoadFailed = false;

        UserAuthModel userAuthModel = UserController.INSTANCE.getAuthInfo();

        String userEmail;
        if (null != userAuthModel) {
            userEmail = userAuthModel.getUserEmail();
        } else {
            userEmail = UserController.INSTANCE.getUserEmail();
        }

        String password = UserController.INSTANCE.getUserPassword();

        Observable<QuizResponseModel> callQuizQuestions =
                JogaJuntoApiService.INSTANCE.getQuizAPI()
                        .retrieveQuiz(getString(R.string.auth_token),
                                userEmail,
                                password);

        Observable<QuizAssertivenessResponseModel> callAssertiveness =
                JogaJuntoApiService.INSTANCE.getQuizAPI()
                        .retrieveAssertiveness(getString(R.string.auth_token),
                                userEmail,
                                password);

        Observable<Pair<QuizResponseModel, QuizAssertivenessResponseModel>> call =
                Observable.zip(
                        callQuizQuestions,
                        callAssertiveness,
                        (quizQuestions, quizAssertiveness) -> new Pair<>(quizQuestions, quizAssertiveness)
                );

        // Cancels any earlier request so only the latest response reaches the UI callbacks.
        if (mSub != null) {
            mSub.unsubscribe();
            mSub = null;
        }

        // Responses are delivered on the main thread because the callbacks change views.
        mSub = call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> quizInfoLoaded(pair), throwable -> quizError(throwable));
    }

    /**
     * Sends the answers collected in QuizController, but only when their count equals the number
     * of quiz questions. Otherwise it shows the incomplete-quiz dialog and sends nothing; for
     * example, 8 answers to a 10-question quiz opens the dialog. mQuiz must already be loaded.
     * Credentials are looked up as in requestQuiz.
     */
    private void postQuizAnswers() {
        quizPostFailed = false;

        UserAuthModel userAuthModel = UserController.INSTANCE.getAuthInfo();

        String email;
        if (userAuthModel != null) {
            email = userAuthModel.getUserEmail();
        } else {
            email = UserController.INSTANCE.getUserEmail();
        }

        String password = UserController.INSTANCE.getUserPassword();

        QuizAnswerPostModel quizPostModel = QuizController.INSTANCE.getQuizPostModel();

        if (quizPostModel.getQuestions().size() == mQuiz.getQuestions().length) {
            Observable<ResponseMessageModel> call =
                    JogaJuntoApiService.INSTANCE.getQuizAPI()
                            .postQuizAnswers(getString(R.string.auth_token),
                                    email,
                                    password,
                                    quizPostModel);

            if (mSub != null) {
                mSub.unsubscribe();
                mSub = null;
            }

            mSub = call.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> quizSent(response), throwable -> quizSentError(throwable));
        } else {
            showQuizIncompleteDialog();
        }
    }

    /**
     * Checks the quiz's response code first, then the results' code, and treats 401 or any
     * negative value as a load failure. Only when both pass does a null or empty question array
     * show the no-quiz message; anything else builds the list.
     */
    protected void quizInfoLoaded(Pair<QuizResponseModel, QuizAssertivenessResponseModel> pair) {
        Timber.v("mQuiz loaded");

        mQuiz = pair.first;
        QuizAssertivenessResponseModel assertiveness = pair.second;

        if (mQuiz.getReturnCode() == 401 || mQuiz.getReturnCode() < 0) {
            quizLoadFailed = true;
            setupErrorUI();
        } else if (assertiveness.getReturnCode() == 401 || assertiveness.getReturnCode() < 0) {
            quizLoadFailed = true;
            setupErrorUI();
        } else if (mQuiz.getQuestions() == null || mQuiz.getQuestions().length == 0) {
            setupNoQuizUI();
        } else {
            setupAdapter(mQuiz, assertiveness);
        }
    }

    /**
     * Any error from the zipped request lands here and marks the load as failed, so a tap on the
     * panel requests the quiz again.
     */
    protected void quizError(Throwable throwable) {
        Timber.e(throwable, "mQuiz load error");

        quizLoadFailed = true;
        setupErrorUI();
    }

    /**
     * A 401 or negative code marks the send as failed, so a tap on the panel resends it; on
     * success the quiz and results are fetched again to refresh the list.
     */
    protected void quizSent(ResponseMessageModel quiz) {
        Timber.v("mQuiz sent");

        if (quiz.getReturnCode() == 401 || quiz.getReturnCode() < 0) {
            quizPostFailed = true;
            setupErrorUI();
        } else {
            requestQuiz();
        }
    }

    /**
     * Marks the send as failed so the error panel's tap resends the answers.
     */
    protected void quizSentError(Throwable throwable) {
        Timber.e(throwable, "mQuiz sent error");

        quizPostFailed = true;
        setupErrorUI();
    }

    /**
     * Answers are sent only on this event. With no thread mode given, EventBus calls this method
     * on the thread that posted the event.
     */
    @Subscribe
    public void onMessageEvent(PostQuizAnswersEvent postQuizEvent) {
        postQuizAnswers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a request still held when the fragment itself is destroyed; it is not cleared
        // after the earlier cancel in onDestroyView.
        if (mSub != null) {
            mSub.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before unbinding, so no callback reaches views whose fields are about to be
        // nulled.
        if (mSub != null) {
            mSub.unsubscribe();
        }

        mUnbinder.unbind();
    }

    /**
     * Tints the spinner's indeterminate drawable with primary_red; SRC_ATOP keeps the drawable's
     * shape and replaces its color.
     */
    private void paintProgressBar() {
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.primary_red), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Warns that not every question has an answer; nothing is sent in this case.
     */
    private void showQuizIncompleteDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder.Builder()
                .with(getActivity())
                .setDialogCustomView(R.layout.dialog_custom)
                .setDrawable(R.drawable.ic_alert)
                .setTitle(R.string.quiz_incomplete_title)
                .setMessage(R.string.quiz_incomplete_desc)
                .build();

        builder.show();
    }

}
