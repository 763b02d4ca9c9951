/*
 * Drives a profile-editing screen: the constructor looks up the row views, bindInfo fills them
 * from a UserModifyInfo, and every user edit is written back into the model from getUserModifyInfo
 * and followed by saveEdit. Edits arrive through click handlers that open date, slider and picker
 * dialogs, through onActivityResult for signature, hometown and voice results, and through
 * swipe-to-delete buttons that clear one field. Each row's swipe is enabled only while that field
 * holds a value, so delete is offered only for filled rows. The voice intro row toggles a
 * VoicePlayer whose callbacks come back here to move the progress bar and button, and onSave
 * validates the nickname.
 */
package com.eldavik.im.function.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.eldavik.im.R;
import com.eldavik.im.base.util.AudioUtils;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.VoicePlayer;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.info.dialog.EndorseDatePickerDialog;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.publics.widget.TextLengthWatcher;

import io.rong.imkit.widget.VoiceProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses can change how the birthday row is formatted and read the protected row views
 * directly.
 */
public class UserInfoEditor extends InfoBasePresenter implements VoicePlayer.PlaybackListener {

    protected InfoItemView username;
    private EditText nameEdit;
    protected InfoItemView age;
    protected InfoItemView signature;
    private TextView signatureText;
    protected InfoItemView hometown;
    protected InfoItemView height;
    protected InfoItemView weight;
    protected InfoItemView bodyType;
    protected InfoItemView bloodType;
    protected InfoItemView smokeStatus;
    protected InfoItemView drinkStatus;

    /**
     * Row for the voice intro; the progress bar, length label, play button and loading bar below
     * make up its playback UI.
     */
    protected InfoItemView voice;
    private VoiceProgress voiceProgress;
    private TextView voiceLength;
    private ImageView opButton;

    private View addVoiceTip;
    private View voiceIcon;
    private View voiceContainer;

    /**
     * Created anew on each startVoice and destroyed and nulled in stopVoice, so it is non-null
     * only during playback.
     */
    private VoicePlayer player;
    /**
     * Set by startVoice and cleared by stopVoice; onVoiceClicked uses it to pick start or stop,
     * and onStarted ignores the callback once it is false.
     */
    private boolean playing;

    /**
     * Local recording path from the voice-intro result; when non-empty, playback uses this file
     * rather than the remote URL.
     */
    private String voicePath;

    /**
     * Shown in place of the play button from startVoice until the player reports onStarted.
     */
    private View loadingBar;

    /**
     * Each layout reveals a delete button handled by onSwipeDeleteClicked.
     */
    private SwipeLayout signatureSwipe;
    private SwipeLayout voiceSwipe;
    private SwipeLayout hometownSwipe;
    private SwipeLayout heightSwipe;
    private SwipeLayout weightSwipe;
    private SwipeLayout bodyTypeSwipe;
    private SwipeLayout bloodTypeSwipe;
    private SwipeLayout smokeStatusSwipe;
    private SwipeLayout drinkStatusSwipe;

