// Stand-in for the logging transport's ClientInfo value class: which kind of client sends, and its Android details.
package logging.transport;

public abstract class ClientInfo {
    public enum ClientType {
        UNKNOWN,
        ANDROID_FIREBASE
    }

    public abstract ClientType getClientType();

    public abstract AndroidClientInfo getAndroidClientInfo();

    public abstract static class ClientInfoBuilder {
        public abstract ClientInfoBuilder setClientType(ClientType clientType);

        public abstract ClientInfoBuilder setAndroidClientInfo(AndroidClientInfo androidClientInfo);

        public abstract ClientInfo build();
    }
}
