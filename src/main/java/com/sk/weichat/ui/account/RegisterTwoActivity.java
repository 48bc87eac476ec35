/*
 * Drives the SMS-code step of phone registration: it reads the phone number and area code passed
 * in the intent, shows them, and lets the user request an SMS code and then submit the
 * registration. A send tap first runs a server check through checkImageCode and only on success
 * calls requestSmsCode, whose success starts the countdown Handler that keeps the send button
 * disabled. Submitting builds a request with a random password and posts it through
 * LoginSecureHelper; onRegisterResult stores the logged-in user and opens DataDownloadActivity. A
 * "CHANGE_CONFIG" broadcast or a MessageLogin event closes the screen, and onDestroy unregisters
 * both and clears pending countdown messages.
 */
package com.sk.weichat.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.Reporter;
import com.sk.weichat.bean.Code;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.helper.CertificationHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.helper.LoginSecureHelper;
import com.sk.weichat.helper.OpenStateHelper;
import com.sk.weichat.helper.SettingsHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ActivityUtils;
import com.sk.weichat.util.AppConstant;
import com.sk.weichat.util.DeviceInfoUtil;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.secure.PasswordUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 注册
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

    private String phoneNumber;
    /**
     * Stays 86 unless onCreate finds a non-empty phone number, in which case the intent's
     * "MOBILE_PREFIX" extra (default 86) replaces it.
     */
    private int areaCode = 86;
    private TextView phoneText;
    private TextView sendSmsButton;
    private EditText smsCodeEdit;
    private Button submitButton;

    public RegisterTwoActivity() {
        noLoginRequired();
    }

    /**
     * Seconds left before the send button is re-enabled; it is reset to the starting constant once
     * a countdown finishes, so the next countdown starts full.
     */
    private int countdown = AppConstant.SMS_COUNTDOWN_SECONDS;
    /**
     * Built during activity construction, so messages run on the main thread and may touch views.
     * Message 1 shows the current count, decrements it and reschedules itself one second later;
     * once the count drops below zero, message 2 restores the label and re-enables the button.
     * With a start of 3 the label reads 3, 2, 1, 0 over four seconds before resetting.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendSmsButton.setText(getString(R.string.resend_sms, countdown));
                countdown--;
                if (countdown < 0) {
                    countdownHandler.sendEmptyMessage(2);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                sendSmsButton.setText(getString(R.string.send_sms));
                sendSmsButton.setEnabled(true);
                countdown = AppConstant.SMS_COUNTDOWN_SECONDS;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        StatusBarUtil.setStyle(this, 1);

        // May be null or empty; the rest of onCreate and both click paths check for that before
        // using it.
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

        initTitleBar();
        initViews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_CONFIG");
        // Any broadcast with this action closes the screen through finishReceiver; it must be
        // unregistered in onDestroy.
        registerReceiver(finishReceiver, intentFilter);
        EventBus.getDefault().register(this);

        // With no phone number only a toast is shown and the activity stays open; the phone label
        // keeps its layout text and the send and submit taps each stop at their own empty-number
        // check.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
        } else {
            areaCode = getIntent().getIntExtra("MOBILE_PREFIX", 86);
            phoneText = findViewById(R.id.tv_phone);
            phoneText.setText("+" + areaCode + " " + phoneNumber);
        }

        ActivityUtils.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未定位时重新请求定位
        if (!MyApplication.getInstance().getLocationHelper().isLocated()) {
            MyApplication.getInstance().getLocationHelper().requestLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
        EventBus.getDefault().unregister(this);
        // Drops any pending countdown tick so the Handler does not update views after the activity
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        // Method reference so the back arrow plays the slide-out transition, unlike a plain back
        // press.
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
        overridePendingTransition(R.anim.slide_hold, R.anim.slide_right_out);
    }

    /**
     * Closes the activity on any "CHANGE_CONFIG" broadcast, regardless of the intent contents.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void initViews() {
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        sendSmsButton = findViewById(R.id.tv_send_sms);
        sendSmsButton.setOnClickListener(this);

        findViewById(R.id.main_content).setOnClickListener(this);

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only recolours the submit button, green when the code length equals the configured
            // sms_code_len and the disabled colour otherwise; the button stays clickable and
            // submitRegister only checks that the code is non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (smsCodeEdit.getText().toString().length() == getResources().getInteger(R.integer.sms_code_len)) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.welcome_btn_green_bg));
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.welcome_btn_green_disable_bg));
                }
            }
        };

        //手机验证
        smsCodeEdit = findViewById(R.id.et_sms);
        smsCodeEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        // Tapping the background container hides the soft keyboard; the send path is gated by the
        // server check in checkImageCode before any SMS is requested.
        switch (v.getId()) {
            case R.id.btn_submit:
                submitRegister();
                break;
            case R.id.tv_send_sms:
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(mContext, getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // sendSmsCode is passed as the success callback, so an SMS is requested only when
                // the check returns result code 1.
                checkImageCode(phoneNumber, this::sendSmsCode);
                break;
            case R.id.main_content:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(), 0);
                }
                break;
        }
    }

    private void sendSmsCode() {
        // Sends an empty image code, since this path runs only after checkImageCode has already
        // reported success.
        requestSmsCode(phoneNumber, "");
    }

    private void requestSmsCode(String telephone, String imageCode) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", telephone);
        params.put("imgCode", imageCode);
        // Marks the SMS request as being for registration; language follows the device locale.
        params.put("isRegister", String.valueOf(1));
        params.put("version", "1");

        DialogHelper.showProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().SEND_SMS_CODE).params(params).build().execute(new BaseCallback<Code>(Code.class) {
            @Override
            public void onResponse(ObjectResult<Code> result) {
                DialogHelper.dismissProgressDialog();
                // The button is disabled and the countdown started only on a successful result; on
                // failure or a network error it stays enabled so the user can retry immediately.
                if (Result.checkSuccess(RegisterTwoActivity.this.mContext, result)) {
                    sendSmsButton.setEnabled(false);
                    countdownHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showRequestError(RegisterTwoActivity.this.mContext);
            }
        });
    }

    /**
     * Asks the server whether this phone and area code may receive an SMS (verifyType "0"). Result
     * code 1 runs onSuccess; any other code fetches a fresh image code and shows the server
     * message, or a generic server-error text when the message is empty. A null result and a
     * request error only show a toast.
     */
    private void checkImageCode(String telephone, Runnable onSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("telephone", telephone);
        params.put("areaCode", "" + areaCode);
        params.put("verifyType", "0");
        // 1.校验图片验证码
        HttpUtils.get().url(coreManager.getConfig().CHECK_IMAGE_CODE)
                .params(params)
                .buildWith(true, true)
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result == null) {
                            ToastUtil.showToast(RegisterTwoActivity.this, R.string.data_exception);
                        } else if (result.getResultCode() == 1) {
                            onSuccess.run();
                        } else {
                            loadImageCode();
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(RegisterTwoActivity.this, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(RegisterTwoActivity.this, R.string.tip_server_error);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showError(RegisterTwoActivity.this);
                    }
                });
    }

    // 加载图形验证码
    private void loadImageCode() {
        Map<String, String> params = new HashMap<>();
        // The area code and number are concatenated without a separator, e.g. 86 and 13800000000
        // become "8613800000000".
        params.put("telephone", areaCode + phoneNumber);
        String imgUrl = HttpUtils.get().url(coreManager.getConfig().IMAGE_CODE).params(params).buildUrl();
        // Caching is disabled on disk and in memory so each call fetches a new image from the
        // server; a load failure shows a toast.
        Glide.with(mContext)
                .load(imgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        Toast.makeText(RegisterTwoActivity.this, R.string.tip_verification_code_load_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    }
                });
    }

    /**
     * Validates the phone number and the SMS code, then builds the registration request and shows
     * a progress dialog that is dismissed in either onLoginSecureError or onRegisterResult.
     */
    private void submitRegister() {
        Map<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(mContext, getString(R.string.phone_number_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证码
        String smsCode = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(mContext, getString(R.string.please_input_auth_code), Toast.LENGTH_SHORT).show();
            return;
        }

        // The user never types a password: a random one of password_max_len characters is
        // generated, and only its encoded form is sent. The plain value is handed on to
        // DataDownloadActivity after success.
        String pwd = PasswordUtil.generate(getResources().getInteger(R.integer.password_max_len));
        String enPwd = PasswordUtil.encode(pwd);

        // Profile fields are sent as empty strings at this stage.
        params.put("nickname", "");
        params.put("sex", "");

        params.put("birthday", "");
        params.put("countryId", "");
        params.put("provinceId", "");

        params.put("cityId", "");
        params.put("areaId", "");

        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        String location = MyApplication.getInstance().getLocationHelper().getAddress();
        // A coordinate of exactly 0 is treated as unknown and left out, as is an empty address, so
        // the request may carry none, some or all three location fields.
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }

        params.put("userType", "0");
        params.put("telephone", phoneNumber);
        params.put("smsCode", smsCode);
        params.put("password", enPwd);
        params.put("areaCode", String.valueOf(areaCode));
        params.put("isSmsRegister", String.valueOf(1));
        params.put("xmppVersion", "1");
        params.put("apiVersion", "" + DeviceInfoUtil.getVersionCode(mContext));
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        // Device details sent with the request: app version code, model, OS version and device id.
        params.put("serial", DeviceInfoUtil.getDeviceId(mContext));

        DialogHelper.showProgressDialog(this);
        // Both callbacks handle completion: the error callback reports the failure, and the result
        // callback receives the encoded and plain passwords captured here.
        LoginSecureHelper.secureRegister(this, coreManager, "", "", params,
                this::onLoginSecureError,
                result -> onRegisterResult(enPwd, pwd, result));
    }

    /**
     * Closes the progress dialog and shows the exception message inside the secure-login
     * placeholder text.
     */
    private void onLoginSecureError(Throwable t) {
        DialogHelper.dismissProgressDialog();
        ToastUtil.showToast(RegisterTwoActivity.this, getString(R.string.tip_login_secure_place_holder, t.getMessage()));
    }

    private void onRegisterResult(String enPwd, String pwd, ObjectResult<LoginRegisterResult> result) {
        DialogHelper.dismissProgressDialog();
        // A failed or null result is only reported through Reporter and the screen stays open; any
        // user-facing message for that case is left to Result.checkSuccess.
        if (!Result.checkSuccess(getApplicationContext(), result)) {
            if (result == null) {
                Reporter.report("注册失败，result为空");
            } else {
                Reporter.report("注册失败，" + result.toString());
            }
            return;
        }

        // setLoginUser decides whether the session is accepted; the encoded password is stored
        // with the phone number, not the plain one.
        if (LoginHelper.setLoginUser(RegisterTwoActivity.this, coreManager, phoneNumber, enPwd, result)) {
            // 注册成功
            com.sk.weichat.db.dao.UserDataDao.getInstance().clear();
            MyApplication.getInstance().saveUserStatus(result.getData().getUserId(), 0);
            OpenStateHelper.saveOpened(mContext, false);

            // Certification is saved as true only when the server returns realNameCertified equal
            // to 1.
            CertificationHelper.saveCertified(mContext, result.getData().getRealNameCertified() == 1);
            SettingsHelper.saveSettings(RegisterTwoActivity.this, result.getData().getSettings());
            MyApplication.getInstance().initUser();
            // Starts the data download with the server's update flag and the plain generated
            // password, then closes this screen.
            DataDownloadActivity.start(mContext, result.getData().getIsupdate(), pwd);

            finish();
            ToastUtil.showToast(RegisterTwoActivity.this, R.string.register_success);
        } else {
            // The server message is preferred; the generic registration-error text is used only
            // when it is empty.
            if (TextUtils.isEmpty(result.getResultMsg())) {
                ToastUtil.showToast(RegisterTwoActivity.this, R.string.register_error);
            } else {
                ToastUtil.showToast(RegisterTwoActivity.this, result.getResultMsg());
            }
        }
    }

    /**
     * Runs on the main thread because it calls finish(); any MessageLogin event closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageLogin(MessageLogin message) {
        finish();
    }

}
