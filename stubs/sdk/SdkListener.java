// Stand-in for the Dahua device SDK: the callback told whether init succeeded.
package sdk;

public interface SdkListener {
    void onSuccess();

    void onFailure();
}