    public UserInfoEditor(Activity host) {
        super(host);

        nameEdit = (EditText) findView(R.id.user_name_edit_text);
        username = (InfoItemView) findView(R.id.info_username);

        age = (InfoItemView) findView(R.id.info_age);
        signature = (InfoItemView) findView(R.id.info_signature);
        signatureText = (TextView) findView(R.id.signature_text);
        hometown = (InfoItemView) findView(R.id.info_hometown);

        height = (InfoItemView) findView(R.id.info_height);
        weight = (InfoItemView) findView(R.id.info_weight);
        bodyType = (InfoItemView) findView(R.id.info_body_type);
        bloodType = (InfoItemView) findView(R.id.info_blood_type);
        smokeStatus = (InfoItemView) findView(R.id.info_smoke_status);
        drinkStatus = (InfoItemView) findView(R.id.info_drink_status);

        voice = (InfoItemView) findView(R.id.info_voice);

        signatureSwipe = (SwipeLayout) findView(R.id.info_signature_swipe);
        voiceSwipe = (SwipeLayout) findView(R.id.info_voice_swipe);
        hometownSwipe = (SwipeLayout) findView(R.id.info_hometown_swipe);
        heightSwipe = (SwipeLayout) findView(R.id.info_height_swipe);
        weightSwipe = (SwipeLayout) findView(R.id.info_weight_swipe);
        bodyTypeSwipe = (SwipeLayout) findView(R.id.info_body_type_swipe);
        bloodTypeSwipe = (SwipeLayout) findView(R.id.info_blood_type_swipe);
        smokeStatusSwipe = (SwipeLayout) findView(R.id.info_smoke_status_swipe);
        drinkStatusSwipe = (SwipeLayout) findView(R.id.info_drink_status_swipe);

        // Marks six rows with their certification state, keyed by the certification field name.
        showCertification("birthday", age);
        showCertification("user_region", hometown);
        showCertification("weight", weight);
        showCertification("height", height);
        showCertification("smoking", smokeStatus);
        showCertification("drinking", drinkStatus);

        addVoiceTip = findView(R.id.add_voice_tip);
        voiceIcon = findView(R.id.voice_icon);
        voiceContainer = findView(R.id.voice_container);
        voiceProgress = (VoiceProgress) findView(R.id.voice_progress);
        voiceLength = (TextView) findView(R.id.voice_length);

        opButton = (ImageView) findView(R.id.op_btn);
        // Tints the play icon white; every later icon change repeats this because setImageResource
        // loads an untinted drawable.
        opButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        loadingBar = findView(R.id.loading_bar);
    }

    /**
     * Enables a swipe when its field has content: text fields when non-empty, numbers when
     * non-null and above 0, voice when the id is non-null and not 0. Hometown counts as filled if
     * any of country, province or city is set, unlike showRegion, which looks only at country.
     */
    private void updateSwipeStates(UserModifyInfo userModifyInfo) {
        signatureSwipe.setSwipeEnabled(!TextUtils.isEmpty(userModifyInfo.getSignature()));
        voiceSwipe.setSwipeEnabled(userModifyInfo.getVoiceIntroId() != null && userModifyInfo.getVoiceIntroId() != 0);
        hometownSwipe.setSwipeEnabled(!TextUtils.isEmpty(userModifyInfo.getCity()) || !TextUtils.isEmpty(userModifyInfo.getProvince()) || !TextUtils.isEmpty(userModifyInfo.getCountry()));
        heightSwipe.setSwipeEnabled(userModifyInfo.getHeight() != null && userModifyInfo.getHeight() > 0);
        weightSwipe.setSwipeEnabled(userModifyInfo.getWeight() != null && userModifyInfo.getWeight() > 0);
        bodyTypeSwipe.setSwipeEnabled(userModifyInfo.getBodyType() != null && userModifyInfo.getBodyType() > 0);
        bloodTypeSwipe.setSwipeEnabled(userModifyInfo.getBloodType() != null && userModifyInfo.getBloodType() > 0);
        smokeStatusSwipe.setSwipeEnabled(userModifyInfo.getSmoking() != null && userModifyInfo.getSmoking() > 0);
        drinkStatusSwipe.setSwipeEnabled(userModifyInfo.getDrinking() != null && userModifyInfo.getDrinking() > 0);
    }

