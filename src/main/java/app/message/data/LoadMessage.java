/*
 * First message of a session, carrying the app's identity and installed-app list. Device and user
 * query strings are added once a client config is applied. It extends BaseMessage rather than
 * TrackedMessage, so it never carries a page-view id. The controller calls setClientConfig just
 * before each send, which fills both info providers and rebuilds deviceInfo and userInfo. Until
 * then those two fields are null. It expects a reply, so later messages wait behind it.
 */
package app.message.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.message.Message;
import app.message.MessageType;

public class LoadMessage extends BaseMessage implements Message {
    @Expose
    @SerializedName("Msg_Type")
    public final String msgType;
    @Expose
    @SerializedName("Timestamp")
    public final long timestamp;
    @Expose
    @SerializedName("App_ID")
    public final String appId;
    @Expose
    @SerializedName("App_Name")
    public final String appName;
    @Expose
    @SerializedName("App_Type")
    public final int appType;
    @Expose
    @SerializedName("App_Version")
    public final String appVersion;
    @Expose
    @SerializedName("App_List")
    public final String appList;
    @Expose
    @SerializedName("Device_Info")
    public String deviceInfo;
    @Expose
    @SerializedName("User_Info")
    public String userInfo;
    /**
     * Transient, so only the query strings built from these providers are serialized.
     */
    public transient SystemInfo systemInfoProvider;
    public transient UserInfo userInfoProvider;

    public LoadMessage(String appId, String appName, String appVersion, String appList, UserInfo userInfoProvider, SystemInfo systemInfoProvider) {
        this.msgType = getType().name();
        this.appId = appId;
        this.appName = appName;
        // App_Type is fixed at 3 for every load message.
        this.appType = 3;
        this.appVersion = appVersion;
        this.appList = appList;
        this.systemInfoProvider = systemInfoProvider;
        this.userInfoProvider = userInfoProvider;
        timestamp = System.currentTimeMillis() / 1000;
    }

    @Override
    public void setClientConfig(ClientConfig clientConfig) {
        super.setClientConfig(clientConfig);
        // Both providers must be non-null here, because each is dereferenced.
        systemInfoProvider.setClientConfig(clientConfig);
        this.deviceInfo = systemInfoProvider.toQueryString();
        // UserInfo reads the config inside toQueryString, so the config has to be set before the
        // string is built.
        userInfoProvider.setClientConfig(clientConfig);
        this.userInfo = userInfoProvider.toQueryString();
    }

    @Override
    public MessageType getType() {
        return MessageType.LOAD;
    }

    @Override
    public boolean expectsAck() {
        return true;
    }
}
