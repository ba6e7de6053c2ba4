// Stands in for the JPush SDK's operation result handed to JPushMessageReceiver.
package cn.jpush.android.api;

public class JPushMessage {
}
