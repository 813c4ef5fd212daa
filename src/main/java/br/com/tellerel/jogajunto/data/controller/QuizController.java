/*
 * Holds the user's in-progress quiz answers in memory as a map from question id to the chosen
 * answer ids. Screens call saveAnswer, removeAnswer and hasSelectedAnswer as selections change,
 * answeredWholeQuiz checks completeness, and getQuizPostModel turns the map into the request body.
 * logout discards everything.
 */
package br.com.tellerel.jogajunto.data.controller;

import br.com.tellerel.jogajunto.data.model.quiz.QuizAnswerModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAnswerPostModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizAnswerPostRequestModel;
import br.com.tellerel.jogajunto.data.model.quiz.QuizQuestionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public enum QuizController implements Serializable{

    INSTANCE;

    private static final String TAG = QuizController.class.getSimpleName();
    /**
     * A question stays a key even after removeAnswer empties its list.
     */
    private HashMap<Integer, ArrayList<Integer>> mQuizHashMap;

    QuizController() {
        mQuizHashMap = new HashMap<>();
    }

    public void logout() {
        mQuizHashMap = new HashMap<>();
    }

    public void saveAnswer(int questionId, int answerId, boolean multipleAnswers) {

        // For example, saveAnswer(5, 10, false) then saveAnswer(5, 11, false) leaves [11], but
        // with true it leaves [10, 11]. Saving the same id twice in multiple mode stores it twice.
        if (mQuizHashMap.get(questionId) != null) {
            // A single-answer question keeps only the newest answer.
            if (!multipleAnswers) {
                mQuizHashMap.get(questionId).clear();
            }
            mQuizHashMap.get(questionId).add(answerId);
        } else {
            ArrayList<Integer> answerArray = new ArrayList<>();
            answerArray.add(answerId);
            mQuizHashMap.put(questionId, answerArray);
        }
    }

    public boolean hasStartedQuiz() {
        // Counts keys, so a question whose answers were all removed still counts as started.
        return mQuizHashMap.size() > 0;
    }

    public boolean hasSelectedAnswer(int questionId, int answerId) {
        return mQuizHashMap.get(questionId) != null && (mQuizHashMap.get(questionId).contains(answerId));
    }

    public void removeAnswer(int questionId, int answerId) {
        if (mQuizHashMap.get(questionId) != null) {
            // The index is looked up first because passing the int answerId to remove would pick
            // the overload that treats it as a position. Only the first occurrence is removed.
            int index = mQuizHashMap.get(questionId).indexOf(answerId);
            if (index != -1) {
                mQuizHashMap.get(questionId).remove(index);
            }
        }

    }

    public QuizAnswerPostModel getQuizPostModel() {
        QuizAnswerPostModel quizPostModel = new QuizAnswerPostModel();
        ArrayList<QuizAnswerPostRequestModel> quizArray = new ArrayList<>();
        // Entries follow HashMap order, not question order, and a question with an emptied list is
        // still sent with no answers.
        for (Integer key : mQuizHashMap.keySet()) {
            QuizAnswerPostRequestModel postModel = new QuizAnswerPostRequestModel();
            postModel.setId(key);

            ArrayList<QuizAnswerModel> answersArray = new ArrayList<>();
            for (Integer answerId : mQuizHashMap.get(key)) {
                QuizAnswerModel answerModel = new QuizAnswerModel();
                answerModel.setId(answerId);
                answersArray.add(answerModel);
            }
            postModel.setAnswers(answersArray);
            quizArray.add(postModel);
        }
        quizPostModel.setQuestions(quizArray);
        return quizPostModel;
    }

    public boolean answeredWholeQuiz(ArrayList<QuizQuestionModel> questionModels) {
        int count = 0;
        for (ArrayList<Integer> answers : mQuizHashMap.values()) {
            if (answers.size() > 0) count++;
        }

        // Only the counts are compared, not the ids: with 3 questions and lists [1], [], [2],
        // count is 2 and the result is false.
        return questionModels.size() == count;
    }

}
