/*
 * Holds a client type and Android client info, either of which may be null. In this file instances
 * are made only through the nested builder. Equality accepts any ClientInfo and compares both
 * fields through its getters, with null counting as equal only to null.
 */
package logging.transport;

import androidx.annotation.Nullable;

final class AutoValue_ClientInfo extends ClientInfo {

  private final ClientInfo.ClientType clientType;

  private final AndroidClientInfo androidClientInfo;

  private AutoValue_ClientInfo(
      ClientInfo.ClientType clientType,
      AndroidClientInfo androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClientInfo) {
      ClientInfo that = (ClientInfo) o;
      return (this.clientType == null ? that.getClientType() == null : this.clientType.equals(that.getClientType()))
           && (this.androidClientInfo == null ? that.getAndroidClientInfo() == null : this.androidClientInfo.equals(that.getAndroidClientInfo()));
    }
    return false;
  }

  @Nullable
  @Override
  public AndroidClientInfo getAndroidClientInfo() {
    return androidClientInfo;
  }

  @Nullable
  @Override
  public ClientInfo.ClientType getClientType() {
    return clientType;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field multiplies the hash by 1000003 in wrapping int arithmetic and
    // then XORs in its own hash, or 0 if null, so field order matters.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clientType == null ? 0 : this.clientType.hashCode();
    h$ *= 1000003;
    h$ ^= androidClientInfo == null ? 0 : this.androidClientInfo.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "ClientInfo{"
        + "clientType=" + clientType + ", "
        + "androidClientInfo=" + androidClientInfo
        + "}";
  }

  /**
   * Each setter returns the builder for chaining; unset fields stay null, and every build call
   * makes a new instance from the builder's current values.
   */
  static final class AutoValue_ClientInfo_Builder extends ClientInfo.ClientInfoBuilder {
    private ClientInfo.ClientType clientType;
    private AndroidClientInfo androidClientInfo;

    @Override
    public ClientInfo build() {
      return new AutoValue_ClientInfo(
          this.clientType,
          this.androidClientInfo);
    }

    @Override
    public ClientInfo.ClientInfoBuilder setAndroidClientInfo(AndroidClientInfo androidClientInfo) {
      this.androidClientInfo = androidClientInfo;
      return this;
    }

    @Override
    public ClientInfo.ClientInfoBuilder setClientType(ClientInfo.ClientType clientType) {
      this.clientType = clientType;
      return this;
    }
  }

}