    /**
     * Fills every row from the model and ends with updateSwipeStates, so its results override the
     * swipe settings made earlier by showRegion and showSignature.
     */
    @SuppressLint("SetTextI18n")
    public void bindInfo(UserModifyInfo userModifyInfo) {
        bindText(username, userModifyInfo.getNickName());
        showRegion(userModifyInfo.getCountry(), userModifyInfo.getProvince(), userModifyInfo.getCity());
        showBirthday(userModifyInfo.getBirthday());

        // Copies the already bound nickname into the edit field before the watcher is attached, so
        // this initial fill does not trigger saveEdit.
        nameEdit.setText(username.getText());
        // The base watcher, given 20 and this field, runs first; then every text change calls
        // saveEdit.
        nameEdit.addTextChangedListener(new TextLengthWatcher(getActivity(), 20, nameEdit, true) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                saveEdit();
            }
        });
        // Enter drops focus from the name field; returning false still lets the key reach the
        // default handling.
        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    nameEdit.clearFocus();
                }
                return false;
            }
        });

        showSignature(userModifyInfo.getSignature());

        voiceProgress.setShowBg(false);
        voiceProgress.setDrawable(R.drawable.voice_bg_short,
                R.drawable.voice_progress_short);
        // With a voice URL, the add tip and mic icon are hidden and the length is rounded up, e.g.
        // 3.2 seconds shows as 4''; a non-positive duration hides the label, and no URL hides the
        // player container.
        if (!TextUtils.isEmpty(userModifyInfo.getVoiceIntroUrl())) {
            addVoiceTip.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.GONE);
            if (userModifyInfo.getVoiceIntroDuration() > 0) {
                voiceLength.setText(((int) Math.ceil(userModifyInfo
                        .getVoiceIntroDuration())) + "''");
            } else {
                voiceLength.setVisibility(View.GONE);
            }
        } else {
            voiceContainer.setVisibility(View.GONE);
        }

        // Heights are shown in bands: 1 (stored by the slider for its low end) shows "< 145cm",
        // 999 shows "> 200cm", 170 shows "170cm", and 0 or less shows nothing.
        if (userModifyInfo.getHeight() > 0) {
            if (userModifyInfo.getHeight() < 145) {
                height.setText("< 145cm");
            } else if (userModifyInfo.getHeight() > 200) {
                height.setText("> 200cm");
            } else {
                height.setText(userModifyInfo.getHeight() + "cm");
            }
        } else {
            height.setText("");
        }

        // Same banding for weight: below 35 shows "< 35kg", above 130 shows "> 130 kg", 0 or less
        // shows nothing.
        if (userModifyInfo.getWeight() > 0) {
            if (userModifyInfo.getWeight() < 35) {
                weight.setText("< 35kg");
            } else if (userModifyInfo.getWeight() > 130) {
                weight.setText("> 130 kg");
            } else {
                weight.setText(userModifyInfo.getWeight() + "kg");
            }
        } else {
            weight.setText("");
        }

        // Tag fields store only an id; their text comes from the tag list of the named type.
        showTagValue(userModifyInfo.getBodyType(), "body_type", bodyType);
        showTagValue(userModifyInfo.getBloodType(), "blood_type", bloodType);
        showTagValue(userModifyInfo.getSmoking(), "smoke_status", smokeStatus);
        showTagValue(userModifyInfo.getDrinking(), "drink_status", drinkStatus);

        // Runs last so swipe availability reflects the bound model as a whole.
        updateSwipeStates(userModifyInfo);
    }

    /**
     * A null birthday clears the row; otherwise the text comes from formatBirthday, which a
     * subclass may override.
     */
    protected void showBirthday(Date birthday) {
        bindText(age, birthday == null ? "" : formatBirthday(birthday));
    }

    /**
     * Country is required: with an empty country the row is cleared even if province or city are
     * set. Otherwise parts are joined by spaces and empty ones skipped, e.g. ("A", "", "C") gives
     * "A C".
     */
    private void showRegion(String country, String province, String city) {
        if (TextUtils.isEmpty(country)) {
            hometown.setText("");
            hometownSwipe.setSwipeEnabled(false);
        } else {
            StringBuilder builder = new StringBuilder(country);
            if (!TextUtils.isEmpty(province)) {
                builder.append(' ').append(province);
            }
            if (!TextUtils.isEmpty(city)) {
                builder.append(' ').append(city);
            }
            hometown.setText(builder.toString());
            hometownSwipe.setSwipeEnabled(true);
        }
    }

    /**
     * Linear search of the tag list for the type; an id of 0 or less, or one not found, leaves the
     * row's current text unchanged rather than clearing it.
     */
    private void showTagValue(int tagId, String tagType, InfoItemView view) {
        if (tagId > 0) {
            ResourceManager resManager = ResourceManager.getInstance(getActivity());
            for (CommonTagModel tagModel : resManager.getTags(tagType)) {
                if (tagId == tagModel.id) {
                    view.setText(tagModel.value);
                    break;
                }
            }
        }
    }

    /**
     * Each case closes the swipe, disables it since the row becomes empty, resets the model field
     * to empty text, 0 or null, clears the row and saves. close(false) closes without animation;
     * the voice row uses the animated close().
     */
    public void onSwipeDeleteClicked(View v) {
        switch (v.getId()) {
            case R.id.info_signature_delete:
                signatureSwipe.close(false);
                signatureSwipe.setSwipeEnabled(false);
                getUserModifyInfo().setSignature("");
                showSignature("");
                saveEdit();
                break;
            case R.id.info_voice_delete:
                voiceSwipe.close();
                voiceSwipe.setSwipeEnabled(false);
                // A null voice id is what updateSwipeStates treats as no voice; the add tip and
                // mic icon come back in place of the player.
                getUserModifyInfo().setVoiceIntroId(null);
                voiceContainer.setVisibility(View.GONE);
                addVoiceTip.setVisibility(View.VISIBLE);
                voiceIcon.setVisibility(View.VISIBLE);
                saveEdit();
                break;
            case R.id.info_hometown_delete:
                hometownSwipe.close(false);
                hometownSwipe.setSwipeEnabled(false);
                getUserModifyInfo().setCountry("");
                getUserModifyInfo().setProvince("");
                getUserModifyInfo().setCity("");
                hometown.setText("");
                saveEdit();
                break;
            case R.id.info_height_delete:
                heightSwipe.close(false);
                heightSwipe.setSwipeEnabled(false);
                getUserModifyInfo().setHeight(0);
                height.setText("");
                saveEdit();
                break;
            case R.id.info_weight_delete:
                weightSwipe.close(false);
                weightSwipe.setSwipeEnabled(false);
                getUserModifyInfo().setWeight(0);
                weight.setText("");
                saveEdit();
                break;
            case R.id.info_body_type_delete:
                bodyTypeSwipe.close(false);
                bodyTypeSwipe.setSwipeEnabled(false);
                getUserModifyInfo().setBodyType(0);
                bodyType.setText("");
                saveEdit();
                break;
            case R.id.info_blood_type_delete:
                bloodTypeSwipe.close(false);
                bloodTypeSwipe.setSwipeEnabled(false);
                getUserModifyInfo().setBloodType(0);
                bloodType.setText("");
                saveEdit();
                break;
            case R.id.info_smoke_status_delete:
                smokeStatusSwipe.close(false);
                smokeStatusSwipe.setSwipeEnabled(false);
                smokeStatus.setText("");
                getUserModifyInfo().setSmoking(0);
                saveEdit();
                break;
            case R.id.info_drink_status_delete:
                drinkStatusSwipe.close(false);
                drinkStatusSwipe.setSwipeEnabled(false);
                drinkStatus.setText("");
                getUserModifyInfo().setDrinking(0);
                saveEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the date picker on the stored birthday, or on year 1990, month index 0 and day 1 when
     * none is stored; Calendar months are zero-based, matching what the picker expects.
     */
    public void onAgeClicked(View v) {
        int y = 1990, m = 0, d = 1;
        if (getUserModifyInfo().getBirthday() != null) {
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(getUserModifyInfo().getBirthday());
            y = birthday.get(Calendar.YEAR);
            m = birthday.get(Calendar.MONTH);
            d = birthday.get(Calendar.DAY_OF_MONTH);
        }
        EndorseDatePickerDialog datePickerDialog = new EndorseDatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence month + 1; %2d pads single digits with a
                // space, not a zero.
                String dateString = String.format(Locale.getDefault(), "%4d-%2d-%2d", year, month + 1, dayOfMonth);
                Date nd = new Date();
                try {
                    // If parsing throws, nd keeps the current time set just above.
                    nd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Birthdays giving an age under the configured minimum are rejected with a toast
                // and leave the model untouched; accepted ones are stored, shown and saved.
                int minAgeLimit = getActivity().getResources().getInteger(R.integer.min_age_limit);
                if (DateUtils.getAge(nd) < minAgeLimit) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.edit_info_age_limit, minAgeLimit), Toast.LENGTH_LONG).show();
                } else {
                    getUserModifyInfo().setBirthday(nd);
                    showBirthday(nd);
                    saveEdit();
                }
            }
        }, y, m, d);

        // The endorsement level comes from the certification list's birthday entry and stays null
        // when no list is loaded.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GetCertificationResponse.CertificationValueLevelModel birthdayEndorse = null;
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null) {
            birthdayEndorse = list.birthday;
        }
        datePickerDialog.setEndorseValue(birthdayEndorse);
        datePickerDialog.show();
    }

    /**
     * Default full-date display with year, month and day suffixes; AgeUserInfoEditor replaces it
     * with an age.
     */
    protected String formatBirthday(Date birthday) {
        return new SimpleDateFormat("yyyy年 MM月 dd日", Locale.getDefault()).format(birthday);
    }

    /**
     * Reads the displayed signature from the separate text view, not from the model.
     */
    public String getSignatureText() {
        return signatureText.getText().toString();
    }

    /**
     * An empty signature is shown through the row's own content text with swipe disabled; a
     * non-empty one goes to the separate text view with the row's content text hidden and swipe
     * enabled.
     */
    private void showSignature(String s) {
        if (TextUtils.isEmpty(s)) {
            bindText(signature, s);
            signature.setShowContentText(true);
            signatureText.setText(s);
            signatureSwipe.setSwipeEnabled(false);
        } else {
            signatureText.setText(s);
            signature.setShowContentText(false);
            signatureSwipe.setSwipeEnabled(true);
        }
    }

    /**
     * Tapping the voice row toggles playback based on the playing flag.
     */
    public void onVoiceClicked(View v) {
        if (playing) {
            stopVoice();
        } else {
            startVoice();
        }
    }

    public String getVoicePath() {
        return voicePath;
    }

    /**
     * Shows the stop icon but hides the button behind the loading bar until onStarted. Audio focus
     * is taken before playing; a local recording plays with a 0.0 duration, otherwise the remote
     * URL plays with the stored duration. playing is set only after playback is requested.
     */
    private void startVoice() {
        if (!playing) {
            opButton.setImageResource(R.drawable.voice_stop);
            opButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            opButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            AudioUtils.setAudioFocus(getActivity(), true);
            player = new VoicePlayer(getActivity());
            player.setListener(this);
            if (!TextUtils.isEmpty(voicePath)) {
                player.playLocal(voicePath, 0.0);
            } else {
                player.playRemote(getUserModifyInfo().getVoiceIntroUrl(), getUserModifyInfo()
                        .getVoiceIntroDuration());
            }
            playing = true;
        }
    }

    /**
     * Resets the button, loading bar and progress, destroys any player and gives up audio focus;
     * it also works when no player exists.
     */
    private void stopVoice() {
        playing = false;
        opButton.setImageResource(R.drawable.voice_play);
        opButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        opButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        voiceProgress.setProgress(0);
        if (player != null) {
            player.destroy();
        }
        player = null;
        AudioUtils.setAudioFocus(getActivity(), false);
    }

    /**
     * The playing check keeps a late start callback from showing the button after playback was
     * already stopped.
     */
    @Override
    public void onStarted() {
        if (playing) {
            opButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgress(int progress, int duration, int amplitude) {
        // maps a 0-100 percentage onto 0-60
        int percentage = (int) (progress * 1.0 / 100 * 60);
        // For example progress 50 gives 30, and 33 gives 19.8, truncated to 19.
        voiceProgress.setProgress(percentage);
    }

    /**
     * End of playback goes through stopVoice so the UI and audio focus are reset the same way as a
     * manual stop.
     */
    @Override
    public void onFinished() {
        stopVoice();
    }

    /**
     * The slider runs 144 to 201, one past each end of the real range, so its ends stand for the
     * "<" and ">" bands. An unset height starts at 165; a stored 1 starts at 144 and 999 at 201.
     */
    public void onHeightClicked(View v) {
        GetCertificationResponse.CertificationValueLevelModel heightEndorse = null;
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null) {
            heightEndorse = list.height;
        }

        int height = getUserModifyInfo().getHeight();
        if (height <= 0) {
            height = 165;
        }
        new BottomSliderDialog.Builder(v.getContext()).setTitle(R.string.info_height)
                .setMinValue(144).setMaxValue(201)
                .setCurrentValue(height < 145 ? 144 : (height > 200 ? 201 : height))
                .setValueFormat("%d cm")
                .setRangeFormats(true, "< %d cm", "> %d cm").setListener(new BottomSliderDialog.SliderListener() {
            @Override
            public void onValueSelected(int value) {
                // values outside the slider range are stored as 1 and 999
                if (value < 145) {
                    UserInfoEditor.this.height.setText("< 145 cm");
                    getUserModifyInfo().setHeight(1);
                } else if (value > 200) {
                    UserInfoEditor.this.height.setText("> 200 cm");
                    getUserModifyInfo().setHeight(999);
                } else {
                    UserInfoEditor.this.height.setText(value + " cm");
                    getUserModifyInfo().setHeight(value);
                }
                // Any selection leaves the row filled, so delete by swipe is enabled; cancel
                // changes nothing.
                heightSwipe.setSwipeEnabled(true);
                saveEdit();
            }

            @Override
            public void onCancel() {

            }
        }).setEndorseLevel(heightEndorse).show();
    }

    /**
     * Same slider layout for weight: 34 to 131, starting at 50 when unset, with stored 1 or 999
     * mapped to the ends.
     */
    public void onWeightClicked(View v) {
        GetCertificationResponse.CertificationValueLevelModel weightEndorse = null;
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null) {
            weightEndorse = list.weight;
        }

        int weight = getUserModifyInfo().getWeight();
        if (weight <= 0) {
            weight = 50;
        }
        new BottomSliderDialog.Builder(v.getContext()).setTitle(R.string.info_weight)
                .setMinValue(34).setMaxValue(131)
                .setCurrentValue(weight < 35 ? 34 : (weight > 130 ? 131 : weight))
                .setValueFormat("%d kg")
                .setRangeFormats(true, "< %d kg", "> %d kg").setListener(new BottomSliderDialog.SliderListener() {
            @Override
            public void onValueSelected(int value) {
                // values outside the slider range are stored as 1 and 999
                if (value < 35) {
                    UserInfoEditor.this.weight.setText("< 35 kg");
                    getUserModifyInfo().setWeight(1);
                } else if (value > 130) {
                    UserInfoEditor.this.weight.setText("> 130 kg");
                    getUserModifyInfo().setWeight(999);
                } else {
                    UserInfoEditor.this.weight.setText(value + " kg");
                    getUserModifyInfo().setWeight(value);
                }
                // Any selection leaves the row filled, so delete by swipe is enabled; cancel
                // changes nothing.
                weightSwipe.setSwipeEnabled(true);
                saveEdit();
            }

            @Override
            public void onCancel() {

            }
        }).setEndorseLevel(weightEndorse).show();
    }

    /**
     * Opens a tag picker of type body_type with the current id preselected; choosing a tag stores
     * its id and shows its text. No endorsement level is passed here.
     */
    public void onBodyTypeClicked(View v) {
        new BottomPickerDialog.Builder(v.getContext())
                .setTitle(R.string.info_body_type).setSelectedId(getUserModifyInfo().getBodyType())
                .setTagType("body_type").setListener(new BottomPickerDialog.PickerListener() {
            @Override
            public void onSelected(CommonTagModel tag) {
                bodyType.setText(tag.value);
                getUserModifyInfo().setBodyType(tag.id);
                bodyTypeSwipe.setSwipeEnabled(true);
                saveEdit();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Same tag picker for blood_type, also without an endorsement level.
     */
    public void onBloodTypeClicked(View v) {
        new BottomPickerDialog.Builder(v.getContext())
                .setTitle(R.string.info_blood_type).setSelectedId(getUserModifyInfo().getBloodType())
                .setTagType("blood_type").setListener(new BottomPickerDialog.PickerListener() {
            @Override
            public void onSelected(CommonTagModel tag) {
                bloodType.setText(tag.value);
                getUserModifyInfo().setBloodType(tag.id);
                bloodTypeSwipe.setSwipeEnabled(true);
                saveEdit();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Same tag picker for smoke_status, with the smoking certification level attached when a list
     * is loaded.
     */
    public void onSmokeStatusClicked(View v) {
        GetCertificationResponse.CertificationValueLevelModel smokeEndorse = null;
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null) {
            smokeEndorse = list.smoking;
        }

        new BottomPickerDialog.Builder(v.getContext())
                .setTitle(R.string.info_smoke_status).setSelectedId(getUserModifyInfo().getSmoking())
                .setTagType("smoke_status").setListener(new BottomPickerDialog.PickerListener() {
            @Override
            public void onSelected(CommonTagModel tag) {
                smokeStatus.setText(tag.value);
                getUserModifyInfo().setSmoking(tag.id);
                smokeStatusSwipe.setSwipeEnabled(true);
                saveEdit();
            }

            @Override
            public void onCancel() {

            }
        }).setEndorseLevel(smokeEndorse).show();
    }

    /**
     * Same tag picker for drink_status, with the drinking certification level attached when a list
     * is loaded.
     */
    public void onDrinkStatusClicked(View v) {
        GetCertificationResponse.CertificationValueLevelModel drinkEndorse = null;
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null) {
            drinkEndorse = list.drinking;
        }

        new BottomPickerDialog.Builder(v.getContext())
                .setTitle(R.string.info_drink_status).setSelectedId(getUserModifyInfo().getDrinking())
                .setTagType("drink_status").setListener(new BottomPickerDialog.PickerListener() {
            @Override
            public void onSelected(CommonTagModel tag) {
                drinkStatus.setText(tag.value);
                getUserModifyInfo().setDrinking(tag.id);
                drinkStatusSwipe.setSwipeEnabled(true);
                saveEdit();
            }

            @Override
            public void onCancel() {

            }
        }).setEndorseLevel(drinkEndorse).show();
    }

    /**
     * Only RESULT_OK results are handled, and data is read without a null check. The request codes
     * are those of the signature, hometown and voice-intro screens.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3: // signature
                    String sgtr = data.getStringExtra("result_tag");
                    showSignature(sgtr);
                    getUserModifyInfo().setSignature(sgtr);
                    saveEdit();
                    break;
                case 8: // hometown
                    // Any of these may be null; showRegion handles that through TextUtils.isEmpty.
                    String country = data.getStringExtra("extra.country");
                    String province = data.getStringExtra("extra.province");
                    String city = data.getStringExtra("extra.city");
                    showRegion(country, province, city);
                    getUserModifyInfo().setCountry(country);
                    getUserModifyInfo().setProvince(province);
                    getUserModifyInfo().setCity(city);
                    saveEdit();
                    break;
                case 10: // voice intro
                    // An id of -1 removes the voice intro, just as swipe delete does; an id above
                    // 0 stores the new recording. A missing id defaults to 0, and then only
                    // voicePath is updated.
                    long id = data.getLongExtra("id", 0);
                    String dur = data.getStringExtra("duration");
                    voicePath = data.getStringExtra("path");
                    if (id == -1) {
                        getUserModifyInfo().setVoiceIntroId(null);
                        voiceContainer.setVisibility(View.GONE);
                        addVoiceTip.setVisibility(View.VISIBLE);
                        voiceIcon.setVisibility(View.VISIBLE);
                        voiceSwipe.setSwipeEnabled(false);
                        saveEdit();
                    } else if (id > 0) {
                        getUserModifyInfo().setVoiceIntroId(id);
                        voiceSwipe.setSwipeEnabled(true);
                        // The player container is shown only when a local path came back;
                        // otherwise its visibility is left as it was.
                        if (!TextUtils.isEmpty(voicePath)) {
                            addVoiceTip.setVisibility(View.GONE);
                            voiceIcon.setVisibility(View.GONE);
                            voiceContainer.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(dur)) {
                                // The duration string is rounded up, e.g. "2.3" shows as 3''.
                                voiceLength.setText(((int) Math.ceil(Float.parseFloat(dur)))
                                        + "''");
                            } else {
                                voiceLength.setVisibility(View.GONE);
                            }
                        }
                        saveEdit();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rejects a name that is empty or blank, e.g. "   ", with a toast and returns false without
     * touching the model; otherwise stores the nickname and returns true.
     */
    @Override
    public boolean onSave() {
        String name = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(name) && !StringUtils.isBlank(name)) {
            getUserModifyInfo().setNickName(name);
            return true;
        } else {
            Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
