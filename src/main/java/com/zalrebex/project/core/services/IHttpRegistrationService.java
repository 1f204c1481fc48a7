package com.zalrebex.project.core.services;

import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack;

/**
 * Registration and account requests made over HTTP; each answer reaches the caller through its
 * IRegistrationRequestsCallBack.
 */
public interface IHttpRegistrationService extends IBaseService {
    void checkNumber(String phoneNumber, String fullNumber, IRegistrationRequestsCallBack requestsCallBack);
    void checkNumberV3(String phoneNumber, String email, String fullNumber, IRegistrationRequestsCallBack requestsCallBack);
    void checkPinCode(String username, String password, String clientKey, String deviceName, String model, String version, String deviceType, String deviceToken, String apiDeviceToken, String deviceInfo, String channelName, Boolean isAutoAudio, String countryCode, String isoCode, String regionCode, boolean upgrade, IRegistrationRequestsCallBack requestsCallBack);
    String generateCharNumericPassword();
    void getLocation(IRegistrationRequestsCallBack requestsCallBack);
    void getVerify(String channelName, String countryCode, String isoCode, String regionCode, boolean verifyByAudio, IRegistrationRequestsCallBack requestsCallBack);
    void joinService(String invitationCode, IRegistrationRequestsCallBack requestsCallBack);
    void liveService(String invitationCode, String serviceId, IRegistrationRequestsCallBack requestsCallBack);
    void loginUserByPassword(String userID, String email, String password, String deviceInfo, String userAgent, String OS, String appVersion, String media, String language, String accessToken, String deviceToken, IRegistrationRequestsCallBack requestsCallBack);
    void registerLoginUser(String countryCode, String fullNumber, IRegistrationRequestsCallBack requestsCallBack);
    void requestCreditData(IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestGetJoinedServiceList(IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestGetServicesByToken(String token, IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestGetVirtualNetwork(String invitationCode, IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestJoinVirtualNetwork(String invitationCode, IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestPaidData(IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestScreenShot(Boolean isPublic, IRegistrationRequestsCallBack presenterRequestCallBack);
    void requestSignInByEmail(String accessToken, String device_name, String useragent, String appVersion, String media, String deviceInfo, String password, String email, String OS, String language, IRegistrationRequestsCallBack presenterRequestCallBack);
    void setPassword(String fullNumber, IRegistrationRequestsCallBack requestsCallBack);
    void setVerify(String username, String password, String verifyCode, String deviceToken, String deviceName, String platformVersion, String appVersion, String engineVersion, String language, String platform, String deviceInfo, String pushToken, Boolean isAutoAudio, String fullphoneNumber, String countryCode, String regionCode, boolean upgrade, IRegistrationRequestsCallBack requestsCallBack);
    void leaveVirtualNetwork(Long id, IRegistrationRequestsCallBack presenterRequestCallBack);
}
