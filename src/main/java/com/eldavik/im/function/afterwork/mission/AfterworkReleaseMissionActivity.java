/*
 * Collects a mission's picture, title, description and optional question, then creates the mission
 * under the after-work event id and deadline taken from the intent. The picture comes from one of
 * two places. PictureSelector's album flow delivers a File through its callback, and the preset
 * library's url arrives in onActivityResult under REQUEST_DEFAULT_IMAGE. Each source clears the
 * other, so publish sees at most one. When is_init_model is set, loadTemplate fills the form from
 * the server template and may supply a preset url and a sample url. Publishing chains an upload of
 * the local file into createMission, then posts an ADD MissionChangedEvent and closes on success.
 */
package com.eldavik.im.function.afterwork.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.callback.Optional;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiService;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CreateMissionResponse;
import com.eldavik.im.core.api.model.MissionModelResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.helper.PictureSelector;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.afterwork.mission.event.MissionChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

/**
 * 发布任务: the owner of an after-work event gives a mission a picture (from the preset library or
 * the album), a title, a description and a question for the members to answer. With
 * is_init_model the form starts from the first-time template.
 */
public class AfterworkReleaseMissionActivity extends BaseActivity {

    /**
     * Request code that the preset library's result comes back with. onActivityResult handles this
     * code itself and passes every other code to pictureSelector.
     */
    private static final int REQUEST_DEFAULT_IMAGE = 4099;

    private String afterWorkId;
    /**
     * Defaults to 0 when the intent carries no deadline, and is passed to createMission unchanged.
     */
    private int deadline;

    private AsyncImageViewV2 illustrationView;
    private EditText titleEdit;
    private EditText descriptionEdit;
    private EditText questionEdit;

    private PictureSelector pictureSelector;
    // Exactly one of these is set once a picture is chosen: a preset's url or a local file.
    private String illustrationUrl;
    private File illustrationFile;
    /**
     * Sent with every createMission call. It stays empty unless the template supplies a non-null
     * sample_url.
     */
    private String sampleUrl = "";

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterWorkId = getIntent().getStringExtra("afterwork_id");
        deadline = getIntent().getIntExtra("deadline", 0);
        // A missing or empty id finishes before the layout is set, and the return keeps the view
        // lookups and listener setup from running.
        if (TextUtils.isEmpty(afterWorkId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_afterwork_release_mission);
        setTitle(R.string.mission_release_title);
        illustrationView = (AsyncImageViewV2) findViewById(R.id.img_mission_illustration);
        titleEdit = (EditText) findViewById(R.id.edit_mission_title);
        descriptionEdit = (EditText) findViewById(R.id.edit_mission_description);
        questionEdit = (EditText) findViewById(R.id.edit_mission_question);

        pictureSelector = new PictureSelector(this);
        pictureSelector.setListener(new PictureSelector.ImageCallback() {
            @Override
            public void onImageReady(File image) {
                illustrationFile = image;
                // Dropping the preset url makes the album file the picture that publish uploads.
                illustrationUrl = null;
                illustrationView.loadFile(image.getPath());
            }
        });
        illustrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog leads either to the album, answered through the callback above, or to
                // the preset library, answered in onActivityResult.
                pictureSelector.showDefaultImageDialog();
            }
        });
        findViewById(R.id.btn_publish_mission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        if (getIntent().getBooleanExtra("is_init_model", false)) {
            loadTemplate();
        }
    }

    private void loadTemplate() {
        ApiServiceLocator.getService().getMissionModel()
                .subscribe(addDisposable(new DisposableObserver<MissionModelResponse>() {
                    @Override
                    public void onNext(MissionModelResponse response) {
                        // A failed or mission-less template response leaves the form untouched and
                        // shows no message. Only a network error is reported.
                        if (response.isSuccess() && response.mission != null) {
                            titleEdit.setText(response.mission.title);
                            descriptionEdit.setText(response.mission.description);
                            questionEdit.setText(response.mission.requestion);
                            // An empty template picture keeps whatever picture is already chosen.
                            if (!TextUtils.isEmpty(response.mission.illustration_url)) {
                                illustrationUrl = response.mission.illustration_url;
                                illustrationView.loadImage(illustrationUrl);
                            }
                            if (response.mission.sample_url != null) {
                                sampleUrl = response.mission.sample_url;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void publish() {
        final String title = titleEdit.getText().toString().trim();
        final String description = descriptionEdit.getText().toString().trim();
        String question = questionEdit.getText().toString().trim();
        // Title and picture are required, while an empty description is sent as it is.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.mission_release_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (illustrationUrl == null && illustrationFile == null) {
            Toast.makeText(this, R.string.mission_release_image_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<String> questions = new ArrayList<>();
        // An empty question becomes an empty list rather than a list holding an empty string.
        if (!TextUtils.isEmpty(question)) {
            questions.add(question);
        }
        final ApiService service = ApiServiceLocator.getService();
        showLoading(true);
        // A picture from the album is uploaded first; a preset one already has its url.
        service.uploadAvatar(illustrationFile != null ? illustrationFile.getPath() : null)
                .flatMap(new Function<Optional<AvatarModel>, ObservableSource<CreateMissionResponse>>() {
                    @Override
                    public ObservableSource<CreateMissionResponse> apply(Optional<AvatarModel> uploaded) throws Exception {
                        // An empty Optional means nothing was uploaded, so the preset url is sent;
                        // otherwise the uploaded file's url is used. For a preset pick,
                        // illustrationFile is null and uploadAvatar receives a null path.
                        String url = uploaded.isEmpty() ? illustrationUrl : uploaded.get().getUrl();
                        return service.createMission(afterWorkId, title, description, url, sampleUrl, questions, deadline);
                    }
                })
                .subscribe(addDisposable(new DisposableObserver<CreateMissionResponse>() {
                    @Override
                    public void onNext(CreateMissionResponse response) {
                        // The success and error paths both clear the loading state that was set
                        // before the request.
                        showLoading(false);
                        if (response.isSuccess()) {
                            // Subscribers learn that this event gained a mission. An ADD change
                            // carries no feature data, hence the null.
                            EventBusUtils.post(new MissionChangedEvent(MissionChangedEvent.ChangeType.ADD, afterWorkId, null));
                            finish();
                        } else {
                            // On a rejected request the screen stays open with the form intact, so
                            // the owner can publish again.
                            showResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEFAULT_IMAGE) {
            // A cancelled pick, or a result without image_url, leaves the current picture
            // untouched.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("image_url") != null) {
                illustrationUrl = data.getStringExtra("image_url");
                // Clearing the file makes publish skip the upload and send this url instead.
                illustrationFile = null;
                illustrationView.loadImage(illustrationUrl);
            }
        } else {
            pictureSelector.onActivityResult(requestCode, resultCode, data);
        }
    }
}
