/*
 * Runs registration, sign-in, verification and virtual-network requests on background threads and
 * reports back through IRegistrationRequestsCallBack on the main thread. Most public methods
 * follow one pattern. They post onPreExecute to the main-looper handler, make a blocking call on
 * ZangiHTTPServices, then post onPostExecute with the ServiceResult. Both posts go to the same
 * handler in order, so onPreExecute runs before onPostExecute for a given request. checkPinCode
 * and setVerify can chain into a second thread through requestSignIn, and loginUserByPassword
 * picks a phone-based or email-based sign-in by whether an email is given.
 */
package com.zalrebex.project.core.services.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.IHttpRegistrationService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpRegistrationServiceImpl implements IHttpRegistrationService {

    /**
     * Number of digits expected in a PIN, exposed as a constant for callers.
     */
    public final static long PIN_CODE_LENGTH = 4;
    public static final String ATTEMPT_LIMIT_REACHED = "Attempt limit reached";
    /**
     * 1000 ms times 90 gives 90 000 ms, a 90-second wait for an SMS PIN.
     */
    public static final long SMS_PIN_WAITING_TIME = 1000 * 90;
    /**
     * 1000 ms times 20 gives 20 000 ms, a 20-second wait for an audio PIN.
     */
    public static final long AUDIO_PIN_WAITING_TIME = 1000 * 20;
    /**
     * One second in milliseconds, so AUDIO_PIN_WAITING_TIME spans 20 of these intervals (20 000 /
     * 1000).
     */
    public static final long AUDIO_PIN_WAITING_TIME_INTERVAL = 1000;
    public static final String DAILY_LIMIT_REACHED = "daily limit reached";
    /**
     * Also the length handed to generateRandPass, so generated passwords are requested at 6
     * characters.
     */
    public static final int MINIMUM_PASSWORD_LENGTH = 6;
    public static final String PLEASE_VERIFY_USER = "Please verify user.";

    /**
     * Fully qualified class name used as the log tag for every Log call in this class.
     */
    private final String TAG = HttpRegistrationServiceImpl.class.getCanonicalName();

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever worker thread posts it. Each instance gets its own handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The shared instance is built lazily. InstanceHolder is initialized only on the first call,
     * and the JVM's class-initialization lock ensures a single instance even if threads race here.
     */
    public static HttpRegistrationServiceImpl getInstance() {
        return HttpRegistrationServiceImpl.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final HttpRegistrationServiceImpl instance = new HttpRegistrationServiceImpl();
    }

    /**
     * Public, so callers can still create further instances beside the shared one.
     */
    public HttpRegistrationServiceImpl() {
    }

    /**
     * Holds no resources to open or release, so start and stop just report success.
     */
    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * check inserted number for registration
     */
    @Override
    public void checkNumber(final String phoneNumber, final String fullNumber, final IRegistrationRequestsCallBack requestsCallBack) {
        // Each call starts a new, unpooled thread so the blocking HTTP call stays off the main
        // thread. Nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed. The request is still sent, but its result is
                // dropped.
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }
                // Blocks this worker thread. Because it sits between the two posts, the UI sees
                // onPreExecute before the network wait and onPostExecute after it.
                final ServiceResult serviceResult = ZangiHTTPServices.getInstance().checkNumber(phoneNumber, fullNumber, false);
                if (requestsCallBack != null) {
                    // serviceResult is declared final so the anonymous Runnable can capture it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPostExecute(serviceResult);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * check inserted number for sign in or registration
     */
    @Override
    public void checkNumberV3(final String phoneNumber, final String email, final String fullNumber, final IRegistrationRequestsCallBack requestsCallBack) {
        // Same pre/call/post sequence as checkNumber, but the email is sent too and the server
        // call takes no trailing flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }

                final ServiceResult result = ZangiHTTPServices.getInstance().checkNumberV3(phoneNumber, email, fullNumber);

                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPostExecute(result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * checks the inserted PIN code
     */
    @Override
    public void checkPinCode(final String username, final String password, final String clientKey,
                             final String deviceName, final String model, final String version, final String deviceType,
                             final String deviceToken, final String apiDeviceToken, final String deviceInfo, final String channelName,
                             final Boolean isAutoAudio, final String countryCode, final String isoCode, final String regionCode,
                             final boolean upgrade, final IRegistrationRequestsCallBack requestsCallBack) {
        // Forwards to setVerify by position. An empty string fills setVerify's password slot, this
        // method's password becomes verifyCode, and every later argument shifts one name along
        // (clientKey to deviceToken, model to platformVersion, countryCode to fullphoneNumber, and
        // so on). isAutoAudio must not be null, because setVerify unboxes it.
        setVerify(username, "", password, clientKey, deviceName, model, version, deviceType, deviceToken, apiDeviceToken, deviceInfo, channelName, isAutoAudio, countryCode, isoCode, regionCode, upgrade, requestsCallBack);
    }

    /**
     * generate 6 alphanumeric char password
     */
    @Override
    public String generateCharNumericPassword() {
        return ZangiStringUtils.generateRandPass(MINIMUM_PASSWORD_LENGTH);
    }

    @Override
    public void getLocation(final IRegistrationRequestsCallBack requestsCallBack) {
        // The thread body uses anonymous classes like checkNumber, but the server call here can
        // throw IOException, which is handled inside the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }
                // Starts as null so that an IOException still leads to onPostExecute, which then
                // receives null instead of a result.
                ServiceResult<Map<String, String>> serviceResult = null;
                try {
                    serviceResult = ZangiHTTPServices.getInstance().getLocation(false);
                } catch (IOException e) {
                    // The exception is only logged, not rethrown, so callers learn of the failure
                    // only through the null result.
                    Log.e(TAG, e.getMessage());
                }
                if (requestsCallBack != null) {
                    // Copied into a final local because serviceResult is reassigned inside the try
                    // and therefore cannot be captured by the Runnable.
                    final ServiceResult<Map<String, String>> finalServiceResult = serviceResult;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPostExecute(finalServiceResult);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * get verify code for registration
     */
    @Override
    public void getVerify(final String channelName, final String countryCode, final String isoCode, final String regionCode, final boolean verifyByAudio, final IRegistrationRequestsCallBack requestsCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }
                // verifyByAudio chooses the endpoint. The audio request sends the fixed type
                // "audio" and no regionCode, while the SMS request includes regionCode.
                ServiceResult<String> serviceResult = verifyByAudio ?
                        ZangiHTTPServices.getInstance().verifyNumberNewAudio(channelName, isoCode, countryCode, "audio", false) :
                        ZangiHTTPServices.getInstance().verifyNumberNewSMS(channelName, countryCode, isoCode, regionCode, false);
                // Logged after the request has returned, not before it is sent.
                Log.i(TAG, "verifyByAudio=" + verifyByAudio);
                if (requestsCallBack != null) {
                    final ServiceResult<String> finalServiceResult = serviceResult;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPostExecute(finalServiceResult);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * join virtual service
     */
    @Override
    public void joinService(final String invitationCode, final IRegistrationRequestsCallBack requestsCallBack) {
        // Lambda form of the same pattern. serviceResult is effectively final, so the lambdas can
        // capture it without the final modifier.
        new Thread(() -> {
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPreExecute());
            }
            ServiceResult serviceResult = ZangiHTTPServices.getInstance().requestJoinService(invitationCode, false);
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    @Override
    public void liveService(final String invitationCode, final String serviceId, final IRegistrationRequestsCallBack requestsCallBack) {
        // Same pattern. requestLiveService receives the invitation code and the trailing flag.
        new Thread(() -> {
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPreExecute());
            }
            ServiceResult serviceResult = ZangiHTTPServices.getInstance().requestLiveService(invitationCode, false);
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    @Override
    public void loginUserByPassword(final String userID, final String email, final String password, final String deviceInfo, final String userAgent, final String OS, final String appVersion, final String media, final String language,
                                    final String accessToken, final String deviceToken, final IRegistrationRequestsCallBack requestsCallBack) {
        // Runs directly on the caller's thread with no null check, so requestsCallBack must be
        // non-null here. The chosen sign-in method then posts onPreExecute again on the main
        // thread, so the callback sees it twice.
        requestsCallBack.onPreExecute();
        // TextUtils.isEmpty treats null and "" alike, so both route to the user-ID sign-in. Any
        // non-empty email selects the email sign-in.
        if (TextUtils.isEmpty(email)) {
            // Arguments pass by position: userAgent lands in deviceName, OS in model, appVersion
            // in version, media in deviceType, language in deviceToken, accessToken in
            // apiDeviceToken and deviceToken in channelName.
            signInByPassword(userID, password, deviceInfo, userAgent, OS, appVersion, media, language, accessToken, deviceToken, requestsCallBack);
        } else {
            // Same positional mapping as the branch above, except that email takes the first slot,
            // which signInByEmailPassword names accessToken.
            signInByEmailPassword(email, password, deviceInfo, userAgent, OS, appVersion, media, language, accessToken, deviceToken, requestsCallBack);
        }
    }

    /**
     * registers a new number
     */
    @Override
    public void registerLoginUser(final String countryCode, final String fullNumber, final IRegistrationRequestsCallBack requestsCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }
                // The engine version is looked up by the ordinal of UrlConfigType.ENGINE_VERSION
                // when the worker thread runs, so it reflects the wrapper's configuration at that
                // moment.
                final ServiceResult serviceResult = ZangiHTTPServices.getInstance().registerLoginUser(countryCode, fullNumber, ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.ENGINE_VERSION.ordinal()));
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPostExecute(serviceResult);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void requestCreditData(final IRegistrationRequestsCallBack presenterRequestCallBack) {
        // Same pattern with no request data beyond the trailing flag. The callback parameter is
        // named differently but behaves the same.
        new Thread(() -> {
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPreExecute());
            }
            ServiceResult serviceResult = ZangiHTTPServices.getInstance().requestCreditData(false);
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    @Override
    public void requestGetJoinedServiceList(final IRegistrationRequestsCallBack presenterRequestCallBack) {
        // Same pattern. The whole joined-service ServiceResult is handed to onPostExecute as
        // returned.
        new Thread(() -> {
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPreExecute());
            }
            ServiceResult joinedServereList = ZangiHTTPServices.getInstance().requestGetJoinedServiceList(false);
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPostExecute(joinedServereList));
            }
        }).start();
    }

    @Override
    public void requestGetServicesByToken(String token, IRegistrationRequestsCallBack presenterRequestCallBack) {
        // token lacks the final modifier but is never reassigned, so the lambda can still capture
        // it.
        new Thread(() -> {
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPreExecute());
            }
            ServiceResult serviceList = ZangiHTTPServices.getInstance().requestGetServicesByToken(token, false);
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPostExecute(serviceList));
            }
        }).start();
    }

    @Override
    public void requestGetVirtualNetwork(final String invitationCode, final IRegistrationRequestsCallBack presenterRequestCallBack) {
        // virtualNetwork is not declared final, but it is effectively final, which is all the
        // anonymous Runnable needs in Java 8 and later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPreExecute();
                        }
                    });
                }
                ServiceResult virtualNetwork = ZangiHTTPServices.getInstance().requestGetVirtualNetwork(invitationCode, false);
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPostExecute(virtualNetwork);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void requestJoinVirtualNetwork(final String invitationCode, final IRegistrationRequestsCallBack presenterRequestCallBack) {
        // Same sequence as requestGetVirtualNetwork, calling the join endpoint with the invitation
        // code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPreExecute();
                        }
                    });
                }
                ServiceResult joinVirtualNetwork = ZangiHTTPServices.getInstance().requestJoinVirtualNetwork(invitationCode, false);
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPostExecute(joinVirtualNetwork);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void requestPaidData(final IRegistrationRequestsCallBack presenterRequestCallBack) {
        // Same pattern as requestCreditData, calling the paid-data endpoint.
        new Thread(() -> {
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPreExecute());
            }
            ServiceResult serviceResult = ZangiHTTPServices.getInstance().requestPaidData(false);
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    @Override
    public void requestScreenShot(final Boolean isPublic, final IRegistrationRequestsCallBack presenterRequestCallBack) {
        new Thread(() -> {
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPreExecute());
            }
            // isPublic is a boxed Boolean handed straight to the server call. Unlike most calls
            // here, this one takes no trailing flag.
            ServiceResult serviceResult = ZangiHTTPServices.getInstance().disableOrEnabledScreenShot(isPublic);
            if (presenterRequestCallBack != null) {
                handler.post(() -> presenterRequestCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    @Override
    public void requestSignInByEmail(
            final String accessToken,
            final String device_name,
            final String useragent,
            final String appVersion,
            final String media,
            final String deviceInfo,
            final String password,
            final String email,
            final String OS,
            final String language,
            IRegistrationRequestsCallBack presenterRequestCallBack) {
        // presenterRequestCallBack is not final but is effectively final, so both the anonymous
        // Runnable and the lambda inside it can capture it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPreExecute();
                        }
                    });
                }
                // Arguments reach the server call in the same order they arrive, followed by the
                // trailing flag.
                final ServiceResult serviceResult = ZangiHTTPServices.getInstance()
                        .requestSignInByEmail(
                                accessToken,
                                device_name,
                                useragent,
                                appVersion,
                                media,
                                deviceInfo,
                                password,
                                email,
                                OS,
                                language,
                                false);
                if (presenterRequestCallBack != null) {
                    handler.post(() -> presenterRequestCallBack.onPostExecute(serviceResult));
                }
            }
        }).start();
    }

    /**
     * set user's password
     */
    @Override
    public void setPassword(final String fullNumber, final IRegistrationRequestsCallBack requestsCallBack) {
        // Only fullNumber is sent. No password value is passed from this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }
                final ServiceResult serviceResult = ZangiHTTPServices.getInstance().setPassword(fullNumber);
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPostExecute(serviceResult);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Starts another thread. When reached from setVerify, this is a second background thread,
     * started after the first one has already posted onPreExecute.
     */
    private void requestSignIn(final String username, final String password, final String clientKey, final String deviceName, final String model, final String version, final String deviceType, final String deviceToken, final String apiDeviceToken, final String deviceInfo, final String channelName, final String fullphoneNumber, final IRegistrationRequestsCallBack requestsCallBack) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The callback moves to the first position here. All other arguments keep their
                // order.
                runRequestSignIn(requestsCallBack, username, password, clientKey, deviceName, model, version, deviceType, deviceToken, apiDeviceToken, deviceInfo, channelName, fullphoneNumber);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs on the thread that requestSignIn starts and blocks there on the HTTP call. When reached
     * from setVerify, this posts onPreExecute a second time.
     */
    private void runRequestSignIn(IRegistrationRequestsCallBack requestsCallBack, String username, String password, String clientKey, String deviceName, String model, String version, String deviceType, String deviceToken, String apiDeviceToken, String deviceInfo, String channelName, String fullphoneNumber) {
        if (requestsCallBack != null) {
            handler.post(() -> requestsCallBack.onPreExecute());
        }
        final ServiceResult serviceResult = ZangiHTTPServices.getInstance().requestSignIn(username, password, clientKey, deviceName, model, version, deviceType, deviceToken, apiDeviceToken, deviceInfo, channelName, fullphoneNumber, false);
        if (requestsCallBack != null) {
            handler.post(() -> requestsCallBack.onPostExecute(serviceResult));
        }
    }

    /**
     * Forwards every argument to ZangiHTTPServices.signInByPassword in the order it arrives, adds
     * the trailing flag, and posts the result.
     */
    private void signInByPassword(final String userName, final String password, final String deviceInfo, final String deviceName,
                                  final String model, final String version, final String deviceType, final String deviceToken,
                                  final String apiDeviceToken, final String channelName, final IRegistrationRequestsCallBack requestsCallBack) {
        new Thread(() -> {
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPreExecute());
            }
            final ServiceResult serviceResult =
                    ZangiHTTPServices.getInstance()
                            .signInByPassword(
                                    userName,
                                    password,
                                    deviceInfo,
                                    deviceName,
                                    model,
                                    version,
                                    deviceType,
                                    deviceToken,
                                    apiDeviceToken,
                                    channelName,
                                    false);
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    /**
     * Same shape as signInByPassword. The first parameter, named accessToken, holds whatever the
     * caller passes first, which is the email when called from loginUserByPassword.
     */
    private void signInByEmailPassword(final String accessToken, final String password, final String deviceInfo, final String deviceName,
                                       final String model, final String version, final String deviceType, final String deviceToken,
                                       final String apiDeviceToken, final String channelName, final IRegistrationRequestsCallBack requestsCallBack) {
        new Thread(() -> {
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPreExecute());
            }
            final ServiceResult serviceResult =
                    ZangiHTTPServices.getInstance()
                            .signInByEmailPassword(
                                    accessToken,
                                    password,
                                    deviceInfo,
                                    deviceName,
                                    model,
                                    version,
                                    deviceType,
                                    deviceToken,
                                    apiDeviceToken,
                                    channelName,
                                    false);
            if (requestsCallBack != null) {
                handler.post(() -> requestsCallBack.onPostExecute(serviceResult));
            }
        }).start();
    }

    /**
     * Asynchronous variant built on a Retrofit Callback instead of a blocking call. No thread is
     * created and no onPreExecute is posted. Retrofit delivers the outcome through onResponse or
     * onFailure.
     */
    private void reruestSignInRetrofit(String username, String password, String clientKey, String deviceName, String model, String version, String deviceType, String deviceToken, String apiDeviceToken, String deviceInfo, String channelName, String fullphoneNumber, final IRegistrationRequestsCallBack callBack) {
        HTTPServices.INSTANCE.requestSignIn(username, password, clientKey, deviceName, model, version, deviceType, deviceToken, apiDeviceToken, deviceInfo, channelName, fullphoneNumber, false, new Callback<ServiceResult>() {
            @Override
            public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                // isSuccessful is true only for 2xx codes. For any other HTTP code nothing is
                // posted, so the callback never hears back.
                if (response.isSuccessful()) {
                    if (callBack != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The parsed body is posted as is and may be null, for example
                                // when the response has no content.
                                callBack.onPostExecute(response.body());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceResult> call, Throwable t) {
                // Reached on a transport or conversion error. The callback then gets null, so
                // onPostExecute must accept a null result.
                Log.d(TAG, "requestSignIn retrofit error = " + call.toString());
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onPostExecute(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * set verify code for registration
     */
    @Override
    public void setVerify(
            final String username,
            final String password,
            final String verifyCode,
            final String deviceToken,
            final String deviceName,
            final String platformVersion,
            final String appVersion,
            final String engineVersion,
            final String language,
            final String platform,
            final String deviceInfo,
            final String pushToken,
            final Boolean isAutoAudio,
            final String fullphoneNumber,
            final String countryCode,
            final String regionCode,
            final boolean upgrade,
            final IRegistrationRequestsCallBack requestsCallBack) {
        // The whole verification runs on one new thread. onPreExecute is posted before choosing
        // the audio or sign-in path.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (requestsCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestsCallBack.onPreExecute();
                        }
                    });
                }
                // isAutoAudio is a boxed Boolean. A null value throws NullPointerException on
                // unboxing inside the worker thread, after onPreExecute has already been posted.
                if (isAutoAudio) {
                    // The audio path uses only username, password, verifyCode and the trailing
                    // flag, and posts its result directly.
                    ServiceResult serviceResult = ZangiHTTPServices.getInstance().setVerifyCall(username, password, verifyCode, false);
                    if (requestsCallBack != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestsCallBack.onPostExecute(serviceResult);
                            }
                        });
                    }
                } else {
                    // With a null countryCode nothing is sent, and no onPostExecute follows the
                    // onPreExecute posted above.
                    if (countryCode != null) {
                        // verifyCode fills requestSignIn's password slot, and later values shift
                        // by position (deviceToken to clientKey, platformVersion to model,
                        // engineVersion to deviceType, pushToken to deviceInfo, countryCode to
                        // channelName, regionCode to fullphoneNumber). For example, a PIN given to
                        // checkPinCode as password ends up as the sign-in password. deviceInfo,
                        // fullphoneNumber and upgrade are not forwarded.
                        requestSignIn(username, verifyCode, deviceToken, deviceName, platformVersion, appVersion, engineVersion, language, platform, pushToken, countryCode, regionCode, requestsCallBack);
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * id is a boxed Long handed through unchanged to the leave request.
     */
    @Override
    public void leaveVirtualNetwork(Long id, IRegistrationRequestsCallBack presenterRequestCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPreExecute();
                        }
                    });
                }
                // Blocking call between the two posts, following the same ordering as the other
                // requests.
                ServiceResult serviceResult = ZangiHTTPServices.getInstance().requestLeaveVirtualNetwork(id, false);
                if (presenterRequestCallBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenterRequestCallBack.onPostExecute(serviceResult);
                        }
                    });
                }
            }
        }).start();
    }
}
