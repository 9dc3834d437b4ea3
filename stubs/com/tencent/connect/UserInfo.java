// Stand-in for the QQ sign-in SDK's UserInfo, which can't be had here. The app only names the class.
package com.tencent.connect;

public class UserInfo {
}
