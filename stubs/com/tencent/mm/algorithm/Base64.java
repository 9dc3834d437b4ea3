// Stand-in for the WeChat SDK's Base64, which the served SDK does not hold. The app only names the class.
package com.tencent.mm.algorithm;

public class Base64 {
}
