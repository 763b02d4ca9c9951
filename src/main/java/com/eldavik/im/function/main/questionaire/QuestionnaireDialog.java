/*
 * Shows a questionnaire as a dialog whose title and questions come from a TextModel that must be
 * set before the dialog is first shown, because onCreate reads it. Choices made in the list
 * adapter land in the same option objects that the dialog later reads. Submit checks completeness
 * by building a JSON answer string and, if every question has a selection, posts the selected
 * option ids and comments as a form. After a submit, the questions are swapped for a message that
 * closes itself after two seconds. Cancelling without a submit sends a separate request to the
 * same configured URL instead.
 */
package com.eldavik.im.function.main.questionaire;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷弹窗，ExpandableListView显示
 */
public class QuestionnaireDialog extends Dialog implements View.OnClickListener{
	private QuestionnaireResponseModel.TextModel textModel;
	private TextView titleView;
	private ExpandableListView listView;
	private QuestionnaireAdapter adapter;
	
	/**
	 * Set once the answers are posted, so a later cancel does not also send the request for an
	 * unsubmitted close.
	 */
	private boolean submitted = false;
	
	
	public QuestionnaireDialog(Context context) {
		super(context, R.style.Dialog);
		setCanceledOnTouchOutside(false); // 点击弹窗外不取消
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs the inflated layout, so it has to follow setContentView.
		setContentView(R.layout.dialog_main_questionnaire);
		
		initViews();
	}
	
	/**
	 * Must be called before the dialog is shown, because initViews reads this model in onCreate
	 * with no null check.
	 */
	public void setTextModel(QuestionnaireResponseModel.TextModel model){
		this.textModel = model;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.img_close:
				cancel();
				break;
			case R.id.btn_submit:
				submit();
				break;
		}
	}
	
	private void initViews(){
		if(!textModel.closeable) { // 如果不允许关闭，则隐藏右上角的叉号
			findViewById(R.id.img_close).setVisibility(View.GONE);
		}
		findViewById(R.id.img_close).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(textModel.title);

		listView = (ExpandableListView) findViewById(R.id.questions_list_view);
		// A null indicator removes the default expand/collapse arrow from the group rows.
		listView.setGroupIndicator(null);
		adapter = new QuestionnaireAdapter(getContext());
		listView.setAdapter(adapter);
		// Passes the model's own list, so the selections the adapter makes are read back from
		// textModel.questions on submit.
		adapter.setQuestions(textModel.questions);
		// 设置默认展开;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}
	
	@Override
	public void cancel() {
		// The close button and the back key both come through cancel; an unsubmitted close sends
		// only the statistics request, and the dialog closes either way.
		if(!submitted) {
			submitAnswers(false);
		}
		dismiss();
	}
	
	public void submit(){
		if(!StringUtils.isEmpty(buildResponseString())){ // 答案完整才回传
			submitAnswers(true);
			// Set right after the request is queued; the post is asynchronous, so this flag does
			// not mean the server accepted the answers.
			submitted = true;
			showToastArea(textModel.toast);
		}else {
			showIncompleteWarning();
		}
	}
	
	/**
	 * Replaces the question area with the message view, allows a tap outside to close the dialog,
	 * and closes it after 2000 ms if it is still open.
	 */
	private void showToastArea(String toast){
		View toastArea = findViewById(R.id.ll_toast_area);
		findViewById(R.id.ll_content_view).setVisibility(View.GONE);
		toastArea.setVisibility(View.VISIBLE);
		TextView tv = (TextView) toastArea.findViewById(R.id.txt_content);
		tv.setText(toast);
		// 允许弹窗外点击取消
		setCanceledOnTouchOutside(true);
		toastArea.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the dismiss when the user already closed the dialog during the delay.
				if(isShowing()){
					dismiss();
				}
			}
		}, 2000);
	}
	
	private void showIncompleteWarning(){
		Toast.makeText(getContext(), R.string.questionaire_not_complete, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 未提交就关闭问卷弹窗时，发送统计请求
	 */
	private void sendTestPost(){
		Class<CommonResponseModel> responseCls = CommonResponseModel.class;
		PostFormBuilder postBuilder = OkHttpUtils.post();
		// Sends a form POST with no fields; its result is only logged.
		RetryRequest<CommonResponseModel> request = new RetryRequest<>(responseCls,postBuilder);
		request.request(HostType.BUSINESS_HOST, getContext().getString(R.string.url_popup_test_post), new ResultCallback<CommonResponseModel>() {
			@Override
			public void onSuccess(CommonResponseModel response) {
				Log.i("QuestionaireDialog", "onSuccess:" + response.status);
			}

			@Override
			public void onFailure(CommonResponseModel response, Throwable e) {
				Log.i("QuestionaireDialog", "onFailed"+ e);
			}
		});
	}
	
	/**
	 * 提交问卷时，以post回传回答数据；未提交时只发送统计请求
	 */
	private void submitAnswers(boolean submit){
		if(!submit){
			sendTestPost();
		} else {
			// Each selected option adds a pair of fields with the same repeated names, so
			// option_id and comment values arrive in matching order; for example, selecting ids 3
			// and 8 sends two option_id entries and two comment entries. Null extras were already
			// set to empty by buildResponseString, which submit runs first, so an untouched
			// comment is sent as an empty string rather than as the text null.
			FormBody.Builder formBody = new FormBody.Builder();
			for(SingleQuestionModel question : textModel.questions){
				for(SingleQuestionModel.OptionModel option : question.options){
					if(option.isSelected()){
						formBody.add("answers[][option_id]", String.valueOf(option.id));
						formBody.add("answers[][comment]", String.valueOf(option.getExtra()));
					}
				}
			}
			HostManager hostManager = HostManager.getInstance();
			final String urlStr = hostManager.buildUrl(HostType.BUSINESS_HOST,
					getContext().getString(R.string.url_popup_test_post),
					false);
			Request request = new Request.Builder().
					url(urlStr).
					post(formBody.build())
					.build();
			OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
			// Sent asynchronously with empty callbacks, so neither a network error nor the
			// response changes the dialog.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

				}
			});
		}
	}
	
	/**
	 * Returns the answers as a JSON array of option_id/comment objects, or an empty string as soon
	 * as one question has no selected option. For example, question 1 with option 3 selected and
	 * question 2 with nothing selected returns empty, and submit then shows the warning. An empty
	 * question list yields "[]", which passes the check.
	 */
	private String buildResponseString(){
		JSONArray answers = new JSONArray();
		for (int i = 0; i < textModel.questions.size(); i++) {
			SingleQuestionModel model = textModel.questions.get(i);
			boolean selected = false;
			for (int j = 0; j < model.options.size(); j++) {
				SingleQuestionModel.OptionModel optionModel = model.options.get(j);
				if(optionModel.isSelected()){
					selected = true;
					try {
						JSONObject option = new JSONObject();
						option.put("option_id", optionModel.id);
						// Sets a missing comment to an empty string on the option itself; the
						// later form post relies on this.
						if(optionModel.getExtra() == null) {
							optionModel.setExtra("");
						}
						option.put("comment", optionModel.getExtra());
						answers.put(option);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (!selected) {
				return "";
			}
		}
		TaggedLogger.getInstance().info("buildResponseString", answers.toString());
		return answers.toString();
	}
}
